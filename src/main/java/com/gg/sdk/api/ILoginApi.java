/*
 * Declares the login entry points: UI login, automatic login and login driven by a parameter map.
 */
package com.gg.sdk.api;

import android.app.Activity;

import java.util.HashMap;

/**
 * 登录接口
 * 
 */
public interface ILoginApi {
    void login(Activity activity);
    void autoLogin(Activity activity);
    void loginWithoutUI(Activity activity, HashMap<String,String> param);
}
