package com.authreal.api;

/**
 * Stand-in for the identity SDK's face-comparison parameters. Each getInstance() gives a fresh
 * set, so a flow sees only what its caller set.
 */
public class VideoParameter {
    public enum PhotoType {
        NORMAL
    }

    PhotoType photoType;
    String customerBitmap64;
    String linkOrderid;

    public static VideoParameter getInstance() {
        return new VideoParameter();
    }

    public void setPhoteType(PhotoType photoType) {
        this.photoType = photoType;
    }

    public void setCustomerBitmap64(String customerBitmap64) {
        this.customerBitmap64 = customerBitmap64;
    }

    public void setLinkOrderid(String linkOrderid) {
        this.linkOrderid = linkOrderid;
    }
}
