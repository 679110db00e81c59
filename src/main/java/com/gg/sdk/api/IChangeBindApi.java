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
     * @param account
     * @param password
     * @param ident
     * @param bindType
     */
	void changeBind(Activity activity, String account, String password, String ident, int bindType);
}
