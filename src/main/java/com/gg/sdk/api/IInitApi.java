/*
 * Declares the start-up call, which takes the launching activity and the game's configuration.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGGameConfig;

/**
 * 初始化接口
 */
public interface IInitApi {

    void init(Activity activity, GGGameConfig config);
}
