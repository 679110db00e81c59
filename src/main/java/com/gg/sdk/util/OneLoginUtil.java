/*
 * Starts a one-tap login: OneLoginAuth is first initialised with the SDK's shared login callback.
 * login then receives a bundle that marks the request as a UI login and says whether the user is
 * switching accounts.
 */
package com.gg.sdk.util;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.third.onelogin.OneLoginAuth;
import com.gg.sdk.utils.GGCoreConstants;

public class OneLoginUtil {

    public static void oauthLogin(Activity activity, boolean isSwitchAccount) {
        OneLoginAuth.getInstance().init(activity, GGCoreFactory.getCallbackManager().getLoginCallback());
        Bundle bundle = new Bundle();
        bundle.putBoolean(GGCoreConstants.KEY_IS_UI_LOGIN, true);
        bundle.putBoolean(GGCoreConstants.KEY_IS_SWITCH_ACCOUNT, isSwitchAccount);
        OneLoginAuth.getInstance().login(bundle);
    }
}
