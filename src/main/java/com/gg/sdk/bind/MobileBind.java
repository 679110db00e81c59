/*
 * Binds a mobile number confirmed by an SMS code. bind reads the number, option and code from the
 * Bundle, keeps the number and option, and sends the request with this object as its callback. The
 * success path depends on option. Failures map SMS and account codes before the shared ones,
 * without the failure log that ABind.onFailed writes.
 */
package com.gg.sdk.bind;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

class MobileBind extends ABind  {

    protected MobileBind(Activity activity, IGGAccountSettingCallback callback) {
        super(activity, callback);
    }

    /*手机号码*/
    private String mobile;
    /*绑定操作类型*/
    private int   option;


    /**
     *操作成功
     */
    @Override
    public void onSuccess(LoginUser loginUser) {
        // Option 1 reports success with a null login type and changes no stored user data.
        if (option == 1) {
            if (callback != null)
                callback.onBindAccountSuccess(null);
            finish();
        } else {
            // The number is saved and persisted here, then ABind.onSuccess updates and persists
            // the same session object again with the token and bound type.
            UserInfo info = GGCoreFactory.getSessionManager().getUserInfo();
            info.setMobile(mobile);
            DaoFactory.getFactory().getUserDao().update(info);
            GGCoreFactory.getSessionManager().setUserInfo(info);
            super.onSuccess(loginUser);
        }
    }

    /**
     * 绑定错误
     */
    @Override
    public void onFailed(int code, String msg, String extra) {
        // Codes not listed below stay ERR_SERVER.
        int result = GGResultCode.ERR_SERVER;
        if (code == GGCoreConstants.HTTP_NETWORK_ERROR) {
            result = GGResultCode.ERR_Network;
        } else if (code == GGCoreConstants.HTTP_SEND_SMS_CODE_FAILED) {
            result = GGResultCode.ERR_LoginSendSMSCodeFailed;
        } else if (code == GGCoreConstants.HTTP_SMS_CODE_INVALID) {
            result = GGResultCode.ERR_LoginSMSCodeInvalid;
        } else if (code == GGCoreConstants.HTTP_ACCOUNT_NOT_EXISTS) {
            result = GGResultCode.ERR_LoginAccountNotExist;
        } else if (code == GGCoreConstants.HTTP_SMS_CODE_ERROR) {
            result = GGResultCode.ERR_LoginSMSCodeError;
        } else if (code == GGCoreConstants.HTTP_TOKEN_ERROR || code == GGCoreConstants.HTTP_OPEN_ID_ERROR || code == GGCoreConstants.HTTP_ErrorVerifyFail) {
            result = GGResultCode.ERR_LoginInvalid;
        } else if (code == GGCoreConstants.HTTP_ACCOUNT_REBIND) {
            result = GGResultCode.ERR_ReBind;
        }

        onBindFailed(result,msg);
    }

    @Override
    public void bind(Bundle bundle) {
        //绑定手机号
        mobile = bundle.getString("phonenum");
        // Bundle.getInt returns 0 for a missing key, which takes the non-1 branch in onSuccess.
        option = bundle.getInt("option");
        String smsCode = bundle.getString("smscode");
        RequestFactory.getRequestProxy()
                .getBindAccountRequest()
                .bindMobile(mobile,option,smsCode,this);
    }

    @Override
    protected GGLoginType getLoginType() {
        return GGLoginType.TYPE_MOBILE;
    }
}
