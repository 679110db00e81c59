/*
 * Collects a real name and an ID card number, submits them for real-name verification and then
 * continues a flow chosen by the type extra. startAct puts the type, the user and, for binding, a
 * platform code into the intent; initView reads them and wires the commit button to realName.
 * realName validates the input locally, shows progress and sends the report. A success with status
 * 1 or 2, and a failure with the HTTP_ReportCerting code, both lead to reportSuccess.
 * reportSuccess saves the updated user to the DAO and the session, runs the branch for its type
 * and closes the screen.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.user.IReportRequest;
import com.gg.sdk.ui.widget.GGInputView;
import com.gg.sdk.util.GGSDKApiFactory;
import com.gg.sdk.util.VerifyUtil;
import com.gg.sdk.utils.GGCoreConstants;

public class AuthenticationActivity extends BaseActivity {
    private EditText etCard;
    private EditText etName;
    private int type = 0;
    private UserInfo userInfo;
    /**
     * Static, so both startAct overloads share one debounce clock.
     */
    private static long lastStartTime;

    public static void startAct(Activity context, int type, UserInfo user) {
        long now = System.currentTimeMillis();
        // A start within 500 ms of the last one is dropped, so calls at 1000 ms and 1300 ms open
        // the screen once.
        if (now - lastStartTime < 500)
            return;
        lastStartTime = now;
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userInfo", user);
        context.startActivity(intent);
        // Zero animation ids turn off the enter and exit transitions.
        context.overridePendingTransition(0, 0);
    }

    public static void startAct(Activity context, GGLoginType loginType, UserInfo user) {
        long now = System.currentTimeMillis();
        if (now - lastStartTime < 500)
            return;
        lastStartTime = now;
        Intent intent = new Intent(context, AuthenticationActivity.class);
        // This overload always uses type 3, the binding branch of reportSuccess, and passes the
        // platform code that this branch maps back to a GGLoginType.
        intent.putExtra("type", 3);
        intent.putExtra("userInfo", user);
        intent.putExtra("bindType", loginType.getPlatform());
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);
        userInfo = getIntent().getParcelableExtra("userInfo");
        etCard = ((GGInputView) findViewByResId("et_id_card")).getEditText();
        etName = ((GGInputView) findViewByResId("et_real_name")).getEditText();
        View tvCommit = findViewByResId("tv_commit");
        tvCommit.setOnTouchListener(touchUtil);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_plugin_fcm_activity_authentication";
    }

    private void realName() {
        String realName = etName.getText().toString();
        // The name is checked before the ID card, so each tap shows at most one toast, and no
        // request is sent until both checks pass.
        if (StringUtil.isTextEmpty(realName)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_real_name"));
            return;
        }
        String idCard = etCard.getText().toString();
        if (!VerifyUtil.checkIDCard(idCard)) {
            showToast(ResourcesIDHelper.getString(this, "com_gg_sdk_plz_input_id_card"));
            return;
        }
        IReportRequest reportRequest = RequestFactory.getRequestProxy().getReportRequest();
        String appId = GGCoreFactory.getSessionManager().getAppConfig().getAppId();
        showProgress();
        reportRequest.report(appId, userInfo.getOpenId(), idCard, realName, new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo user) {
                hideProgress();
                // Only statuses 1 and 2 count as verified; any other status shows the failure
                // toast and keeps the screen open.
                if (user.getStatus() == 1 || user.getStatus() == 2) {
                    userInfo.setRealName(1);
                    userInfo.setCertId(user.getCertId());
                    userInfo.setAge(user.getAge());
                    reportSuccess();
                } else {
                    showToast(ResourcesIDHelper.getString(AuthenticationActivity.this, "com_gg_sdk_real_name_failed"));
                }
            }

            @Override
            public void onFailed(int code, String msg, String data) {
                hideProgress();
                // This failure code is handled like success, with the certificate id and the age
                // parsed from the data string.
                if (code == GGCoreConstants.HTTP_ReportCerting) {
                    UserIDInfo userIDInfo = new UserIDInfo(data);
                    userInfo.setRealName(1);
                    userInfo.setCertId(userIDInfo.getCertId());
                    userInfo.setAge(userIDInfo.getAge());
                    reportSuccess();
                } else if (code == GGCoreConstants.HTTP_NETWORK_ERROR) {
                    showToast(ResourcesIDHelper.getString(AuthenticationActivity.this, "com_gg_sdk_network_error"));
                } else {
                    showToast(ResourcesIDHelper.getString(AuthenticationActivity.this, "com_gg_sdk_real_name_failed"));
                }
            }
        });
    }

    private void reportSuccess() {
        DaoFactory.getFactory().getUserDao().update(userInfo);
        GGCoreFactory.getSessionManager().setUserInfo(userInfo);
        // Type 0 moves on to CertificationActivity with the same type and the updated user.
        if (type == 0) {
            CertificationActivity.startAct(this, type, userInfo);
        } else if (type == 4) {
            IGGAccountSettingCallback listener = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
            if (listener != null) {
                listener.onSwitchAccountSuccess(userInfo.getLoginSuccessUser());
            }
        } else if (type == 1) {
            // Verified users under 18 lead to startGame and all others to stopGame; the pay
            // callback is then told the earlier payment failed with ERR_REAL_NAME_RESULT, and its
            // message asks for the payment to be started again.
            if (userInfo.getRealName() == 1 && userInfo.getAge() < 18) {
                GGSDKApiFactory.getFCMApi().startGame();
            } else {
                GGSDKApiFactory.getFCMApi().stopGame();
            }
            IGGPayCallback listener = GGCoreFactory.getCallbackManager().getPayCallback();
            if (listener != null) {
                listener.onPayFailed(GGResultCode.ERR_REAL_NAME_RESULT,"实名认证成功，重新发起支付");
            }
        } else if (type == 3) {
            IGGAccountSettingCallback listener = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
            if (listener != null) {
                // bindType falls back to -1 when the extra is absent, which happens when the
                // screen was started through the int-type overload.
                listener.onBindAccountSuccess(GGLoginType.toPlatform(getIntent().getIntExtra("bindType", -1)));
            }
        } else if (type == 2) {
            if (userInfo.getRealName() == 1 && userInfo.getAge() < 18) {
                GGSDKApiFactory.getFCMApi().startGame();
            } else {
                GGSDKApiFactory.getFCMApi().stopGame();
            }
        }
        // Every type, including values with no branch above, reaches this line and closes the
        // activity.
        finish();
    }

    /**
     * The back press is swallowed, so this screen cannot be left with the back key.
     */
    @Override
    public void onBackPressed() {
    }
}
