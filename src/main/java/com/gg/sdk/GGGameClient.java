/*
 * Gives the game one process-wide entry point for the whole SDK. Every method hands its arguments,
 * unchanged, to an IGGSDKApi obtained once from GGSDKApiFactory and returns that object's result.
 * The class adds no checks, caching or state of its own beyond the singleton and the delegate
 * reference, so each call behaves as the delegate does, including how it handles null arguments.
 * The calls fall into Android lifecycle hooks, account operations with result listeners, analytics
 * events, device and app information getters, and checks for installed apps.
 */
package com.gg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.gg.sdk.api.IGGSDKApi;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGBindMobileCallback;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.callback.IGGOaidCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;
import com.gg.sdk.util.GGSDKApiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * GameClient版本SDK统一管理类
 *
 */
public class GGGameClient implements IGGSDKApi {
    /**
     * Created on the first getInstance call and reused after that. This class has no way to
     * replace or clear it.
     */
    private static GGGameClient mInstance;
    /**
     * Assigned once in the constructor and never changed, so the implementation that
     * GGSDKApiFactory returns at first use serves every later call.
     */
    private IGGSDKApi ggSdkApi;

    private GGGameClient() {
        ggSdkApi = GGSDKApiFactory.getSDKApi();
    }

    /**
     * The first call constructs the client, which is when GGSDKApiFactory is asked for the
     * delegate. Later calls return the same object.
     */
    public static GGGameClient getInstance() {
        if (mInstance == null) {
            mInstance = new GGGameClient();
        }
        return mInstance;
    }

    /**
     * The lifecycle hooks from here through onRequestPermissionsResult each pass the Application
     * or Activity and any extra arguments straight through. None of them reads or changes this
     * class's state, so their order and timing depend only on when the game calls them.
     */
    @Override
    public void onApplicationCreate(Application application) {
        ggSdkApi.onApplicationCreate(application);
    }

