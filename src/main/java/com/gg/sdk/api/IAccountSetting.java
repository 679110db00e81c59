/*
 * Declares one call that opens account settings from the given activity.
 */
package com.gg.sdk.api;

import android.app.Activity;

/**
 * 帐号设置接口
 */
public interface IAccountSetting {

    void accountSetting(Activity activity);
}
