package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGGameConfig;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;

/**
 * GG Core Api
 * 
 */
public interface IGGCoreApi {

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param config
	 * @param callback
	 */
	void init(Activity activity, GGGameConfig config, IGGInitCallback callback);

	/**
	 * Logout
	 * 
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
     * Clears cached account data; unlike logout and logoff it takes no callback, so no result is
     * reported through this call.
     */
    void clearAccountCache(Activity activity);
}