    @Override
    public void onCreate(Activity activity) {
        ggSdkApi.onCreate(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ggSdkApi.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data go through untouched, and no request code is filtered
        // here.
        ggSdkApi.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        ggSdkApi.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        ggSdkApi.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        ggSdkApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ggSdkApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ggSdkApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        ggSdkApi.onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grantResults arrays are passed as the same references, so the
        // delegate sees the caller's arrays, not copies.
        ggSdkApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void init(Activity activity, GGGameConfig config, IGGInitCallback callback) {
        // The listener is forwarded as given, null included. This class keeps no copy of it, so a
        // later call with a different listener is handled entirely by the delegate.
        ggSdkApi.init(activity, config, callback);
    }

    @Override
    public void login(Activity activity, IGGLoginCallback callback) {
        ggSdkApi.login(activity, callback);
    }

    @Override
    public void loginWithoutUI(Activity activity, HashMap<String, String> map, IGGLoginCallback callback) {
        // The map is forwarded by reference, so any entries the delegate adds or removes also show
        // up in the caller's map afterwards.
        ggSdkApi.loginWithoutUI(activity, map, callback);
    }

    @Override
    public void autoLogin(Activity activity, IGGLoginCallback callback) {
        ggSdkApi.autoLogin(activity, callback);
    }

    @Override
    public void logout(Activity activity, IGGLogoutCallback callback) {
        ggSdkApi.logout(activity, callback);
    }

    @Override
    public void logoff(Activity activity, IGGLogoffCallback callback) {
        ggSdkApi.logoff(activity, callback);
    }

    @Override
    public void accountSetting(Activity activity, IGGAccountSettingCallback callback) {
        ggSdkApi.accountSetting(activity, callback);
    }

    /**
     * Unlike the other listener methods, this one takes no Activity and starts no operation. It
     * only hands the listener on.
     */
    @Override
    public void setGameFinishCallback(IGGGameFinishCallback callback) {
        ggSdkApi.setGameFinishCallback(callback);
    }

    @Override
    public void clearAccountCache(Activity activity) {
        ggSdkApi.clearAccountCache(activity);
    }

    @Override
    public GGUserInfo currentUserInfo(Activity activity) {
        // Returns the delegate's result directly, null included. Nothing is cached, so each call
        // asks the delegate again.
        return ggSdkApi.currentUserInfo(activity);
    }

    @Override
    public void pay(Activity activity, GGPayment payment, IGGPayCallback callback) {
        ggSdkApi.pay(activity, payment, callback);
    }

    @Override
    public void share(Activity activity, GGShare ggShare, IGGShareCallback callback) {
        ggSdkApi.share(activity, ggShare, callback);
    }

    @Override
    public void setGameRole(Activity activity, GGGameRoleInfo gameRoleInfo) {
        ggSdkApi.setGameRole(activity, gameRoleInfo);
    }

    @Override
    public void verify(Activity activity, String idCard, String realName, IGGVerifyCallback callback) {
        ggSdkApi.verify(activity, idCard, realName, callback);
    }

    @Override
    public void getVerifyInfo(Activity activity, IGGVerifyCallback callback) {
        ggSdkApi.getVerifyInfo(activity, callback);
    }

    @Override
    public void getVerifyCode(Activity activity, String phoneNum, IGGVerifyCodeCallback callback) {
        ggSdkApi.getVerifyCode(activity, phoneNum, callback);
    }

    @Override
    public void bindMobile(Activity activity, String phoneNum, String verifyCode, IGGBindMobileCallback callback) {
        ggSdkApi.bindMobile(activity, phoneNum, verifyCode, callback);
    }

    /**
     * step is not range-checked here. GGConstants defines CHANGE_BIND_STEP_1 to CHANGE_BIND_STEP_4
     * as 1 to 4, but any other int is still forwarded unchanged.
     */
    @Override
    public void changeBind(Activity activity, String oldMobile, String newMobile, String smsCode, int step, IGGChangeBindCallback callback) {
        ggSdkApi.changeBind(activity, oldMobile, newMobile, smsCode, step, callback);
    }

    @Override
    public void addEvent(String eventName, String className, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        // The class name is a caller-supplied string; nothing here fills it in or validates it.
        ggSdkApi.addEvent(eventName, className, callbackParams, partnerParams);
    }

    @Override
    public void addPurchaseEvent(String eventName, String className, double amount, String currency, String orderId, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        // amount arrives as a double and currency as a string. Both are forwarded as given,
        // without any check.
        ggSdkApi.addPurchaseEvent(eventName, className, amount, currency, orderId, callbackParams, partnerParams);
    }

    /**
     * The information getters from here to getMemory take a Context rather than an Activity, so
     * this class accepts an Application as the argument. Each returns the delegate's String as it
     * is.
     */
    @Override
    public String getAppId(Context context) {
        return ggSdkApi.getAppId(context);
    }

    @Override
    public String getGameId(Context context) {
        return ggSdkApi.getGameId(context);
    }

    @Override
    public String getPackageName(Context context) {
        return ggSdkApi.getPackageName(context);
    }

    @Override
    public String getChannelId(Context context) {
        return ggSdkApi.getChannelId(context);
    }

    @Override
    public String getLanguage(Context context) {
        return ggSdkApi.getLanguage(context);
    }

    @Override
    public String getOsType(Context context) {
        return ggSdkApi.getOsType(context);
    }

    @Override
    public String getOsVersion(Context context) {
        return ggSdkApi.getOsVersion(context);
    }

    @Override
    public String getGGSDKVersion(Context context) {
        return ggSdkApi.getGGSDKVersion(context);
    }

    @Override
    public String getDeviceType(Context context) {
        return ggSdkApi.getDeviceType(context);
    }

    @Override
    public String getDeviceBrand(Context context) {
        return ggSdkApi.getDeviceBrand(context);
    }

    @Override
    public String getDeviceModel(Context context) {
        return ggSdkApi.getDeviceModel(context);
    }

    @Override
    public String getAndroidId(Context context) {
        return ggSdkApi.getAndroidId(context);
    }

    @Override
    public String getImei(Context context) {
        return ggSdkApi.getImei(context);
    }

    /**
     * Unlike the neighboring getters, the OAID comes back through the callback rather than as a
     * return value, so the caller has to wait for the listener instead of reading a result.
     */
    @Override
    public void getOAID(Context context, IGGOaidCallback callback) {
        ggSdkApi.getOAID(context, callback);
    }

    @Override
    public String getADID(Context context) {
        return ggSdkApi.getADID(context);
    }

    @Override
    public String getAFID(Context context) {
        return ggSdkApi.getAFID(context);
    }

    @Override
    public String getSimSerialNumber(Context context) {
        return ggSdkApi.getSimSerialNumber(context);
    }

    @Override
    public String getMacAddress(Context context) {
        return ggSdkApi.getMacAddress(context);
    }

    @Override
    public String getMemory(Context context) {
        return ggSdkApi.getMemory(context);
    }

    /**
     * The installed-app and one-login checks return the delegate's boolean unchanged. No result is
     * cached, so each call asks again.
     */
    @Override
    public boolean checkWxAppInstalled(Context context) {
        return ggSdkApi.checkWxAppInstalled(context);
    }

    @Override
    public boolean checkQQAppInstalled(Context context) {
        return ggSdkApi.checkQQAppInstalled(context);
    }

    @Override
    public boolean checkSinaAppInstalled(Context context) {
        return ggSdkApi.checkSinaAppInstalled(context);
    }

    @Override
    public boolean getOneLoginAvailable(Context context) {
        return ggSdkApi.getOneLoginAvailable(context);
    }


}
