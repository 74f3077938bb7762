package com.prirara.pay.qrpay;

import android.app.Activity;
import android.content.Intent;

import com.prirara.pay.internal.TaskExecutor;
import com.prirara.pay.internal.callback.ResultCallback;
import com.prirara.pay.internal.service.OrderQueryService;
import com.prirara.pay.internal.pay.PayCallback;
import com.prirara.pay.internal.pay.QrPayParams;
import com.prirara.pay.internal.widget.LoadingDialog;
import com.prirara.pay.api.activity.MagicPayActivity;
import com.prirara.pay.api.activity.MagicQRPayActivity;
import com.prirara.pay.log.PayLogger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * All state is static, so only one QR payment and one polling timer can be active at a time.
 */
public class QrPayHelper {
  private static final String TAG = "com.prirara.pay.a.c.c.o";
  static PayCallback callback;

  /**
   * This is set by onPause or onStop only after the QR activity has launched. onActivityResult
   * ignores results while it is false.
   */
  static boolean qrPayInBackground;

  static LoadingDialog progressDialog;

  private static String lastOrderId;

  static int queryCount;

  /** A dialog round asks for the order at most this many times. */
  static final int MAX_QUERY_COUNT = 3;

  private static TimerTask pollTask;
  private static Timer pollTimer;
  private static boolean qrPayLaunched;

  private static Intent buildResultIntent(int paramInt, String paramString, QrPayParams paramQrPayParams) {
    Intent localIntent = new Intent();
    localIntent.putExtra("QR_PAY_RESULT_CODE", paramInt);
    localIntent.putExtra("QR_PAY_RESULT_MSG", paramString);
    localIntent.putExtra("extra_qr_pay_params", paramQrPayParams);
    return localIntent;
  }

  /**
   * The first code is the activity result. The second goes into QR_PAY_RESULT_CODE with an empty
   * message.
   */
  public static void finishWithResult(Activity paramActivity, QrPayParams paramQrPayParams, int paramInt1, int paramInt2) {
    if (paramActivity != null) {
      paramActivity.setResult(paramInt1, buildResultIntent(paramInt2, "", paramQrPayParams));
      paramActivity.finish();
    }
  }

  public static void onActivityResult(MagicPayActivity paramMagicPayActivity, int paramInt1, int paramInt2, Intent paramIntent) {
    PayLogger.log(TAG, "[onActivityResult] requestCode=" + paramInt1 + ",resultCode=" + paramInt2 + ",intent=" + paramIntent);
    // 10002 is the request code LaunchQrPayTask uses.
    if ((qrPayInBackground) && (10002 == paramInt1)) {
      if (paramIntent != null) {
        QrPayParams localQrPayParams = (QrPayParams) paramIntent.getParcelableExtra("extra_qr_pay_params");
        String str = localQrPayParams.orderId;
        // RESULT_CANCELED (0) and RESULT_OK with any other code both fall through to the order
        // query.
        if (paramInt2 != 0)
          if (paramInt2 == -1) {
            int resultCode = paramIntent.getIntExtra("QR_PAY_RESULT_CODE", -1);
            String resultMsg = paramIntent.getStringExtra("QR_PAY_RESULT_MSG");
            // These codes end the payment without querying the order
            if ((resultCode == -100) || (resultCode == -101) || (resultCode == -102)) {
              if (callback != null)
                callback.onFailed(resultCode, resultMsg);
              return;
            }
          } else {
            // Any result other than OK or CANCELED fails with -2 and never queries the order.
            if (callback != null)
              callback.onFailed(-2, "[pay result unknown] ");
            return;
          }
        showQueryDialog(paramMagicPayActivity, str);
        return;
      }
      // With no result intent, the order id saved at launch is queried instead.
      showQueryDialog(paramMagicPayActivity, lastOrderId);
    }
  }

