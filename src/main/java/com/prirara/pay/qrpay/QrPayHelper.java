/*
 * Runs a QR-code payment from an Activity and then confirms it by querying the order. startPay
 * stores the caller's callback and passes LaunchQrPayTask to TaskExecutor, which opens
 * MagicQRPayActivity for request 10002. The lifecycle hooks mark the flow as backgrounded, and
 * onActivityResult then either fails at once or shows a loading dialog that queries the order up
 * to MAX_QUERY_COUNT times. Separately, schedulePoll drives one shared Timer and QrPollTask that
 * repeat the query on a fixed period. All state is static, so a new startPay or schedulePoll
 * replaces what the previous one left.
 */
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

public class QrPayHelper {
  private static final String TAG = "QrPayHelper";
  /**
   * Caller's payment callback, set by startPay and cleared by onDestroy; onActivityResult and
   * DialogQueryCallback skip reporting when it is null.
   */
  static PayCallback callback;

  /**
   * Set by onPause or onStop only after the QR activity was launched, and cleared when launching;
   * onActivityResult ignores results while it is false.
   */
  static boolean qrPayInBackground;

  /**
   * Created lazily by showQueryDialog and reused by later rounds; onDestroy dismisses and drops
   * it.
   */
  static LoadingDialog progressDialog;

  /**
   * Order id of the last launched payment, used when the result arrives without an Intent.
   */
  private static String lastOrderId;

  /**
   * Queries made in the current dialog round: reset to 0 by showQueryDialog and incremented by
   * queryStatus before each request.
   */
  static int queryCount;

  /** A dialog round asks for the order at most this many times. */
  static final int MAX_QUERY_COUNT = 3;

  /**
   * The single active poll; cancelTimers cancels and nulls both, so a new schedulePoll replaces
   * any running one.
   */
  private static TimerTask pollTask;
  private static Timer pollTimer;
  /**
   * True from the moment LaunchQrPayTask runs until the next startPay.
   */
  private static boolean qrPayLaunched;

  /**
   * Uses the same keys that onActivityResult reads back, and carries the params so the order id
   * travels with the result.
   */
  private static Intent buildResultIntent(int code, String msg, QrPayParams params) {
    Intent intent = new Intent();
    intent.putExtra("QR_PAY_RESULT_CODE", code);
    intent.putExtra("QR_PAY_RESULT_MSG", msg);
    intent.putExtra("extra_qr_pay_params", params);
    return intent;
  }

  /**
   * resultCode is the Activity result and qrPayResultCode the payment code stored in the Intent;
   * the message is always empty, and a null activity is ignored.
   */
  public static void finishWithResult(Activity activity, QrPayParams params, int resultCode, int qrPayResultCode) {
    if (activity != null) {
      activity.setResult(resultCode, buildResultIntent(qrPayResultCode, "", params));
      activity.finish();
    }
  }

  public static void onActivityResult(MagicPayActivity activity, int requestCode, int resultCode, Intent data) {
    PayLogger.log(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode + ",intent=" + data);
    // Only request 10002 counts, and only after the QR activity has gone to the background;
    // otherwise the call does nothing.
    if ((qrPayInBackground) && (10002 == requestCode)) {
      if (data != null) {
        QrPayParams params = data.getParcelableExtra("extra_qr_pay_params");
        String orderId = params.orderId;
        // A cancelled result skips both branches and still goes on to query the order.
        if (resultCode != Activity.RESULT_CANCELED)
          if (resultCode == Activity.RESULT_OK) {
            int qrPayResultCode = data.getIntExtra("QR_PAY_RESULT_CODE", -1);
            String resultMsg = data.getStringExtra("QR_PAY_RESULT_MSG");
            // These codes end the payment without querying the order
            if ((qrPayResultCode == -100) || (qrPayResultCode == -101) || (qrPayResultCode == -102)) {
              if (callback != null)
                callback.onFailed(qrPayResultCode, resultMsg);
              return;
            }
          } else {
            if (callback != null)
              callback.onFailed(-2, "[pay result unknown] ");
            return;
          }
        // Example: RESULT_OK with payment code 0 falls through to here and starts a dialog round
        // for the params' order id.
        showQueryDialog(activity, orderId);
        return;
      }
      // With no result Intent, the order id comes from lastOrderId, which was saved at launch.
      showQueryDialog(activity, lastOrderId);
    }
  }

