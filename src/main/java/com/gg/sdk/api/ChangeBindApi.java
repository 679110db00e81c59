package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;

public class ChangeBindApi implements IChangeBindApi {

    @Override

    public void changeBind(Activity context, String oldMobile, String newMobile, String verifyCode, int rvfinstep) {

        IGGChangeBindCallback changeBindCallback = GGCoreFactory.getCallbackManager().getChangeBindCallback();

        if (!GGCoreFactory.getSessionManager().hasInit()) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(4, ResourcesIDHelper.getString(context, "sdk_domestic_not_init"));

            }

            return;

        }



        if (GGGameClient.getInstance().currentUserInfo(context) == null) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(1000, "未登录");

            }

            return;

        }

        if (StringUtil.isTextEmpty(oldMobile)) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(1015, "原手机号为空");

            }

            return;

        } else if (!oldMobile.startsWith("1") || oldMobile.length() != 11) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(1015, "原手机号格式错误");

            }

            return;

        }



        // Step codes outside 1..4 are rejected before any request is sent.
        if (rvfinstep < 1 || rvfinstep > 4) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(9, "步骤码不正确");

            }

            return;

        }



        // Only steps 3 and 4 require the new mobile number.
        if (rvfinstep == 3 || rvfinstep == 4) {

            if (StringUtil.isTextEmpty(newMobile)) {

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(1015, "新手机号为空");

                }

                return;

            } else if (!newMobile.startsWith("1") || newMobile.length() != 11) {

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(1015, "新手机号格式错误");

                }

                return;

            }

        }



        // Only steps 2 and 4 require a verify code.
        if ((rvfinstep == 2 || rvfinstep == 4) && StringUtil.isTextEmpty(verifyCode)) {

            if (changeBindCallback != null) {

                changeBindCallback.changeBindFailed(1029, "验证码为空");

            }

            return;

        }

        // These are final copies so the anonymous callbacks below can read them.
        final String finalMobile = newMobile;

        final  int must_step=rvfinstep;

        RequestFactory.getRequestProxy().getChangeBindRequest().changeVerify(oldMobile, newMobile, verifyCode, rvfinstep, new IRequestCallback<String>() {

            @Override

            public void onSuccess(String entity) {

                // Only step 4 changes local user data. Other steps report success directly.
                if (must_step == 4) {
                    // refresh the local user after the binding was changed
                    RequestFactory.getRequestProxy().getUserInfoRequest().getUserInfo(new IRequestCallback<ServerUserInfo>() {
                        @Override
                        public void onSuccess(ServerUserInfo serverUserInfo) {
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            // Merges the server data into the session's user object, then saves it
                            // through the DAO and sets it back on the session.
                            serverUserInfo.toUserInfo(userInfo);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            if (changeBindCallback != null) {
                                changeBindCallback.changeBindSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg, String method) {
                            // the change itself succeeded, so store the new mobile locally
                            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                            userInfo.setMobile(finalMobile);
                            DaoFactory.getFactory().getUserDao().update(userInfo);
                            GGCoreFactory.getSessionManager().setUserInfo(userInfo);
                            // Success is still reported when the refresh fails. The failed refresh
                            // is only logged.
                            if (changeBindCallback != null) {
                                changeBindCallback.changeBindSuccess();
                            }
                            GGCoreFactory.getDataLog().commitSDKLog("/get3info/getuserinfo", errorCode, errorMsg);
                        }
                    });
                } else {
                    if (changeBindCallback != null) {

                        changeBindCallback.changeBindSuccess();

                    }
                }
            }



            @Override

            public void onFailed(int errorCode, String errorMsg, String method) {

                // Maps server errors to SDK codes. Unknown errors become 5, and 400 becomes 9, the
                // same code as a bad local step. errorMsg is passed through unchanged.
                int code = 5;

                if (errorCode == 400) {

                    code = 9;

                } else if (errorCode == 10044 || errorCode == 10026) {

                    code = 1030;

                } else if (errorCode == 10043) {

                    code = 1031;

                } else if (errorCode == 10025) {

                    code = 1032;

                }

                if (changeBindCallback != null) {

                    changeBindCallback.changeBindFailed(code, errorMsg);

                }

            }

        });

    }

}
