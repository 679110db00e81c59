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
     * @param appId
     * @param gameId
     * @param debug
     */
    void init(Activity activity, String appId, String gameId, boolean debug);

	/**
	 * Marks the start of a game session; stopGame marks the matching end.
	 */
	void startGame();
    
	void stopGame();
}
