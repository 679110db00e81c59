/*
 * Shares through the WeChat helper. startShare initialises the helper with the WeChat app id from
 * config, registers this handler, and then starts the share. Only the share callback is acted on;
 * the login and pay callbacks do nothing here.
 */
package com.gg.sdk.share;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.third.wechat.WechatUtil;

class WechatShare extends AShare implements WechatUtil.IWechatCallback {

    protected WechatShare(Activity activity, IGGShareCallback callback) {
        super(activity, callback);
    }

    @Override
    public void startShare(GGShare share) {
        WechatUtil.getInstance().initWechat(activity(), GGCoreFactory.getSessionManager().getAppConfig().getWxAppId());
        WechatUtil.getInstance().setWechatCallback(this);
        WechatUtil.getInstance().share(activity, share);
    }

    @Override
    public void onLoginCallback(int errorCode, String msg) {

    }

    @Override
    public void onPayCallback(int errorCode) {

    }

    @Override
    public void onShareCallback(int errorCode) {
        // SUCCESS and ERR_Cancel keep their own code. Any other code is reported as ERR_Share, so
        // the helper's specific failure code never reaches the caller.
        switch (errorCode) {
            case GGResultCode.SUCCESS :onShareSuccess(errorCode, "分享成功");break;
            case GGResultCode.ERR_Cancel: onShareFailed(errorCode, "取消分享");break;
            default: onShareFailed(GGResultCode.ERR_Share, "微信分享失败");
        }
        shareFinish();
    }

}
