package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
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

public class VerifyApi implements IVerifyApi {

    @Override
    public void verify(final Activity activity, String idCard, String realName) {
        final IGGVerifyCallback callback = GGCoreFactory.getCallbackManager().getVerifyCallback();
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null) {
                callback.verifyFailed(4, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"), "");
            }
            return;
        }
        GGUserInfo ggUserInfo = GGGameClient.getInstance().currentUserInfo(activity);
        if (ggUserInfo == null || ggUserInfo.getOpenId() == null || "".equals(ggUserInfo.getOpenId())) {
            if (callback != null) {
                callback.verifyFailed(1000, "未登录或者openid为空", "");
            }
            return;
        }
        GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
        if (!appConfig.isOpenFCM()) {
            if (callback != null) {
                callback.verifyFailed(1019, "后台未配置防沉迷", "");
            }
            return;
        }
        if (StringUtil.isTextEmpty(realName)) {
            if (callback != null) {
                callback.verifyFailed(1016, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_real_name"), "");
            }
            return;
        }
        if (!VerifyUtil.checkIDCard(idCard)) {
            if (callback != null) {
                callback.verifyFailed(1017, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_id_card"), "");
            }
            return;
        }

        RequestFactory.getRequestProxy().getReportRequest()
                .report(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), ggUserInfo.getOpenId(), idCard, realName, new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo o) {
                if (callback != null) {
                    if (o.getStatus() == 1 || o.getStatus() == 2) {
                        callback.verifySuccess(o);
                    } else {
                        callback.verifyFailed(1012, ResourcesIDHelper.getString(activity, "com_gg_sdk_real_name_failed"), "");
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    callback.verifyFailed(1012, msg, desc);
                }
            }
        });
    }

    @Override
    public void getVerifyInfo(final Activity activity) {
        final IGGVerifyCallback callback = GGCoreFactory.getCallbackManager().getVerifyCallback();
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            if (callback != null) {
                callback.verifyFailed(4, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"), "");
            }
            return;
        }
        GGUserInfo ggUserInfo = GGGameClient.getInstance().currentUserInfo(activity);
        if (ggUserInfo == null || ggUserInfo.getOpenId() == null || "".equals(ggUserInfo.getOpenId())) {
            if (callback != null) {
                callback.verifyFailed(1000, "未登录或者openid为空", "");
            }
            return;
        }
        RequestFactory.getRequestProxy().getIndentRequest()
                .getIdent(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), ggUserInfo.getOpenId(), new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo o) {
                if (callback != null) {
                    if (o.getStatus() == 1 || o.getStatus() == 2) {
                        callback.verifySuccess(o);
                    } else {
                        callback.verifyFailed(1014, ResourcesIDHelper.getString(activity, "com_gg_sdk_not_real_name"), "");
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    if (code == 30003 || code == 30002) {
                        callback.verifyFailed(1014, ResourcesIDHelper.getString(activity, "com_gg_sdk_not_real_name"), "");
                    } else {
                        callback.verifyFailed(1013, msg, desc);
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
                callback.getVerifyCodeFailed(4, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            }
            return;
        }
        if (StringUtil.isTextEmpty(mobile)) {
            if (callback != null) {
                callback.getVerifyCodeFailed(1015, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_error"));
            }
            return;
        }
        if (!(mobile.startsWith("1") && (mobile.length() == 11))) {
            if (callback != null) {
                callback.getVerifyCodeFailed(1015, ResourcesIDHelper.getString(activity, "com_gg_sdk_plz_input_mobile_error"));
            }
            return;
        }
        RequestFactory.getRequestProxy().getVerifyCodeRequest().getVerifyCode(mobile, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.getVerifyCodeSuccess(ResourcesIDHelper.getString(activity, "com_gg_sdk_send_sms_code_success"));
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                if (callback != null) {
                    // map server error codes to SDK error codes
                    if (code == -2) {
                        code = 1;
                    } else if (code == 10014) {
                        code = 1006;
                    } else if (code == 10012) {
                        code = 1007;
                    } else if (code == 10016) {
                        code = 1001;
                    } else if (code == 10015) {
                        code = 1008;
                    }
                    callback.getVerifyCodeFailed(code, msg);
                }
            }
        });
    }
}
