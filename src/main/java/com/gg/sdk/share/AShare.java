/*
 * Base for platform share handlers. share() rejects a null request and otherwise hands it to the
 * subclass's startShare. The subclass later reports back through onShareSuccess or onShareFailed,
 * which forward the result to the stored callback and then call shareFinish to drop the activity
 * and callback. After that, a handler delivers no further results until init binds it again.
 */
package com.gg.sdk.share;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.utils.ILogger;

abstract class AShare implements IShare {
    protected Activity activity;
    protected IGGShareCallback callback;
    protected ILogger logger = GGCoreFactory.getLogger();

    protected AShare(Activity activity, IGGShareCallback callback) {
        init(activity, callback);
    }

    @Override
    public void init(Activity activity, IGGShareCallback callback) {
        this.activity = activity;
        // A null callback leaves the previously stored one in place rather than clearing it.
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void share(GGShare share) {
        if (share == null ) {
            logger.logE("分享参数为空");
            return;
        }
        startShare(share);
    }

    protected abstract void startShare(GGShare share);

    protected void shareFinish() {
        if (activity != null) {
            activity = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    protected void onShareSuccess(int error, String msg) {
        if (callback != null) {
            callback.onShareSuccess(error, msg);
        }
        shareFinish();
    }

    protected void onShareFailed(int error, String msg) {
        if (callback != null) {
            callback.onShareFailed(error, msg);
        }
        shareFinish();
    }

    protected Activity activity() {
        return this.activity;
    }
}
