/*
 * Starts a share through the share object GGCoreFactory builds, or, before SDK initialisation,
 * reports an uninitialised error to a share callback.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.share.IShare;

public class ShareApiImp implements IShareApi {
    @Override
    public void share(Activity activity, GGShare ggShare, IGGShareCallback callback) {
        if (GGCoreFactory.getSessionManager().hasInit()) {
            IShare share = GGCoreFactory.getShare(activity, ggShare, callback);
            // A null share object ends the call with no callback at all.
            if (share != null) {
                share.share(ggShare);
            }
        } else {
            // The callback passed in wins; the globally registered share callback is used only
            // when it is null.
            IGGShareCallback shareCallback = callback != null ? callback : GGCoreFactory.getCallbackManager().getShareCallback();
            if (shareCallback != null) {
                shareCallback.onShareFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
        }
    }
}
