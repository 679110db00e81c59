/*
 * Runs SDK start-up as a chain of asynchronous requests. init first prepares the database, shared
 * preferences and session. It then fetches the server config, and after that sends the app config
 * with the package name and signing fingerprint. Only when that request succeeds does it decide
 * which login and pay channels the session offers. Each optional third-party channel is probed by
 * class name: a missing library just switches that channel off, while a present library with an
 * empty app id fails init through the callback and stops the chain. The session manager holds the
 * shared state that every step reads and writes.
 */
package com.gg.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.gg.sdk.api.ActivityLifeListener;
import com.gg.sdk.api.IInitApi;
import com.gg.sdk.bean.FCMConfig;
import com.gg.sdk.bean.FCMPayConfig;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.SPProxy;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.GGDBHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.event.log.GGLogEventConfig;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.adjust.AdjustUtil;
import com.gg.sdk.third.appsflyer.AFUtil;
import com.gg.sdk.utils.GGDataSupport;
import com.gg.sdk.utils.ILogger;
import com.gg.sdk.utils.IMetaUtil;
import com.gg.sdk.utils.InstallListenerUtil;
import com.gg.sdk.widget.TipsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GGInitApi implements IInitApi {

    /**
     * Receives debug and error messages, including the reason a channel was switched off.
     */
    private ILogger logger;

    GGInitApi(ILogger logger){
        this.logger = logger;
    }

    /**
     * Database and preferences are set up with the application context before the session manager,
     * and the network chain starts last, so later callbacks can rely on all three. The init
     * callback is read from the callback manager here, so it must be registered before init is
     * called.
     */
    @Override
    public void init(final Activity activity, GGGameConfig config) {
        GGDBHelper.initDB(activity.getApplicationContext());
        SPProxy.initDefault(activity.getApplicationContext());
        GGCoreFactory.getSessionManager().init(activity, config);
        initApiConfig(activity, GGCoreFactory.getCallbackManager().getInitCallback());
    }

    /**
     * Sets up event logging against the log URL from the server config, so it may only run after
     * that config is stored. The game id is prefixed, e.g. game 1001 is logged as sdk_1001.
     */
    private void initDataLog(String baseUrl, Application application, String gameId, boolean isDebug) {
        GGLogEventConfig config = new GGLogEventConfig.Builder()
                .setBaseUrl(baseUrl)
                .setContext(application)
                .setDebug(isDebug)
                .setGameId("sdk_" + gameId)
                .build();
        GGCoreFactory.getDataLog().init(config);
        InstallListenerUtil.isInstall();
    }


    /**
     * First network step. The server config must pass its own checkData before it is stored and
     * the app config request is sent. A config that fails the check ends init with ERR_InitFailed
     * and a fixed retry message. A failed request also ends init with ERR_InitFailed, but passes
     * on the request's own message.
     */
    private void initApiConfig(final Activity activity, final IGGInitCallback callback){
        RequestFactory.getRequestProxy().getApiConfigReader().getApiConfig(new IRequestCallback<ServerConfig>() {
            @Override
            public void onSuccess(ServerConfig data) {
                if (data.checkData()) {
                    // Stored before getAppConfig runs, because initDataLog later reads the log URL
                    // from it.
                    GGCoreFactory.getSessionManager().setServerConfig(data);
                    getAppConfig(activity, callback);
                }else{
                    if (callback != null){
                        callback.onFailed(GGResultCode.ERR_InitFailed, "初始化失败，请重新初始化");
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String oriMsg) {
                if (callback != null) {
                    callback.onFailed(GGResultCode.ERR_InitFailed, msg);
                }
            }
        });
    }

    /**
     * Second step: builds the app config from manifest meta data (app id, game id) and the current
     * screen orientation, then sends it with the package name and MD5 signing fingerprint.
     */
    private void getAppConfig(final Activity activity, final IGGInitCallback callback){
        final IMetaUtil metaUtil = GGCoreFactory.getMetaUtil();
        final GGAppConfig ggAppConfig = new GGAppConfig();
        ggAppConfig.setAppId(metaUtil.getAppId(activity));
        ggAppConfig.setGameId(metaUtil.getGameId(activity));
        // Only portrait maps to portrait; landscape, square or undefined orientation all request
        // sensor landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ggAppConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            ggAppConfig.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        RequestFactory.getRequestProxy().getInitRequest().init(ggAppConfig,
                GGDataSupport.getPackageName(activity),
                GGDataSupport.getMD5Finger(activity),
                new IRequestCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // initAppConfig runs first and initDataLog afterwards. initDataLog runs even when
                // initAppConfig stopped on a failed channel check.
                initAppConfig(activity, ggAppConfig, callback);
                initDataLog(GGCoreFactory.getSessionManager().getServerConfig().getLogUrl(),
                        activity.getApplication(), ggAppConfig.getGameId(), GGCoreFactory.getSessionManager().getGameConfig().isDebug());
            }

            @Override
            public void onFailed(int code, String msg, String oriMsg) {
                if (callback != null) {
                    callback.onFailed(GGResultCode.ERR_InitFailed, msg);
                }
                // Besides telling the caller, the failure is recorded in the data log under
                // err_init with the request's code and message.
                GGCoreFactory.getDataLog().commitSDKLog("err_init", code, msg);
            }
        });
    }

    /**
     * Final step: builds the login and pay channel lists and runs the channel checks in a fixed
     * order. A check that returns false has already sent the failure to the callback, so the
     * method just returns and the session stays uninitialised. Example: guest off, no test account
     * and only WeChat login usable gives the login list [MOBILE, WECHAT].
     */
    private void initAppConfig(Activity activity, GGAppConfig ggAppConfig, IGGInitCallback callback){
        IMetaUtil metaUtil = GGCoreFactory.getMetaUtil();
        final GGGameConfig gameConfig =  GGCoreFactory.getSessionManager().getGameConfig();
        List<GGLoginType> supportPlatform = new ArrayList<>();

        if (ggAppConfig.isUseGuest()){
            //是否使用游客登陆
            supportPlatform.add(GGLoginType.TYPE_GUEST);
        }
        // Mobile login is added unconditionally.
        supportPlatform.add(GGLoginType.TYPE_MOBILE);
        List<GGPayType> supportPayPlatform = new ArrayList<>();
        // The empty pay list is put into the session before the checks run. initAliPay, initWechat
        // and the QR-code step add to it through getSupportPayPlatform, not to a local list.
        // Unlike the login list, it is therefore already in the session if a later check fails.
        GGCoreFactory.getSessionManager().setSupportPayPlatform(supportPayPlatform);

        if (gameConfig.isTestAccount()){
            //是否使用测试账号
            logger.logD("测试账号功能开启");
            supportPlatform.add(GGLoginType.TYPE_ACCOUNT);
        }

        // When guest login is off, any stored guest accounts are removed from the local user
        // table.
        if (!ggAppConfig.isUseGuest()){
            deleteGuest();
        }

        if (!initAliPay(ggAppConfig, callback)){return;}
        // QR-code pay depends only on the two QR flags, not on whether the Alipay or WeChat
        // library was found. Alipay's check runs first, so its entry precedes QR code in the list.
        if (ggAppConfig.isUseAliPayQRCode() || ggAppConfig.isUseWechatQRCode()){
            GGCoreFactory.getSessionManager().getSupportPayPlatform().add(GGPayType.TYPE_QRCODE);
        }
        if (!initWechat(ggAppConfig, supportPlatform, callback)){return;}

        if (!initQQ(activity, metaUtil, ggAppConfig, supportPlatform, callback)){return;}

        if (!initOneLogin(ggAppConfig, callback)){return;}

        if (!initAdjust(activity, ggAppConfig, callback, gameConfig.isDebug())){return;}

        if (!initAF(activity, ggAppConfig, callback)){return;}

        // 注入支持的平台
        GGCoreFactory.getSessionManager().setSupportPlatform(supportPlatform);
        // The login list, app config and init flag are stored only after every check above has
        // passed, so hasInit stays false after any failure.
        GGCoreFactory.getSessionManager().setAppConfig(ggAppConfig);
        GGCoreFactory.getSessionManager().setInit(true);
        // In debug mode a non-cancelable notice dialog is shown before the success callback fires.
        showDebugTips(activity);
        if (callback != null){
            callback.onSuccess();
        }
        // The FCM config is fetched only after success is reported, so it may not yet be in the
        // session when the callback runs.
        if (ggAppConfig.isOpenFCM()){
            getFCMConfig(ggAppConfig.getAppId());
        }
    }

    /**
     * 删除游客账号
     */
    private void deleteGuest(){
        // Deletes, by open id, each stored user whose login type is guest; a null or empty query
        // result does nothing.
        List<UserInfo> userInfoList = DaoFactory.getFactory().getUserDao().query();
        if (userInfoList != null && userInfoList.size() > 0){
            for (UserInfo userInfo : userInfoList){
                if (userInfo.getLoginType() == GGLoginType.TYPE_GUEST){
                    DaoFactory.getFactory().getUserDao().delete(userInfo.getOpenId());
                }
            }
        }
    }

    /**
     * Parses the pay_config array into age bands with single and monthly limits. When the array is
     * absent, the default bands are used, and the start and end times fall back to the default
     * config key by key. A failed request stores the whole default config. A parse exception is
     * only printed, and nothing is stored. Example: one entry with min_age 8, max_age 16,
     * single_money 50 and month_money 200 gives one band 8 to 16 with limits 50 and 200, plus the
     * default times.
     */
    private void getFCMConfig(String appId){
        RequestFactory.getRequestProxy().getPayConfigRequest().getPayConfig(appId, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    FCMConfig fcmConfig = new FCMConfig();
                    List<FCMPayConfig> configList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("pay_config");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            // getJSONObject throws when an element is not an object, which lands
                            // in the catch; missing fields inside an entry read as 0.
                            JSONObject json = jsonArray.getJSONObject(i);
                            int min = json.optInt("min_age");
                            int max = json.optInt("max_age");
                            long single = json.optInt("single_money");
                            long month = json.optInt("month_money");
                            configList.add(new FCMPayConfig(min, max, single, month));
                        }
                        fcmConfig.setPayConfigs(configList);
                    }else {
                        fcmConfig.setPayConfigs(FCMConfig.getDefaultConfig().getPayConfigs());
                    }
                    fcmConfig.setStartTime(jsonObject.optInt(
                            "underage_disable_begin", FCMConfig.getDefaultConfig().getStartTime()));
                    fcmConfig.setEndTime(jsonObject.optInt(
                            "underage_disable_end", FCMConfig.getDefaultConfig().getEndTime()));
                    GGCoreFactory.getSessionManager().setFCMConfig(fcmConfig);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg, String oriMsg) {
                GGCoreFactory.getSessionManager().setFCMConfig(FCMConfig.getDefaultConfig());
            }
        });
    }

    /**
     * Probes for the Adjust library by class name; if it is absent, Adjust is turned off and init
     * continues. If present, Adjust is started with the app token and resumed at once, since the
     * activity is already running. A lifecycle listener then forwards every later resume and
     * pause. Always returns true.
     */
    private boolean initAdjust(Activity activity, GGAppConfig ggAppConfig, IGGInitCallback callback, boolean debug){
        if (ggAppConfig.isUseAdjust()) {
            Class adjustClass = null;
            try {
                adjustClass = Class.forName("com.adjust.sdk.Adjust");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (adjustClass == null){
                logger.logE( "Adjust-SDK加载失败，请检查是否添加Adjust-SDK依赖");
                ggAppConfig.setUseAdjust(false);
                return true;
            } else {
                AdjustUtil.getInstance().initAdjust(activity, ggAppConfig.getAdjustAppToken(), debug);
                AdjustUtil.getInstance().onResume();
                GGCoreFactory.getActivityManager().addActivityLifeListener(new ActivityLifeListener() {
                    @Override
                    public void onApplicationCreate(Application application) {

                    }

                    @Override
                    public void onCreate(Activity activity) {

                    }

                    @Override
                    public void onStart(Activity activity) {

                    }

                    @Override
                    public void onResume(Activity activity) {
                        AdjustUtil.getInstance().onResume();
                    }

                    @Override
                    public void onPause(Activity activity) {
                        AdjustUtil.getInstance().onPause();
                    }

                    @Override
                    public void onStop(Activity activity) {

                    }

                    @Override
                    public void onRestart(Activity activity) {

                    }

                    @Override
                    public void onDestroy(Activity activity) {

                    }

                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

                    }

                    @Override
                    public void onNewIntent(Activity activity, Intent intent) {

                    }

                    @Override
                    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

                    }

                });
            }
        }
        return true;
    }

    /**
     * Same probe for AppsFlyer: a missing library only clears the flag, a present one is started
     * with the app key. Always returns true.
     */
    private boolean initAF(Activity activity, GGAppConfig ggAppConfig, IGGInitCallback callback){
        if (ggAppConfig.isUseAF()) {
            Class appsFlyerClass = null;
            try {
                appsFlyerClass = Class.forName("com.appsflyer.AppsFlyerLib");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (appsFlyerClass == null){
                logger.logE( "AppsFlyer-SDK加载失败，请检查是否添加AppsFlyer-SDK依赖");
                ggAppConfig.setUseAF(false);
                return true;
            } else {
                AFUtil.getInstance().initAF(activity, ggAppConfig.getAFAppKey());
            }
        }
        return true;
    }

    /**
     * When the game config has debug on, shows a non-cancelable tip whose text and single confirm
     * button are looked up by resource name. Returns whether the tip was shown.
     */
    private boolean showDebugTips(final Activity activity){
        final GGGameConfig gameConfig =  GGCoreFactory.getSessionManager().getGameConfig();
        if (gameConfig.isDebug()){
            TipsDialog.Builder builder = new TipsDialog.Builder(activity);
            builder.setCancelable(false)
                    .setContent(ResourcesIDHelper.getString(activity, "com_gg_sdk_debug_tips"))
                    .setPositiveButton(ResourcesIDHelper.getString(activity, "com_gg_sdk_confirm"), new TipsDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClickListener(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).build().show();
            return true;
        }
        return false;
    }

    /**
     * A missing Alipay library clears the flag and init continues; a present one adds Alipay to
     * the session pay list. Always returns true.
     */
    private boolean initAliPay(GGAppConfig ggAppConfig, IGGInitCallback callback){
        if(ggAppConfig.isUseApliPay()){
            Class alipayClass = null;
            try {
                alipayClass = Class.forName("com.alipay.sdk.app.PayTask");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (alipayClass == null){
                logger.logE( "支付宝SDK加载失败，请检查是否添加支付宝SDK依赖");
                ggAppConfig.setUseApliPay(false);
                return true;
            }else {
                GGCoreFactory.getSessionManager().getSupportPayPlatform().add(GGPayType.TYPE_ZHIFUBAO);
            }
        }
        return true;
    }

    /**
     * A missing one-login library clears the flag and init continues. With the library present, an
     * empty one-login app id reports ERR_InitFailed and returns false, stopping initAppConfig.
     * TYPE_ONE_LOGIN is not added to the login list here.
     */
    private boolean initOneLogin(GGAppConfig ggAppConfig, IGGInitCallback callback){
        if (ggAppConfig.isUseOauth()){
            Class oneLoginClass = null;
            try {
                oneLoginClass = Class.forName("com.geetest.onelogin.OneLoginHelper");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (oneLoginClass == null){
                logger.logE( "一键登录SDK加载失败，请检查是否添加一键登录SDK依赖");
                ggAppConfig.setUseOauth(false);
                return true;
            }else {
                if (StringUtil.isTextEmpty(ggAppConfig.getOneLoginAppId()) || StringUtil.isTextEmpty(ggAppConfig.getOneLoginAppId())){
                    logger.logE( "一键登录SDK初始化参数失败，请检查开发者平台一键登录参数配置");
                    if (callback != null){
                        callback.onFailed(GGResultCode.ERR_InitFailed, "一键登录SDK初始化参数失败");
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A missing QQ library clears the flag and init continues. With it present, an empty QQ app id
     * fails init.
     */
    private boolean initQQ(Activity activity, IMetaUtil metaUtil, GGAppConfig ggAppConfig, List<GGLoginType> supportPlatform, IGGInitCallback callback){
        if (ggAppConfig.isUseQQ()){
            Class tencentClass = null;
            try {
                tencentClass = Class.forName("com.tencent.tauth.Tencent");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (tencentClass == null){
                logger.logE( "手Q-SDK加载失败，请检查是否添加手Q-SDK依赖");
                ggAppConfig.setUseQQ(false);
                return true;
            }else {
                if (StringUtil.isTextEmpty(ggAppConfig.getQqAppId())){
                    logger.logE( "手Q-SDK初始化参数失败，请检查开发者平台手Q参数配置");
                    if (callback != null){
                        callback.onFailed(GGResultCode.ERR_InitFailed, "手Q-SDK初始化参数失败");
                    }
                    return false;
                }
                // Reached only with the QQ library present and an app id set. The file-provider
                // authority comes from manifest meta data and is kept in the app config.
                supportPlatform.add(GGLoginType.TYPE_QQ);
                ggAppConfig.setAuthorities(metaUtil.getMetaData(activity, "com_gg_sdk_fileprovider_authorities"));
            }
        }
        return true;
    }

    /**
     * WeChat login and WeChat pay share one library probe and one app id. A missing library clears
     * both flags. An empty app id fails init if either feature is on. Otherwise each enabled
     * feature adds its own login or pay entry.
     */
    private boolean initWechat(GGAppConfig ggAppConfig, List<GGLoginType> supportPlatform, IGGInitCallback callback){
        if (ggAppConfig.isUseWechat() || ggAppConfig.isUseWechatPay()){
            Class wxapiClass = null;
            try {
                wxapiClass = Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (wxapiClass == null){
                logger.logE( "微信SDK加载失败，请检查是否添加微信SDK依赖");
                ggAppConfig.setUseWechat(false);
                ggAppConfig.setUseWechatPay(false);
                return true;
            }else {
                if (StringUtil.isTextEmpty(ggAppConfig.getWxAppId())){
                    logger.logE( "微信SDK初始化参数失败，请检查开发者平台微信参数配置");
                    if (callback != null){
                        callback.onFailed(GGResultCode.ERR_InitFailed, "微信SDK初始化参数失败");
                    }
                    return false;
                }
                if (ggAppConfig.isUseWechat()){
                    supportPlatform.add(GGLoginType.TYPE_WECHAT);
                }
                if (ggAppConfig.isUseWechatPay()){
                    GGCoreFactory.getSessionManager().getSupportPayPlatform().add(GGPayType.TYPE_WECHAT);
                }
            }
        }
        return true;
    }

}
