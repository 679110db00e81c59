/*
 * Exposes three identity operations: submitting real-name details, fetching the current
 * verification state and requesting an SMS code. Each reads its callback from the callback manager
 * once, validates locally, then issues an asynchronous request and turns the response into
 * callback events. Every path first requires SDK initialisation, and the two verification paths
 * also need a logged-in user with a non-empty openId from the game client. Local validation
 * failures return before any request is sent, while a missing callback only suppresses
 * notifications and never stops a request.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGUserInfo;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.util.VerifyUtil;
import com.gg.sdk.utils.GGCoreConstants;

public class VerifyApi implements IVerifyApi {

    @Override
    public void verify(final Activity activity, String idCard, String realName) {
        // Captured once so the asynchronous responses below go to the callback registered at call
        // time, even if another is registered later.
        final IGGVerifyCallback callback = GGCoreFactory.getCallbackManager().getVerifyCallback();
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"), "");
            }
            return;
        }
        GGUserInfo ggUserInfo = GGGameClient.getInstance().currentUserInfo(activity);
        if (ggUserInfo == null || ggUserInfo.getOpenId() == null || "".equals(ggUserInfo.getOpenId())) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_LoginInvalid, "未登录或者openid为空", "");
            }
            return;
        }
        GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
        // Submission is refused unless FCM is enabled in the app config; getVerifyInfo has no such
        // check.
        if (!appConfig.isOpenFCM()) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_VERIFY_NOT_CONFIG, "后台未配置防沉迷", "");
            }
            return;
        }
        // The name is checked before the ID card, so when both are invalid only ERR_NAME is
        // reported.
        if (StringUtil.isTextEmpty(realName)) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_NAME, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_real_name"), "");
            }
            return;
        }
        if (!VerifyUtil.checkIDCard(idCard)) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_ID_CARD, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_id_card"), "");
            }
            return;
        }

        RequestFactory.getRequestProxy().getReportRequest()
                .report(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), ggUserInfo.getOpenId(), idCard, realName, new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo data) {
                if (callback != null) {
                    // Only status 1 or 2 counts as verified; any other status in a successful
                    // response becomes ERR_VerifyFailed.
                    if (data.getStatus() == 1 || data.getStatus() == 2) {
                        callback.verifySuccess(data);
                    } else {
                        callback.verifyFailed(GGResultCode.ERR_VerifyFailed, ResourcesIDHelper.getString(activity, "com_gg_sdk_real_name_failed"), "");
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    // The server's failure code is not passed on; every failure becomes
                    // ERR_VerifyFailed, keeping only the server's message and description.
                    callback.verifyFailed(GGResultCode.ERR_VerifyFailed, msg, desc);
                }
            }
        });
    }

    /**
     * Reads the stored verification state without submitting anything; an unverified user is
     * reported as ERR_NOT_VERIFY whether the server signals it by status or by error code.
     */
    @Override
    public void getVerifyInfo(final Activity activity) {
        final IGGVerifyCallback callback = GGCoreFactory.getCallbackManager().getVerifyCallback();
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"), "");
            }
            return;
        }
        GGUserInfo ggUserInfo = GGGameClient.getInstance().currentUserInfo(activity);
        if (ggUserInfo == null || ggUserInfo.getOpenId() == null || "".equals(ggUserInfo.getOpenId())) {
            if (callback != null) {
                callback.verifyFailed(GGResultCode.ERR_LoginInvalid, "未登录或者openid为空", "");
            }
            return;
        }
        RequestFactory.getRequestProxy().getIdentRequest()
                .getIdent(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), ggUserInfo.getOpenId(), new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo data) {
                if (callback != null) {
                    if (data.getStatus() == 1 || data.getStatus() == 2) {
                        callback.verifySuccess(data);
                    } else {
                        callback.verifyFailed(GGResultCode.ERR_NOT_VERIFY, ResourcesIDHelper.getString(activity, "com_gg_sdk_not_real_name"), "");
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    // The two not-certing HTTP codes are reported the same as an unverified
                    // status; all other codes become ERR_GET_VERIFY_FAILED with the server's text.
                    if (code == GGCoreConstants.HTTP_NotCerting || code == GGCoreConstants.HTTP_PayNotCerting) {
                        callback.verifyFailed(GGResultCode.ERR_NOT_VERIFY, ResourcesIDHelper.getString(activity, "com_gg_sdk_not_real_name"), "");
                    } else {
                        callback.verifyFailed(GGResultCode.ERR_GET_VERIFY_FAILED, msg, desc);
                    }
                }
            }
        });
    }

    @Override
    public void getVerifyCode(final Activity activity, String mobile) {
        final IGGVerifyCodeCallback callback = GGCoreFactory.getCallbackManager().getVerifyCodeCallback();
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null) {
                callback.getVerifyCodeFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
            return;
        }
        // Checked separately so a null mobile is rejected before startsWith would be called on it.
        if (StringUtil.isTextEmpty(mobile)) {
            if (callback != null) {
                callback.getVerifyCodeFailed(GGResultCode.ERR_PHONE_NUM, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_error"));
            }
            return;
        }
        // Accepts only 11-character strings beginning with "1"; the other characters are not
        // checked, so a 10-character value fails while any 11-character value starting with 1
        // passes.
        if (!(mobile.startsWith("1") && (mobile.length() == 11))) {
            if (callback != null) {
                callback.getVerifyCodeFailed(GGResultCode.ERR_PHONE_NUM, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_error"));
            }
            return;
        }
        RequestFactory.getRequestProxy().getVerifyCodeRequest().getVerifyCode(mobile, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // The server's result string is ignored; success always reports a fixed
                    // localised message.
                    callback.getVerifyCodeSuccess(ResourcesIDHelper.getString(activity, "com_gg_sdk_send_sms_code_success"));
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    // map server error codes to SDK error codes
                    if (code == GGCoreConstants.HTTP_NETWORK_ERROR) {
                        code = GGResultCode.ERR_Network;
                    } else if (code == GGCoreConstants.HTTP_SEND_SMS_CODE_FAILED) {
                        code = GGResultCode.ERR_LoginSendSMSCodeFailed;
                    } else if (code == GGCoreConstants.HTTP_SMS_CODE_INVALID) {
                        code = GGResultCode.ERR_LoginSMSCodeInvalid;
                    } else if (code == GGCoreConstants.HTTP_ACCOUNT_NOT_EXISTS) {
                        code = GGResultCode.ERR_LoginAccountNotExist;
                    } else if (code == GGCoreConstants.HTTP_SMS_CODE_ERROR) {
                        code = GGResultCode.ERR_LoginSMSCodeError;
                    }
                    // Codes not matched above reach the callback unchanged, so callers can receive
                    // raw server codes as well as SDK codes.
                    callback.getVerifyCodeFailed(code, msg);
                }
            }
        });
    }
}
