/*
 * Exposes camera-based identity flows to Weex JavaScript: face authentication, face comparison,
 * and ID card, bank card, driving licence and vehicle licence OCR. Each public method stores its
 * options, callback and an action tag in fields, usually builds an AuthBuilder whose listener
 * passes the raw result string to the stored callback, then calls launch(). launch() resolves the
 * Activity, checks the camera permission and runs the SDK call for the current action. If a
 * permission request is pending, onRequestPermissionsResult calls launch() again with the same
 * stored state. Option flags stay in fields, so a key a call omits keeps whatever value an earlier
 * call set.
 */
package com.brivavia.uniplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.authreal.api.VideoParameter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class UDYhySDKEngine extends WXSDKEngine.DestroyableModule {

    /**
     * Keys read from the options object passed in from JavaScript.
     */
    private static final String AUTH_KEY = "authKey";
    private static final String ACTION_OCR_VEHICLE = "ocr_vehicle";
    private static final String ACTION_OCR_DRIVE = "ocr_drive";
    private static final String ACTION_OCR_BANK = "ocr_bank";
    private static final String ACTION_FACE_AUTH = "faceAuth";
    private static final String ACTION_OCR_ID_CARD = "ocr_id_card";
    private static final String ACTION_FACE_COMPARE = "faceCompare";
    private static final String SIGN = "sign";
    private static final String SIGN_TIME = "signTime";
    private static final String SHOW_INFO = "showInfo";
    private static final String FACE_COMPARE_BASE64 = "imageBase64String";
    private static final String FACE_COMPARE_SESSION_ID = "partnerOrderId";
    private static final String IS_MANUAL_OCR = "isManualOCR";
    private static final String NOTIFY_URL = "notificationUrl";
    private static final String OUT_ORDER_ID = "outOrderId";
    private static final String TAG = "UDYhySDKEngine";

    /**
     * Every result listener reads this field when the result arrives, not when it was created, so
     * a later call that replaces it also redirects results of a flow still running.
     */
    private JSCallback mCallback;
    private JSONObject mOptions;
    /**
     * Selects which branch launch() runs, so each public method sets it before calling launch().
     */
    private String action;
    private AuthBuilder mAuthBuilder;
    /**
     * Assigned only in launch(); checkSDKPermissions() and the private faceAuth() use it, so both
     * must run after launch() has set it.
     */
    private Activity act;

    /*****************业务参数******************/
    private boolean isShowConfirm = true;

    /**
     * 是否支持手动识别，默认支持
     */
    private boolean isManualOCR = true;

    /**
     * Unlike the other entry points, this only records the request; options are parsed and the
     * builder is created in the private faceAuth(), which launch() calls once the camera
     * permission is granted.
     */
    @JSMethod(uiThread = true)
    public void faceAuth(JSONObject options, JSCallback callback) {
        mOptions = options;
        mCallback = callback;
        action = ACTION_FACE_AUTH;
        launch();

    }

    /**
     * Each optional key overrides its field only when present, otherwise the default or a value
     * from an earlier call stays. Any exception in the try block is reported to the JavaScript
     * callback as e.toString() rather than thrown.
     */
    private void faceAuth() {
        log("faceAuth: options " + mOptions.toJSONString());
        try {
            String authKey = mOptions.getString(AUTH_KEY);
            String notifyUrl = mOptions.getString(NOTIFY_URL);
            String outOrderId = mOptions.getString(OUT_ORDER_ID);
            if (mOptions.containsKey(SHOW_INFO)) {
                isShowConfirm = mOptions.getBooleanValue(SHOW_INFO);
            }

            if (mOptions.containsKey(IS_MANUAL_OCR)) {
                isManualOCR = mOptions.getBooleanValue(IS_MANUAL_OCR);
            }

            if (mOptions.containsKey(IS_EXPOSURE_DETECTION)) {
                isExposureDetection = mOptions.getBooleanValue(IS_EXPOSURE_DETECTION);
            }

            if (mOptions.containsKey(SAFE_MODE)) {
                safeMode = mOptions.getIntValue(SAFE_MODE);
            }

            if (mOptions.containsKey(OCR_LEVEL)) {
                ocr_level = mOptions.getIntValue(OCR_LEVEL);
            }
            // The listener forwards the SDK's result string unchanged to the stored callback.
            mAuthBuilder = new AuthBuilder(outOrderId, authKey, notifyUrl, new OnResultListener() {
                @Override
                public void onResult(String s) {
                    log("onResult: " + s);
                    mCallback.invoke(s);
                }
            });

            // These three settings are static AuthBuilder calls, made before faceAuth(act) starts
            // the flow.
            AuthBuilder.setOCRClarityLevel(ocr_level);
            AuthBuilder.isExposureDetection(isExposureDetection);

            AuthBuilder.setLiveSafeMode(safeMode);
            mAuthBuilder.isManualOCR(isManualOCR);
            mAuthBuilder.isShowConfirm(isShowConfirm);
            mAuthBuilder.faceAuth(act);
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.invoke(e.toString());
        }
    }

    /**
     * Uses the three-argument builder without sign or signTime. The clarity level is applied here,
     * before the permission check, while isManualOCR is applied later in launch().
     */
    @JSMethod(uiThread = true)
    public void idCardOCR(JSONObject options, JSCallback callback) {
        log("bankOCR: options " + options.toJSONString());
        mCallback = callback;
        mOptions = options;
        String authKey = options.getString(AUTH_KEY);
        String notifyUrl = options.getString(NOTIFY_URL);
        String outOrderId = options.getString(OUT_ORDER_ID);
        if (options.containsKey(IS_MANUAL_OCR)) {
            isManualOCR = options.getBoolean(IS_MANUAL_OCR);
        }
        if (options.containsKey(IS_SINGLE_FRONT)) {
            isSingleFront = options.getBoolean(IS_SINGLE_FRONT);
        }

        if (mOptions.containsKey(OCR_LEVEL)) {
            ocr_level = mOptions.getIntValue(OCR_LEVEL);
        }

        action = ACTION_OCR_ID_CARD;
        mCallback = callback;
        mAuthBuilder = null;
        mAuthBuilder = new AuthBuilder(outOrderId, authKey, notifyUrl, new OnResultListener() {
            @Override
            public void onResult(String result) {
                log("onResult: result " + result);
                mCallback.invoke(result);
            }
        });
        AuthBuilder.setOCRClarityLevel(ocr_level);
        launch();
    }

    /**
     * Uses the five-argument builder that also takes sign and signTime. Only isManualOCR is read;
     * launch() applies it with isSupportManualBank before bankCardOCR.
     */
    @JSMethod(uiThread = true)
    public void bankCardOCR(JSONObject options, JSCallback callback) {

        log("bankOCR: options " + options.toJSONString());
        mCallback = callback;
        mOptions = options;
        String authKey = options.getString(AUTH_KEY);
        String notifyUrl = options.getString(NOTIFY_URL);
        String outOrderId = options.getString(OUT_ORDER_ID);
        String sign = options.getString(SIGN);
        String signTime = options.getString(SIGN_TIME);
        if (options.containsKey(IS_MANUAL_OCR)) {
            isManualOCR = options.getBoolean(IS_MANUAL_OCR);
        }
        action = ACTION_OCR_BANK;
        mCallback = callback;
        mAuthBuilder = null;
        mAuthBuilder = new AuthBuilder(outOrderId, authKey, sign, signTime, notifyUrl,
                new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        log("onResult: result " + result);
                        mCallback.invoke(result);
                    }
                });
        launch();

    }

    /**
     * Same pattern as bank card OCR, plus isSingleFront, which launch() passes to
     * setSingleDriveFront.
     */
    @JSMethod(uiThread = true)
    public void driveLicenseOCR(JSONObject options, JSCallback callback) {
        log("bankOCR: options " + options.toJSONString());
        mCallback = callback;
        mOptions = options;
        String authKey = options.getString(AUTH_KEY);
        String notifyUrl = options.getString(NOTIFY_URL);
        String outOrderId = options.getString(OUT_ORDER_ID);
        String sign = options.getString(SIGN);
        String signTime = options.getString(SIGN_TIME);
        if (options.containsKey(IS_MANUAL_OCR)) {
            isManualOCR = options.getBoolean(IS_MANUAL_OCR);
        }
        if (options.containsKey(IS_SINGLE_FRONT)) {
            isSingleFront = options.getBoolean(IS_SINGLE_FRONT);
        }
        action = ACTION_OCR_DRIVE;
        mCallback = callback;
        mAuthBuilder = null;
        mAuthBuilder = new AuthBuilder(outOrderId, authKey, sign, signTime, notifyUrl,
                new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        log("onResult: result " + result);
                        mCallback.invoke(result);
                    }
                });
        launch();
    }

    /**
     * Same pattern as driving licence OCR; launch() passes isSingleFront to setSingleVehicleFront.
     */
    @JSMethod(uiThread = true)
    public void vehicleLicenseOCR(JSONObject options, JSCallback callback) {

        mCallback = callback;
        mOptions = options;
        log("bankOCR: options " + options.toJSONString());
        String authKey = options.getString(AUTH_KEY);
        String notifyUrl = options.getString(NOTIFY_URL);
        String outOrderId = options.getString(OUT_ORDER_ID);
        String sign = options.getString(SIGN);
        String signTime = options.getString(SIGN_TIME);
        if (options.containsKey(IS_MANUAL_OCR)) {
            isManualOCR = options.getBoolean(IS_MANUAL_OCR);
        }
        if (options.containsKey(IS_SINGLE_FRONT)) {
            isSingleFront = options.getBoolean(IS_SINGLE_FRONT);
        }
        action = ACTION_OCR_VEHICLE;
        mCallback = callback;
        mAuthBuilder = null;
        mAuthBuilder = new AuthBuilder(outOrderId, authKey, sign, signTime, notifyUrl,
                new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        log("onResult: result " + result);
                        mCallback.invoke(result);
                    }
                });
        launch();

    }

    /**
     * Replaced by each call; a call that omits the key leaves it null.
     */
    private String base64;
    /**
     * Replaced by each call; launch() skips setting it on the video parameters when it is null or
     * empty.
     */
    private String sessionId;

    /**
     * Reads the comparison image and order id into fields for launch(). safeMode is applied
     * statically here, before the permission check, and keeps its earlier value when the key is
     * absent.
     */
    @JSMethod(uiThread = true)
    public void faceCompare(JSONObject options, JSCallback callback) {
        log("faceCompare: options " + options.toJSONString());
        mCallback = callback;
        mOptions = options;
        action = ACTION_FACE_COMPARE;
        String authKey = options.getString(AUTH_KEY);
        String notifyUrl = options.getString(NOTIFY_URL);
        String outOrderId = options.getString(OUT_ORDER_ID);
        base64 = options.getString(FACE_COMPARE_BASE64);
        sessionId = options.getString(FACE_COMPARE_SESSION_ID);

        if (mOptions.containsKey(SAFE_MODE)) {
            safeMode = mOptions.getIntValue(SAFE_MODE);
        }

        mAuthBuilder = new AuthBuilder( outOrderId, authKey, notifyUrl, new OnResultListener() {
            @Override
            public void onResult(String result) {
                log("onResult: result " + result);
                mCallback.invoke(result);
            }
        });
        // The log methods have empty bodies, so this call has no effect beyond evaluating its
        // arguments.
        log(authKey, outOrderId, notifyUrl, sessionId, base64);

        AuthBuilder.setLiveSafeMode(safeMode);
        launch();
    }

    /**
     * Steps run in order: context must be an Activity, then the camera permission, then dispatch.
     * For example, with action "ocr_drive" it calls isSupportManualDrive(isManualOCR),
     * setSingleDriveFront(isSingleFront) and driveLicenceOCR(act). It can run twice for one
     * request, the second time from onRequestPermissionsResult.
     */
    private void launch() {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            act = (Activity) mWXSDKInstance.getContext();
        } else {
            mCallback.invoke("the context is not instanceof Activity");
            return;
        }
        if (null == act) {
            mCallback.invoke("get activity failed");
            return;
        }

        // When this is false, a permission request is pending and no callback is invoked now. If
        // the user denies it, onRequestPermissionsResult answers the callback.
        boolean permission = checkSDKPermissions();
        log("check permission result " + permission);
        if (!permission) {
            // Returns without invoking the callback; the permission result decides what happens
            // next.
            return;
        } else {

            // The checks are separate ifs, but action holds one value, so only one branch runs.
            if (ACTION_OCR_BANK.equals(action)) {
                AuthBuilder.isSupportManualBank(isManualOCR);
                mAuthBuilder.bankCardOCR(act);
            }

            if (ACTION_OCR_DRIVE.equals(action)) {
                AuthBuilder.isSupportManualDrive(isManualOCR);
                mAuthBuilder.setSingleDriveFront(isSingleFront);
                mAuthBuilder.driveLicenceOCR(act);
            }

            if (ACTION_OCR_VEHICLE.equals(action)) {
                AuthBuilder.isSupportManualVehicle(isManualOCR);
                mAuthBuilder.setSingleVehicleFront(isSingleFront);
                mAuthBuilder.vehicleLicenceOCR(act);
            }

            if (ACTION_OCR_ID_CARD.equals(action)) {
                mAuthBuilder.isManualOCR(isManualOCR);
                mAuthBuilder.idSingleRecognize(act);
            }

            if (ACTION_FACE_COMPARE.equals(action)) {
                // Image and order id are set only when non-empty, so a null or empty option leaves
                // that setting untouched on the object getInstance() returns.
                VideoParameter par = VideoParameter.getInstance();
                // 设置录像效果
                par.setPhoteType(VideoParameter.PhotoType.NORMAL);
                // 设置人脸比对图片的base64格式文件
                if (!TextUtils.isEmpty(base64)) {
                    par.setCustomerBitmap64(base64);
                }
                // 设置查询的交易流水号
                if (!TextUtils.isEmpty(sessionId)) {
                    par.setLinkOrderid(sessionId);
                }

                mAuthBuilder.faceIdentify(act, par);
            }

            // The face-auth builder is created only here, after the permission check, which is why
            // the public faceAuth does no parsing.
            if (ACTION_FACE_AUTH.equals(action)) {
                faceAuth();
            }
        }

    }

    /**
     * Below API 23 (M) it returns true without checking, since runtime permissions start there.
     * Otherwise, when the camera is not granted, it requests it with code 100 and returns false;
     * onRequestPermissionsResult matches that code.
     */
    private boolean checkSDKPermissions() {
        // 6.0判断摄像头权限
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permission = false;
            }
            if (!permission) {
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.CAMERA}, 100);
            }
        }
        return permission;
    }

    /*****************other operation******************/

    @Override
    public void destroy() {
        // Only the builder is released; callback, options and flag fields keep their values.
        mAuthBuilder = null;
    }

    /**
     * Code 100 matches the request in checkSDKPermissions(). A grant re-runs launch() with the
     * action and builder stored earlier. An empty grantResults array counts as a denial and
     * invokes the callback with the message below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                launch();
            else
                mCallback.invoke("camera permission denied");
        }
    }

    /**
     * Defaults for the optional keys; each keeps the last value any call set on this module
     * instance.
     */
    private boolean isSingleFront = false;
    private static final String SAFE_MODE = "safeMode";
    private static final String IS_SINGLE_FRONT = "isSingleFront";
    private static final String IS_EXPOSURE_DETECTION = "isExposureDetection";
    /**
     * Read from the "safeMode" key and passed to AuthBuilder.setLiveSafeMode.
     */
    private int safeMode = 0;
    /**
     * 识别清晰度
     */
    private static final String OCR_LEVEL = "clearnessType";
    /**
     * Read from the "isExposureDetection" key only by the face-auth path.
     */
    private boolean isExposureDetection = true;
    /**
     * Read from the "clearnessType" key and passed to AuthBuilder.setOCRClarityLevel by face auth
     * and ID card OCR.
     */
    private int ocr_level = 0;

    /**
     * Both overloads have empty bodies, so no log line is written anywhere.
     */
    private void log(String... logs) {
    }

    private void log(String log) {
    }
}