  public static void onDestroy(MagicPayActivity activity) {
    PayLogger.log(TAG, "[onDestroy] ");
    // With the callback cleared, a dialog query that answers later reports to no one.
    callback = null;
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog.cancel();
      // Nulled so the next showQueryDialog builds a fresh dialog for its own activity.
      progressDialog = null;
    }
  }

  public static void onPause(MagicPayActivity activity) {
    PayLogger.log(TAG, "[onPause] ");
    // Leaving the screen before the QR activity is launched does not count as backgrounding.
    if (qrPayLaunched)
      qrPayInBackground = true;
  }

  public static void onResume(MagicPayActivity activity) {
    PayLogger.log(TAG, "[onResume] ");
  }

  public static void onStop(MagicPayActivity activity) {
    PayLogger.log(TAG, "[onStop] ");
    if (qrPayLaunched)
      qrPayInBackground = true;
  }

  /**
   * Example: 3 tries, no delay, period 2000 ms: the order is queried at 0, 2000 and 4000 ms, and
   * if none succeeds the run at 6000 ms reports -111 and stops the timer.
   */
  public static void queryOrderStatus(String orderId, QrPayCallback queryCallback) {
    schedulePoll(orderId, 3, 0L, 2000L, new StatusQueryCallback(queryCallback));
  }

  public static void startPay(Activity activity, QrPayParams params, String content, PayCallback payCallback) {
    callback = payCallback;
    // Reset so lifecycle calls made before LaunchQrPayTask runs do not mark the flow as
    // backgrounded.
    qrPayLaunched = false;
    TaskExecutor.execute(new LaunchQrPayTask(activity, params, content, payCallback));
  }

  public static void startQueryTask(String orderId, QrPayCallback queryCallback) {
    PayLogger.log(TAG, "[start new task] ");
    // Example: 5 tries, first after 3000 ms and then every 5000 ms: queries at 3, 8, 13, 18 and 23
    // s, then -111 at 28 s if none succeeded.
    schedulePoll(orderId, 5, 3000L, 5000L, new PollingQueryCallback(queryCallback, orderId));
  }

  /**
   * Both fields are nulled, so a second call does nothing; a cancelled TimerTask cannot be
   * scheduled again, so schedulePoll must build a new one.
   */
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

  private static void queryStatus(String orderId) {
    // Counted before sending, so DialogQueryCallback sees 1 after the first query.
    queryCount++;
    OrderQueryService.queryOrder(orderId, new DialogQueryCallback(orderId));
  }

  // Queries the order after the given delay and then once per period, at most the given number of times
  static void schedulePoll(String orderId, int times, long delay, long period, QrPayCallback queryCallback) {
    // Stops any earlier poll first, so the null checks below always create a fresh Timer and task.
    cancelTimers();
    if (pollTimer == null)
      pollTimer = new Timer();
    if (pollTask == null)
      pollTask = new QrPollTask(orderId, times, queryCallback);
    pollTimer.schedule(pollTask, delay, period);
  }

  private static void showQueryDialog(Activity activity, String orderId) {
    if (progressDialog == null) {
      // The message text is looked up by resource name at runtime.
      progressDialog = new LoadingDialog(activity, activity.getResources().getString(activity.getResources().getIdentifier("magic_pay_result_check", "string", activity.getPackageName())));
    }
    // Not cancelable, so it closes only through DialogQueryCallback or onDestroy.
    progressDialog.setCancelable(false);
    progressDialog.show();
    queryCount = 0;
    queryStatus(orderId);
  }

  public static void stopPolling() {
    cancelTimers();
  }

  public interface QrPayCallback extends ResultCallback<String> {
  }

  /**
   * Each timer run spends one retry on a query, and the run after the last retry reports failure,
   * so N retries take N+1 runs.
   */
  static class QrPollTask extends TimerTask {
    QrPayCallback callback;
    private String orderId;
    int retriesLeft;

    QrPollTask(String orderId, int retries, QrPayCallback callback) {
      this.orderId = orderId;
      retriesLeft = retries;
      this.callback = callback;
    }

    public void run() {
      if (retriesLeft <= 0) {
        QrPayHelper.cancelTimers();
        if (callback != null) {
          callback.onFailed(-111, "[check qr code pay failed] ");
        }
      } else {
        retriesLeft--;
        // PollTaskCallback stops the timer on success and otherwise waits for the next run.
        OrderQueryService.queryOrder(orderId, new PollTaskCallback(this));
      }
    }
  }

  private static class LaunchQrPayTask implements Runnable {
    Activity activity;
    PayCallback callback;
    String content;
    QrPayParams params;

    LaunchQrPayTask(Activity activity, QrPayParams params, String content, PayCallback callback) {
      this.activity = activity;
      this.params = params;
      this.content = content;
      this.callback = callback;
    }

    public void run() {
      // Marked as launched before startActivityForResult, so the onPause and onStop that follow
      // flag the flow as backgrounded.
      QrPayHelper.qrPayLaunched = true;
      QrPayHelper.qrPayInBackground = false;
      QrPayHelper.lastOrderId = params.orderId;
      Intent intent = new Intent(activity, MagicQRPayActivity.class);
      intent.putExtra("extra_qr_pay_params", params);
      intent.putExtra("extra_qr_pay_content", content);
      activity.startActivityForResult(intent, 10002);
    }
  }

  /**
   * Passes both outcomes straight through, dropping them when no callback was given.
   */
  static class StatusQueryCallback implements QrPayCallback {
    QrPayCallback callback;

    StatusQueryCallback(QrPayCallback callback) {
      this.callback = callback;
    }

    public void onSuccess(String result) {
      if (callback != null)
        callback.onSuccess(result);
    }

    public void onFailed(int code, String msg) {
      if (callback != null)
        callback.onFailed(code, msg);
    }
  }

  static class PollingQueryCallback implements QrPayCallback {
    QrPayCallback callback;
    private String orderId;

    PollingQueryCallback(QrPayCallback callback, String orderId) {
      this.callback = callback;
      this.orderId = orderId;
    }

    public void onSuccess(String result) {
      PayLogger.log(TAG, "[polling] paid, orderId=" + orderId);
      if (callback != null)
        callback.onSuccess(result);
    }

    public void onFailed(int code, String msg) {
      PayLogger.log(TAG, "[polling] failed, orderId=" + orderId + ",code=" + code);
      if (callback != null)
        callback.onFailed(code, msg);
    }
  }

  static class PollTaskCallback implements ResultCallback<String> {
    QrPollTask task;

    PollTaskCallback(QrPollTask task) {
      this.task = task;
    }

    public void onSuccess(String result) {
      // A paid order stops the polling.
      QrPayHelper.cancelTimers();
      if (task.callback != null)
        task.callback.onSuccess(result);
    }

    public void onFailed(int code, String msg) {
      // Unpaid: the next run of the task asks again.
      PayLogger.log(TAG, "[poll] unpaid, retriesLeft=" + task.retriesLeft);
    }
  }

  static class DialogQueryCallback implements ResultCallback<String> {
    private String orderId;

    DialogQueryCallback(String orderId) {
      this.orderId = orderId;
    }

    public void onSuccess(String result) {
      dismissDialog();
      if (QrPayHelper.callback != null)
        QrPayHelper.callback.onSuccess(result);
    }

    /**
     * Example: after the first failure queryCount is 1, so queries 2 and 3 follow; the failure of
     * the third goes to the caller with its own code and message.
     */
    public void onFailed(int code, String msg) {
      if (QrPayHelper.queryCount < MAX_QUERY_COUNT) {
        QrPayHelper.queryStatus(orderId);
        return;
      }
      dismissDialog();
      if (QrPayHelper.callback != null)
        QrPayHelper.callback.onFailed(code, msg);
    }

    // onDestroy may have dropped the dialog before the answer came.
    private void dismissDialog() {
      if (QrPayHelper.progressDialog != null)
        QrPayHelper.progressDialog.dismiss();
    }
  }
}
