/*
 * Connects a Unity game to Android services. U3DActivity hosts the UnityPlayer view and exposes
 * public methods, reachable through getInstance, for showing and closing ads, downloading and
 * installing APKs, launching other apps or the video player, sharing, logging in, reporting
 * analytics events and reading device, app, clipboard and stored login data. Results go back to
 * the game through SendCallback as "code=...&msg=..." strings sent to the Callback_Object game
 * object. onCreate fills the static activity and context fields, the main-thread handler, the
 * LibraryCoreAPI instance and the UnityPlayer, then initialises the platform and ad SDKs, so
 * nearly every other method is usable only after onCreate has run. Lifecycle, input, permission
 * and activity-result callbacks are forwarded to UnityPlayer, LibraryCoreAPI, ZeusPlatform and
 * AresAdSdk, and a splash overlay covers the player until onHideSplash removes it.
 */
package com.telleria.library_yunbu;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.telleria.library_core.LibraryCoreAPI;
import com.telleria.library_core.appupdate.config.UpdateConfiguration;
import com.telleria.library_core.appupdate.manager.AppDownloadManager;
import com.telleria.library_core.handlers.ShareHandlers;
import com.telleria.library_core.helper.MarshmallowHelper;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.utils.AppUtils;
import com.telleria.library_core.utils.BitmapUtils;
import com.telleria.library_core.utils.ClipboardUtils;
import com.telleria.library_core.utils.DensityUtils;
import com.telleria.library_core.utils.DeviceUtils;
import com.telleria.library_core.utils.EmulatorCheckUtils;
import com.telleria.library_core.utils.FileUtils;
import com.telleria.library_core.utils.LogUtils;
import com.telleria.library_core.utils.ResourceUtils;
import com.telleria.library_core.utils.ScreenUtils;
import com.telleria.library_core.utils.StringUtils;
import com.telleria.library_core.utils.ToastUtils;
import com.telleria.library_core.utils.Utils;
import com.telleria.library_core.utils.VirtualApkCheckUtils;
import com.telleria.library_yunbu.activity.PlayerVideoActivity;
import com.telleria.library_yunbu.config.Constants;
import com.telleria.library_yunbu.config.ResultCode;
import com.telleria.library_yunbu.data.DownloadDataInfo;
import com.telleria.library_yunbu.data.PlayerDataInfo;
import com.telleria.library_yunbu.data.StartAppDataInfo;
import com.telleria.library_yunbu.listener.DownloadListeners;
import com.telleria.library_yunbu.listener.PositionListeners;
import com.telleria.library_yunbu.listener.ZeusAdListeners;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class U3DActivity extends UnityPlayerActivity {

    /**
     * Replaced by the running activity in onCreate, so once the activity exists getInstance
     * returns the same object the Android lifecycle drives.
     */
    private static  U3DActivity mInstance = null;     // 获取 UnityPlayerActivity 单例
    /**
     * Filled with the activity in onCreate; GetActivity returns null before that, and the ad,
     * share and permission calls that pass GetActivity() depend on it being set.
     */
    private static Activity mActivity = null;   // 定义上下文对象
    /**
     * Filled with the activity in onCreate and read by GetContext for screen sizes, downloads,
     * file paths and the install-permission check in RunCheckUpdate.
     */
    private static Context mContext = null;     // 定义上下文对象

    /**
     * Created in onCreate; every lifecycle, input and splash method dereferences it, so none of
     * them may run before onCreate.
     */
    protected UnityPlayer mUnityPlayer;          // Unity 播放实例
    /**
     * Set by InitLibraryAPI during onCreate; lifecycle forwarding, update checks and location
     * requests all go through it.
     */
    private LibraryCoreAPI mLibAPI;

    public static final String TAG = "GameCenter";
    public static final String EXTRA_DOWNLOAD_ID = "com.telleria.adsid";
    public static final String EXTRA_PLAY_ID = "com.telleria.play_id";
    public static final String CALLBACK_GAMEOBJECT_NAME = "Callback_Object";
    /**
     * Unity method name that receives every result string this class sends through SendCallback.
     */
    public static final String CALLBACK_UNITY_LISTENER = "ListenerCallBack";

    public static final int DOWNLOAD_STATE_START = 1;
    public static final int DOWNLOAD_STATE_DONE = 2;
    public static final int DOWNLOAD_STATE_SETUP = 3;

    /**
     * Time in milliseconds of the last StartPlayerByUrl call that passed the two-second throttle;
     * it starts at 0, so the first call always passes.
     */
    private long oldTime;
    // 请求native分享调用文件分享代码
    private static final int REQUEST_SHARE_FILE_CODE = 120;

    // 临时文件缓存路径 MIME_IMAGE
    private static final String MIME_IMAGE = "mime_image";

    /**
     * Permission helper built with 123; tryToGetPermission and onRequestPermissionsResult both
     * route through this one instance.
     */
    private MarshmallowHelper helper = new MarshmallowHelper(123);
    /**
     * Request code given to the helper in onRequestPermissionsResult; when an activity result with
     * this code comes back, onActivityResult tries the permissions again.
     */
    private static final int RC_MARSHMALLOW = 4218;
    /**
     * Main-looper handler created once in onCreate; CallShowAds and StartPlayerByUrl post to it,
     * so these calls fail if they arrive before onCreate.
     */
    private Handler mHandler;

    /**
     * 构造函数
     */
    public U3DActivity() {

    }

    /**
     * 获取反射调用实例对象
     */
    public static U3DActivity getInstance(){
        // Uses a check, a lock on the class and a second check so that only one instance is built
        // if no activity has been created yet; after onCreate the field already holds the activity
        // and this branch is skipped.
        if (mInstance == null) {
            synchronized (U3DActivity.class) {
                if (mInstance == null) {
                    mInstance = new U3DActivity();
                }
            }
        }
        return mInstance;
    }

    /**
     *获取 Activity
     */
    public static Activity GetActivity(){
        return mActivity;
    }

    /**
     * 设置 Activity
     */
    public static void SetActivity(Activity activity){
        mActivity = activity;
    }

    /*
     * 获取上下文
     */
    public static Context GetContext() {
        return mContext;
    }

    /*
     *设置上下文
     */
    public static void SetContext(Context context) {
        mContext = context;
    }

    /**
     * A null param becomes an empty string, so Unity always gets a string argument;
     * UnitySendMessage looks up the named method on the Callback_Object game object.
     */
    public static void SendCallback(String method, String param){
        if(null != param){
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, param);
        }else{
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, "");
        }
    }

    /**
     * Unity Android 权限获取工具类初始化
     */
    private void InitLibraryAPI() {
        // Binds the core library to the application context rather than the activity, then starts
        // the runtime permission prompt.
        mLibAPI = LibraryCoreAPI.get(getApplicationContext());
        tryToGetPermission();
    }

    /**
     * 字节跳动登录上报
     * @param userID
     * @param isSuccess
     */
    public void ByteDanceLogin(String userID, boolean isSuccess) {

    }

    public void ByteDancePurchase(String payID, String orderID, String productID, int payType,
                               String currencyType, String rewardName, boolean isSuccess, int price) {

    }

    public void ByteDanceRegister(String accountType, boolean isSuccess) {
        LogUtils.d("GameReportHelper.onEventRegister Method:" + accountType);
    }

    public void ByteDanceSetUserID(String userID) {
        LogUtils.d("GameReportHelper.setUserUniqueID UserID:" + userID);
    }

    public void ByteDanceUpdateLevel(int level) {
        LogUtils.d("GameReportHelper.onEventUpdateLevel Level:" + level);

        // Only the level value is forwarded, to ZeusAnalytics as the user level.
        ZeusAnalytics.getInstance().onUserLv(level);
    }

    /**
     * SDK初始化
     * @param AMapKey
     * @param ChannelID
     * @param UserID
     * @param AppID
     */
    public void CallInitSDK(String AMapKey, String ChannelID, String UserID, String AppID){
        LogUtils.d(TAG, "CallInitSDK AmapKey" + ":" + AMapKey );

        // Only the map key is used; ChannelID, UserID and AppID are ignored.
        PlatformConfig.SetLocations(AMapKey);
    }

    /**
     * SWITCH开关查询
     * @param SwitchName
     * @return
     */
    public boolean GetSwichState(String SwitchName) {

        // Passes the switch name straight to ZeusPlatform; CallLoadAds uses this to gate reward
        // ads.
        return ZeusPlatform.getInstance().getSwitchState(SwitchName);
    }

    /**
     *  炫彩广告接口调用分发
     */
    private String getAresAdEvent(int nAdType, int AdEvent){
        // Resolves the ad placement id: an event code matched below wins no matter what the ad
        // type is, so 1013 gives AD_SHOP even for a banner; only unmatched codes fall back to the
        // ad type.
        String AdPosId = "";
        switch (AdEvent) {
            case 1001: {
                AdPosId = Constants.AD_MAIN;
                break;
            }
            case 1002: {
                AdPosId = Constants.AD_SHOPBANNER;
                break;
            }
            case 1003: {
                AdPosId = Constants.AD_EXCHANGENATIVE;
                break;
            }
            case 1004:{
                AdPosId = Constants.AD_CASHOUTNATIVE;
                break;
            }
            case 1005: {
                AdPosId = Constants.AD_ENDNATIVE;
                break;
            }
            case 1006: {
                AdPosId = Constants.AD_ONLINENATIVE;
                break;
            }
            case 1007: {
                AdPosId = Constants.AD_RANKNATIVE;
                break;
            }
            case 1026: {
                AdPosId = Constants.AD_SONGWRONG;
                break;
            }
            case 1027: {
                AdPosId = Constants.AD_SONGLIFE;
                break;
            }
            case 1028: {
                AdPosId = Constants.AD_SONGRED;
                break;
            }
            case 1029: {
                AdPosId = Constants.AD_SONGDOUBLE;
                break;
            }
            case 1030: {
                AdPosId = Constants.AD_SONGROLE;
                break;
            }
            case 1031: {
                AdPosId = Constants.AD_SONGONLINE;
                break;
            }
            case 1032: {
                AdPosId = Constants.AD_SONGDAYTASK;
                break;
            }
            case 1033: {
                AdPosId = Constants.AD_SONGCASHTASK;
                break;
            }
            case 1016: {
                AdPosId = Constants.AD_ONLINEREWARD;
                break;
            }
            case 1017: {
                AdPosId = Constants.AD_DIAMONDREWARD;
                break;
            }
            case 1018: {
                AdPosId = Constants.AD_MANUALREWARD;
                break;
            }
            case 1019: {
                AdPosId = Constants.AD_GRADE;
                break;
            }
            case 1023: {
                AdPosId = Constants.AD_LUCKYDRAW;
                break;
            }
            case 1024: {
                AdPosId = Constants.AD_DRUM;
                break;
            }
            case 1015:{
                AdPosId = Constants.AD_ENDREWARD;
                break;
            }
            case 1010: {
                AdPosId = Constants.AD_FAILED;
                break;
            }
            case 1012: {
                AdPosId = Constants.AD_CHALLENGE;
                break;
            }
            case 1013: {
                AdPosId = Constants.AD_SHOP;
                break;
            }
            case 1014: {
                AdPosId = Constants.AD_REVIVE;
                break;
            }
            case 1021: {
                AdPosId = Constants.AD_BOX;
                break;
            }
            case 1022: {
                AdPosId = Constants.AD_TASK;
                break;
            }
            case 1025: {
                AdPosId = Constants.AD_NOVICE;
                break;
            }
            case 1020: {
                AdPosId = Constants.AD_SIGNIN;
                break;
            }
            case 1008: {
                AdPosId = Constants.AD_NOACTION;
                break;
            }
            case 1009: {
                AdPosId = Constants.AD_SUCCESS;
                break;
            }
            case 1011: {
                AdPosId = Constants.AD_NORMAL;
                break;
            }
            // Fallback by ad type for unknown event codes, e.g. AdEvent 0 with nAdType 1 gives
            // AD_MAIN, nAdType 3 or 4 gives AD_ENDNATIVE.
            default: {
                if(nAdType == 0) {
                    AdPosId = Constants.AD_NORMAL;
                }else if(1 == nAdType) {
                    AdPosId = Constants.AD_MAIN;
                }else if(2 == nAdType) {
                    AdPosId = Constants.AD_NOACTION;
                }else if((3 == nAdType) || (4 == nAdType)) {
                    AdPosId = Constants.AD_ENDNATIVE;
                }else if((5 == nAdType)) {
                    AdPosId = Constants.AD_SUCCESS;
                }else{
                    // Any other type, e.g. 7, yields an empty placement id that is passed on to
                    // the SDK as is.
                    AdPosId = "";
                }
                break;
            }
        }
        return AdPosId;
    }

    /**
     * 初始化设置数据入口
     * @param RemoteKey: 平台
     * @param AdSource: 广告来源
     * @param nAdType: 广告类型
     *                （0 = 激励视频,1 = Banner,2 = 插页,3 = 原生,
     *                 4 = 原生,5 = 插页视频）
     * @param AdID: 广告ID
     * @param AdUnitID: 广告单元ID
     * @param GameID: 游戏ID
     * @param RoomID: 房间ID
     * @param AdLocation: 广告事件
     */
    public boolean CallLoadAds(int RemoteKey, int AdSource, int nAdType, String AdID, int AdUnitID, int GameID, int RoomID, int AdLocation){

        // Only nAdType and AdLocation affect the result; the other arguments are just logged.
        LogUtils.d(TAG, "CallLoadAds Platform" + ":" + RemoteKey + " Source" + ":" + AdSource + " AdType" + ":" + nAdType +  " AdID" + ":" + AdID +
                " AdUnitID" + ":" + AdUnitID + " GameID" + ":" + GameID + " RoomID" + ":" + RoomID + " AdEvent" + ":" + AdLocation);
        // Reward video (type 0) is checked against the SDK; every other type is reported as ready
        // without any query, e.g. nAdType 2 returns true at once.
        if(nAdType == 0){
            /**
             * 查询是否有可用的激励视频广告
             */
            boolean isIncludeAd = AresAdSdk.getInstance().isIncludeAd();
            LogUtils.d(TAG, "CallLoadAds isIncludeAd:" + isIncludeAd);

            if (isIncludeAd) {
                // A reward ad counts as available only if the SDK includes ads and this remote
                // switch is on; with the switch off the method falls through to false.
                boolean isShow = GetSwichState("incentive_ad_2");
                LogUtils.d(TAG,"CallLoadAds GetSwitchState:" + isShow);

                if(isShow == true) {
                    AdType type = AresAdSdk.getInstance().hasRewardAd(U3DActivity.this,
                            getAresAdEvent(nAdType, AdLocation));
                    LogUtils.d(TAG,"hasRewardAd:" + type);

                    // hasRewardAd reports the ad type it can show; only VIDEO counts as loaded, so
                    // any other AdType gives false.
                    if(type == AdType.VIDEO){
                        return true;
                    }else {
                        return false;
                    }
                }
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * 展示广告接口
     * @param RemoteKey: 远程控制KEY
     * @param AdParam: 广告类型
     * @param AdEvent: 广告事件（用来定义显示位置）
     * @param AdSource: 广告来源
     * @param AdID: 广告ID
     */
    public boolean CallShowAds(int RemoteKey, int AdParam, int AdValue, int AdEvent, int AdSource, String AdID){

        // AdParam picks the ad format with the same numbering as CallLoadAds; AdValue, RemoteKey,
        // AdSource and AdID do not change what is shown.
        LogUtils.d(TAG, "CallShowAds Platform" + ":" + RemoteKey + " AdParam" + ":" + AdParam + " AdEvent" + ":" +
                AdEvent + " Source" + ":" + AdSource + " AdID" + ":" + AdID);

        // Only the reward ad is posted to the main looper; banner, interstitial, native and
        // interstitial video are shown on the calling thread.
        if (AdParam == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AresAdSdk.getInstance().showRewardAd(GetActivity(),
                            getAresAdEvent(AdParam, AdEvent));
                }
            });
        }else if(1 == AdParam){
            /**
             * 播放 Banner广告
             */
            AresAdSdk.getInstance().showBannerAd(GetActivity(),
                    Gravity.BOTTOM, getAresAdEvent(AdParam, AdEvent));
        }else if(2 == AdParam){
            /**
             * 播放 插页广告
             */
            AresAdSdk.getInstance().showInterstitialAd(GetActivity(), getAresAdEvent(AdParam, AdEvent));
        }else if((3 == AdParam) || (4 == AdParam)){

            /**
             * 原生广告水平居中，贴底显示
             */
            int posX = 0;
            int posY = 0;
            // Screen size comes from ScreenUtils and the fixed 350 x 251.5 dp ad size is converted
            // to pixels for the current density.
            int nWidth = ScreenUtils.getWidth(GetContext());
            int nHeight = ScreenUtils.getHeight(GetContext());
            int dAdWidth = DensityUtils.dip2px(GetContext(), 350.00f);
            int dAdHeight = DensityUtils.dip2px(GetContext(), 251.50f);

            // Integer division centres the ad: with a 1080-wide screen and a 1050 px ad, posX = 30
            // / 2 = 15; with a 1920 px screen and a 755 px ad, posY = 1165, so the ad touches the
            // bottom edge.
            posX = (nWidth - dAdWidth)/2;
            posY = nHeight - dAdHeight;

            LogUtils.d(TAG, "ShowNativeAd ScreenWidth:" + nWidth + " ScreenHeight:" + nHeight + " AdWidth:" + dAdWidth
                        + " AdHeight:" + dAdHeight + " posY:" + posY + " posX:" + posX);

            /**
             * 播放 原生广告
             */

            AresAdSdk.getInstance().setNativeAdSize(dAdWidth, dAdHeight);

            // The same pixel size is set on the SDK and passed with the position, so the layout
            // box and the requested ad size agree.
            AresAdSdk.getInstance().showNativeAd(GetActivity(),
                    getAresAdEvent(AdParam, AdEvent), posX, posY, dAdWidth, dAdHeight);
        }else if(5 == AdParam){
            AresAdSdk.getInstance().showInterstitialVideoAd(GetActivity(), getAresAdEvent(AdParam, AdEvent));
        }
        // Always returns true, even for an AdParam no branch handles; the caller cannot learn from
        // this whether an ad was shown.
        return  true;
    }

    /**
     * 关闭广告
     * @param RemoteKey
     * @param nAdType
     * @return
     */
    public boolean CallCloseAds(int RemoteKey, int nAdType) {
        // Maps the same type numbers to AdType values; type 5 and unknown types close nothing, yet
        // the method still returns true.
        LogUtils.d(TAG, "CallCloseAds:" + nAdType);
        /**
         * 根据广告类型关闭广告
         */
        if(nAdType == 0){
            AresAdSdk.getInstance().closeAd(AdType.VIDEO);
        }else if(1 == nAdType){
            AresAdSdk.getInstance().closeAd(AdType.BANNER);
        }else if(2 == nAdType){
            AresAdSdk.getInstance().closeAd(AdType.INTERSTITIAL);
        }else if((3 == nAdType) || (4 == nAdType)){
            AresAdSdk.getInstance().closeAd(AdType.NATIVE);
        }
        return true;
    }

    /**
     * 下载链接中的APK
     * @param DownloadData
     * @return
     */
    public boolean CallDownloadLink(String DownloadData) {
        /**
         * 解析下载数据
         */
        DownloadDataInfo DownLoadData = new DownloadDataInfo(DownloadData);
        // DownloadDataInfo parses the raw string into id, URL and checksum; the URL becomes both
        // the download source and the basis of the file name.
        String ID = DownLoadData.getID();
        String URL = DownLoadData.getUrl();
        String MD5 = DownLoadData.getMd5Sum();

        LogUtils.d("CallDownloadLink() ID:" + ID + " URL:" + URL + " MD5:" + MD5);

        // An empty file name, e.g. from a URL with no last path segment, stops the call with false
        // before anything is downloaded.
        String Name = FileUtils.getFileName(URL);
        LogUtils.d(TAG, "CallDownloadLink URL:" + URL + "  ApkName:" + Name);

        if (StringUtils.isEmpty(Name))
            return false;

        Map<String, String> parameters = new HashMap<>();
        // The download id travels with the request under EXTRA_DOWNLOAD_ID, so download events can
        // be tied back to the ad that started them.
        parameters.put(EXTRA_DOWNLOAD_ID,ID);

        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //下载时，通知栏显示图标
                .setShowNotification(true)
                .setShowBgdToast(false)
                //设置强制更新
                .setForcedUpgrade(true)
                .setOnDownloadListener(new DownloadListeners());

        // The app icon resource named ic_launcher is used for the download notification; the MD5
        // lets the manager check the finished file.
        AppDownloadManager
                .getInstance(GetContext())
                .setApkName(Name)
                .setApkUrl(URL)
                .setSmallIcon(ResourceUtils.getDrawableId("ic_launcher"))
                .setApkMD5(MD5)
                .setParameters(parameters)
                .setConfiguration(configuration)
                .download();

        return true;
    }

    /**
     * 强制应用更新接口
     * @param Subject
     * @param Version
     * @param ApkName
     * @param VersionCode
     * @param DownType
     * @param IsCompulsive
     * @param UpdateType
     * @param UpdateTime
     * @param MD5
     * @param Type
     * @return
     */
    public boolean RunCheckUpdate(String Subject, String Version, String ApkName,
                               int VersionCode, int DownType, int IsCompulsive, String  UpdateType, String UpdateTime, String MD5, String  Type) {

        // ApkName is treated as a URL here: its last segment is the file name and the whole string
        // is the download address in the direct branch.
        String Name = FileUtils.getFileName(ApkName);
        LogUtils.d(TAG, "RunCheckUpdate:" + Subject + "  ApkName:" + Name);

        if (StringUtils.isEmpty(Name))
            return false;

        // From Android O on, installing APKs needs the install-unknown-apps permission; without it
        // the user gets an eight-second toast and nothing is downloaded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isPicked = mContext.getPackageManager().canRequestPackageInstalls();
            if (isPicked == false) {
                ToastUtils.MakeText("因安卓权限设置本应用被禁止安装APP，\n可在系统“设置”中修改“安装未知应用”／\n“应用内安装其他应用”改为—>允许状态", 8000).Show();
                return false;
            }
        }

        // DownType 0 hands the whole update flow to the core library; any other value downloads at
        // once through AppDownloadManager without the configuration or parameters CallDownloadLink
        // sets.
        if(DownType == 0) {
            mLibAPI.DoCheckUpdate(GetActivity(),
                    PlatformType.UPDATE, Subject, Version, ApkName, VersionCode, DownType);
        }else{
            LogUtils.d("U3DActivity.RunCheckUpdate() ApkName:" + ApkName + " MD5:" + MD5);

            AppDownloadManager
                    .getInstance(GetContext())
                    .setApkName(Name)
                    .setApkUrl(ApkName)
                    .setSmallIcon(ResourceUtils.getDrawableId("ic_launcher"))
                    .setApkMD5(MD5)
                    .download();
        }

        // The toast is shown for both branches, so it appears even when the core library runs its
        // own update flow.
        ToastUtils.MakeText("正在下载...", 10000).Show();

        return true;
    }

    /**
     * 切换游戏接口
     * @return
     */
    public boolean LeisureGameSubject() {
        // Returns false no matter what the platform call does.
        ZeusPlatform.getInstance().leisureGameSubject();
        return false;
    }

    /**
     * 展示隐私协议对话框
     * @return
     */
    public boolean ShowPrivacyPolicy() {
        // Returns false after asking the platform to show the dialog; the return value carries no
        // result.
        ZeusPlatform.getInstance().showPrivacyPolicy(GetActivity());
        return false;
    }

    /**
     * 启动第三方应用，未安装时打开网页链接
     * @param strPackageName
     * @param strAppName
     * @param strUrl
     */
    public void StartActivity(String strPackageName, String strAppName, String strUrl) {
        LogUtils.d(TAG, "StartActivity PackageName:" + strPackageName + " AppName:" + strAppName + " URL:" + strUrl);

        // strUrl is parsed into a type plus an app URL and a web URL; the type is only logged and
        // never changes the path taken.
        StartAppDataInfo info = new StartAppDataInfo(strUrl);
        int type = info.getType();
        String appUrl = info.getAppUrl();
        String webUrl = info.getWebUrl();

        LogUtils.d("StartActivity() Type:" + type + " AppUrl:" + appUrl + " WebUrl:" + webUrl);

        // If the package is missing, a non-empty web URL opens in a browser; otherwise a toast
        // names strAppName and nothing is launched.
        if (!CheckActivity(strPackageName)) {
            if (webUrl != null && !"".equals(webUrl)) {
                LogUtils.d("StartActivity() Type:" + type + " WebUrl:" + webUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                return;
            }
            ToastUtils.MakeText("请先安装" + strAppName + "应用软件再重试！", 10000).Show();
            return;
        }

        // With the app installed, a non-empty app URL is opened as a VIEW intent so the target app
        // can handle the deep link; an empty one falls back to launching the package.
        if (appUrl != null && !"".equals(appUrl)) {
            try {
                LogUtils.d("StartActivity() Type:" + type + " AppUrl:" + appUrl);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                startActivity(intent);
            } catch (Exception e) {
                // A failing startActivity, e.g. when no app handles the URL, is only printed and
                // the method returns normally.
                e.printStackTrace();
            }
        } else {
            AppUtils.launchApp(strPackageName);
        }
    }

    /**
     * 开始定位
     * @return
     */
    public boolean StartLocation() {

        // The result arrives later through PositionListeners; the true returned here only means
        // the request was sent.
        mLibAPI.DoGetLocation(GetActivity(), PlatformType.LOCATION, new PositionListeners());

        return true;
    }

    /**
     * 启动播放器
     * @param AdSource: 广告来源
     * @param AdID: 广告ID
     * @param AdURL: 广告内容的链接
     * @param AdLinkType: 广告商的链接类型
     * @param AdLink: 点击广告商的链接
     * @param AppPName: APP包名
     * @param AppPath: APP启动路径
     * @param AppIcon: APP图标链接
     * @param AppTitle: APP标题
     * @param Params: 其它一些参数
     * @param MD5Sum: 广告文件校验值
     * @return
     */
    public boolean StartPlayerByUrl(int AdSource, String AdID, String AdURL, int AdLinkType, String AdLink,
                                    String AppPName, String AppPath, String AppIcon, String AppTitle, String Params, String MD5Sum) {

        LogUtils.d(TAG, "StartPlayerByUrl:" + AdSource +
                 " URL:" + AdURL + " Type:" + AdLinkType + " Link:" + AdLink + " PackageName:" + AppPName + " MainPath:" + AppPath + " Md5sum:" + MD5Sum);

        // Copies of the arguments for the runnable below, which reads them later on the main
        // thread.
        final String mAdURL = AdURL;
        final String mAdID = AdID;
        final String mAppIcon = AppIcon;
        final String mAppTitle = AppTitle;
        final String mAppPath = AppPath;
        final String mAppPName = AppPName;
        final int mType = AdLinkType;
        final String mLink = AdLink;
        final int mSource = AdSource;
        final String mAdParams = Params;
        final String mMD5Sum = MD5Sum;

        // Throttle: a call within two seconds of the last accepted one returns false, e.g. oldTime
        // 10000 and a call at 11500 gives 1500 <= 2000 and is rejected without moving oldTime; a
        // call at 12001 passes and becomes the new oldTime.
        long newTime = System.currentTimeMillis();
        if((newTime - oldTime) <= 2000) return false;
        else oldTime = newTime;

        // This check runs after the throttle has moved oldTime, so a call with an empty URL still
        // blocks the next two seconds.
        if ((null == mAdURL) || (mAdURL.isEmpty()) )
            return false;

        // The player activity is started from the main looper; the true returned here only means
        // the start was queued.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayerDataInfo data = new PlayerDataInfo();

                data.setAdSource(mSource);
                data.setAdID(mAdID);
                data.setAdURL(mAdURL);
                data.setAdLinkType(mType);
                data.setAdLinkURL(mLink);
                data.setPackageName(mAppPName);
                data.setMainPath(mAppPath);
                data.setAppIcon(mAppIcon);
                data.setAppTitle(mAppTitle);
                data.setAdParams(mAdParams);
                data.setMd5sum(mMD5Sum);

                Intent intent = new Intent(GetContext(), PlayerVideoActivity.class);

                // PlayerDataInfo goes into the intent as one extra under EXTRA_PLAY_ID rather than
                // as separate fields.
                intent.putExtra(EXTRA_PLAY_ID, data);

                startActivity(intent);
            }
        });
        return true;
    }

    /**
     * 检查应用是否已安装
     * @param strPackageName
     * @return
     */
    public boolean CheckActivity(String strPackageName) {
        // StartActivity uses this check to choose between launching the app and falling back to
        // the web URL.
        return AppUtils.isInstalledApp(strPackageName);
    }

    /**
     * 检查目录是否存在
     * @param is_valid
     * @param dir_path
     * @return
     */
    public boolean CheckFirstRunApk(boolean is_valid, String dir_path) {
        // Passes both arguments unchanged to Utils.CheckDirExists and returns its answer.
        return Utils.CheckDirExists(is_valid, dir_path);
    }

    /**
     * To check if it is being debugged by Java or not
     * @return
     */
    public boolean CheckIsBeingTracedByJava()
    {
        // Each environment check below follows the same pattern: run one detector, show a toast
        // with its own numeric code only when it reports true, and return the detector result
        // unchanged.
        boolean isDebuged = AppUtils.readProcStatus();
        if (isDebuged) {
            ToastUtils.MakeText("APP 启动异常！ 1006", 10000).Show();
        }
        return isDebuged;
    }

    /**
     * To check if the phone is rooted or not
     * @return
     */
    public boolean CheckIsRoot()
    {
        boolean isRoot = AppUtils.isRoot();
        if(isRoot) {
            ToastUtils.MakeText("APP 启动异常！ 1001", 10000).Show();
        }
        return isRoot;
    }

    /**
     * To check if it is running in an emulator or not
     * @return
     */
    public boolean CheckIsRunningInEmulator()
    {
        boolean isEmulator = EmulatorCheckUtils.getSingleInstance().readSysProperty(GetContext());
        if(isEmulator) {
            ToastUtils.MakeText("APP 启动异常！ 1002", 10000).Show();
        }
        return isEmulator;
    }

    /**
     * To check if it is running in a virtual APK or not
     * @return
     */
    public boolean CheckIsRunningInVirtualApk()
    {
        boolean isVApk = VirtualApkCheckUtils.getSingleInstance().checkByCreateLocalServerSocket("lss");
        if(isVApk) {
            ToastUtils.MakeText("APP 启动异常！ 1003", 10000).Show();
        }
        return isVApk;
    }

    /**
     * To check if the phone has xposed or not
     * @return
     */
    public boolean CheckIsXposedExist()
    {
        boolean isXposedExists = AppUtils.isXposedExistByThrow();
        if (isXposedExists) {
            ToastUtils.MakeText("APP 启动异常！ 1004", 10000).Show();
        }

        return isXposedExists;
    }

    /**
     * To check for a light sensor
     * @return
     */
    public boolean CheckLightSensorManager()
    {
        // The detector returns true when the device lacks a light sensor manager, and that case is
        // reported with code 1007.
        boolean isEmulator = AppUtils.notHasLightSensorManager(GetContext());
        if(isEmulator) {
            ToastUtils.MakeText("APP 启动异常！ 1007", 10000).Show();
        }
        return isEmulator;
    }

    /**
     * The detection and disable of xposed
     * @return
     */
    public boolean CheckXposedExistAndDisableIt()
    {
        // The returned flag comes from the attempt to shut the hook framework down, not from a
        // separate presence check.
        boolean isXposed = AppUtils.tryShutdownXposed();
        if(isXposed) {
            ToastUtils.MakeText("APP 启动异常！ 1005", 10000).Show();
        }
        return isXposed;
    }

    /**
     * 获取APK签名
     * @return
     */
    public String GetAppSHA1() {
        // Returns the signing certificate SHA-1 as computed by AppUtils.
        return  AppUtils.getAppSignatureSHA1();
    }

    /**
     * 获取渠道名称
     * @return
     */
    public String GetChannelName() {
        return  ZeusPlatform.getInstance().getChannelName();
    }

    /**
     * Get device brand
     * @return
     */
    public String  GetDeviceBrand() {
        return DeviceUtils.getManufacturer();
    }

    /**
     * Get device Id
     * @return
     */
    public String GetDeviceID() {
        return DeviceUtils.getDeviceID();
    }

    /**
     * 获取页面分享文件
     * @param strFileName 参数分享文件名
     */
    private void CallNativeShareImage(String strFileName) {

        // uri holds a plain file path until it is turned into a shareable Uri below.
        String uri;

        if(!StringUtils.isEmpty(strFileName)) {
            // A named file is expected to already exist in the private MIME_IMAGE directory;
            // nothing here checks that it does.
            uri = FileUtils.getPrivateStorageDir(GetContext(), MIME_IMAGE) + "/" + strFileName;
        }else{
            Bitmap bitmap = BitmapUtils.captureImage(GetActivity());
            File MimeDir = FileUtils.getPrivateStorageDir(GetContext(), MIME_IMAGE);
            // With no name, the current screen is captured and saved under a timestamp with second
            // resolution, so two captures in the same second get the same name.
            String FileName = "socail_img_tmp_" + Utils.getFormatDate("yyyyMMddHHmmss");

            BitmapUtils.saveBitmap(GetContext(), bitmap, MimeDir, FileName);
            // The path appends ".jpg" to FileName, so it matches only if saveBitmap writes the
            // file under that extension.
            uri = MimeDir + "/" + FileName + ".jpg";
        }

        /**
         * 选择分享文件
         */
        LogUtils.d("NativeShareImage FilePath:" + uri);

        // FileUtils.getFileUri converts the path into the Uri handed to other apps; a null second
        // argument is passed as is.
        Uri shareFileUri = FileUtils.getFileUri(GetContext(), null, new File(uri));

        // Sharing only proceeds with storage permission. Otherwise the permission prompt is shown
        // again and no share is started. onActivityResult reports the success when a share with
        // REQUEST_SHARE_FILE_CODE returns.
        if(ActivityCompat.checkSelfPermission(
                GetContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            ShareHandlers handler = new ShareHandlers.Builder(GetActivity())
                    .setContentType("image/*")
                    .setShareFileUri(shareFileUri)
                    .setTitle("Share Image")
                    .setOnActivityResult(REQUEST_SHARE_FILE_CODE)
                    .build();
            handler.shareBySystem();
        }else{
            LogUtils.e("Permission Error!");
            tryToGetPermission();
        }
    }

    /**
     * Shares a fixed text through the system chooser with the same request code as image sharing,
     * so onActivityResult treats both the same way.
     */
    private void CallNativeShareText() {

        /**
         * 选择分享文件类型
         * 1、纯文字 "text/plain"
         * 2、图片 "image/*"
         * 3、视频 "video/*"
         * 4、音频 "audio/*"
         * 5、文件 ""
         */
        ShareHandlers handler = new ShareHandlers.Builder(GetActivity())
                .setContentType("text/plain")                               // 分享类型
                .setTextContent("This is a test message.")  // 要分享的文本
                .setTitle("Share Text")  // 分享时Title
                .setOnActivityResult(REQUEST_SHARE_FILE_CODE)               //  回调识别码 REQUEST_SHARE_FILE_CODE
                .build();

        handler.shareBySystem();
    }

    private void CallNativeShareAudio() {

    }

    private void CallNativeShareVideo() {

    }

    private void CallNativeShareFile() {

    }

    private void CallWebShare(int Platform, int Type, String Url,
                              String Title, String Desc, String Pic) {

    }

    private void CallImageShare(int Platform, int Type, String Pic) {

    }

    /**
     * 调用原生分享方法
     */
    public void CallNativeShare(int Type, String pic_name) {

        LogUtils.d("Style:" + Type);

        // Type 0 shares text; 1 and any value not listed share an image named by pic_name, and an
        // empty name captures the screen.
        switch (Type){
            case 0:
            {
                CallNativeShareText();      // 文本
                break;
            }
            case 1:
            {
                CallNativeShareImage(pic_name);      // 图片

                break;
            }
            case 2:
            {
                CallNativeShareVideo();

                break;
            }
            case 3:
            {
                CallNativeShareAudio();

                break;
            }
            case 4:
            {
                CallNativeShareFile();

                break;
            }
            default:{
                CallNativeShareImage(pic_name);      // 图片
                break;
            }
        }
    }

    /**
     * 微信小程序拉起接口
     */
    public void CallWXMiniProgram(String username, String path, int type) {

    }

    /**
     * The return to the present platform after sharing
     * @param nPlatform
     * @param nType
     * @param nStyle
     * @param Url
     * @param Title
     * @param Desc
     * @param Pic
     */
    public void CallShare(int nPlatform, int nType, int nStyle,
                                     String Url, String Title, String Desc, String Pic) {

        LogUtils.d("Platform" + nPlatform + "  Type:" + nType +
                "  Style:" + nStyle + "  URL:" + Url);
        LogUtils.d("Title:" + Title + "  Description:" + Desc + "  PicName:" + Pic);

        // Style 0 shares Url through the platform and reports success in its callback; style 1
        // shares the Pic image natively; any other style does nothing. Title and Desc are only
        // logged.
        switch (nStyle){
            case 0: {
                ZeusPlatform.getInstance().share(Url, new OnRewardCallback() {
                    @Override
                    public void onReward(String s) {
                        // The platform's reply string is appended to the success message sent to
                        // Unity.
                        String strMessage = "分享成功" + s;
                        SendCallback(
                                CALLBACK_UNITY_LISTENER,
                                "code=" + ResultCode.ACTION_RET_SHARE_SUCCESS + "&msg=" + strMessage);
                    }
                });

                break;
            }
            case 1: {
                CallNativeShareImage(Pic);
                break;
            }
        }
    }

    /**
     * copy text to clipboard
     * @param strText
     */
    public void CopyTextToClipboard(String strText) {
        // Copies the string to the clipboard as it is.
        ClipboardUtils.copyText(strText);
    }

    /*
    * 重构用户登录接口
    * */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {

        /**
         * 用户登录失败
         * @param code 错误码
         * @param msg 错误消息
         */
        @Override
        public void onLoginFailed(int code, String msg) {
            // Failure sends a fixed message to Unity; the platform's code and msg are only logged.
            LogUtils.e(TAG, "onLoginFailed: code=" + code + ",msg=" + msg);
            SendCallback(
                    CALLBACK_UNITY_LISTENER,
                    "code=" + ResultCode.ACTION_RET_LOGIN_FAIL + "&msg=登陆失败");
        }

        /**
         * 用户登录成功
         * @param userInfo 登录成功返回的用户信息 {@link UserInfo}
         */
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            LogUtils.d(TAG, "onLoginSuccess: " + userInfo);
            // Builds "key={value};" pairs with the user id prefixed by 2020; e.g. id 42 and name
            // abc give "unionid={202042};nickname={abc};sex={0};headimgurl={}".
            String param = "unionid={" + "2020" + userInfo.getUserId() + "};" +
                    "nickname={" + userInfo.getUserName() + "};" +
                    "sex={" + "0" + "};" +
                    "headimgurl={" + "}";
            SendCallback(
                    CALLBACK_UNITY_LISTENER,
                    "code=" + ResultCode.ACTION_RET_LOGIN_SUCCESS + "&msg=" + param);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return the new intent before it is forwarded to
        // the core library and the platform.
        setIntent(intent);
        mLibAPI.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    /*
     * 调用登录函数
     */
    public void CallUserLogin(int nType) {
        LogUtils.d(TAG, "CallUserLogin!");
        // The result reaches Unity through mOnLoginListener, not through this method; nType is
        // only kept for the call shape.
        ZeusPlatform.getInstance().login(this, mOnLoginListener);
    }

    /*
     * 退出游戏函数
     */
    public void CallExitGame(int nType) {
        LogUtils.d(TAG, "CallExitGame!");
        // If the ad SDK handles the back action, e.g. by closing an open ad, the game is not
        // exited.
        if (AresAdSdk.getInstance().onBackPressed()) {
            return;
        }
        ZeusPlatform.getInstance().exitGame();
    }

    /*
     * 调用注销函数
     */
    public void CallUserLogout(int nType) {

        LogUtils.d(TAG, "CallUserLogout!");
    }

    /**
     * 自定义事件
     * @param strEvent
     */
    public void CustomEvent(String strEvent) {
        // Event strings and maps are passed to ZeusAnalytics unchanged in this and the next three
        // methods.
        ZeusAnalytics.getInstance().customEvent(strEvent);
    }

    public void CustomEventObject(String strEvent, Map<String, Object> map) {
        ZeusAnalytics.getInstance().customEventObject(strEvent, map);
    }

    public void CustomEventParams(String strEvent, Map<String, String> value) {

        // value must be non-null: its eventType, eventName and eventValue entries are read for the
        // log line before the map is forwarded.
        LogUtils.d(TAG, strEvent + " Type:" + value.get("eventType") +
                " Name:" + value.get("eventName") +
                " Value:" + value.get("eventValue"));

        ZeusAnalytics.getInstance().customEvent(strEvent, value);
    }

    public void CustomEventValue(String strEvent, Map<String, String> value, int reward) {
        ZeusAnalytics.getInstance().customEventValue(strEvent, value, reward);
    }

    /**
     * Login information get
     * @param username
     * @return
     */
    public String GetLoginPassword(String username) {
        // This and the next three methods pass their arguments straight to the stored-login
        // helpers in Utils and return what those give back.
        return Utils.GetLoginPassword(username);
    }

    /**
     * Are you ready to continue logging in next time or not
     * @param username
     * @return
     */
    public int GetLoginRemember(String username) {
        return Utils.GetLoginRemember(username);
    }

    /**
     * Login information obtained
     * @param username
     * @return
     */
    public String GetLoginUser(String username) {
        return Utils.GetLoginUser(username);
    }

    /**
     * 保存登录信息
     * @param username
     * @param remember
     * @param password
     * @param extra
     */
    public void SaveLoginInfo(String username, int remember, String password, String extra) {
        Utils.SaveLoginInfo(username, remember, password, extra);
    }

    /**
     * Get device model
     * @return
     */
    public String GetSystemModel() {
        return DeviceUtils.getModel();
    }


    /**
     * Get your device
     * @return
     */
    public String GetSystemVersion() {
        return DeviceUtils.getSDKVersionName();
    }

    /**
     * Application Name obtained
     * @return
     */
    public String GetPackageName() {
        return AppUtils.getAppPackageName();
    }

    /**
     * Version name
     * @return
     */
    public String GetSysVersionName(){
        return AppUtils.getAppVersionName();
    }

    /**
     * Version number
     * @return
     */
    public int GetSysVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    /**
     * Get text from clipboard
     * @return
     */
    public String GetTextFromClipboard(){
        // The clipboard content is cast to String before being returned.
        return (String)ClipboardUtils.getText();
    }


    /**
     * Jump to the app market and report the result to Unity
     * @return
     */
    public boolean GotoMarket() {
        // The market result goes to Unity through the callback; the method itself returns false
        // right away.
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String s) {
                SendCallback(CALLBACK_UNITY_LISTENER,
                        "code=" + ResultCode.ACTION_RET_OPENSHOP + "&msg=" + s);
            }
        });
        return false;
    }

    /**
     * Level progress events are forwarded to ZeusAnalytics unchanged here and in the next four
     * methods.
     */
    public void OnUnlockLevel(String strEvent) {
        ZeusAnalytics.getInstance().onUnlockLevel(strEvent);
    }

    public void OnLevelStart(String strLevel, String strStage) {
        ZeusAnalytics.getInstance().onLevelStart(strLevel, strStage);
    }

    public void OnLevelFinish(String strEvent) {
        ZeusAnalytics.getInstance().onLevelFinish(strEvent);
    }

    public void OnLevelFailed(String strEvent) {
        ZeusAnalytics.getInstance().onLevelFailed(strEvent);
    }

    public void OnLevelGiveUp(String strEvent) {
        ZeusAnalytics.getInstance().onLevelGiveUp(strEvent);
    }

    public boolean TrackingExitSdk() {
        return false;
    }

    public boolean TrackingInit(String AppKey, String ChannelID) {
        LogUtils.d(TAG, "Init App_Key=" + AppKey + " Channel_ID=" + ChannelID);
        return false;
    }

    public boolean TrackingSetEvent(String strEvent) {
        return false;
    }

    public boolean TrackingSetLogin(String userID) {
        return false;
    }

    public boolean TrackingSetOrder(String orderID, String currencyType, float amount) {
        return false;
    }

    public boolean TrackingSetPayment(String orderID, String payType, String currencyType, float amount) {
        return false;
    }

    public boolean TrackingSetRegister(String userID) {
        return false;
    }

    /**
     * 尝试获取权限：
     * 一般是初次进入游戏
     */
    private void tryToGetPermission() {
        // Called on first start, when image sharing lacks storage permission, and after a
        // RC_MARSHMALLOW activity result, so the prompt can appear more than once.
        String tips = "温馨提示:\n当前应用需要开启以下权限，您可到设置的权限管理中，修改该应用的相关权限。";

        helper.tryExecute(GetActivity(), tips, "确定", "退出");
    }


    /**
     * 多dex需要先初始化
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // MultiDex.install runs right after super.attachBaseContext, before onCreate, so classes
        // in secondary dex files can load once the activity starts.
        MultiDex.install(newBase);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Multi-character key events go straight to Unity; all other key events take the normal
        // dispatch path, which ends in onKeyDown or onKeyUp.
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ad SDK sees every touch first, but it cannot consume it: normal dispatch always
        // follows.
        AresAdSdk.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the platform SDK and the core library before this class checks its
        // own request codes.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);

        mLibAPI.onActivityResult(requestCode, resultCode, data);

        // Any result carrying the share request code is reported as a successful share; resultCode
        // is not examined.
        if (requestCode == REQUEST_SHARE_FILE_CODE) {
            SendCallback(
                    CALLBACK_UNITY_LISTENER,
                    "code=" + ResultCode.ACTION_RET_SHARE_SUCCESS + "&msg=分享成功");
        }

        if (requestCode == RC_MARSHMALLOW) {
            tryToGetPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the ad SDK first; the default back behaviour runs only if the SDK does
        // not consume it.
        if (AresAdSdk.getInstance().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Unity 启动参数，原样返回
     */
    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // Returns the argument untouched; onCreate writes the result back into the launch intent
        // under "unity".
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Static fields are set before anything that calls GetContext or GetActivity below, such
        // as the splash and the permission prompt.
        mInstance = this;

        SetContext(this);
        SetActivity(this);

        // The "unity" extra is read, passed through updateUnityCommandLineArguments and written
        // back, so an override can change the Unity start arguments.
        String cmd = getIntent().getStringExtra("unity");
        cmd = updateUnityCommandLineArguments(cmd);
        getIntent().putExtra("unity", cmd);


        // The player view must exist before onShowSplash, which adds its overlay views to it.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created only if absent; it runs posted work on the main thread whatever thread the post
        // comes from.
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // mLibAPI is set here, before onStart and onResume forward to it.
        InitLibraryAPI();

        onShowSplash();

        // The storage permission is added before ZeusPlatform.init so the platform can include it
        // when it starts; the check only runs from Android M, where runtime permissions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // 缺少存储权限时交由SDK申请
                ZeusPlatform.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        ZeusPlatform.getInstance().init(this);

        // The ad listener is set after platform init, so ad events go to ZeusAdListeners.
        AresAdSdk.getInstance().setAdCallbackListener(new ZeusAdListeners());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity is told about focus changes so it can react to losing or regaining the window.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each lifecycle step is passed on to Unity, the core library and the platform SDK in that
        // order.
        mUnityPlayer.stop();
        mLibAPI.onStop(this);
        ZeusPlatform.Lifecycle.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        mLibAPI.onStart(this);
        ZeusPlatform.Lifecycle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLibAPI.onRestart(this);
        // Only a restart, i.e. coming back from the stopped state, sends the
        // ACTIVITY_RET_ONRESTART code to Unity.
        ZeusPlatform.Lifecycle.onRestart();
        // 通知Unity已返回游戏
        SendCallback(
                CALLBACK_UNITY_LISTENER,
                "code=" + ResultCode.ACTIVITY_RET_ONRESTART + "&msg=onRestart");
    }

    @Override
    protected void onPause() {
        // Unity and the SDKs are paused before super.onPause, and in onResume they resume before
        // super.onResume.
        mUnityPlayer.pause();
        mLibAPI.onPause(this);
        ZeusPlatform.Lifecycle.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mUnityPlayer.resume();
        mLibAPI.onResume(this);
        ZeusPlatform.Lifecycle.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unity is destroyed first, then the core library and platform, then the ads, before the
        // activity itself.
        mUnityPlayer.destroy();
        mLibAPI.onDestroy(this);
        ZeusPlatform.Lifecycle.onDestroy();
        /**
         * 关闭所有广告
         */
        AresAdSdk.getInstance().closeAd(AdType.NONE);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unity and the core library are both told about low memory.
        mUnityPlayer.lowMemory();
        mLibAPI.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mLibAPI.onTrimMemory(level);
        // Every trim level reaches the core library, but Unity only hears about
        // TRIM_MEMORY_RUNNING_CRITICAL.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity and the platform are told about the new configuration after the framework has
        // applied it.
        mUnityPlayer.configurationChanged(newConfig);
        ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        // Generic motion, touch and key up or down events are all handed to Unity, and its return
        // value decides whether they count as handled.
        return mUnityPlayer.injectEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return mUnityPlayer.injectEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mLibAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper gets RC_MARSHMALLOW, the code onActivityResult later matches to try the
        // permissions again.
        helper.onRequestPermissionsResult(
                GetActivity(),
                requestCode,
                permissions,
                grantResults,
                "温馨提示:\n当前应用需要开启以下权限，您可到设置的权限管理中，修改该应用的相关权限。",
                "设置",
                "退出",
                RC_MARSHMALLOW);
    }

    /*
     * 显示 SplashActivity Unity启动页
     */
    private static ImageView logoView;
    /**
     * Splash views are kept in fields so onHideSplash can find and remove them; logoView is
     * static, so it outlives a single activity instance.
     */
    private View loadingView = null;
    AnimationDrawable animationDrawable = null;
    public void onShowSplash() {
        try
        {
            // A splash that is still showing is removed first, so at most one background and one
            // loading view are added by each call.
            if (logoView != null)
            {
                onHideSplash();
            }

            float fScaleX;
            float fScaleY;

            // 获取资源文件
            logoView = new ImageView(GetContext());
            logoView.setBackgroundResource(ResourceUtils.getDrawableId("background"));
            mUnityPlayer.addView(logoView);
            // Scale factors are measured against a 720 x 1280 layout, e.g. a 1080 x 1920 screen
            // gives 1.5 on both axes for the loading frame.
            fScaleX = ScreenUtils.getWidth(GetContext()) / 720f;
            fScaleY = ScreenUtils.getHeight(GetContext()) / 1280f;

            loadingView = LayoutInflater.from(GetContext()).inflate(ResourceUtils.getLayoutId("activity_splash"), null);
            ImageView ani = loadingView.findViewById(ResourceUtils.getId("splash_frame"));
            ani.setBackgroundResource(ResourceUtils.getDrawableId("loading_animation"));

            mUnityPlayer.addView(loadingView);
            ani.setScaleX(fScaleX);
            ani.setScaleY(fScaleY);

            // The cast needs loading_animation to be an animation drawable; a missing resource or
            // another drawable type throws and is caught below.
            animationDrawable = (AnimationDrawable) ani.getBackground();
            animationDrawable.start();
        }
        catch (Exception e)
        {
            // Any failure is only logged, so the game starts with whatever part of the splash was
            // added.
            LogUtils.e("[onShowSplash]" + e.toString());
        }
    }

    public void onHideSplash() {
        try{
            // Without a logo view there is no splash showing, so nothing is posted.
            if(logoView == null) return;

            // The views are taken now, so a splash shown before the removal runs stays.
            final View logo = logoView;
            final View loading = loadingView;
            final AnimationDrawable animation = animationDrawable;
            // Removal is posted to the main looper, so it runs on the UI thread and after the
            // current call returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(animation != null)
                        animation.stop();

                    mUnityPlayer.removeView(logo);
                    mUnityPlayer.removeView(loading);

                    // The fields are cleared only if they still point at the removed splash: when
                    // onShowSplash calls this and then sets a new logoView, the posted removal
                    // drops the old views and keeps the new ones.
                    if(logoView == logo) {
                        logoView = null;
                        loadingView = null;
                        animationDrawable = null;
                    }
                }
            });
        }
        catch (Exception e)
        {
            LogUtils.e("[onHideSplash]" + e.toString());
        }
    }
}
