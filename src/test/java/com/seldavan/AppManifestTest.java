/*
 * Checks, against the merged manifest and resources, that the app's WeChat Pay entry activity can
 * be started from outside and answers unpaid, and that the app's own permissions and label are
 * declared as expected.
 */
package com.seldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brivavia.uniplugin.R;
import com.seldavan.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppManifestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void weChatPayEntryAnswersUnpaid() {
        // Named by class string, so the activity is resolved the way another app would reach it.
        Intent intent = new Intent().setClassName("com.seldavan", "com.seldavan.wxapi.WXPayEntryActivity");
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // It must be exported, or WeChat could not start it.
        assertTrue(info.activityInfo.exported);

        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAndAppName() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Manifest here is the app's own generated class, not android.Manifest; every permission
        // it lists must be declared by the app's own package.
        for (Field name : Manifest.permission.class.getFields()) {
            assertEquals("com.seldavan",
                    packageManager.getPermissionInfo((String) name.get(null), 0).packageName);
        }
        assertEquals("Seldavan", context.getString(R.string.app_name));
        // The label loaded from the application info must equal the app_name string, so the
        // manifest label refers to it.
        assertEquals("Seldavan", context.getApplicationInfo().loadLabel(packageManager));
    }
}
