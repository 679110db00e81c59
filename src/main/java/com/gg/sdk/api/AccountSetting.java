/*
 * Opens the account-settings screen for the logged-in user. It first checks that the SDK is
 * initialised and that the session user has login state 1. If a check fails, it reports the
 * failure to the registered account-setting callback and stops. Otherwise it opens the bind-mobile
 * screen or the bound-mobile screen, depending on whether the user already has a mobile binding.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.ui.BindMobileActivity;
import com.gg.sdk.ui.BoundMobileActivity;

public class AccountSetting implements IAccountSetting {

    @Override
    public void accountSetting(Activity activity) {
        // The callback may be null. Each failure path checks it before reporting, so with no
        // callback registered a failed check simply returns.
        IGGAccountSettingCallback callback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
        if(!GGCoreFactory.getSessionManager().hasInit()){
            if (callback != null) {
                callback.onFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
            return;
        }
        UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
        // login state 1 means logged in
        if (userInfo == null || userInfo.getLoginState().intValue() != 1) {
            if (callback != null) {
                callback.onFailed(GGResultCode.ERR_LoginInvalid, ResourcesIDHelper.getString(activity, "com_gg_sdk_login_invalid_plz_login_again"));
            }
            return;
        }
        // An indexOf of -1 means TYPE_MOBILE is absent from the user's bind platforms. Such a user
        // is sent to bind a phone, and any user already bound to mobile sees the bound screen.
        if (userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_MOBILE) == -1) {
            BindMobileActivity.startAct(activity, userInfo);
        } else {
            BoundMobileActivity.startAct(activity, userInfo);
        }
    }
}