  public static void onDestroy(MagicPayActivity paramMagicPayActivity) {
    PayLogger.log(TAG, "[onDestroy] ");
    // Later failures in onActivityResult are not reported, because every use checks callback for
    // null.
    callback = null;
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog.cancel();
      progressDialog = null;
    }
  }

  public static void onPause(MagicPayActivity paramMagicPayActivity) {
    PayLogger.log(TAG, "[onPause] ");
    if (qrPayLaunched)
      qrPayInBackground = true;
  }

  public static void onResume(MagicPayActivity paramMagicPayActivity) {
    PayLogger.log(TAG, "[onResume] ");
  }

  public static void onStop(MagicPayActivity paramMagicPayActivity) {
    PayLogger.log(TAG, "[onStop] ");
    if (qrPayLaunched)
      qrPayInBackground = true;
  }

  public static void queryOrderStatus(String paramString, QrPayHelper.QrPayCallback paramQrPayCallback) {
    // Queries run at 0, 2 and 4 seconds. The fourth run, at 6 seconds, reports -111 unless polling
    // was stopped.
    schedulePoll(paramString, 3, 0L, 2000L, new StatusQueryCallback(paramQrPayCallback));
  }

  public static void startPay(Activity paramActivity, QrPayParams paramQrPayParams, String paramString, PayCallback paramPayCallback) {
    callback = paramPayCallback;
    // This stays false until the launch task runs, so a pause before then does not count as
    // backgrounding.
    qrPayLaunched = false;
    TaskExecutor.execute(new LaunchQrPayTask(paramActivity, paramQrPayParams, paramString, paramPayCallback));
  }

  public static void startQueryTask(String paramString, QrPayHelper.QrPayCallback paramQrPayCallback) {
    PayLogger.log(TAG, "[start new task] ");
    // Queries run at 3, 8, 13, 18 and 23 seconds. The failure is reported at 28 seconds.
    schedulePoll(paramString, 5, 3000L, 5000L, new PollingQueryCallback(paramQrPayCallback, paramString));
  }

  static void cancelTimers() {
    if (pollTimer != null) {
      pollTimer.cancel();
      pollTimer = null;
    }
    if (pollTask != null) {
      pollTask.cancel();
      pollTask = null;
    }
  }

  private static void queryStatus(String paramString) {
    queryCount = 1 + queryCount;
    OrderQueryService.queryOrder(paramString, new DialogQueryCallback(paramString));
  }

  // Queries the order after the given delay and then once per period, at most the given number of times
  static void schedulePoll(String paramString, int paramInt, long paramLong1, long paramLong2, QrPayHelper.QrPayCallback paramQrPayCallback) {
    // A cancelled Timer or TimerTask cannot be scheduled again. Cancelling first leaves both null,
    // so a fresh pair is always built and any earlier poll stops.
    cancelTimers();
    if (pollTimer == null)
      pollTimer = new Timer();
    if (pollTask == null)
      pollTask = new QrPollTask(paramString, paramInt, paramQrPayCallback);
    pollTimer.schedule(pollTask, paramLong1, paramLong2);
  }

  private static void showQueryDialog(Activity paramActivity, String paramString) {
    // The dialog is reused until onDestroy. Its text is looked up by resource name in the host
    // package.
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(paramActivity, paramActivity.getResources().getString(paramActivity.getResources().getIdentifier("magic_pay_result_check", "string", paramActivity.getPackageName())));
    }
    progressDialog.setCancelable(false);
    progressDialog.show();
    // The counter restarts before the first query of each dialog round.
    queryCount = 0;
    queryStatus(paramString);
  }

  public static void stopPolling() {
    cancelTimers();
  }

  public static abstract interface QrPayCallback extends ResultCallback<String> {
  }

  static class QrPollTask extends TimerTask {
    QrPayHelper.QrPayCallback callback;
    private String orderId;
    int retriesLeft;

    QrPollTask(String paramString, int paramInt, QrPayHelper.QrPayCallback paramQrPayCallback) {
      orderId = paramString;
      retriesLeft = paramInt;
      callback = paramQrPayCallback;
    }

    public void run() {
      // The run after the last query cancels the timers and reports -111.
      if (retriesLeft <= 0) {
        QrPayHelper.cancelTimers();
        if (callback != null) {
          callback.onFailed(-111, "[check qr code pay failed] ");
        }
      } else {
        retriesLeft = (-1 + retriesLeft);
        OrderQueryService.queryOrder(orderId, new PollTaskCallback(this));
      }
    }
  }

  private static class LaunchQrPayTask implements Runnable {
    Activity activity;
    PayCallback callback;
    String content;
    QrPayParams params;

    LaunchQrPayTask(Activity paramActivity, QrPayParams paramQrPayParams, String paramString, PayCallback paramPayCallback) {
      activity = paramActivity;
      params = paramQrPayParams;
      content = paramString;
      callback = paramPayCallback;
    }

    public void run() {
      // These flags are set just before launch, so the pause caused by the QR activity marks the
      // payment as backgrounded.
      QrPayHelper.qrPayLaunched = true;
      QrPayHelper.qrPayInBackground = false;
      QrPayHelper.lastOrderId = params.orderId;
      Intent localIntent = new Intent(activity, MagicQRPayActivity.class);
      localIntent.putExtra("extra_qr_pay_params", params);
      localIntent.putExtra("extra_qr_pay_content", content);
      activity.startActivityForResult(localIntent, 10002);
    }
  }

  static class StatusQueryCallback implements QrPayHelper.QrPayCallback {
    QrPayHelper.QrPayCallback callback;

    StatusQueryCallback(QrPayHelper.QrPayCallback paramQrPayCallback) {
      callback = paramQrPayCallback;
    }

    public void onSuccess(String paramString) {
      if (callback != null)
        callback.onSuccess(paramString);
    }

    public void onFailed(int paramInt, String paramString) {
      if (callback != null)
        callback.onFailed(paramInt, paramString);
    }
  }

  static class PollingQueryCallback implements QrPayHelper.QrPayCallback {
    QrPayHelper.QrPayCallback callback;
    private String orderId;

    PollingQueryCallback(QrPayHelper.QrPayCallback paramQrPayCallback, String paramString) {
      callback = paramQrPayCallback;
      orderId = paramString;
    }

    public void onSuccess(String paramString) {
      PayLogger.log(TAG, "[polling] paid, orderId=" + orderId);
      if (callback != null)
        callback.onSuccess(paramString);
    }

    public void onFailed(int paramInt, String paramString) {
      PayLogger.log(TAG, "[polling] failed, orderId=" + orderId + ",code=" + paramInt);
      if (callback != null)
        callback.onFailed(paramInt, paramString);
    }
  }

  static class PollTaskCallback implements ResultCallback<String> {
    QrPayHelper.QrPollTask task;

    PollTaskCallback(QrPayHelper.QrPollTask paramQrPollTask) {
      task = paramQrPollTask;
    }

    public void onSuccess(String paramString) {
      // A paid order stops the polling.
      QrPayHelper.cancelTimers();
      if (task.callback != null)
        task.callback.onSuccess(paramString);
    }

    public void onFailed(int paramInt, String paramString) {
      // Unpaid: the next run of the task asks again.
      PayLogger.log(TAG, "[poll] unpaid, retriesLeft=" + task.retriesLeft);
    }
  }

  static class DialogQueryCallback implements ResultCallback<String> {
    private String orderId;

    DialogQueryCallback(String paramString) {
      orderId = paramString;
    }

    public void onSuccess(String paramString) {
      dismissDialog();
      if (QrPayHelper.callback != null)
        QrPayHelper.callback.onSuccess(paramString);
    }

    public void onFailed(int paramInt, String paramString) {
      if (QrPayHelper.queryCount < MAX_QUERY_COUNT) {
        QrPayHelper.queryStatus(orderId);
        return;
      }
      dismissDialog();
      if (QrPayHelper.callback != null)
        QrPayHelper.callback.onFailed(paramInt, paramString);
    }

    // onDestroy may have dropped the dialog before the answer came.
    private void dismissDialog() {
      if (QrPayHelper.progressDialog != null)
        QrPayHelper.progressDialog.dismiss();
    }
  }
}
