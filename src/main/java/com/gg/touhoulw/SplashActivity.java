/*
 * Gates app start on a stored privacy-acceptance flag. On each resume it reads the flag from
 * SharedPreferences: if set, it starts the main activity and finishes; if not, it posts the
 * building of a non-cancelable custom dialog, once per instance. The dialog has two buttons that
 * open policy pages in a browser, a checkbox that enables the agree button, and reject and agree
 * buttons. Agreeing stores the flag before moving on, so later launches skip the dialog. All sizes
 * are derived from the screen and converted from dp.
 */
package com.gg.touhoulw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Also a DialogInterface.OnClickListener: onClick maps the standard negative and positive dialog
 * buttons to the same outcomes as the custom reject and agree buttons.
 */
public class SplashActivity extends Activity implements DialogInterface.OnClickListener {
    private static final String TAG = "PrivacyDebug";

    /**
     * Held only in memory, so it stops the dialog being rebuilt on later resumes of this instance,
     * such as returning from the browser, but starts false again if the activity is recreated.
     */
    private boolean dialogShownOnce = false;

    /**
     * Sets no content view, so all visible UI comes from the dialog created in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 日志：确认 Activity 已启动并检查目前的 SharedPreferences 状态
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate called, isTaskRoot=" + isTaskRoot() + ", GetPrivacyAccept=" + GetPrivacyAccept());

        // 如果 Activity 不是 task 根并且被重复启动，则关闭自己以避免重复 UI
        if (!this.isTaskRoot()) {
            // Finishing inside onCreate skips onResume, so a second instance neither shows another
            // dialog nor starts the main activity again.
            finish();
            return;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other value of which, such as the neutral button, falls through with no effect.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // 拒绝：结束 Activity
            finish();
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 同意：保存标记并继续主流程
            SetPrivacyAccept(true);
            continueToMainFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() - GetPrivacyAccept=" + GetPrivacyAccept());

        // 如果还没同意且没显示过弹窗，则延迟显示（post）让系统稳定后再创建 Dialog
        if (!GetPrivacyAccept() && !dialogShownOnce) {
            // The dialog stays open while a policy page shows, so it is built once.
            dialogShownOnce = true;
            // Posting to the main looper runs the build after onResume returns rather than inside
            // it; a throw while building is logged instead of crashing the activity.
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.d(TAG, "post to show dialog");
                try {
                    ShowPrivacyDialog();
                } catch (Throwable t) {
                    Log.e(TAG, "ShowPrivacyDialog threw", t);
                }
            });
        } else if (GetPrivacyAccept()) {
            // 已同意：继续主流程
            continueToMainFlow();
        } else {
            // Reached when the flag is still unset and this instance already built its dialog, for
            // example on resuming from a policy page.
            Log.d(TAG, "dialog already shown once");
        }
    }

    /**
     * 同意隐私后继续：启动主 Activity 并关闭当前页面
     */
    void continueToMainFlow() {
        // Called from onResume once the flag is set and from the agree button; finishing right
        // after the start keeps this screen off the back stack, so Back from the main activity
        // does not return here.
        Log.d(TAG, "continueToMainFlow() called - we can start main activity or init app");
        startActivity(new Intent(this, LWMainActivity.class));
        finish();
    }

    /**
     * Builds the whole dialog in code: a vertical root to which title, scrolling text, link row,
     * checkbox row and action row are added in that order, so they stack top to bottom.
     */
    private void ShowPrivacyDialog() {
        // ====== 构造 UI（LinearLayout） ======
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dpToPx(12);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        // Title (粗体)
        TextView title = new TextView(this);
        title.setText("使用须知");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        title.setTextColor(Color.parseColor("#111111"));
        title.setPadding(0, 0, 0, dpToPx(8));
        root.addView(title);

        // 文本容器
        ScrollView scroll = new ScrollView(this);
        // Height 0 with weight 1 gives the scrolling text the height the other rows leave, so the
        // rows below it stay visible once the window height is fixed further down.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        scroll.setLayoutParams(scrollParams);

        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setText("请确保您仔细阅读并同意我们的使用须知。您可以点击下面的按钮分别查看完整的隐私政策和用户协议，阅读后请勾选“已确认使用须知”并点击“同意”。");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#222222"));
        tv.setLineSpacing(dpToPx(2), 1.1f);
        tv.setPadding(0, 0, 0, dpToPx(6));
        scroll.addView(tv);
        root.addView(scroll);

        // 按钮行：隐私/协议
        LinearLayout linkRow = new LinearLayout(this);
        linkRow.setOrientation(LinearLayout.HORIZONTAL);
        linkRow.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams linkLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linkLp.topMargin = dpToPx(8);
        linkRow.setLayoutParams(linkLp);

        Button privacyBtn = new Button(this);
        privacyBtn.setText("查看隐私政策");
        privacyBtn.setAllCaps(false);
        privacyBtn.setMinHeight(dpToPx(40));
        LinearLayout.LayoutParams pRightLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        pRightLp.rightMargin = dpToPx(6);
        privacyBtn.setLayoutParams(pRightLp);

        Button termsBtn = new Button(this);
        termsBtn.setText("查看用户协议");
        termsBtn.setAllCaps(false);
        termsBtn.setMinHeight(dpToPx(40));
        LinearLayout.LayoutParams tLeftLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tLeftLp.leftMargin = dpToPx(6);
        termsBtn.setLayoutParams(tLeftLp);

        linkRow.addView(privacyBtn);
        linkRow.addView(termsBtn);
        root.addView(linkRow);

        // Checkbox + 文本（点击文本也可切换勾选）
        LinearLayout checkRow = new LinearLayout(this);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);
        checkRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams checkRowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkRowLp.topMargin = dpToPx(8);
        checkRow.setLayoutParams(checkRowLp);

