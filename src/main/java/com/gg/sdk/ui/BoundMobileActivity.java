/*
 * Shows an account management screen for a user who already has a phone number bound. It displays
 * the masked number, the real-name status, and the QQ and WeChat binding states, and offers
 * binding the unbound platforms or switching account. Each platform row appears only if the
 * session supports that platform, and click handlers are attached only to rows that are not yet
 * bound. QQ and WeChat taps go to bindViewLogic.getAuth. The switch-account path follows the same
 * three-way choice as the phone-binding screen. onDestroy reports a cancel to realCallback unless
 * a switch path or the one-login listener has cleared it.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.baselogic.BindViewLogic;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.List;

/**
 * 账号绑定管理
 */
public class BoundMobileActivity extends BaseBindActivity implements View.OnClickListener {

    private TextView tvMobile, tvQQName, tvQQBond, tvWechatName, tvWechatBond, tvRealName, tvLoginOther, tvBindAccount;
    private View vBindQQ, vBindWechat;
    private LinearLayout llBindQQ,llBindWechat;
    private ImageView ivClose;
    /**
     * Shared by all instances; startAct ignores a start that comes less than 500 ms after the
     * previous one.
     */
    private static long lastStartTime;
    private static final int REQUEST_CODE_SWITCH_ACCOUNT = 1;
    private UserInfo userInfo;
    /**
     * Taken at the end of initView; if it is still non-null at onDestroy, it receives ERR_Cancel.
     */
    private IGGAccountSettingCallback realCallback;

    public static void startAct(Activity activity, UserInfo userInfo) {
        // For example, taps 200 ms apart open only one screen.
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();

        Intent intent = new Intent(activity, BoundMobileActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_bound_mobile";
    }

    @Override
    public void initView() {
        //监听一键登录自定义页面被手势关闭
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        tvMobile = findViewByResId("tv_mobile");
        tvQQName = findViewByResId("tv_qq_name");
        tvQQBond = findViewByResId("tv_bind_qq");
        tvWechatName = findViewByResId("tv_wechat_name");
        tvWechatBond = findViewByResId("tv_bind_wechat");
        tvRealName = findViewByResId("tv_real_name");
        tvLoginOther = findViewByResId("tv_other_login");
        tvBindAccount = findViewByResId("tv_bind_account");
        vBindQQ = findViewByResId("v_bind_qq");
        vBindWechat = findViewByResId("v_bind_wechat");
        llBindQQ = findViewByResId("ll_bind_qq");
        llBindWechat = findViewByResId("ll_bind_wechat");
        View vRealName = findViewByResId("v_real_name");
        View llRealName = findViewByResId("ll_real_name");
        ivClose = findViewByResId("iv_close");
        ivClose.setOnClickListener(this);
        ivClose.setOnTouchListener(touchUtil);
        tvRealName.setOnClickListener(this);
        tvRealName.setOnTouchListener(touchUtil);
        tvLoginOther.setOnClickListener(this);
        tvLoginOther.setOnTouchListener(touchUtil);
        userInfo = getIntent().getParcelableExtra("userInfo");
        // The real-name row and its view stay in their layout state unless the app config turns on
        // this check.
        if (GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM()) {
            vRealName.setVisibility(View.VISIBLE);
            llRealName.setVisibility(View.VISIBLE);
        }
        List<GGLoginType> platform = GGCoreFactory.getSessionManager().getSupportPlatform();
        if (platform != null && platform.size() > 0) {
            // Set when at least one of QQ or WeChat is supported, so the binding heading appears
            // only above rows that are actually shown.
            boolean isVisible = false;
            for (GGLoginType type : platform) {
                if (type == GGLoginType.TYPE_QQ) {
                    isVisible = true;
                    vBindQQ.setVisibility(View.VISIBLE);
                    llBindQQ.setVisibility(View.VISIBLE);
                } else if (type == GGLoginType.TYPE_WECHAT) {
                    isVisible = true;
                    vBindWechat.setVisibility(View.VISIBLE);
                    llBindWechat.setVisibility(View.VISIBLE);
                }
            }
            if (isVisible) {
                tvBindAccount.setVisibility(View.VISIBLE);
            }
        }
        //手机号
        tvMobile.setText(String.format("%s****%s", userInfo.getMobile().substring(0, 3), userInfo.getMobile().substring(7)));
        // A real-name value of null or 0 means not verified. That case gets the "go to" text, an
        // enabled view and listeners; any other value shows the verified text, disabled.
        tvRealName.setText(ResourcesIDHelper.getString(this, userInfo.getRealName() == null || userInfo.getRealName() == 0 ? "com_gg_sdk_go_to_real_name"
                : "com_gg_sdk_real_named"));
        tvRealName.setEnabled(userInfo.getRealName() == null || userInfo.getRealName() == 0);
        if (userInfo.getRealName() == null || userInfo.getRealName() == 0) {
            tvRealName.setOnClickListener(this);
            tvRealName.setOnTouchListener(touchUtil);
        }
        //微信
        boolean isBound = userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_WECHAT) != -1;
        tvWechatBond.setText(ResourcesIDHelper.getString(this, isBound ? "com_gg_sdk_bound" : "com_gg_sdk_go_to_bind"));
        tvWechatBond.setEnabled(!isBound);
        tvWechatName.setText(isBound && !StringUtil.isTextEmpty(userInfo.getWechatNickName()) ? "（" + userInfo.getWechatNickName() + "）" : "");
        if (!isBound) {
            tvWechatBond.setOnClickListener(this);
            tvWechatBond.setOnTouchListener(touchUtil);
        }
        //QQ
        isBound = userInfo.getBindPlatform().indexOf(GGLoginType.TYPE_QQ) != -1;
        tvQQBond.setText(ResourcesIDHelper.getString(this, isBound ? "com_gg_sdk_bound" : "com_gg_sdk_go_to_bind"));
        tvQQBond.setEnabled(!isBound);
        tvQQName.setText(isBound && !StringUtil.isTextEmpty(userInfo.getQqNickName()) ? "（" + userInfo.getQqNickName() + "）" : "");
        if (!isBound) {
            tvQQBond.setOnClickListener(this);
            tvQQBond.setOnTouchListener(touchUtil);
        }
        realCallback = GGCoreFactory.getCallbackManager().getAccountSettingCallback();
    }

