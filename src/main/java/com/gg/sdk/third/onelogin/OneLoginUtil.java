/*
 * Wraps the OneLogin helper to show the one-tap login screen, request a token and report the
 * outcome. Both entry points initialise the helper on first use with the app id from the session
 * config. They then attach custom views by name, build a theme for the variant and orientation,
 * and call requestToken with listenerImp. The SDK result comes back through listenerImp to
 * onGetTokenComplete, which turns it into an OnLoginCallback call and closes the auth screen. The
 * singleton holds the helper and both callbacks, so each setter call replaces the value for every
 * later login. getNetworkType is a separate availability check through AuthnHelper.
 */
package com.gg.sdk.third.onelogin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.CustomInterface;
import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.callback.IOneLoginSwitchCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.utils.ILogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：一键登录功能类
 * 用来封装 一键登录逻辑在的代码
 */
public class OneLoginUtil implements IOneLoginTokenListener {

    private static OneLoginUtil mInstance;

    /**
     * Created and initialised by whichever of loginAuth or loginFantasyFish runs first; later
     * calls reuse it without initialising again.
     */
    private OneLoginHelper loginHelper;

    private AuthnHelper authnHelper;

    private ILogger logger;


    /**
     * Sends SDK results to this object's onGetTokenComplete; the one instance is reused for every
     * token request.
     */
    private OneLoginTokenListenerImp listenerImp = new OneLoginTokenListenerImp(this);

    /**
     * Receives the mapped token result; OneLoginAuth sets it before each login.
     */
    private OnLoginCallback onLoginCallback;

    private OneLoginUtil() {
        logger = GGCoreFactory.getLogger();
    }


    public static OneLoginUtil getInstance() {

        if (mInstance == null) {
            mInstance = new OneLoginUtil();
        }
        return mInstance;
    }

