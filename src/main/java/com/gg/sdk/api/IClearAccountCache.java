package com.gg.sdk.api;

import android.app.Activity;

/**
 * 清除缓存
 * 
 */
public interface IClearAccountCache {
    /**
     * 清除用户缓存
     * @param activity
     */
	void clearAccountCache(Activity activity);
}