    @Override
    public BindViewLogic initLogic() {
        return new BindViewLogic(this, this, realCallback);
    }

    @Override
    protected void onDestroy() {
        // Here the superclass runs first, then the lifecycle listener is removed and any remaining
        // callback gets the cancel.
        super.onDestroy();
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);// 移除生命周期回调
        if (realCallback != null) {
            realCallback.onFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(BoundMobileActivity.this, "sdk_domestic_user_cancel"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResId("iv_close")) {
            finish();
        } else if (v.getId() == findResId("tv_real_name")) {
            //不做处理
        } else if (v.getId() == findResId("tv_bind_wechat")) {
            //绑定微信
            bindViewLogic.getAuth(GGCoreConstants.LOGIN_WECHAT);
        } else if (v.getId() == findResId("tv_bind_qq")) {
            //绑定QQ
            bindViewLogic.getAuth(GGCoreConstants.LOGIN_QQ);
        } else if (v.getId() == findResId("tv_other_login")) {//切换账号
            // A test package opens the password switch, default one-login starts the one-login
            // flow, and otherwise the SMS switch screen opens.
            boolean isTestAccount = GGCoreFactory.getSessionManager().getGameConfig().isTestAccount();//测试包
            boolean isDefaultOauth = GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth();//默认一键登录
            if (isTestAccount) {
                SwitchPwdActivity.startAct(BoundMobileActivity.this, userInfo);
            } else if (isDefaultOauth) {
                // This screen stays open until lifeListener sees the one-login page and finishes
                // it.
                showProgress();
                OneLoginUtil.oauthLogin(BoundMobileActivity.this, true);
                realCallback = null;
                return;
            } else {
                SwitchMobileActivity.startAct(BoundMobileActivity.this, userInfo);
            }
            // Cleared so that finishing after a switch does not report a cancel from onDestroy.
            realCallback = null;
            finish();
        }
    }

    @Override
    public void destroy() {
        // Calling removeCallback before this closes the screen without the cancel report.
        finish();
    }

    @Override
    public void removeCallback() {
        realCallback = null;
    }

    /**
     * 监听一键登录自定义页面，手势关闭
     */
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            // When the one-login page's activity is created, hides the progress, clears the
            // callback and finishes this screen.
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) { //一键登录页面打开时关闭当前页面
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };
}
