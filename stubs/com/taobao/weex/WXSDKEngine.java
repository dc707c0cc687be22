package com.taobao.weex;

/**
 * Stand-in for the Weex runtime's engine, which hosts the plugin's modules inside a uni-app app.
 * It holds only the base class that the module extends, with the members that the module uses.
 */
public class WXSDKEngine {

    /**
     * A module that the runtime destroys with its instance.
     */
    public abstract static class DestroyableModule {
        /**
         * The instance that the module serves; the host sets it before calling the module.
         */
        public WXSDKInstance mWXSDKInstance;

        /**
         * The host hands the activity's permission results on to its modules.
         */
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
        }

        public abstract void destroy();
    }
}
