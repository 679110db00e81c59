// Stand-in for Geetest OneLogin (com.geetest.onelogin): its login screen. It shows the title, the
// masked carrier number, the login button (tag "one_login_button"), the privacy box (tag
// "one_login_privacy"; the button does nothing but a toast until it is ticked), a close button
// (tag "one_login_close") and the custom views the app registered for this request. The login
// button hands a token to the listener through OneLoginHelper; close and back answer a cancel.
// The app closes the screen with OneLoginHelper.dismissAuthActivity.
package com.geetest.onelogin.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;

public class OneLoginActivity extends Activity {
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OneLoginHelper helper = OneLoginHelper.with();
        OneLoginThemeConfig theme = helper.getThemeConfig();
        if (theme == null) {
            finish();
            return;
        }
        helper.onAuthActivityCreated(this);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(24, 24, 24, 24);

        Button close = new Button(this);
        close.setText("×");
        close.setTag("one_login_close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        column.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(this);
        title.setText(theme.getNavText());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        column.addView(title);

        TextView number = new TextView(this);
        number.setText(helper.getMaskedNumber());
        number.setTextColor(Color.BLACK);
        number.setTextSize(24);
        column.addView(number);

        final CheckBox privacy = new CheckBox(this);
        // Fixed text: the privacy texts and clause links set in the theme are dropped, where the
        // Geetest screen shows them with the clause names as links.
        privacy.setText("同意服务条款并使用本机号码登录");
        privacy.setTextColor(Color.DKGRAY);
        privacy.setChecked(theme.isPrivacyChecked());
        privacy.setTag("one_login_privacy");

        loginButton = new Button(this);
        loginButton.setText(theme.getLogBtnText());
        loginButton.setTag("one_login_button");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacy.isChecked()) {
                    Toast.makeText(OneLoginActivity.this, "请先同意服务条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginButton.setEnabled(false);
                helper.login();
            }
        });
        column.addView(loginButton);
        column.addView(privacy);
        root.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each custom view joins the root RelativeLayout with default params, so it sits at the
        // top left over the column; the Geetest SDK places it in the area its root view id names.
        for (final AuthRegisterViewConfig config : helper.getRegisterViews()) {
            View view = config.getView();
            if (view == null) {
                continue;
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (config.getCustomInterface() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.getCustomInterface().onClick(OneLoginActivity.this);
                    }
                });
            }
            root.addView(view);
        }
        setContentView(root);
    }

    /** Makes the login button usable again. */
    public void stopLoading() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OneLoginHelper.with().onAuthActivityDestroyed(this);
    }

    private void cancel() {
        OneLoginHelper helper = OneLoginHelper.with();
        if (helper.isWaiting()) {
            helper.cancel();
        } else {
            finish();
        }
    }
}
