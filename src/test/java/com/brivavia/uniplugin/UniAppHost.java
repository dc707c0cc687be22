/*
 * Plays the uni-app host for one module call under Robolectric. call builds a fresh
 * UDYhySDKEngine, attaches a Weex instance on the given context and invokes the named JS method
 * with the options and callback. grantCamera then plays the activity's side of a camera request.
 * call must come first, since grantCamera only acts on a request the module has made, and the
 * module that call returns is what receives the result. start joins the two for a run from the
 * command line.
 */
package com.brivavia.uniplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

/**
 * The start example: does the uni-app host's part for one JS call, under Robolectric.
 * mvn -q test -Dtest=UniAppHost -Dmethod=idCardOCR -Doptions='{"outOrderId":"o-1"}'
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /**
     * Joins a new module to a Weex instance on the context and calls its JS method by name.
     */
    static UDYhySDKEngine call(Context context, String name, JSONObject options,
                               JSCallback callback) throws Exception {
        UDYhySDKEngine module = new UDYhySDKEngine();
        // Set before the call, since the module is reached only through this instance for its
        // context.
        module.mWXSDKInstance = new WXSDKInstance(context);
        for (Method method : UDYhySDKEngine.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                // The method is taken to have exactly the (options, callback) parameters; the
                // first public annotated match wins, and an exception from the module comes back
                // wrapped in InvocationTargetException.
                method.invoke(module, options, callback);
                return module;
            }
        }
        throw new IllegalArgumentException("no JS method " + name);
    }

    /**
     * When the module has asked for the camera, grants it and hands the result to the module, as
     * the app's activity does.
     */
    static void grantCamera(Activity activity, UDYhySDKEngine module) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null means the module never asked, for example because the camera was already granted,
        // and then nothing is handed on.
        if (request != null) {
            // Recorded before the result is delivered so that a later permission check by the
            // module agrees with it.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Method and options come from system properties, defaulting to faceAuth with empty
        // options; each answer is printed.
        UDYhySDKEngine module = call(activity, System.getProperty("method", "faceAuth"),
                JSON.parseObject(System.getProperty("options", "{}")),
                value -> System.out.println("callback: " + value));
        grantCamera(activity, module);
    }
}
