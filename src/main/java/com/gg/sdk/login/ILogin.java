/*
 * Contract for a login channel: set up once with an activity and callback, then log in.
 */
package com.gg.sdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.callback.IGGLoginCallback;

/**
 * 登录接口
 */
public interface ILogin {

    void init(Activity activity, IGGLoginCallback callback);

    void login(Bundle args);
}
