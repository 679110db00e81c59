/*
 * Logs off the current user through a server request. Only when the request succeeds does it clear
 * the session user and delete the matching local record; unlike GGLogout, nothing changes locally
 * when the request fails. The callback comes from the callback manager. An uninitialised SDK fails
 * at once with ERR_UnInitialization and a localized message.
 */
package com.gg.sdk;

import android.app.Activity;

import com.gg.sdk.api.ILogoff;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;

import java.util.List;

public class GGLogoff implements ILogoff {

    @Override
    public void logoff(Activity activity) {
        IGGLogoffCallback logoffCallback = GGCoreFactory.getCallbackManager().getLogoffCallback();
        if (GGCoreFactory.getSessionManager().hasInit()){
            logoff(logoffCallback);
        }else {
            if(logoffCallback != null){
                logoffCallback.onLogoffFailed(GGResultCode.ERR_UnInitialization,
                        ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
        }
    }

    private void logoff(final IGGLogoffCallback logoffCallback){
        IRequestCallback<Void> callback = new IRequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                // Looks among the logged-in local users for the one whose open id equals the
                // session user's. The first match is removed from both session and database, and
                // the loop stops. Success is reported even when no local record matched.
                List<UserInfo> userInfoList = DaoFactory.getFactory().getUserDao().queryLoginUser();
                if (userInfoList != null && userInfoList.size() > 0){
                    for (UserInfo userInfo : userInfoList){
                        if (userInfo.getOpenId() != null &&
                        userInfo.getOpenId().equals(GGCoreFactory.getSessionManager().getUserInfo().getOpenId())){
                            GGCoreFactory.getSessionManager().setUserInfo(null);
                            DaoFactory.getFactory().getUserDao().delete(userInfo.getOpenId());
                            break;
                        }
                    }
                }
                if (logoffCallback != null){
                    logoffCallback.onLogoffSuccess();
                }
            }
            @Override
            public void onFailed(int code, String msg, String oriMsg) {
                if (logoffCallback != null){
                    // The server's message is passed on, but its code is replaced by
                    // ERR_LogoffFailed.
                    logoffCallback.onLogoffFailed(GGResultCode.ERR_LogoffFailed, msg);
                }
            }
        };

        RequestFactory.getRequestProxy().getLogoffRequest().logoff(callback);
    }

}
