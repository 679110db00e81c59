/*
 * Declares sharing: the activity, the share content, and a callback that receives the result.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;

/**
 * 分享接口
 * 
 */
public interface IShareApi {
	
    void share(Activity activity, GGShare share, IGGShareCallback callback);
}
