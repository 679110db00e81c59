// Stand-in for the QQ SDK (com.tencent.tauth): the QQ app and the QQ user signed in on this phone.
// QQ counts as installed when the package manager has com.tencent.mobileqq. Answers go straight to
// the listener, on the main thread after the call returns (never through an activity result):
// - login: onComplete(JSONObject {"ret":0, "openid", "access_token", "expires_in"}). The user's
//   openid "qq_openid_<random UUID>" and access_token "qq_token_<random UUID>" are made once per
//   process and kept, so every login and bind names the same QQ account; expires_in is 7776000 (s).
//   The logins are not kept as a session in this object: isSessionValid() stays false.
// - share (shareToQQ / publishToQzone): onComplete(JSONObject {"ret":0}); onError when QQ is not
//   installed, the app id is empty, or the Bundle lacks what its req_type needs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final long EXPIRES_IN = 7776000L;

    private static String openId;
    private static String accessToken;

    private final String appId;
    private final String authorities;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId, String authorities) {
        this.appId = appId;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, authorities);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        if (listener == null) {
            return -1;
        }
        if (TextUtils.isEmpty(appId)) {
            fail(listener, "app id is empty");
            return -1;
        }
        JSONObject response = new JSONObject();
        try {
            synchronized (Tencent.class) {
                if (openId == null) {
                    openId = "qq_openid_" + UUID.randomUUID();
                    accessToken = "qq_token_" + UUID.randomUUID();
                }
                response.put("ret", 0);
                response.put("openid", openId);
                response.put("access_token", accessToken);
                response.put("expires_in", EXPIRES_IN);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // params such as scope or QR-code login only reach the log; the QQ SDK applies them to the
        // login.
        Log.d(TAG, "login of app " + appId + " with " + params + " answered " + response);
        complete(listener, response);
        return 0;
    }

    public boolean isQQInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /**
     * The stand-in answers its listeners directly, so no activity result is its own: it handles
     * none and returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void share(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            fail(listener, "app id is empty");
            return;
        }
        // The activity serves only this check; the QQ SDK starts QQ from it to share.
        if (!isQQInstalled(activity)) {
            fail(listener, "QQ is not installed");
            return;
        }
        String missing = params == null ? "params" : missingParam(params);
        if (missing != null) {
            fail(listener, "missing " + missing);
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.d(TAG, "share of app " + appId + " (files by " + authorities + "): " + params);
        complete(listener, response);
    }

    /** The key a share of this req_type needs and lacks, or null. */
    private static String missingParam(Bundle params) {
        String key;
        switch (params.getInt("req_type")) {
            case 1:
            case 2:
                key = "targetUrl";
                break;
            case 3:
                key = "summary";
                break;
            case 4:
                key = "videoPath";
                break;
            case 5:
                key = "imageLocalUrl";
                break;
            default:
                return "req_type";
        }
        return TextUtils.isEmpty(params.getString(key)) ? key : null;
    }

    private void complete(final IUiListener listener, final JSONObject response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private void fail(final IUiListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, message, null));
            }
        });
    }
}
