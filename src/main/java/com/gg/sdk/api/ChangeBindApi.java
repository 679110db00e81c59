/*
 * Validates one step of a four-step mobile rebinding flow and sends it to the change-bind request.
 * The checks run in this order: initialisation, a current user, the old mobile, the step range,
 * the new mobile for steps 3 and 4, and the verify code for steps 2 and 4. The first check that
 * fails reports to the change-bind callback and stops. When step 4 succeeds on the server, the
 * user is fetched again and the local session and stored user are updated before success is
 * reported. Server error codes are mapped to SDK result codes.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGConstants;
import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

public class ChangeBindApi implements IChangeBindApi {

    @Override

    public void changeBind(Activity activity, String oldMobile, String newMobile, String verifyCode, int step) {

        // The callback is read once and captured by the anonymous request callbacks below. It may
        // be null, so every report checks it first.
        IGGChangeBindCallback changeBindCallback = GGCoreFactory.getCallbackManager().getChangeBindCallback();

        if (!GGCoreFactory.getSessionManager().hasInit()) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_UnInitialization, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));

            }

            return;

        }



        // This check asks GGGameClient for the current user rather than reading the session's
        // login state. A null result is treated as not logged in.
        if (GGGameClient.getInstance().currentUserInfo(activity) == null) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_LoginInvalid, "未登录");

            }

            return;

        }

        // A mobile passes only if it starts with "1" and is exactly 11 characters long. For
        // example, "13800000000" passes, while "23800000000" or a 10-character number fails. The
        // same rule is applied to the new mobile below.
        if (StringUtil.isTextEmpty(oldMobile)) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_PHONE_NUM, "原手机号为空");

            }

            return;

        } else if (!oldMobile.startsWith("1") || oldMobile.length() != 11) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_PHONE_NUM, "原手机号格式错误");

            }

            return;

        }



        // Rejects any step outside the inclusive range CHANGE_BIND_STEP_1 to CHANGE_BIND_STEP_4
        // before any step-specific checks run.
        if (step < GGConstants.CHANGE_BIND_STEP_1 || step > GGConstants.CHANGE_BIND_STEP_4) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_Params, "步骤码不正确");

            }

            return;

        }



        // A new mobile is required only for steps 3 and 4. For steps 1 and 2, newMobile may be
        // empty or null and is passed to the request unchanged.
        if (step == GGConstants.CHANGE_BIND_STEP_3 || step == GGConstants.CHANGE_BIND_STEP_4) {

            if (StringUtil.isTextEmpty(newMobile)) {

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(GGResultCode.ERR_PHONE_NUM, "新手机号为空");

                }

                return;

            } else if (!newMobile.startsWith("1") || newMobile.length() != 11) {

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(GGResultCode.ERR_PHONE_NUM, "新手机号格式错误");

                }

                return;

            }

        }



        // A verify code is required only for steps 2 and 4. Steps 1 and 3 are sent without
        // checking verifyCode.
        if ((step == GGConstants.CHANGE_BIND_STEP_2 || step == GGConstants.CHANGE_BIND_STEP_4) && StringUtil.isTextEmpty(verifyCode)) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(GGResultCode.ERR_VERIFY_CODE_EMPTY, "验证码为空");

            }

            return;

        }

        // These copies are captured by the anonymous callbacks. finalMobile is used only in the
        // fallback path, when the user refresh fails.
        final String finalMobile = newMobile;

        final  int finalStep=step;

        RequestFactory.getRequestProxy().getChangeBindRequest().changeVerify(oldMobile, newMobile, verifyCode, step, new IRequestCallback<String>() {

            @Override

            public void onSuccess(String entity) {

                // Only step 4 changes local user data. The other steps just report success.
                if (finalStep == GGConstants.CHANGE_BIND_STEP_4) {
                    // refresh the local user after the binding was changed
                    RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
                        @Override
                        public void onSuccess(ServerUserInfo serverUserInfo) {
                            // toUserInfo writes the server fields into the existing session user.
                            // That user is then written to the DAO and set back on the session, so
                            // storage and memory hold the same object.
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            serverUserInfo.toUserInfo(userInfo);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            if (changeBindCallback != null) {
                                changeBindCallback.changeBindSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg, String extra) {
                            // the change itself succeeded, so store the new mobile locally
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            userInfo.setMobile(finalMobile);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            if (changeBindCallback != null) {
                                changeBindCallback.changeBindSuccess();
                            }
                            // The failed user-info fetch is logged with its endpoint path and
                            // error only after success has already been reported.
                            GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", errorCode, errorMsg);
                        }
                    });
                } else {
                    // Steps 1 to 3 report success with no change to the stored user.
                    if (changeBindCallback != null) {

                        changeBindCallback.changeBindSuccess();

                    }
                }
            }



            @Override

            public void onFailed(int errorCode, String errorMsg, String extra) {

                // Any error code not listed below stays ERR_SERVER. For example,
                // HTTP_ErrorBindFail becomes ERR_BIND_PHONE_FAILED and HTTP_ACCOUNT_REBIND becomes
                // ERR_PHONE_ALREADY_BIND. The server's errorMsg is passed through unchanged in
                // every case.
                int code = GGResultCode.ERR_SERVER;

                if (errorCode == GGCoreConstants.HTTP_INVALID_PARAMS) {

                    code = GGResultCode.ERR_Params;

                } else if (errorCode == GGCoreConstants.HTTP_ErrorChannelNotFound || errorCode == GGCoreConstants.HTTP_ErrorBindFail) {

                    code = GGResultCode.ERR_BIND_PHONE_FAILED;

                } else if (errorCode == GGCoreConstants.HTTP_ErrorPhoneNumNotVerified) {

                    code = GGResultCode.ERR_PHONE_NOT_VERIFYED;

                } else if (errorCode == GGCoreConstants.HTTP_ACCOUNT_REBIND) {

                    code = GGResultCode.ERR_PHONE_ALREADY_BIND;

                }

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(code, errorMsg);

                }

            }

        });

    }

}
