/*
 * Singleton front of the core library that keeps the application context in a static field for the
 * other calls. DoCheckUpdate splits a full APK URL into base and file name for UpdateInfoList,
 * skips versions that are not newer and hands the download URL to AppDownloadManager.
 * DoGetLocation checks permission, takes the first last-known fix from the enabled providers or
 * asks for one fresh fix, then geocodes it on a worker thread and reports on the main thread. The
 * pending fresh-fix request is shared with onDestroy, which cancels it; the other lifecycle
 * methods only log.
 */
package com.telleria.library_core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;

import com.telleria.library_core.appupdate.config.UpdateConfiguration;
import com.telleria.library_core.appupdate.manager.AppDownloadManager;
import com.telleria.library_core.listener.LocationsListener;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.updates.UpdateInfoList;
import com.telleria.library_core.utils.AppUtils;
import com.telleria.library_core.utils.FileUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.ResourceUtils;
import com.telleria.library_core.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the core library: app update, location, and the activity lifecycle calls.
 */
public class LibraryCoreAPI {

    private static final String TAG = "LibraryCoreAPI";

    private static LibraryCoreAPI mInstance = null;
    /**
     * Null until the first get call, and both DoCheckUpdate and DoGetLocation read it, so get must
     * run before them.
     */
    private static Context mContext = null;

    // 进行中的定位请求，onDestroy 时取消
    private CancellationSignal mLocationSignal;

    private LibraryCoreAPI() {
    }

    /**
     * 获取单例，每次调用都保存应用上下文
     */
    public static LibraryCoreAPI get(Context context) {
        // Checked again under the lock so two threads racing the first call do not each create an
        // instance.
        if (mInstance == null) {
            synchronized (LibraryCoreAPI.class) {
                if (mInstance == null) {
                    mInstance = new LibraryCoreAPI();
                }
            }
        }
        // The application context is kept so the static field never holds on to the activity that
        // was passed in.
        mContext = context.getApplicationContext();
        return mInstance;
    }

    /**
     * 获取应用上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 检查更新并下载。subject 为 UpdateInfoList 的指令；Update 时 apkName 为完整下载地址，
     * 只有 versionCode 大于已安装版本时才下载。
     */
    public void DoCheckUpdate(Activity activity, PlatformType platform, String subject, String version,
                              String apkName, int versionCode, int downType) {
        LogUtils.d(TAG, "DoCheckUpdate " + platform + " subject:" + subject + " version:" + version
                + " apkName:" + apkName + " versionCode:" + versionCode + " downType:" + downType);

        UpdateInfoList info = new UpdateInfoList(subject);
        // Everything up to and including the last '/' is the base URL and the rest the file name:
        // "a/b/app.apk" gives "a/b/" and "app.apk"; with no '/' lastIndexOf is -1, so the base is
        // empty and the name is the whole string.
        info.setUpdateURL(apkName.substring(0, apkName.lastIndexOf('/') + 1));
        info.setUpdateName(apkName.substring(apkName.lastIndexOf('/') + 1));
        info.setVersionCode(versionCode);

        // Only the "Update" command compares versions; with version code 12 installed, 12 returns
        // here and 13 goes on.
        if ("Update".equals(info.getCmdName()) && info.getVersionCode() <= AppUtils.getAppVersionCode()) {
            LogUtils.d(TAG, "DoCheckUpdate no newer version, installed:" + AppUtils.getAppVersionCode());
            return;
        }

        String url = info.getDownloadURL();
        // A null URL, or one for which FileUtils.getFileName gives an empty name, leaves nothing
        // to save, so no download starts.
        if (url == null || StringUtils.isEmpty(FileUtils.getFileName(url))) {
            LogUtils.d(TAG, "DoCheckUpdate nothing to download for " + info);
            return;
        }

        // Each flag is on only when its value is 1; the options not set here keep the
        // UpdateConfiguration defaults, so logging and the install page stay on.
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setForcedUpgrade(info.getForceUpdate() == 1)
                .setShowNotification(info.getShowProgress() == 1);

        // No MD5 is set, so DownloadTask never reuses an earlier file and downloads again on every
        // call; the parameters go in as an empty map.
        AppDownloadManager
                .getInstance(mContext)
                .setApkName(FileUtils.getFileName(url))
                .setApkUrl(url)
                .setSmallIcon(ResourceUtils.getDrawableId("ic_launcher"))
                .setConfiguration(configuration)
                .download();
    }

