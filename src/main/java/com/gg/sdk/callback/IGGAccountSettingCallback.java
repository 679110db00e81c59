/*
 * Declares the three results of account settings: the bind result names the login type that was
 * bound, and the switch result carries the new account's token.
 */
package com.gg.sdk.callback;

import com.gg.sdk.GGLoginType;

/**
 * Account setting result: a bound account, a switched account, or a failure.
 */
public interface IGGAccountSettingCallback {
    void onBindAccountSuccess(GGLoginType loginType);

    void onSwitchAccountSuccess(String token);

    void onFailed(int code, String msg);
}
