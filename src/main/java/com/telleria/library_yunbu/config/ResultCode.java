/*
 * Assigns one int code to each event or result: init, download and install, login, platform,
 * activity lifecycle, payment, share, location and ads. The codes run from 0 to 54 in declaration
 * order with no gaps or repeats, so a switch over them never has two cases on one value. Nothing
 * here maps a code back to a name, so a log shows only the number.
 */
package com.telleria.library_yunbu.config;

public class ResultCode {
    //================== 初始化相关 ====================
    //初始化成功
    public static final int ACTION_RET_INIT_SUCCESS = 0;
    //初始化失败
    public static final int ACTION_RET_INIT_FAIL = 1;

    //================== 下载相关 ====================
    //进行中
    public static final int ACTION_RET_DOWNLOAD_RUNING = 2;
    //完成
    public static final int ACTION_RET_DOWNLOAD_FINISH = 3;
    //取消
    public static final int ACTION_RET_DOWNLOAD_CANCEL = 4;
    //网络中断
    public static final int ACTION_RET_NET_LOST = 5;
    //再连网
    public static final int ACTION_RET_NET_AGAIN = 6;
    //安装完成
    public static final int ACTION_RET_INSTALL_FINISH = 7;
    //安装进行中
    public static final int ACTION_RET_INSTALL_DOING = 8;
    //安装取消
    public static final int ACTION_RET_INSTALL_CANCEL = 9;
    //删除成功
    public static final int ACTION_RET_REMOVED_SUCCESS = 10;
    //删除失败
    public static final int ACTION_RET_REMOVED_FAIL = 11;


    //============== 登录相关 ==================
    //登录成功
    public static final int ACTION_RET_LOGIN_SUCCESS = 12;
    //无需登录
    public static final int ACTION_RET_LOGIN_NO_NEED = 13;
    //登录超时
    public static final int ACTION_RET_LOGIN_TIMEOUT = 14;
    //登录取消
    public static final int ACTION_RET_LOGIN_CANCEL = 15;
    //登录失败
    public static final int ACTION_RET_LOGIN_FAIL = 16;
    //登出成功
    public static final int ACTION_RET_LOGOUT_SUCCESS = 17;
    //登出失败
    public static final int ACTION_RET_LOGOUT_FAIL = 18;


    //============== 平台相关 ==================
    //进入平台
    public static final int ACTION_RET_PLATFORM_ENTER = 19;
    //后台
    public static final int ACTION_RET_PLATFORM_BACK = 20;
    //暂停
    public static final int ACTION_RET_PAUSE_PAGE = 21;
    //退出
    public static final int ACTION_RET_EXIT_PAGE = 22;
    //防沉迷
    public static final int ACTION_RET_ANTIADDICTIONQUERY = 23;
    //实名注册
    public static final int ACTION_RET_REALNAMEREGISTER = 24;
    //账号切换成功
    public static final int ACTION_RET_ACCOUNTSWITCH_SUCCESS = 25;
    //账号切换失败
    public static final int ACTION_RET_ACCOUNTSWITCH_FAIL = 26;
    //开店
    public static final int ACTION_RET_OPENSHOP = 27;


    //============== activity 生命周期 ==================
    public static final int ACTIVITY_RET_ONSTART = 28;
    /**
     * The lifecycle codes, 28 to 34, follow straight after OPENSHOP at 27, carrying on one shared
     * numbering rather than restarting at zero.
     */
    public static final int ACTIVITY_RET_ONRESTART = 29;
    public static final int ACTIVITY_RET_ONRESUME = 30;
    public static final int ACTIVITY_RET_ONPAUSE = 31;
    public static final int ACTIVITY_RET_ONSTOP = 32;
    public static final int ACTIVITY_RET_ONDESTROY = 33;
    public static final int ACTIVITY_RET_ONRESULT = 34;

    //============== 支付结果 ==================
    public static final int PAYRESULT_SUCCESS = 35;  //支付成功
    public static final int PAYRESULT_FAIL = 36; //支付失败
    public static final int PAYRESULT_CANCEL = 37; //支付取消
    public static final int PAYRESULT_UNKNOWN = 38; //支付结果未知
    public static final int PAYRESULT_NETWORK_ERROR = 39; //支付网络异常
    public static final int PAYRESULT_PRODUCTIONINFOR_INCOMPLETE = 40; //产品信息不全
    /**
     * Payment has its own init pair, 41 and 42, apart from the general init codes 0 and 1, so a
     * check for 0 does not catch a payment init success.
     */
    public static final int PAYRESULT_INIT_SUCCESS = 41; //支付初始化成功
    public static final int PAYRESULT_INIT_FAIL = 42; //支付初始化失败
    public static final int PAYRESULT_NOW_PAYING = 43; //支付进行中
    /**
     * Recharge success is 44, not 35, so code that tests only PAYRESULT_SUCCESS treats a recharge
     * as some other result.
     */
    public static final int PAYRESULT_RECHARGE_SUCCESS = 44; //充值成功


    //============== 分享 ==================
    public static final int ACTION_RET_SHARE_SUCCESS = 45; //分享成功
    /**
     * Share uses 45 and 46 and location takes 47 and 48 next, each a success then fail pair.
     */
    public static final int ACTION_RET_SHARE_FAIL= 46; //分享失败

    //============== 定位相关 ==================
    public static final int ACTION_RET_LOCATION_SUCCESS = 47; //获取位置成功
    public static final int ACTION_RET_LOCATION_FAIL = 48; //获取位置失败

    //============== 广告相关 ==================
    public static final int ACTION_RET_LOADADS_SUCCESS = 49; //加载广告成功
    public static final int ACTION_RET_LOADADS_FAIL = 50; //加载广告失败

    /**
     * Load and play have separate pairs, 49 and 50 against 51 and 52, so a load success says
     * nothing about whether the ad played.
     */
    public static final int ACTION_RET_PLAYADS_SUCCESS = 51; //播放广告成功
    public static final int ACTION_RET_PLAYADS_FAIL = 52; //播放广告失败

    /**
     * Click info, 53, and link download, 54, have no fail partner and end the numbering, so a new
     * code must take 55 to stay unique.
     */
    public static final int ACTION_RET_ADS_CLICK_INFO = 53; //广告点击数据

    public static final int ACTION_RET_ADLINKS_DOWNLOAD= 54; //广告跳转下载
}
