/*
 * Displays a QR code built from the string extra "extra_qr_pay_content" and keeps the QrPayParams
 * extra so the back key can report to QrPayHelper. onCreate reads both extras, sizes the code from
 * the screen and makes a single ImageView the whole content, while onBackPressed passes the stored
 * params on.
 */
package com.prirara.pay.api.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirara.pay.internal.pay.QrPayParams;
import com.prirara.pay.log.PayLogger;
import com.prirara.pay.qrpay.QrPayHelper;

/** Shows the payment's QR code for the payer to scan. */
public class MagicQRPayActivity extends Activity {
    private static final String TAG = "MagicQRPayActivity";

    /** The QR_PAY_RESULT_CODE sent back on leaving; it is none of -100/-101/-102, so the order is queried. */
    private static final int RESULT_CODE_CLOSED = 0;

    private QrPayParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = getIntent().getParcelableExtra("extra_qr_pay_params");
        String content = getIntent().getStringExtra("extra_qr_pay_content");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Three quarters of the shorter screen side, multiplied before dividing so integer
        // division loses at most a pixel; a 1080 x 1920 screen gives 1080 * 3 / 4 = 810.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // createQrBitmap returns null when encoding fails, which leaves the view showing only its
        // white background.
        imageView.setImageBitmap(createQrBitmap(content, size));
        setContentView(imageView);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving goes through QrPayHelper.finishWithResult
        // with the params read in onCreate.
        QrPayHelper.finishWithResult(this, params, RESULT_OK, RESULT_CODE_CLOSED);
    }

    /** Draws the content as a square QR code of the given size, or returns null if it cannot be encoded. */
    private static Bitmap createQrBitmap(String content, int size) {
        try {
            // ZXing throws IllegalArgumentException for empty content or a bad size, so it is
            // caught below together with WriterException.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major, as Bitmap.createBitmap expects: pixel (x, y) sits at y * width + x, so in
            // an 810-wide matrix (2, 1) is index 812.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            PayLogger.log(TAG, "[createQrBitmap] " + e);
            return null;
        }
    }
}
