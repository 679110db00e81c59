/*
 * Supplies one bind handler per login type constant. Each handler is created on first request,
 * kept in a static SparseArray, and re-initialised with the caller's Activity and callback on
 * every call.
 */
package com.gg.sdk.bind;

import android.app.Activity;
import android.util.SparseArray;

import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.utils.GGCoreConstants;

public class BindProxy {
    private static SparseArray<IBind> bindCache = new SparseArray<>();

    public static IBind bind(Activity activity,
                             int type,
                             IGGAccountSettingCallback callback) {
        IBind iBind = bindCache.get(type);
        if (iBind == null) {
            // newBind returns null for unsupported types; nothing is then cached, so a later call
            // tries creation again.
            iBind = newBind(activity, type, callback);
            //不支持此种类型的绑定
            if (iBind == null)return null;

            bindCache.append(type, iBind);
        }

        // A cached handler gets the current Activity here; its callback changes only if the new
        // one is non-null.
        iBind.init(activity, callback);
        return iBind;
    }

    private static IBind newBind(Activity activity,
                                 int type,
                                 IGGAccountSettingCallback callback) {
        IBind bind = null;
        if (type == GGCoreConstants.LOGIN_MOBILE) {
            bind = new MobileBind(activity, callback);
        } else if (type == GGCoreConstants.LOGIN_QQ) {
            bind = new QQBind(activity, callback);
        } else if (type == GGCoreConstants.LOGIN_WECHAT) {
            bind = new WechatBind(activity, callback);
        }
        return bind;
    }
}
