package com.telleria.library_core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图工具 / screen capture and saving
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 截取当前界面 / draws the activity's decor view into a bitmap (screen size while the view
     * has none)
     */
    public static Bitmap captureImage(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            width = ScreenUtils.getWidth(activity);
            height = ScreenUtils.getHeight(activity);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存为 JPEG / writes the bitmap as dir/name.jpg (quality 100); the file, or null on failure
     */
    public static File saveBitmap(Context context, Bitmap bitmap, File dir, String name) {
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            LogUtils.e("saveBitmap:" + e);
            return null;
        }
    }
}
