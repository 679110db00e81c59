package com.gg.sdk.api;

import android.app.Activity;

/**
 * FCM接口
 * 
 */
public interface IFCMApi {
    /**
     * 初始化
     * @param activity
     * @param AppID
     * @param senderId
     * @param isSDKInit
     */
    void init(Activity activity, String AppID, String senderId, boolean isSDKInit);

	/**
	 * Marks the start of a game session; stopGame marks the matching end.
	 */
	void startGame();
    
	void stopGame();
}
