package com.gg.sdk.api;

import android.app.Activity;

/**
 * 账号绑定接口
 * 
 */
public interface IChangeBindApi {
	/**
     * 绑定账号
     * @param activity
     * @param oldMobile
     * @param newMobile
     * @param verifyCode
     * @param step
     */
	void changeBind(Activity activity, String oldMobile, String newMobile, String verifyCode, int step);
}