    /**
     * 获取定位：先取已启用的定位源的最后位置，没有时请求一次新位置。
     * onComplete 在主线程回调，"code" 为 "longitude={..};latitude={..};city={..};address={..}"；
     * 无权限、无定位源时 onError 在调用线程回调，请求不到位置时在主线程回调。
     */
    public void DoGetLocation(Activity activity, final PlatformType platform, final LocationsListener listener) {
        LogUtils.d(TAG, "DoGetLocation " + platform + " key:" + PlatformConfig.GetLocations());

        // Either fine or coarse permission is enough; the error is only reported when both are
        // denied.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onError(platform, "no location permission");
            return;
        }

        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        try {
            // The first enabled provider in GPS, network, passive order that has a last-known fix
            // wins; the fix's age is not checked.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                if (!manager.isProviderEnabled(name))
                    continue;
                Location location = manager.getLastKnownLocation(name);
                if (location != null) {
                    complete(platform, listener, location);
                    return;
                }
                // A fresh fix is asked from the network provider when enabled, it is the quickest.
                if (provider == null || LocationManager.NETWORK_PROVIDER.equals(name))
                    provider = name;
            }
            // Null only when none of the three providers is enabled; with GPS and passive enabled,
            // network disabled and no stored fix, GPS is asked.
            if (provider == null) {
                listener.onError(platform, "no location provider enabled");
                return;
            }

            // The previous pending request is cancelled, so at most one is kept in the field for
            // onDestroy to cancel.
            if (mLocationSignal != null)
                mLocationSignal.cancel();
            final CancellationSignal signal = new CancellationSignal();
            mLocationSignal = signal;
            LogUtils.d(TAG, "DoGetLocation request " + provider);
            // Gives null when no fix comes in time (about 30 seconds).
            LocationManagerCompat.getCurrentLocation(manager, provider, signal,
                    ContextCompat.getMainExecutor(mContext), new Consumer<Location>() {
                        @Override
                        public void accept(Location location) {
                            // Cleared only if no newer request has replaced this signal, so the
                            // newer one stays cancellable.
                            if (mLocationSignal == signal)
                                mLocationSignal = null;
                            if (location == null)
                                listener.onError(platform, "no location fix");
                            else
                                complete(platform, listener, location);
                        }
                    });
        } catch (SecurityException e) {
            // The provider calls can throw SecurityException; this error reaches the listener on
            // the calling thread.
            listener.onError(platform, "location: " + e);
        }
    }

    /**
     * Looks up city and address with Geocoder on a worker thread (it may use the network), then
     * calls onComplete on the main thread. Geocoder errors leave both empty.
     */
    private void complete(final PlatformType platform, final LocationsListener listener, final Location location) {
        // One new thread per lookup, because Geocoder.getFromLocation blocks the thread that calls
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = "";
                String address = "";
                try {
                    // At most one result is asked for; only its locality and first address line
                    // are used.
                    List<Address> list = new Geocoder(mContext, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        city = clean(list.get(0).getLocality());
                        address = clean(list.get(0).getAddressLine(0));
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, "Geocoder: " + e);
                }
                final Map<String, String> params = new HashMap<>();
                // For longitude 10.0, latitude 20.0, city "X" and address "Y" the value is
                // "longitude={10.0};latitude={20.0};city={X};address={Y}".
                params.put("code", "longitude={" + location.getLongitude() + "};latitude={" + location.getLatitude()
                        + "};city={" + city + "};address={" + address + "}");
                // Posted to the main looper so onComplete runs on the main thread for both the
                // stored-fix and the fresh-fix path.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(platform, params);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * ";" separates the fields of the result, so it may not appear inside one.
     */
    private static String clean(String value) {
        // Null becomes "" and "A;B" becomes "A,B".
        return value == null ? "" : value.replace(';', ',');
    }

    /**
     * Like onRestart through onRequestPermissionsResult, this only logs; onDestroy is the only one
     * of them that changes state.
     */
    public void onStart(Activity activity) {
        LogUtils.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        LogUtils.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        LogUtils.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        LogUtils.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        LogUtils.d(TAG, "onStop");
    }

    /**
     * 取消进行中的定位请求
     */
    public void onDestroy(Activity activity) {
        LogUtils.d(TAG, "onDestroy");
        // The activity argument is not looked at, so destroying any activity passed here cancels
        // the single pending request.
        if (mLocationSignal != null) {
            mLocationSignal.cancel();
            mLocationSignal = null;
        }
    }

    public void onLowMemory(Activity activity) {
        LogUtils.d(TAG, "onLowMemory");
    }

    public void onTrimMemory(int level) {
        LogUtils.d(TAG, "onTrimMemory level:" + level);
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode);
    }
}
