package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the uni-app payment runtime's activity that takes WeChat Pay's result. No payment
 * service stands behind it, so it answers unpaid: it sets RESULT_CANCELED and finishes.
 */
public abstract class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
