package com.authreal.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the identity SDK's entry point. The real SDK works the camera and a remote
 * verification service, neither of which can be had here. Each flow answers its listener at once
 * with a JSON string that names the flow and holds what this builder was given and the settings
 * in force for that flow.
 */
public class AuthBuilder {
    private static int ocrClarityLevel;
    private static boolean exposureDetection;
    private static int liveSafeMode;
    private static boolean supportManualBank;
    private static boolean supportManualDrive;
    private static boolean supportManualVehicle;

    private final String outOrderId;
    private final String sign;
    private final String signTime;
    private final String notifyUrl;
    private final OnResultListener listener;
    private boolean manualOCR;
    private boolean showConfirm;
    private boolean singleDriveFront;
    private boolean singleVehicleFront;

    public AuthBuilder(String outOrderId, String authKey, String notifyUrl,
                       OnResultListener listener) {
        this(outOrderId, authKey, null, null, notifyUrl, listener);
    }

    public AuthBuilder(String outOrderId, String authKey, String sign, String signTime,
                       String notifyUrl, OnResultListener listener) {
        this.outOrderId = outOrderId;
        this.sign = sign;
        this.signTime = signTime;
        this.notifyUrl = notifyUrl;
        this.listener = listener;
    }

    public static void setOCRClarityLevel(int level) {
        ocrClarityLevel = level;
    }

    public static void isExposureDetection(boolean detect) {
        exposureDetection = detect;
    }

    public static void setLiveSafeMode(int mode) {
        liveSafeMode = mode;
    }

    public static void isSupportManualBank(boolean manual) {
        supportManualBank = manual;
    }

    public static void isSupportManualDrive(boolean manual) {
        supportManualDrive = manual;
    }

    public static void isSupportManualVehicle(boolean manual) {
        supportManualVehicle = manual;
    }

    public void isManualOCR(boolean manual) {
        manualOCR = manual;
    }

    public void isShowConfirm(boolean show) {
        showConfirm = show;
    }

    public void setSingleDriveFront(boolean single) {
        singleDriveFront = single;
    }

    public void setSingleVehicleFront(boolean single) {
        singleVehicleFront = single;
    }

    public void faceAuth(Activity activity) {
        answer("faceAuth", "ocrClarityLevel", ocrClarityLevel, "exposureDetection",
                exposureDetection, "liveSafeMode", liveSafeMode, "manualOCR", manualOCR,
                "showConfirm", showConfirm);
    }

    public void idSingleRecognize(Activity activity) {
        answer("idSingleRecognize", "ocrClarityLevel", ocrClarityLevel, "manualOCR", manualOCR);
    }

    public void bankCardOCR(Activity activity) {
        answer("bankCardOCR", "manualOCR", supportManualBank);
    }

    public void driveLicenceOCR(Activity activity) {
        answer("driveLicenceOCR", "manualOCR", supportManualDrive, "singleFront", singleDriveFront);
    }

    public void vehicleLicenceOCR(Activity activity) {
        answer("vehicleLicenceOCR", "manualOCR", supportManualVehicle, "singleFront",
                singleVehicleFront);
    }

    public void faceIdentify(Activity activity, VideoParameter parameter) {
        answer("faceIdentify", "liveSafeMode", liveSafeMode, "photoType", parameter.photoType,
                "customerBitmap64", parameter.customerBitmap64, "linkOrderid",
                parameter.linkOrderid);
    }

    /**
     * Answers the listener; settings come in name, value pairs. Unset (null) values are left out.
     */
    private void answer(String flow, Object... settings) {
        JSONObject result = new JSONObject(true);
        result.put("flow", flow);
        result.put("outOrderId", outOrderId);
        result.put("notifyUrl", notifyUrl);
        result.put("sign", sign);
        result.put("signTime", signTime);
        for (int i = 0; i < settings.length; i += 2) {
            result.put((String) settings[i], settings[i + 1]);
        }
        listener.onResult(result.toJSONString());
    }
}
