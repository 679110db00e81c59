package com.gg.sdk.api;

import android.app.Activity;

/**
 * Logoff接口
 * 
 */
public interface ILogoff {
	
	/**
	 * logoff
	 * @param activity
	 */
	void logoff(Activity activity);
}
