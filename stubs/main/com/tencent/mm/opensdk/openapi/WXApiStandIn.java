// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the API object together with the
// WeChat app it talks to. WeChat counts as installed only when the package manager has
// com.tencent.mm. Each request sent is answered at once by starting the entry activity it names
// (options.callbackClassName, else <package>.wxapi.WXEntryActivity, or WXPayEntryActivity for
// pay) with the answer in the intent (the answer is also printed, as WeChat's screen shows it);
// that activity's handleIntent hands it to onResp:
// - login (SendAuth.Req): ERR_OK with a code "wx_code_<random UUID>", new for every login;
// - pay (PayReq): ERR_USER_CANCEL (not paid), unless a test called setNextPayPaid(true);
// - share (SendMessageToWX.Req): ERR_OK.
// A request missing what it needs (scope, prepayId, a message with content) gets ERR_COMM.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

public class WXApiStandIn implements IWXAPI {
    private static final String TAG = "WXApiStandIn";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** API level the stand-in WeChat app reports; it can share to the timeline. */
    private static final int SUPPORTED_API = 0x21020001;

    private static final String EXTRA_TYPE = "wx_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_CODE = "wx_stand_in_code";

    private static boolean nextPayPaid;

    /**
     * Test-only: with true, the next pay request is answered ERR_OK (paid) instead of
     * ERR_USER_CANCEL. It serves one request.
     */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    private final Context context;
    private final String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Log.d(TAG, "registered " + appId);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        // A fixed level whenever installed; the SDK reads the level from the installed WeChat app.
        return isWXAppInstalled() ? SUPPORTED_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !isWXAppInstalled()) {
            return false;
        }
        String callbackClassName = null;
        String entry = ".wxapi.WXEntryActivity";
        int errCode;
        String code = null;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            if (auth.options != null) {
                callbackClassName = auth.options.callbackClassName;
            }
            if (TextUtils.isEmpty(auth.scope)) {
                errCode = BaseResp.ErrCode.ERR_COMM;
            } else {
                errCode = BaseResp.ErrCode.ERR_OK;
                code = "wx_code_" + UUID.randomUUID();
            }
        } else if (req instanceof PayReq) {
            PayReq pay = (PayReq) req;
            entry = ".wxapi.WXPayEntryActivity";
            if (pay.options != null) {
                callbackClassName = pay.options.callbackClassName;
            }
            if (TextUtils.isEmpty(pay.prepayId)) {
                errCode = BaseResp.ErrCode.ERR_COMM;
            } else if (nextPayPaid) {
                nextPayPaid = false;
                errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            boolean hasContent = share.message != null && share.message.mediaObject != null
                    && share.message.mediaObject.checkArgs();
            errCode = hasContent ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
        } else {
            return false;
        }
        String target = TextUtils.isEmpty(callbackClassName) ? context.getPackageName() + entry : callbackClassName;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, req.getType());
        intent.putExtra(EXTRA_ERR_CODE, errCode);
        intent.putExtra(EXTRA_CODE, code);
        String answer = "request " + req.getType() + " (app " + appId + ") answered " + errCode + " at " + target;
        Log.d(TAG, answer);
        System.out.println("[wechat] " + answer);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Only intents built by this stub's sendReq carry EXTRA_TYPE; an intent from the real
        // WeChat app is not understood and returns false.
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else {
            resp = new Resp(type);
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        // Only onResp is ever called; the SDK also hands requests that WeChat starts to onReq.
        handler.onResp(resp);
        return true;
    }

    /** The answer to a pay or share request. */
    private static class Resp extends BaseResp {
        private final int type;

        Resp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
