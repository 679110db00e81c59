package com.gg.sdk.api;

import android.app.Activity;

/**
 * 本机号码验证
 * 
 */
public interface IVerifyApi {
    /**
     * 使用一键登录验证手机号
     * @param activity
     */
	void getVerifyInfo(Activity activity);
	
	/**
	 * 验证手机号，
	 * @param activity
	 * @param idCard
	 */
	void verify(Activity activity, String idCard, String realName);
	
	/**
	 * 获取短信验证码
	 * @param activity
	 * @param phone
	 */
	void getVerifyCode(Activity activity, String phone);
    
}
