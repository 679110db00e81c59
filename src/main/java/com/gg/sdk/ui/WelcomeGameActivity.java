/*
 * Shows a short welcome banner after a successful login or account switch, then delivers the
 * result to the waiting callback. One of the two startAct overloads stores its callback in a
 * static field before launching. initView fills the greeting and avatar from the user's login
 * type, slides the banner in, and schedules finishWelcome after 1500 ms. A tap finishes sooner.
 * finishWelcome saves the user to the session, calls whichever callback is set once, clears it,
 * and closes the screen.
 */
package com.gg.sdk.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.core.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gg.sdk.ui.widget.CircleImageview;
import com.gg.sdk.util.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeGameActivity extends BaseActivity {

    protected static long lastStartTime;

    /**
     * Static so it outlives the launching activity until finishWelcome consumes it; both callback
     * fields are cleared after their single use.
     */
    private static IGGLoginCallback callback;
    private static IGGAccountSettingCallback accountSettingCallback;
    private UserInfo userInfo;
    private CircleImageview ivCircleHead;
    private ImageView ivHead;
    private LinearLayout llBody;
    private TextView tvWelcome;

    /**
     * Set only in onDestroy; onTouchEvent checks it before finishing early.
     */
    private boolean isFinish;

    private Runnable callSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            finishWelcome();
        }
    };

    /**
     * Builds a JSON object holding only the access token, for example {"accessToken":"abc"}, and
     * passes it to whichever callbacks are set. Nulling each one afterwards keeps a later call
     * from notifying twice.
     */
    private void finishWelcome(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", userInfo.getAccessToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GGCoreFactory.getSessionManager().setUserInfo(userInfo);
        if (callback != null) {
            callback.onLoginSuccess(jsonObject.toString());
            callback = null;
        }
        if (accountSettingCallback != null) {
            accountSettingCallback.onSwitchAccountSuccess(jsonObject.toString());
            accountSettingCallback = null;
        }
        finish();
    }

    /**
     * Shares lastStartTime with the other overload, so a second launch of either kind within 500
     * ms is dropped without storing its callback. Unlike the other overload, it keeps the default
     * transition.
     */
    public static void startAct(Activity activity, UserInfo userInfo, IGGLoginCallback callback) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        WelcomeGameActivity.callback = callback;
        Intent intent = new Intent(activity, WelcomeGameActivity.class);
        intent.putExtra("userInfo", userInfo);
        GGCoreFactory.getLogger().logE("login status " + userInfo.getLoginType().getPlatform());
        activity.startActivity(intent);
    }

    public static void startAct(Activity activity, UserInfo userInfo, IGGAccountSettingCallback accountSettingCallback) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        lastStartTime = System.currentTimeMillis();
        WelcomeGameActivity.accountSettingCallback = accountSettingCallback;
        Intent intent = new Intent(activity, WelcomeGameActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initView() {
        tvWelcome = findViewByResId("tv_text");
        ivHead = findViewByResId("iv_head");
        ivCircleHead = findViewByResId("iv_circle_head");
        llBody = findViewByResId("ll_body");
        userInfo = getIntent().getParcelableExtra("userInfo");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llBody.getLayoutParams();
        // Pushes the banner below the status bar, one pixel further down.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this) + 1;
        String welcomeTips = ResourcesIDHelper.getString(this, "com_gg_sdk_welcome_tips");
        GGLoginType loginType = userInfo.getLoginType();
        GGCoreFactory.getLogger().logE("login status " + userInfo.getLoginType().getPlatform());
        String nickName = "";
        int headIconId = 0;
        switch (loginType){
            case TYPE_GUEST:
                nickName = userInfo.getNickName();
                headIconId = ResourcesIDHelper.getResourcesDrawableID(this, "com_gg_sdk_svg_default_avatar");
                break;
            case TYPE_MOBILE:
                headIconId = ResourcesIDHelper.getResourcesDrawableID(this, "com_gg_sdk_svg_mobile_avatar");
                // Masks the middle of the number from index 3 to 7: 13812345678 becomes
                // 138****5678.
                nickName = userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7);
                break;
            case TYPE_ACCOUNT:
                nickName = userInfo.getAccount();
                headIconId = ResourcesIDHelper.getResourcesDrawableID(this, "com_gg_sdk_svg_default_avatar");
                break;
            case TYPE_WECHAT:
                nickName = userInfo.getWechatNickName();
                // WeChat and QQ users get their remote avatar in the circular view. headIconId
                // stays 0 for them, so the square view keeps its layout image and is hidden by
                // loadHead.
                loadHead(userInfo.getWechatAvatar(),
                        ResourcesIDHelper.getResourcesDrawableID(this, "com_gg_sdk_svg_wx_defalut_avatar"));
                break;
            case TYPE_QQ:
                nickName = userInfo.getQqNickName();
                loadHead(userInfo.getQqAvatar(),
                        ResourcesIDHelper.getResourcesDrawableID(this, "com_gg_sdk_svg_qq_default_avatar"));
                break;
        }
        if (headIconId != 0){
            ivHead.setImageResource(headIconId);
        }
        if (StringUtil.isTextEmpty(nickName)){
            nickName = "";
        }
        // Caps the name at 16 characters plus an ellipsis, so a 20-character name keeps its first
        // 16.
        if (nickName.length() > 16){
            nickName = nickName.substring(0, 16) + "…";
        }
        // The tips resource is used as a format pattern with the nickname as its argument.
        welcomeTips = String.format(welcomeTips, nickName);
        tvWelcome.setText(welcomeTips);
        // Slides the banner down from 51 dp above its place over 500 ms; the finish runs 1500 ms
        // after the slide starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llBody, "translationY",
                -ScreenUtil.dip2px(this, 51), 0);
        animator.setDuration(500);
        animator.start();
        tvWelcome.postDelayed(callSuccessRunnable, 1500);
    }

    /**
     * Swaps the square avatar for the circular one and sets up the shared image loader with
     * default settings on first use. The images are cached on disk but not in memory, and
     * defaultRes is shown while loading, for an empty URL, and on failure.
     */
    private void loadHead(String url, int defaultRes) {
        ivCircleHead.setVisibility(View.VISIBLE);
        ivHead.setVisibility(View.GONE);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultRes)
                .showImageOnLoading(defaultRes)
                .showImageOnFail(defaultRes)
                .build();
        ImageLoader.getInstance().displayImage(url, ivCircleHead, options);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On finger up, cancels the timed finish so the result is delivered once, then finishes at
        // once.
        if (event.getAction() == MotionEvent.ACTION_UP){
            if (!isFinish) {
                tvWelcome.removeCallbacks(callSuccessRunnable);
                finishWelcome();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        isFinish = true;
        super.onDestroy();
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_welcome_game";
    }

    @Override
    public void onBackPressed() {

    }
}