        CheckBox cbAgree = new CheckBox(this);
        cbAgree.setFocusable(false);
        cbAgree.setChecked(false);
        checkRow.addView(cbAgree);

        TextView agreeLabel = new TextView(this);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.leftMargin = dpToPx(8);
        agreeLabel.setLayoutParams(labelLp);
        agreeLabel.setText("已确认使用须知");
        agreeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        agreeLabel.setTextColor(Color.parseColor("#222222"));
        // setChecked fires the checked-change listener set on cbAgree below, so tapping the label
        // also enables or disables the agree button.
        agreeLabel.setOnClickListener(v -> cbAgree.setChecked(!cbAgree.isChecked()));
        checkRow.addView(agreeLabel);

        root.addView(checkRow);

        // 底部按钮：拒绝 / 同意（同意在右）
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.END);
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLp.topMargin = dpToPx(12);
        actionRow.setLayoutParams(actionLp);

        Button btnReject = new Button(this);
        btnReject.setText("拒绝");
        btnReject.setAllCaps(false);
        btnReject.setMinWidth(dpToPx(80));
        btnReject.setMinHeight(dpToPx(40));
        LinearLayout.LayoutParams rejectLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rejectLp.rightMargin = dpToPx(8);
        btnReject.setLayoutParams(rejectLp);

        Button btnAgree = new Button(this);
        btnAgree.setText("同意");
        btnAgree.setAllCaps(false);
        btnAgree.setMinWidth(dpToPx(100));
        btnAgree.setMinHeight(dpToPx(40));
        // Starts disabled and dimmed to match the unchecked box; the checked-change listener below
        // keeps the two in step.
        btnAgree.setEnabled(false);
        btnAgree.setAlpha(0.5f);

        actionRow.addView(btnReject);
        actionRow.addView(btnAgree);
        root.addView(actionRow);

        // 创建 AlertDialog 并把 custom view 作为内容
        Context themed = new ContextThemeWrapper(SplashActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(themed);
        // Back presses and outside taps do not close the dialog, so it ends only through reject or
        // agree.
        builder.setCancelable(false);
        builder.setView(root);

        // 创建 dialog
        AlertDialog dialog = builder.create();

        // 点击链接按钮时用浏览器打开对应页面
        View.OnClickListener linkClick = v -> {
            String url = (v == privacyBtn) ? "app.example/#/privacy" : "app.example/#/protocol";
            String fixed = normalizeUrl(url, "https://app.example/");
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fixed));
            // NEW_TASK opens the page in its own task; the dialog stays up underneath, so the user
            // can come back and tick the box.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(i);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this, "无法打开浏览器以查看页面", Toast.LENGTH_SHORT).show();
                Log.w("PrivacyDialog", "No Activity for URL: " + fixed);
            } catch (Throwable t) {
                Toast.makeText(this, "打开链接失败", Toast.LENGTH_SHORT).show();
                Log.w("PrivacyDialog", "Failed to open URL: " + fixed + " " + t);
            }
        };
        privacyBtn.setOnClickListener(linkClick);
        termsBtn.setOnClickListener(linkClick);

        btnReject.setOnClickListener(v -> {
            try {
                // Dismissing first closes the dialog window before the activity it belongs to
                // finishes.
                dialog.dismiss();
                finish();
            } catch (Throwable t) {
                // 忽略
            }
        });

        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            btnAgree.setEnabled(isChecked);
            btnAgree.setAlpha(isChecked ? 1f : 0.5f);
        });

        btnAgree.setOnClickListener(v -> {
            // Re-checks the box even though the button is normally disabled while unchecked; a
            // click that still arrives is refused and the disabled look restored.
            if (!cbAgree.isChecked()) {
                Toast.makeText(this, "请先勾选已确认使用须知", Toast.LENGTH_SHORT).show();
                btnAgree.setEnabled(false);
                btnAgree.setAlpha(0.5f);
                return;
            }
            try {
                // The flag is stored before moving on so any later launch or resume reads true;
                // apply writes to disk in the background but updates the in-memory preferences at
                // once.
                SetPrivacyAccept(true);
                continueToMainFlow();
                Log.d("PrivacyDialog", "SetPrivacyAccept executed");
            } catch (Throwable t) {
                Log.e("PrivacyDialog", "SetPrivacyAccept failed", t);
            }
            try {
                // Runs after continueToMainFlow has called finish, so the dialog does not outlive
                // its activity; failures here are ignored.
                dialog.dismiss();
            } catch (Throwable t) {
                // ignore
            }
        });

        // 显示 dialog
        dialog.show();

        // ====== 动态计算并设置 dialog 的宽高 ======
        DisplayMetrics dm = new DisplayMetrics();
        // Example at density 2.75 on a 1080x2340 screen: width is min(993, 1980) = 993 px; 2340 is
        // not below 1650 (600 dp), so height is min(1170, 1870) = 1170 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        int desiredMaxWidth = (int) (screenW * 0.92f);
        desiredMaxWidth = Math.min(desiredMaxWidth, dpToPx(720)); // 最大宽度限制
        int desiredMaxHeight;
        // Screens shorter than 600 dp get 85% of their height capped at 920 dp; taller screens get
        // half, capped at 680 dp.
        if (screenH < dpToPx(600)) {
            desiredMaxHeight = (int) (screenH * 0.85f);
            desiredMaxHeight = Math.min(desiredMaxHeight, dpToPx(920));
        } else {
            desiredMaxHeight = (int) (screenH * 0.50f);
            desiredMaxHeight = Math.min(desiredMaxHeight, dpToPx(680));
        }

        // Applied after show() so these sizes, centering and white background are set on the
        // window as shown; skipped when there is no window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(desiredMaxWidth, desiredMaxHeight);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // 外层窗口背景设为白色
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.WHITE));
        }
    }

    /**
     * 将短 URL（如 "app.example/#/privacy"）标准化为可用 Intent 的完整 URL。
     * 支持：
     *  - 已带 scheme 的 URL 原样返回
     *  - 以 '/' 开头的路径，会附加到 lwHomeUrl（去掉结尾斜杠）
     *  - 以 '#' 开头的路径，会直接附加到 lwHomeUrl 后面（支持 hash 模式）
     *  - 若缺 scheme 则默认为 https://
     */
    private String normalizeUrl(String raw, String lwHomeUrl) {
        // A null input yields the home URL unchanged.
        if (raw == null) return lwHomeUrl; // fallback to home if missing
        String s = raw.trim();

        // 如果是 '#' 开头，认为是 hash 路径，直接补到 lwHomeUrl 后面
        if (s.startsWith("#")) {
            // Appended as is, so "#/x" joined to a home ending in "/" gives home followed by
            // "#/x".
            return lwHomeUrl + (s.startsWith("/") ? s.substring(1) : s);
        }

        // 如果是绝对路径 path（以 '/' 开头），补到 lwHomeUrl
        if (s.startsWith("/")) {
            // The home's trailing slash is dropped so the join has a single slash: a home ending
            // in "/" plus "/p" gives home without its slash followed by "/p".
            String base = lwHomeUrl.endsWith("/") ? lwHomeUrl.substring(0, lwHomeUrl.length() - 1) : lwHomeUrl;
            return base + s;
        }

        // 如果没有 scheme，则加 https://
        Uri u = Uri.parse(s);
        if (u.getScheme() == null || u.getScheme().isEmpty()) {
            if (s.matches("^[\\w.-]+(?:/.*)?$") && !s.startsWith("http://") && !s.startsWith("https://")) {
                return "https://" + s;
            } else {
                return "https://" + s;
            }
        }

        return s;
    }

    /**
     * dp -> px convenience
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 is 33 px, and 8 dp is 22 px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Writes to the app-private "PlayerPrefs" file; GetPrivacyAccept reads the same file and key,
     * so the two names must stay in step.
     */
    private void SetPrivacyAccept(boolean accept) {
        // 保存同意标记到 SharedPreferences
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("PrivacyAcceptedKeyGG", accept);
        ed.apply();
    }

    private boolean GetPrivacyAccept() {
        SharedPreferences sp = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        // A missing key reads as false, so on first launch the dialog is shown.
        return sp.getBoolean("PrivacyAcceptedKeyGG", false);
    }
}
