package com.gg.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.gg.sdk.GGGameConfig;
import com.gg.sdk.GGUserInfo;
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

import java.util.HashMap;
import java.util.Map;

/**
 * GG SDK api
 * 
 */
public interface IGGSDKApi extends ActivityLifeListener {
	
	/**
	 * 初始化SDK
	 * @param activity
	 * @param config
	 * @param callback
	 */
	void init(final Activity activity, GGGameConfig config, final IGGInitCallback callback);

	/**
	 * Login
	 * @param activity
	 * @param callback
	 */
	void login(Activity activity, IGGLoginCallback callback);
	
	/**
	 * 自动登录
	 * @param activity
	 * @param callback
	 */
	void autoLogin(Activity activity, IGGLoginCallback callback);

	/**
	 * 无界面登录
	 * @param activity
	 * @param callback
	 */
	void loginWithoutUI(Activity activity, HashMap<String, String> params, IGGLoginCallback callback);
	
	/**
	 * Logout
	 * @param activity
	 * @param callback
	 */
	void logout(Activity activity, IGGLogoutCallback callback);
	
	/**
	 * logoff account
	 * @param activity
	 * @param callback
	 */
	void logoff(Activity activity, IGGLogoffCallback callback);
	
	/**
	 * 清除账号缓存
	 * @param activity
	 */
	void clearAccountCache(Activity activity);
	
	/**
	 * Get user info
	 * @return
	 */
	GGUserInfo currentUserInfo(Activity activity);

	/**
	 * 支付
	 * @param activity
	 * @param payment
	 * @param callback
	 */
	void pay(Activity activity, GGPayment payment, IGGPayCallback callback);

	/**
	 * 账号管理
	 * @param activity
	 * @param callback
	 */
	void accountSetting(Activity activity, IGGAccountSettingCallback callback);

	/**
	 * 设置游戏角色
	 * @param activity
	 * @param info
	 */
	void setGameRole(Activity activity, GGGameRoleInfo info);

	/**
	 * 设置游戏结束回调
	 * @param callback
	 */
	void setGameFinishCallback(IGGGameFinishCallback callback);

	/**
	 * 获取Oaid
	 * @param context
	 * @param callback
	 */
	void getOAID(Context context, IGGOaidCallback callback);

	/**
	 * 账号绑定
	 * @param activity
	 * @param oldMobile
	 * @param newMobile
	 * @param smsCode
	 * @param step
	 */
	void changeBind(Activity activity, String oldMobile, String newMobile, String smsCode, int step, IGGChangeBindCallback callback);
	
	/**
	 * 绑定手机号
	 * @param activity
	 * @param mobile
	 * @param smsCode
	 * @param callback
	 */
	void bindMobile(Activity activity, String mobile, String smsCode, IGGBindMobileCallback callback);
	
	/**
	 * 使用一键登录验证手机号
	 * @param activity
	 */
	void getVerifyInfo(Activity activity, IGGVerifyCallback callback);
	
	/**
	 * 验证手机号，
	 * @param activity
	 * @param idCard
	 */
	void verify(Activity activity, String idCard, String realName, IGGVerifyCallback callback);
	
	/**
	 * 获取短信验证码
	 * @param activity
	 * @param phone
	 */
	void getVerifyCode(Activity activity, String phone, IGGVerifyCodeCallback callback);
	
	/**
	 * 埋点内的所有事件
	 * @param eventName
	 * @param className
	 * @param callbackParams
	 * @param partnerParams
	 */
	void addEvent(String eventName, String className, Map<String, String> callbackParams,
			Map<String, String> partnerParams);

	/**
	 * 购买事件
	 * @param eventName
	 * @param className
	 * @param amount
	 * @param currency
	 * @param orderId
	 * @param callbackParams
	 * @param partnerParams
	 */
	void addPurchaseEvent(String eventName, String className,
			double amount, String currency, String orderId, Map<String, String> callbackParams,
			Map<String, String> partnerParams);

	/**
	 * Device and app information getters; each reads from the given Context and returns a String.
	 */
	String getOsType(Context context);

	String getOsVersion(Context context);

	String getDeviceModel(Context context);

	String getDeviceBrand(Context context);

	String getDeviceType(Context context);

	String getImei(Context context);

	String getAndroidId(Context context);

	String getMacAddress(Context context);

	String getSimSerialNumber(Context context);

	String getADID(Context context);
	
	String getAFID(Context context);

	String getAppId(Context context);

	String getMemory(Context context);

	String getLanguage(Context context);

	String getGGSDKVersion(Context context);

	String getChannelId(Context context);

	String getPackageName(Context context);

	String getGameId(Context context);

	/**
	 * Each reports whether the matching third-party app is installed on the device.
	 */
	boolean checkWxAppInstalled(Context context);

	boolean checkQQAppInstalled(Context context);

	boolean checkSinaAppInstalled(Context context);
	
	/**
	 * Device-side one-tap availability; LoginApiImp also requires isUseOauth in the app config
	 * before starting one-tap login without UI.
	 */
	boolean getOneLoginAvailable(Context context);
	
	/**
	 * The result goes to the given callback; ICallbackManager also stores a share callback.
	 */
	void share(Activity activity, GGShare share, IGGShareCallback callback);

}
