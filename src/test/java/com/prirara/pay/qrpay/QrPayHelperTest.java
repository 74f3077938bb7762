/*
 * Robolectric tests of QrPayHelper's QR payment flow. startPay launches MagicQRPayActivity from a
 * resumed MagicPayActivity, and the test decodes the QR bitmap it shows. The QR activity then
 * finishes, either by back press or through finishWithResult, and back() hands its result to the
 * host. Each callback lands as a string in the shared Rec queue. OrderQueryService.markPaid
 * decides whether order queries succeed, and QrPayHelper.queryCount reports how many queries ran.
 * Polling state in QrPayHelper is static, so tearDown stops it before destroying the host.
 */
package com.prirara.pay.qrpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prirara.pay.api.activity.MagicPayActivity;
import com.prirara.pay.api.activity.MagicQRPayActivity;
import com.prirara.pay.internal.pay.PayCallback;
import com.prirara.pay.internal.pay.QrPayParams;
import com.prirara.pay.internal.service.OrderQueryService;
import com.prirara.pay.internal.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrPayHelperTest {

    /**
     * Each callback becomes a string in a blocking queue, so tests can compare joined results or
     * wait with a timeout for asynchronous ones; onFailed keeps only the code and drops the
     * message.
     */
    static class Rec extends LinkedBlockingQueue<String> implements PayCallback, QrPayHelper.QrPayCallback {
        public void onSuccess(String r) { add("ok " + r); }
        public void onFailed(int code, String msg) { add("failed " + code); }
        /**
         * Returns null when nothing arrives within ms, which is how tests assert that no callback
         * came.
         */
        String next(long ms) throws InterruptedException { return poll(ms, TimeUnit.MILLISECONDS); }
    }

    private final Rec rec = new Rec();
    private ActivityController<MagicPayActivity> ctl;
    private MagicPayActivity pay;
    private MagicQRPayActivity qr;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the host is resumed before startPay launches
        // from it.
        ctl = Robolectric.buildActivity(MagicPayActivity.class).setup();
        pay = ctl.get();
    }

    @After
    public void tearDown() {
        // Polling started by a test could otherwise keep running and call rec after the test ends.
        QrPayHelper.stopPolling();
        ctl.pause().stop().destroy();
    }

    private Intent launch(String order) {
        // The third argument is the text the QR code must encode, which the first test checks by
        // decoding.
        QrPayHelper.startPay(pay, new QrPayParams(order), "pay:" + order, rec);
        // Runs work posted to the main looper, so the start request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent req = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The QR activity is built from the exact request intent, so finish() can read the same
        // QrPayParams extra back.
        qr = Robolectric.buildActivity(MagicQRPayActivity.class, req).setup().get();
        return req;
    }

    private void finish(int result, int code) {
        QrPayHelper.finishWithResult(qr, qr.getIntent().getParcelableExtra("extra_qr_pay_params"), result, code);
    }

    /** Returns the QR result, parcelled as across processes; gives all the callback heard, or "". */
    private String back(Intent req, boolean paused) {
        // The pause and resume around delivery mirror a real return; with paused false, RESULT_OK
        // and code 0 produce no callback at all.
        if (paused) ctl.pause();
        Intent data = shadowOf(qr).getResultIntent();
        if (data != null) {
            // A Parcel round trip forces the extras to be marshalled as across processes; the
            // class loader is set so the QrPayParams extra can be read back.
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
            data.setExtrasClassLoader(QrPayParams.class.getClassLoader());
        }
        shadowOf(pay).receiveResult(req, shadowOf(qr).getResultCode(), data);
        if (paused) ctl.resume();
        String heard = String.join(";", rec);
        rec.clear();
        return heard;
    }

    @Test
    public void startPayShowsQrAndQueriesOrderOnReturn() throws Exception {
        Intent req = launch("p-unpaid");
        assertEquals(MagicQRPayActivity.class.getName(), req.getComponent().getClassName());
        Bitmap bmp = ((BitmapDrawable) ((ImageView) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0)).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // The decoded text must equal "pay:p-unpaid", the content passed to startPay.
        assertEquals("pay:p-unpaid", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText());
        qr.onBackPressed();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // The order is unpaid, so a back press with RESULT_OK leads to three queries and then
        // failure code -1.
        assertEquals("failed -1", back(req, true));
        assertEquals(3, QrPayHelper.queryCount);
        // A LoadingDialog was shown during the queries and is already dismissed when the result
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        OrderQueryService.markPaid("p-paid");
        req = launch("p-paid");
        qr.onBackPressed();
        assertEquals("ok p-paid", back(req, true));
        // A paid order succeeds on the first query, so the count is 1 for this payment.
        assertEquals(1, QrPayHelper.queryCount);
    }

    @Test
    public void returnCodesDecideWhetherOrderIsQueried() {
        OrderQueryService.markPaid("p-codes");
        // With RESULT_OK, each of these codes is reported as a failure with that code even though
        // the order is paid.
        for (int code : new int[] {-100, -101, -102}) {
            Intent req = launch("p-codes");
            finish(Activity.RESULT_OK, code);
            assertEquals("failed " + code, back(req, true));
        }
        Intent req = launch("p-codes");
        // RESULT_FIRST_USER fails with -2 and no loading dialog ever appears, so no query runs.
        finish(Activity.RESULT_FIRST_USER, 0);
        assertEquals("failed -2", back(req, true));
        assertNull(ShadowDialog.getLatestDialog());
        req = launch("p-codes");
        // RESULT_CANCELED still leads to a query, and code -100 is ignored here, unlike with
        // RESULT_OK.
        finish(Activity.RESULT_CANCELED, -100);
        assertEquals("ok p-codes", back(req, true));
        // Returning without finishing the QR activity also queries and finds the paid order.
        assertEquals("ok p-codes", back(launch("p-codes"), true));
        req = launch("p-codes");
        finish(Activity.RESULT_OK, 0);
        assertEquals("", back(req, false));
    }

    @Test
    public void queryOrderStatusFailsAfterThreeQueriesUnlessPaid() throws Exception {
        OrderQueryService.markPaid("q-paid");
        QrPayHelper.queryOrderStatus("q-paid", rec);
        assertEquals("ok q-paid", rec.next(1500));
        // The second call for the same order replaces the first callback, so replaced must stay
        // empty.
        Rec replaced = new Rec();
        QrPayHelper.queryOrderStatus("q-unpaid", replaced);
        QrPayHelper.queryOrderStatus("q-unpaid", rec);
        assertNull(rec.next(5000));
        // Marking the order paid after five seconds of silence still ends in failure -111.
        OrderQueryService.markPaid("q-unpaid");
        assertEquals("failed -111", rec.next(3000));
        assertTrue(replaced.isEmpty());
    }

    @Test
    public void startQueryTaskPollsFromThreeSecondsAndStopPollingEndsIt() throws Exception {
        OrderQueryService.markPaid("s-paid");
        QrPayHelper.startQueryTask("s-paid", rec);
        // The first query does not answer within 2.5 s but does by 5 s, consistent with polling
        // starting at three seconds.
        assertNull(rec.next(2500));
        assertEquals("ok s-paid", rec.next(2500));
        QrPayHelper.startQueryTask("s-paid", rec);
        // Stopping right after a restart means no callback arrives in the next 3.5 s.
        QrPayHelper.stopPolling();
        assertNull(rec.next(3500));
    }
}
