/*
 * Logs the current user out locally, with no network request. It clears the session user, updates
 * the stored login users and reports success. Before init, the callback gets ERR_UnInitialization
 * with a localized message instead.
 */
package com.gg.sdk;

import android.app.Activity;

import com.gg.sdk.api.ILogout;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;

import java.util.List;

class GGLogout implements ILogout {
    @Override
    public void logout(Activity activity) {
        IGGLogoutCallback logoutCallback = GGCoreFactory.getCallbackManager().getLogoutCallback();
        if (GGCoreFactory.getSessionManager().hasInit()){
            logoutI(logoutCallback);
        } else {
            if (logoutCallback != null){
                logoutCallback.onLogoutFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper
                        .getString(activity, "sdk_domestic_not_init"));
            }
        }
    }

    private void logoutI(IGGLogoutCallback callback){
        GGCoreFactory.getSessionManager().setUserInfo(null);
        List<UserInfo> userInfoList = DaoFactory.getFactory().getUserDao().queryLoginUser();
        if (userInfoList != null && userInfoList.size() > 0){
            for (UserInfo userInfo : userInfoList){
                // Only records with login state 1 are changed, to state 2, and written back. The
                // records themselves are kept in the user table.
                if (userInfo.getLoginState() == 1){
                    userInfo.setLoginState(2);
                    DaoFactory.getFactory().getUserDao().update(userInfo);
                }
            }
        }
        if (callback != null){
            callback.onLogoutSuccess();
        }
    }
}
