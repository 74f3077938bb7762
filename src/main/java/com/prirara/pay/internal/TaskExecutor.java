package com.prirara.pay.internal;

import android.os.Handler;
import android.os.Looper;

/** Runs payment tasks on the main thread. */
public class TaskExecutor {

    /** Posts the task to the main looper. */
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
