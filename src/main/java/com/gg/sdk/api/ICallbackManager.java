package com.gg.sdk.api;

import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;

/**
 * 接口回调设置
 * 
 */
public interface ICallbackManager {
	
	/**
	 * 设置初始化回调
	 * @param initCallback
	 */
	void setInitCallback(IGGInitCallback initCallback);
	
	/**
	 * 获取初始化回调
	 * @return
	 */
	IGGInitCallback getInitCallback();
	
	/**
	 * 设置登录回调
	 * @param loginCallback
	 */
	void setLoginCallback(IGGLoginCallback loginCallback);
	
	/**
	 * 获取登录回调
	 * @return
	 */
	IGGLoginCallback getLoginCallback();
	
	/**
	 * 设置支付回调
	 * @param payCallback
	 */
	void setPayCallback(IGGPayCallback payCallback);
	
	/**
	 * 获取支付回调
	 * @return
	 */
	IGGPayCallback getPayCallback();
	
	/**
	 * 设置账号管理回调
	 * @param accountSettingCallback
	 */
	void setAccountSettingCallback(IGGAccountSettingCallback accountSettingCallback);
	
	/**
	 * 获取账号管理回调
	 * @return
	 */
	IGGAccountSettingCallback getAccountSettingCallback();
	
	/**
	 * 设置账号登出回调
	 * @param logoutCallback
	 */
	void setLogoutCallback(IGGLogoutCallback logoutCallback);
	
	/**
	 * 获取账号登出回调
	 * @return
	 */
	IGGLogoutCallback getLogoutCallback();

	/**
	 * 设置游戏结束回调
	 * @param gameFinishCallback
	 */
	void setGameFinishCallback(IGGGameFinishCallback gameFinishCallback);

	/**
	 * 获取游戏结束回调
	 * @return
	 */
	IGGGameFinishCallback getGameFinishCallback();

	/**
	 * 设置账号绑定回调
	 * @param callback
	 */
	void setChangeBindCallback(IGGChangeBindCallback callback);

	/**
	 * 获取账号绑定回调
	 * @return
	 */
	IGGChangeBindCallback getChangeBindCallback();
	
	/**
	 * 设置验证回调
	 * @param callback
	 */
    void setVerifyCallback(IGGVerifyCallback callback);
    
    /**
	 * 获取验证回调
	 * @return
	 */
    IGGVerifyCallback getVerifyCallback();
    
    /**
	 * 设置验证码回调
	 * @param callback
	 */
    void setVerifyCodeCallback(IGGVerifyCodeCallback callback);
    
	/**
	 * 获取验证码回调
	 * @return
	 */
    IGGVerifyCodeCallback getVerifyCodeCallback();

    /**
     * 设置注销回调
     */
    void setLogoffCallback(IGGLogoffCallback logoffCallback);
    /**
     * 获取注销回调
     */
    IGGLogoffCallback getLogoffCallback();
    
    /**
     * 设置分享回调
     */
    void setShareCallback(IGGShareCallback shareCallback);
    /**
     * 获取分享回调
     */
    IGGShareCallback getShareCallback();
}
