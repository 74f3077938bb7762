package com.prirara.pay.api.activity;

import android.app.Activity;
import android.content.Intent;

import com.prirara.pay.qrpay.QrPayHelper;

/** The activity a payment runs from; it hands its lifecycle to QrPayHelper. */
public class MagicPayActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QrPayHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QrPayHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QrPayHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QrPayHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The query dialog belongs to this activity, so it goes before the activity is torn down.
        QrPayHelper.onDestroy(this);
        super.onDestroy();
    }
}
