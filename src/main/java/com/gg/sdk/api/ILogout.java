package com.gg.sdk.api;

import android.app.Activity;

/**
 * Logout接口
 */
public interface ILogout {

    /**
     * logout
     * @param activity may be null
     */
    void logout(Activity activity);
}
