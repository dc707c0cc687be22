/*
 * Drives each JS method of UDYhySDKEngine through UniAppHost and checks the one answer sent back
 * through the callback. The identity flows answer at once, so every answer is in the list before
 * the call returns, and it is compared as parsed JSON. Each test pins how JS option names map to
 * the keys the flow reports, such as clearnessType to ocrClarityLevel. cameraGate and contextCheck
 * cover the two ways the module answers without starting a flow.
 */
package com.brivavia.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UDYhySDKEngineTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> answers = new ArrayList<>();

    /**
     * Calls the JS method with the camera granted and returns its one answer.
     */
    private Object answer(String method, String options) throws Exception {
        // Granting the camera first keeps the module from asking for it, so the flow runs at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answers.clear();
        UniAppHost.call(activity, method, JSON.parseObject(options), answers::add);
        // None means the module stalled or asked for a permission; two means it answered twice.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private void assertAnswer(String expected, String method, String options) throws Exception {
        // Parsing both sides ignores key order; a key missing from the answer must be missing from
        // the expected text too.
        assertEquals(JSON.parseObject(expected), JSON.parseObject((String) answer(method, options)));
    }

    @Test
    public void cameraGate() throws Exception {
        // Without the camera the module asks for it under request code 100 and holds the call
        // instead of answering.
        UDYhySDKEngine module = UniAppHost.call(activity, "idCardOCR",
                JSON.parseObject("{outOrderId:'o-1'}"), answers::add);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertTrue(answers.isEmpty());

        module.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("camera permission denied"), answers);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A result under another code is ignored even when granted: the count stays at one.
        module.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());

        // The original code still runs the held call after the denial, so the pending options
        // survive it; this is the second answer.
        UniAppHost.grantCamera(activity, module);
        assertEquals("idSingleRecognize", JSON.parseObject((String) answers.get(1)).get("flow"));
    }

    @Test
    public void contextCheck() throws Exception {
        UniAppHost.call(activity.getApplication(), "faceAuth", new JSONObject(), answers::add);
        assertEquals(List.of("the context is not instanceof Activity"), answers);
    }

    @Test
    public void faceAuth() throws Exception {
        assertAnswer("{flow:'faceAuth', outOrderId:'o-1', notifyUrl:'u', ocrClarityLevel:2,"
                        + " exposureDetection:false, liveSafeMode:1, manualOCR:false, showConfirm:false}",
                "faceAuth", "{authKey:'k', outOrderId:'o-1', notificationUrl:'u', showInfo:false,"
                        + " isManualOCR:false, isExposureDetection:false, safeMode:1, clearnessType:2}");
        // A safeMode that is not a number is answered with the exception's text rather than
        // thrown.
        assertEquals("java.lang.NumberFormatException: For input string: \"high\"",
                answer("faceAuth", "{safeMode:'high'}"));
    }

    @Test
    public void idCardOCR() throws Exception {
        assertAnswer("{flow:'idSingleRecognize', outOrderId:'o-2', ocrClarityLevel:3, manualOCR:false}",
                "idCardOCR", "{outOrderId:'o-2', isManualOCR:false, clearnessType:3}");
    }

    @Test
    public void bankCardOCR() throws Exception {
        assertAnswer("{flow:'bankCardOCR', outOrderId:'o-3', sign:'s', signTime:'t', manualOCR:false}",
                "bankCardOCR", "{outOrderId:'o-3', sign:'s', signTime:'t', isManualOCR:false}");
    }

    @Test
    public void driveLicenseOCR() throws Exception {
        assertAnswer("{flow:'driveLicenceOCR', sign:'s', signTime:'t', manualOCR:false, singleFront:true}",
                "driveLicenseOCR", "{sign:'s', signTime:'t', isManualOCR:false, isSingleFront:true}");
    }

    @Test
    public void vehicleLicenseOCR() throws Exception {
        assertAnswer("{flow:'vehicleLicenceOCR', sign:'s', signTime:'t', manualOCR:false, singleFront:true}",
                "vehicleLicenseOCR", "{sign:'s', signTime:'t', isManualOCR:false, isSingleFront:true}");
    }

    @Test
    public void faceCompare() throws Exception {
        assertAnswer("{flow:'faceIdentify', liveSafeMode:1, photoType:'NORMAL',"
                        + " customerBitmap64:'aW1n', linkOrderid:'p-1'}",
                "faceCompare", "{safeMode:1, imageBase64String:'aW1n', partnerOrderId:'p-1'}");
        // Without safeMode the answer shows 0, not the 1 from the call before, so the module sets
        // a default each time; customerBitmap64 is absent, so an empty image string is not passed
        // on.
        assertAnswer("{flow:'faceIdentify', liveSafeMode:0, photoType:'NORMAL', linkOrderid:'p-2'}",
                "faceCompare", "{imageBase64String:'', partnerOrderId:'p-2'}");
    }
}