    /**
     * 功能描述：以自定义底部布局发起极验一键登录
     *
     * @param activity void
     */
    public void loginFantasyFish(final Activity activity, final boolean privateState) {
        // init and register both take the app id from the session config and run only while
        // loginHelper is still null.
        if (loginHelper == null) {
            loginHelper = OneLoginHelper.with();
            //开启日志
            loginHelper.setLogEnable(true);
            //初始化极验SDK
            loginHelper.init(activity, GGCoreFactory.getSessionManager().getAppConfig().getOneLoginAppId()).register(GGCoreFactory.getSessionManager().getAppConfig().getOneLoginAppId());
        }

        //获取极验一键登录自定义注册view
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(ResourcesIDHelper.getResourcesLayoutID(activity, "com_gg_sdk_fantasy_fish_one_login"), null);
        // The custom layout is centred horizontally, 98 dp below the top of its parent, converted
        // to pixels for the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ScreenUtil.dip2px(activity, 98), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParams);
        // The empty onClick gives taps on this view no action of its own.
        AuthRegisterViewConfig authRegisterViewConfig = new AuthRegisterViewConfig.Builder().setView(relativeLayout)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    public void onClick(Context context) {
                    }
                })
                .build();
        // 底部按钮居中自定义View
        loginHelper.addOneLoginRegisterViewConfig("bottomLayout", authRegisterViewConfig);
        loginHelper.stopLoading();
        // 开始请求极验一键登录Token
        loginHelper.requestToken(initConfig(activity, privateState), listenerImp);
    }

    /**
     * 配置极验一键登录界面样式
     *
     * @return 极验UI配置模板
     */
    private OneLoginThemeConfig initConfig(Activity activity, boolean privateState) {
        // Fixed theme for this variant. Only the privacy box's initial checked state varies, taken
        // from privateState; all other sizes, colours and drawable names are constants.
        return new OneLoginThemeConfig.Builder().setDialogTheme(true, 330, 290, 0, 0, false, true)
                .setAuthBGImgPath("com_gg_sdk_fantasy_fish_bg")
                .setAuthNavLayout(0xFFFAFAFA, 49, true, false)
                .setAuthNavTextView("一键登录", 0xFF666666, 20, false, "服务条款", 0xFF000000, 17)
                .setAuthNavReturnImgView("com_gg_sdk_fantasy_fish_close", 26, 26, false, 280)
                .setLogoImgView("com_gg_sdk_logo", 170, 40, true, 30, 0, 0)
                .setSloganView(0xFFA8A8A8, 10, 190, 0, 0)
                .setNumberView(0xFF1B1C1B, 24, 9, 0, 0)
                .setSwitchView("切换账号", 0, 14, true, 128, 0, 0)
                .setLogBtnLayout("com_gg_sdk_fantasy_fish_login_light", "com_gg_sdk_fantasy_fish_login_dark", 268, 40, 55, 0, 0)
                .setLogBtnTextView("一键登录", 0xFFFFFFFF, 18)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                .setPrivacyLayout(256, 0, 8, 0, true)
                .setPrivacyCheckBox("com_gg_sdk_fantasy_fish_unchecked", "com_gg_sdk_fantasy_fish_checked",  privateState, 10,10, 0, 5)
                .build();
    }

    /**
     * isUiLogin adds a bottom view and a dialog-style theme. isSwitchAccount swaps in the
     * switch-account body and adds a view whose back icon calls the switch callback. With both
     * flags false, only the theme from initConfig applies.
     */
    public void loginAuth(final Activity activity, boolean isUiLogin, boolean isSwitchAccount) {
        if (loginHelper == null) {
            loginHelper = OneLoginHelper.with();
            //开启日志
            loginHelper.setLogEnable(true);
            //初始化极验SDK
            loginHelper.init(activity, GGCoreFactory.getSessionManager().getAppConfig().getOneLoginAppId()).register(GGCoreFactory.getSessionManager().getAppConfig().getOneLoginAppId());
        }
        if (isUiLogin) {
            int orientation = activity.getResources().getConfiguration().orientation;
            boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
            //获取极验一键登录自定义注册view
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                    ResourcesIDHelper.getResourcesLayoutID(activity, isSwitchAccount ? "com_gg_sdk_switch_one_login_body" : "com_gg_sdk_one_login_body"), null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Portrait always uses a 230 dp top margin. In landscape it is 200 dp with
            // isSwitchAccount and 180 dp without, so a landscape switch-account login places the
            // body 200 dp down.
            layoutParams.setMargins(0, ScreenUtil.dip2px(activity,
                    isPortrait?230:isSwitchAccount ? 200 : 180), 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.setLayoutParams(layoutParams);
            AuthRegisterViewConfig authRegisterViewConfig = new AuthRegisterViewConfig.Builder().setView(relativeLayout)
                    .setRootViewId(0).build();
            // 底部按钮居中自定义View
            loginHelper.addOneLoginRegisterViewConfig("bottomLayout", authRegisterViewConfig);
        }
        // Registered under its own name, so with both flags set, bottomLayout and switchLayout are
        // both added.
        if (isSwitchAccount) {
            //获取极验一键登录自定义注册view
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(ResourcesIDHelper.getResourcesLayoutID(activity, "com_gg_sdk_layout_one_login_switch_account"), null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtil.dip2px(activity, 0), 0, 0);
            // The layout must contain an iv_back view. switchCallback is read at tap time, so a
            // callback set after the view is built still applies.
            ImageView ivBack = relativeLayout.findViewById(ResourcesIDHelper.getResourcesID(activity, "iv_back"));
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchCallback != null) {
                        switchCallback.oneLoginSwitch();
                    }
                }
            });
            relativeLayout.setLayoutParams(layoutParams);
            AuthRegisterViewConfig authRegisterViewConfig = new AuthRegisterViewConfig.Builder().setView(relativeLayout)
                    .setRootViewId(0)
                    .build();
            // 切换账号自定义View
            loginHelper.addOneLoginRegisterViewConfig("switchLayout", authRegisterViewConfig);
        }
        // 开始请求极验一键登录Token
        loginHelper.requestToken(initConfig(activity, isUiLogin, isSwitchAccount), listenerImp);
    }

    /**
     * 配置极验一键登录界面样式
     *
     * @return 极验UI配置模板
     */
    private OneLoginThemeConfig initConfig(Activity activity, boolean isUiLogin, boolean isSwitchAccount) {
        // Picks one of four themes from isUiLogin and the current orientation. In the UI variants,
        // isSwitchAccount flips the nav-bar and logo flags and shifts some values. In portrait the
        // third setDialogTheme argument drops from 360 to 310. In landscape, dialog (290 to 270),
        // number (40 to 50), button (85 to 95) and privacy (70 to 80) change.
        if (isUiLogin) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return new OneLoginThemeConfig.Builder().setDialogTheme(true, 330, isSwitchAccount ? 310 : 360, 0, 0, false, true)
                        .setAuthBGImgPath("com_gg_sdk_bg")
                        .setAuthNavLayout(0xFF3973FF, 49, true, isSwitchAccount)
                        .setAuthNavTextView("", 0xFFFFFFFF, 20, false, "服务条款", 0xFF000000, 17)
                        .setAuthNavReturnImgView("com_gg_sdk_svg_close", 30, 30, isSwitchAccount, 290)
                        .setLogoImgView("com_gg_sdk_logo", 170, 40, isSwitchAccount, 30, 0, 0)
                        .setSloganView(0xFFA8A8A8, 0, 270, 0, 0)
                        .setNumberView(0xFF3B3E46, 24, 55, 0, 0)
                        .setSwitchView("切换账号", 0, 14, true, 128, 0, 0)
                        .setLogBtnLayout("com_gg_sdk_one_login_checked", "com_gg_sdk_one_login_unchecked", 268, 45, 110, 0, 0)
                        .setLogBtnTextView("一键注册/登录", 0xFFFFFFFF, 18)
                        .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyLayout(256, 0, 100, 0, true)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9, 0, 5)
                        .build();
            } else {
                return new OneLoginThemeConfig.Builder().setDialogTheme(true, 330, isSwitchAccount ? 270 : 290, 0, 0, false, true)
                        .setAuthBGImgPath("com_gg_sdk_bg")
                        .setAuthNavLayout(0xFF3973FF, 49, true, isSwitchAccount)
                        .setAuthNavTextView("", 0xFFFFFFFF, 20, false, "服务条款", 0xFF000000, 17)
                        .setAuthNavReturnImgView("com_gg_sdk_svg_close", 30, 30, isSwitchAccount, 290)
                        .setLogoImgView("com_gg_sdk_logo", 170, 40, isSwitchAccount, 30, 0, 0)
                        .setSloganView(0xFFA8A8A8, 0, 270, 0, 0)
                        .setNumberView(0xFF3B3E46, 24, isSwitchAccount ? 50 : 40, 0, 0)
                        .setSwitchView("切换账号", 0, 14, true, 128, 0, 0)
                        .setLogBtnLayout("com_gg_sdk_one_login_checked", "com_gg_sdk_one_login_unchecked", 268, 45, isSwitchAccount ? 95 : 85, 0, 0)
                        .setLogBtnTextView("一键注册/登录", 0xFFFFFFFF, 18)
                        .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                        .setPrivacyLayout(256, 0, isSwitchAccount ? 80 : 70, 0, true)
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", true, 9, 9, 0, 5)
                        .build();
            }

        } else {
            // Outside UI login, portrait sets only the switch label and keeps the SDK's other
            // defaults. Landscape sets a full theme with the dialog flag off, an unchecked privacy
            // box and custom clause text.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return new OneLoginThemeConfig.Builder().setSwitchView("切换账号", 0, 14, true, 128, 0, 0)
                        .build();
            } else {
                return new OneLoginThemeConfig.Builder().setAuthBGImgPath("gt_one_login_bg")
                        .setDialogTheme(false, 300, 500, 0, 0, false, false)//窗体
                        .setStatusBar(0, 0, true)//状态栏
                        .setAuthNavLayout(0xFF3973FF, 49, true, false)//标题栏布局
                        .setAuthNavTextView("一键登录", 0xFFFFFFFF, 17, false, "服务条款", 0xFF000000, 17)//标题栏
                        .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 45, 45, false, 8)//标题栏返回按钮 横向8距离
                        .setLogoImgView("gt_one_login_logo", 71, 71, false, 55, 0, 0)//logo
                        .setSloganView(0xFFA8A8A8, 10, 226, 0, 0) //slogan
                        .setNumberView(0xFF3B3E46, 24, 84, 0, 0)  //号码栏
                        .setSwitchView("切换账号", 0, 14, true, 128, 0, 0)
                        .setLogBtnLayout("gt_one_login_btn", "gt_one_login_btn_unchecked", 268, 36, 169, 0, 0)//登录按钮布局
                        .setLogBtnTextView("一键登录", 0xFFFFFFFF, 15)//登录按钮
                        .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12) //登录动画
                        .setPrivacyCheckBox("gt_one_login_unchecked", "gt_one_login_checked", false, 9, 9)//隐私按钮
                        .setPrivacyLayout(268, 0, 1, 0, true)
                        .setPrivacyClauseView(0xFFA8A8A8, 0xFF3973FF, 10)
                        .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录")
                        // 设置隐私条款自定义跳转
                        .setPrivacyClauseText("用户协议", "https://docs.geetest.com/onelogin/deploy/android", "隐私政策", "https://docs.geetest.com/onelogin/deploy/android", null, null)
                        .build();
            }
        }
    }


    /**
     * Status 200 carries a token: token and process_id are required, while authcode reads as empty
     * when absent. Any other status is sorted by errorCode into SIM/network, cancel or generic
     * failure. For example, status 500 with errorCode -20301 yields ERR_Cancel.
     */
    @Override
    public void onGetTokenComplete(JSONObject result) {
        logger.logD("一键登录返回：" + result.toString());
        try {
            // optInt gives 0 when status is missing, which takes the failure branch.
            int status = result.optInt("status");
            if (status == 200) {
                // 获取极验一键登录token成功
                if (onLoginCallback != null) {
                    // getString throws JSONException for an absent key; the catch then skips both
                    // the success callback and dismissAuthActivity.
                    String token = result.getString("token");
                    String processId = result.getString("process_id");
                    String authCode = result.optString("authcode");
                    onLoginCallback.onLoginSuccess(token, processId, authCode);
                }
            } else {
                // A missing errorCode reads as 0 and falls to the generic branch, which reports
                // the raw status.
                int errorCode = result.optInt("errorCode");
                // SIM卡或蜂窝移动网络不可用
                if (errorCode == -20200 || errorCode == -20201 || errorCode == -20202 || errorCode == -20203 || errorCode == -20207) {
                    if (onLoginCallback != null) {
                        onLoginCallback.onLoginFailed(GGResultCode.ERR_SIM_NETWORK, "检查sim卡 或者蜂窝移动网络状态");
                    }
                    // 用户取消
                } else if (errorCode == -20301 || errorCode == -20302) {
                    if (onLoginCallback != null) {
                        onLoginCallback.onLoginFailed(GGResultCode.ERR_Cancel, "用户取消操作");
                    }
                } else {
                    if (onLoginCallback != null) {
                        onLoginCallback.onLoginFailed(status, "登录失败");
                    }
                }

            }
            // 一键登录结束，关闭极验UI
            if (loginHelper != null) {
                // Runs after every parsed result, success or failure, even when no callback is
                // set.
                loginHelper.dismissAuthActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取网络接入类型，networkType 为 "1" 或 "3" 时可使用一键登录
     *
     * @param context
     */
    public boolean getNetworkType(Context context) {
        if (authnHelper == null) {
            // Created from the first context passed here and reused afterwards.
            authnHelper = AuthnHelper.getInstance(context);
        }
        JSONObject json = authnHelper.getNetworkType(context);
        String networkType = "";
        // A null result leaves networkType empty and returns false; only "1" and "3" return true.
        if (json != null) {
            networkType = json.optString("networkType");
        }
        return "1".equals(networkType) || "3".equals(networkType) ;
    }

    /**
     * Null clears the callback; any other value replaces the previous one.
     */
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        if (onLoginCallback == null) {
            if (this.onLoginCallback != null) {
                this.onLoginCallback = null;
            }
        } else {
            this.onLoginCallback = onLoginCallback;
        }
    }

    private IOneLoginSwitchCallback switchCallback;

    /**
     * Same rule as setOnLoginCallback: null clears, anything else replaces. The loginAuth back
     * icon reads this field when tapped.
     */
    public void setSwitchCallback(IOneLoginSwitchCallback switchCallback) {
        if (switchCallback == null) {
            if (this.switchCallback != null) {
                this.switchCallback = null;
            }
        } else {
            this.switchCallback = switchCallback;
        }
    }

    /**
     * Implemented by OneLoginAuth; onLoginFailed gets either an SDK result code or the raw status.
     */
    public interface OnLoginCallback {
        void onLoginSuccess(String token, String processId, String authCode);

        void onLoginFailed(int code, String msg);
    }

}
