/*
 * Shares through the Tencent helper, which handles both QQ and QZone requests. Each startShare
 * re-initialises the helper with the QQ app id and authorities from the session's app config,
 * registers this handler as its share listener, and then starts the share. The helper's callbacks
 * are turned into the base class's success and failure reports.
 */
package com.gg.sdk.share;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.third.tencent.TencentUtil;

import org.json.JSONObject;

public class QQShare extends AShare implements TencentUtil.OnShareCallback{

    protected QQShare(Activity activity, IGGShareCallback callback) {
        super(activity, callback);
    }

    @Override
    protected void startShare(GGShare share) {
        TencentUtil.getInstance().init(activity(), GGCoreFactory.getSessionManager().getAppConfig().getQqAppId(), GGCoreFactory.getSessionManager().getAppConfig().getAuthorities());
        TencentUtil.getInstance().setOnShareCallback(this);
        TencentUtil.getInstance().share(activity(), share);
    }

    @Override
    public void onShareSuccess(JSONObject values) {
        onShareSuccess(GGResultCode.SUCCESS, "QQ分享成功");
    }

    @Override
    public void onShareFailed(int code) {
        // ERR_Cancel keeps its code with a cancel message. Any other code is passed through
        // unchanged with a general failure message.
        onShareFailed(code, code == GGResultCode.ERR_Cancel ? "取消QQ分享" : "QQ分享失败");
    }
}
