package com.prirara.pay.log;

import android.util.Log;

/** Logs of the payment module. */
public class PayLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
