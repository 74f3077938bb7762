package com.telleria.library_core.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.telleria.library_core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the dangerous permissions the manifest requests and the user has not granted yet,
 * after showing a tips dialog.
 */
public class MarshmallowHelper {

    private static final String TAG = "MarshmallowHelper";

    private final int requestCode;

    public MarshmallowHelper(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Shows the tips when some dangerous permission is missing. ok asks the system for them, exit
     * finishes the activity. Nothing is missing, nothing is shown.
     */
    public void tryExecute(final Activity activity, String tips, String ok, String exit) {
        final String[] permissions = getDeniedPermissions(activity);
        LogUtils.d(TAG, "tryExecute denied:" + permissions.length);
        if (permissions.length == 0)
            return;

        showTips(activity, tips, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }, exit);
    }

    /**
     * For this helper's request code, a refused permission shows the tips again. settings opens
     * the app's settings page with settingsRequestCode, exit finishes the activity.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults, String tips, String settings, String exit,
                                           final int settingsRequestCode) {
        if (requestCode != this.requestCode)
            return;
        boolean refused = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                refused = true;
        }
        LogUtils.d(TAG, "onRequestPermissionsResult refused:" + refused);
        if (!refused)
            return;

        showTips(activity, tips, settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, settingsRequestCode);
            }
        }, exit);
    }

    /**
     * The tips dialog: the positive button does what it is given, exit finishes the activity.
     */
    private static void showTips(final Activity activity, String tips, String positive,
                                 DialogInterface.OnClickListener onPositive, String exit) {
        new AlertDialog.Builder(activity)
                .setMessage(tips)
                .setCancelable(false)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * The permissions of the manifest that are dangerous and not granted.
     */
    private static String[] getDeniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return new String[0];
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null)
                return new String[0];
            for (String permission : info.requestedPermissions) {
                if (isDangerous(pm, permission)
                        && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    denied.add(permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getDeniedPermissions:" + e);
        }
        return denied.toArray(new String[0]);
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
