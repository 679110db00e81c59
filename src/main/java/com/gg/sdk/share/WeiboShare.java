/*
 * Shares through the Weibo helper, which is initialised on each share with the Weibo app id from
 * config and with this handler registered. Its success and failure callbacks are mapped onto the
 * base class's reports.
 */
package com.gg.sdk.share;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.third.weibo.WeiboUtil;

public class WeiboShare extends AShare implements WeiboUtil.IWeiboCallback{

    protected WeiboShare(Activity activity, IGGShareCallback callback) {
        super(activity, callback);
    }

    @Override
    protected void startShare(GGShare share) {
        WeiboUtil.getInstance().initWeibo(activity, GGCoreFactory.getSessionManager().getAppConfig().getSnAppId());
        WeiboUtil.getInstance().setWeiboCallback(this);
        WeiboUtil.getInstance().share(activity, share);
    }

    @Override
    public void onShareSuccess(int code) {
        // The helper's code is forwarded as is, not replaced by GGResultCode.SUCCESS.
        onShareSuccess(code, "微博分享成功");
    }

    @Override
    public void onShareFailed(int code) {
        // ERR_Cancel gets a cancel message; every other code keeps its value with a general
        // failure message.
        onShareFailed(code, code == GGResultCode.ERR_Cancel ? "取消微博分享" : "微博分享失败");
    }


}
