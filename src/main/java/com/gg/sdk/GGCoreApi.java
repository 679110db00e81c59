/*
 * Implements the core SDK entry points. Each one first stores the caller's listener in the shared
 * CallbackManager from GGCoreFactory, then hands the activity to the matching worker from the same
 * factory. Storing first means the listener is already registered when the worker starts.
 * clearAccountCache takes no listener and only forwards the call.
 */
package com.gg.sdk;

import android.app.Activity;

import com.gg.sdk.api.IGGCoreApi;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;

/**
 * SDK API实现
 *
 */
class GGCoreApi implements IGGCoreApi {

    /**
     * 初始化SDK
     *
     * @param activity activity
     * @param callback 初始化回调接口，详见{@link IGGInitCallback}
     */
    @Override
    public void init(Activity activity, GGGameConfig config, IGGInitCallback callback) {
        // setInitCallback ignores null, so a null callback here leaves any earlier init listener
        // registered.
        GGCoreFactory.getCallbackManager().setInitCallback(callback);
        GGCoreFactory.getInitApi().init(activity, config);
    }

    /**
     * 登出操作
     *
     * @param activity 当前activity
     */
    @Override
    public void logout(Activity activity, IGGLogoutCallback callback) {
        GGCoreFactory.getCallbackManager().setLogoutCallback(callback);
        GGCoreFactory.getLogout().logout(activity);
    }


    /**
     * 清空帐号缓存
     */
    @Override
    public void clearAccountCache(Activity activity) {
        GGCoreFactory.getClearAccountCache().clearAccountCache(activity);
    }

    /**
     * 注销账户
     *
     * @param activity 当前activity
     * @param callback 注销回调接口，详见{@link IGGLogoffCallback}
     */
    @Override
    public void logoff(Activity activity, IGGLogoffCallback callback) {
        GGCoreFactory.getCallbackManager().setLogoffCallback(callback);
        GGCoreFactory.getLogoff().logoff(activity);
    }
}
