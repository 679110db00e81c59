/*
 * Shows a one-tap re-login screen for the first user row in the local user store, with a name,
 * avatar and last-login age chosen by that user's login type. Tapping login re-authenticates with
 * the stored access token through LoginProxy in auto mode. On success the fresh session user is
 * saved as logged in and sent on to the welcome, real-name or mobile-tips screen, depending on the
 * anti-addiction config and login type. On failure, or on the other-login button, control passes
 * to the password, one-click oauth or general login screen. The host login callback sits in
 * realCallback, and every hand-off path nulls it, so onDestroy reports a cancel only when the
 * screen is simply closed.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gg.sdk.login.LoginProxy;
import com.gg.sdk.ui.fcm.LoginMobileTipsActivity;
import com.gg.sdk.util.OneLoginUtil;
import com.gg.sdk.utils.GGCoreConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivHead;
    private ImageView ivCircleHead;
    private TextView tvName;
    private TextView tvDate;
    private ImageView ivClose;
    private TextView tvOtherLogin;
    private UserInfo cacheUser;
    /**
     * Host login callback, read in initView. Only WelcomeGameActivity receives it; each path that
     * leaves this screen for another clears it first, so loginFailed in onDestroy stays silent.
     */
    private IGGLoginCallback realCallback;
    /**
     * Static, so the debounce in startAct holds across instances.
     */
    protected static long lastStartTime;

    public static void startAct(Activity act) {
        // Debounce: a call within 500 ms of the last accepted start is dropped. For example, taps
        // at 1000 ms and 1300 ms open one screen, because the timestamp is only updated when a
        // start goes through.
        if (System.currentTimeMillis() - lastStartTime < 500) return;

        lastStartTime = System.currentTimeMillis();
        Intent intent = new Intent(act, QuickLoginActivity.class);
        act.startActivity(intent);
        // Passing zero for both animations turns off the activity transition.
        act.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_quick_login";
    }

    @Override
    public void initView() {
        // Must be balanced by the removal in onDestroy, or the listener would outlive this
        // activity.
        GGCoreFactory.getActivityManager().addActivityLifeListener(lifeListener);
        realCallback = GGCoreFactory.getCallbackManager().getLoginCallback();
        // Takes the first stored user. The list must be non-empty here, since get(0) on an empty
        // list throws.
        cacheUser = DaoFactory.getFactory().getUserDao().query().get(0);

        findViewByResId("tv_login").setOnClickListener(this);
        findViewByResId("tv_other_login").setOnClickListener(this);

        ivHead = findViewByResId("iv_head");
        ivCircleHead = findViewByResId("iv_circle_head");
        tvName = findViewByResId("tv_name");
        tvDate = findViewByResId("tv_date");
        ivClose = findViewByResId("iv_close");
        tvOtherLogin = findViewByResId("tv_other_login");
        ivClose.setOnClickListener(this);
        ivClose.setOnTouchListener(touchUtil);
        tvOtherLogin.setOnTouchListener(touchUtil);

        // QQ and WeChat load a remote avatar into the round view through loadHead. Mobile, account
        // and guest show a local drawable in the square view and hide the round one. Any other
        // type leaves both views as the layout set them.
        switch (cacheUser.getLoginType()) {
            case TYPE_QQ:
                tvName.setText(cacheUser.getQqNickName());
                loadHead(cacheUser.getQqAvatar(), ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_svg_qq_default_avatar"));
                break;
            case TYPE_WECHAT:
                tvName.setText(cacheUser.getWechatNickName());
                loadHead(cacheUser.getWechatAvatar(), ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_svg_wx_defalut_avatar"));
                break;
            case TYPE_MOBILE:
                ivHead.setVisibility(View.VISIBLE);
                ivCircleHead.setVisibility(View.GONE);
                // Keeps the first three characters and everything from index 7 on, so
                // "13812345678" shows as "138****5678". A number shorter than seven characters
                // would throw.
                tvName.setText(String.format("%s****%s", cacheUser.getMobile().substring(0, 3), cacheUser.getMobile().substring(7)));
                ivHead.setBackgroundResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_shape_mobile_rect"));
                ivHead.setImageResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_svg_mobile_avatar"));
                break;
            case TYPE_ACCOUNT:
                ivHead.setVisibility(View.VISIBLE);
                ivCircleHead.setVisibility(View.GONE);
                tvName.setText(cacheUser.getAccount());
                ivHead.setBackgroundResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_shape_mobile_rect"));
                ivHead.setImageResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_svg_default_avatar"));
                break;
            case TYPE_GUEST:
                ivHead.setVisibility(View.VISIBLE);
                ivCircleHead.setVisibility(View.GONE);
                tvName.setText(cacheUser.getNickName());
                ivHead.setBackgroundResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_shape_mobile_rect"));
                ivHead.setImageResource(ResourcesIDHelper.getResourcesDrawableID(QuickLoginActivity.this, "com_gg_sdk_svg_default_avatar"));
                break;
        }
        tvDate.setText(formatDate(cacheUser.getLastLoginTime()));
    }

    /**
     * Finishes this screen once the one-click login activity, started by OneLoginUtil.oauthLogin
     * in loginOther, is created. The callback is cleared first so that closing here reports no
     * cancel.
     */
    private BaseActivityLifeListener lifeListener = new BaseActivityLifeListener() {
        @Override
        public void onCreate(Activity activity) {
            super.onCreate(activity);
            if (activity.getClass().getName().equals("com.geetest.onelogin.activity.OneLoginActivity")) {
                hideProgress();
                realCallback = null;
                finish();
            }
        }
    };

    /**
     * Shows the round avatar view and hides the square one, then loads the URL into it. The
     * default drawable is used for an empty URL, while loading and on failure.
     */
    private void loadHead(String url, int defaultRes) {
        ivCircleHead.setVisibility(View.VISIBLE);
        ivHead.setVisibility(View.GONE);

        // ImageLoader is a process-wide singleton, so it is set up with default settings only the
        // first time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration imageLoaderConfiguration = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)//是否把图片缓存在内存中
                .cacheOnDisk(true)//是否把图片缓存在文件中
                .showImageForEmptyUri(defaultRes)
                .showImageOnLoading(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, ivCircleHead, options);
    }

    /**
     * Picks a label by comparing calendar day-of-year and year between the login time and now. A
     * login on the same day shows "today HH:mm", and one on the day before in the same year shows
     * "yesterday HH:mm". An earlier login in the same year, or one in the previous year with a
     * later day-of-year, shows elapsed whole days. Anything else shows the year difference. For
     * example, Dec 30 to Jan 2 gives year 1 and days 2 - 364 = -362, so an elapsed-days label is
     * shown.
     */
    private String formatDate(long timeMillis) {
        Calendar before = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int days;

        before.setTimeInMillis(timeMillis);
        days = now.get(Calendar.DAY_OF_YEAR) - before.get(Calendar.DAY_OF_YEAR);

        int year = now.get(Calendar.YEAR) - before.get(Calendar.YEAR);

        if (year == 0 && days == 0) {
            //判断是否是今天
            String time = new SimpleDateFormat("HH:mm").format(timeMillis);
            return String.format(ResourcesIDHelper.getString(this, "com_gg_sdk_today"), time);
        } else if (year == 0 && days == 1) {
            //判断是否是昨天
            String time = new SimpleDateFormat("HH:mm").format(timeMillis);
            return String.format(ResourcesIDHelper.getString(this, "com_gg_sdk_yesterday"), time);
        } else if (year == 0 || year == 1 && days < 0) {
            //判断是否是昨天以前
            long time = (now.getTimeInMillis() - timeMillis) / (1000 * 60 * 60 * 24);
            return String.format(ResourcesIDHelper.getString(this, "com_gg_sdk_last_day"), time);
        } else {
            //判断是否是一年之前
            return String.format(ResourcesIDHelper.getString(this, "com_gg_sdk_last_year"), year);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at run time, so an if-chain is used instead of a
        // switch on constants.
        if (v.getId() == findResId("iv_close")) {
            finish();
        } else if (v.getId() == findResId("tv_login")) {
            //一键注册登录
            quickLogin();
        } else if (v.getId() == findResId("tv_other_login")) {
            //其他方式
            loginOther();
        }
    }

    /**
     * Sends the cached login type and access token to LoginProxy in auto mode. login(data) on the
     * returned object starts the request, and the progress shown here is hidden on failure or when
     * the screen finishes.
     */
    private void quickLogin() {
        showProgress();
        Bundle data = new Bundle();
        data.putParcelable("login_type", cacheUser.getLoginType());
        data.putString("access_token", cacheUser.getAccessToken());
        LoginProxy.login(this, GGCoreConstants.LOGIN_AUTO, new IGGLoginCallback() {
            @Override
            public void onLoginSuccess(String msg) {
                // Takes the user from the session manager, not the cached row, so the saved record
                // holds what the server returned, with the login state set to 1.
                cacheUser = GGCoreFactory.getSessionManager().getUserInfo();
                cacheUser.setLoginState(1);
                DaoFactory.getFactory().getUserDao().update(cacheUser);
                finishLogin();
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                // After the toast, falls through to loginOther, so a failed auto login always
                // moves on to another login route.
                hideProgress();
                switch (code) {
                    case GGResultCode.ERR_Network:
                        showToast(ResourcesIDHelper.getString(QuickLoginActivity.this, "com_gg_sdk_network_error"));
                        break;
                    case GGResultCode.ERR_APP_NOT_PUBLISH:
                        showToast(ResourcesIDHelper.getString(QuickLoginActivity.this, "com_gg_sdk_app_not_publish"));
                        break;
                    case GGResultCode.ERR_APP_OFFLINE:
                        showToast(ResourcesIDHelper.getString(QuickLoginActivity.this, "com_gg_sdk_app_offline"));
                        break;
                    default:
                        showToast(ResourcesIDHelper.getString(QuickLoginActivity.this, "com_gg_sdk_login_failed"));
                        break;
                }
                loginOther();
            }
        }).login(data);
    }

    /**
     * Routing after success: with anti-addiction off, go straight to the welcome screen. With it
     * on, guests go to the mobile tips screen, real-name-verified users (realName 1) go to
     * welcome, and the rest go to verification.
     */
    private void finishLogin() {
        //登录成功，判断是否需要校验实名验证
        if (GGCoreFactory.getSessionManager().getAppConfig().isOpenFCM()) {
            //开启防沉迷，先判断是否是游客登陆
            if (cacheUser.getLoginType() == GGLoginType.TYPE_GUEST) {
                // The access token is wrapped in JSON for the tips screen. If put fails, the trace
                // is printed and whatever the object holds is still sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("accessToken",cacheUser.getAccessToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginMobileTipsActivity.startAct(this, cacheUser, object.toString());
                realCallback = null;
                finish();
            } else {
                //非游客登录，判断是否进行过实名验证
                if (cacheUser.getRealName() == 1) {
                    //已实名，进入欢迎界面
                    WelcomeGameActivity.startAct(this, cacheUser, realCallback);
                    // Welcome now owns the callback, so it is dropped here to keep onDestroy from
                    // also reporting a cancel.
                    realCallback = null;
                    finish();
                } else {
                    //未实名，前往实名验证
                    AuthenticationActivity.startAct(this, 0, cacheUser);
                    // The verification screen is not given the callback, yet it is still cleared,
                    // so no cancel is reported from here.
                    realCallback = null;
                    finish();
                }
            }
        } else {
            //不开启防沉迷，直接进入欢迎界面
            WelcomeGameActivity.startAct(this, cacheUser, realCallback);
            realCallback = null;
            finish();
        }
    }

    /**
     * A test-account game config wins over the default-oauth app config. The general login screen
     * is used when neither is set.
     */
    private void loginOther() {
        //根据配置判断是不是游戏内部的测试登录，不是则根据配置开启指定的登录界面
        boolean isTestAccount = GGCoreFactory.getSessionManager().getGameConfig().isTestAccount();
        boolean isOauthLogin = GGCoreFactory.getSessionManager().getAppConfig().isDefaultOauth();

        if (isTestAccount) {
            LoginPwdActivity.startAct(this);
        } else if (isOauthLogin) {
            showProgress();
            OneLoginUtil.oauthLogin(this, false);
            realCallback = null;
            // Returns without finishing: this screen stays behind the progress dialog until
            // lifeListener sees the one-click activity and finishes it.
            return;
        } else {
            LoginActivity.startAct(this);
        }
        realCallback = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GGCoreFactory.getActivityManager().removeActivityListener(lifeListener);
        // Reports a user cancel only if no hand-off path cleared the callback, as when the close
        // button is tapped.
        loginFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
    }

    private void loginFailed(int code, String msg) {
        // The null check is what makes clearing realCallback turn off the cancel report.
        if (realCallback != null) {
            realCallback.onLoginFailed(code, msg);
        }
    }
}
