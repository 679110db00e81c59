// Stand-in for Geetest OneLogin (com.geetest.onelogin): one-tap login with the phone's carrier
// number. requestToken opens OneLoginActivity (the login screen) showing the custom views added
// since the last request; its login button answers the listener, on the main thread, with
// {"status":200, "token":"onelogin_token_<random UUID>", "process_id":"onelogin_process_<random
// UUID>", "authcode":"onelogin_authcode_<random UUID>"}, all new for every request. The token
// stands for the number the screen showed: numberOf(token) is the carrier's check that a game
// server makes to learn that number. Failures carry
// a status of 500 and an errorCode: -20301 the user backed out, -20202 no mobile data (per
// AuthnHelper), -1 init/register not done. dismissAuthActivity closes the screen.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.geetest.onelogin.activity.OneLoginActivity;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OneLoginHelper {
    private static final String TAG = "OneLoginHelper";
    private static OneLoginHelper instance;
    // The carrier's record: each token handed out and the number it stands for.
    private static final Map<String, String> NUMBERS_BY_TOKEN = new ConcurrentHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private Context context;
    private String appId;
    private boolean registered;
    private boolean logEnable;
    private String phoneNumber;

    // The request the login screen serves.
    private OneLoginThemeConfig themeConfig;
    private List<AuthRegisterViewConfig> requestViews = new ArrayList<>();
    private AbstractOneLoginListener listener;
    private Activity authActivity;

    private OneLoginHelper() {
    }

    public static synchronized OneLoginHelper with() {
        if (instance == null) {
            instance = new OneLoginHelper();
        }
        return instance;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        return this;
    }

    /**
     * Unlike the Geetest SDK, which starts fetching the carrier number here, this only checks that
     * init set a context and that the app id is not empty.
     */
    public OneLoginHelper register(String appId) {
        registered = context != null && !TextUtils.isEmpty(appId);
        if (registered) {
            this.appId = appId;
        }
        log("registered " + registered + " for " + appId);
        return this;
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
        return this;
    }

    public void stopLoading() {
        if (authActivity instanceof OneLoginActivity) {
            ((OneLoginActivity) authActivity).stopLoading();
        }
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        this.listener = listener;
        themeConfig = config != null ? config : new OneLoginThemeConfig.Builder().build();
        requestViews = new ArrayList<>(registerViews.values());
        registerViews.clear();
        if (!registered) {
            fail(-1, "init and register first");
            return;
        }
        String networkType = AuthnHelper.getInstance(context).getNetworkType(context).optString("networkType");
        if (!"1".equals(networkType) && !"3".equals(networkType)) {
            fail(-20202, "no mobile data");
            return;
        }
        Intent intent = new Intent(context, OneLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dismissAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    // Below: the stand-in's own link to OneLoginActivity.

    public OneLoginThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public List<AuthRegisterViewConfig> getRegisterViews() {
        return requestViews;
    }

    public void onAuthActivityCreated(Activity activity) {
        authActivity = activity;
    }

    public void onAuthActivityDestroyed(Activity activity) {
        if (authActivity == activity) {
            authActivity = null;
        }
    }

    /** Whether a result is still owed to a listener. */
    public boolean isWaiting() {
        return listener != null;
    }

    /** The carrier number as the screen shows it, e.g. 138****5678. */
    public String getMaskedNumber() {
        // The Geetest SDK gets the masked number from the carrier; here it is the SIM's line
        // number, or, when that is unreadable or under 11 digits, a random 11-digit number
        // starting with 1, kept for the life of the process. Example: +86 139 0000 1111 keeps its
        // last 11 digits and shows as 139****1111.
        if (phoneNumber == null) {
            String line = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                line = tm == null ? null : tm.getLine1Number();
            } catch (SecurityException e) {
                Log.w(TAG, "phone number not readable", e);
            }
            if (line == null || line.replaceAll("\\D", "").length() < 11) {
                line = "1" + String.format("%010d", Math.abs(new SecureRandom().nextLong() % 10000000000L));
            }
            String digits = line.replaceAll("\\D", "");
            phoneNumber = digits.substring(digits.length() - 11);
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /** The login button: hands out a token for the carrier number. */
    public void login() {
        // These are random UUID strings made on the device, not values issued by the carrier and
        // Geetest as in the real SDK.
        String token = "onelogin_token_" + UUID.randomUUID();
        NUMBERS_BY_TOKEN.put(token, phoneNumber);
        JSONObject result = new JSONObject();
        try {
            result.put("status", 200);
            result.put("token", token);
            result.put("process_id", "onelogin_process_" + UUID.randomUUID());
            result.put("authcode", "onelogin_authcode_" + UUID.randomUUID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(result);
    }

    /** The carrier's answer to a server's token check: the number the token stands for, or null. */
    public static String numberOf(String token) {
        // Not part of the Geetest SDK, where a server learns the number by sending the token to
        // Geetest; this lookup only reads a map in this process.
        return NUMBERS_BY_TOKEN.get(token);
    }

    /** The user left the screen without logging in. */
    public void cancel() {
        fail(-20301, "user cancelled");
    }

    private void fail(int errorCode, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 500);
            result.put("errorCode", errorCode);
            result.put("msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(result);
    }

    private void deliver(final JSONObject result) {
        final AbstractOneLoginListener target = listener;
        listener = null;
        log("app " + appId + " result " + result);
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(result);
            }
        });
    }

    private void log(String message) {
        if (logEnable) {
            Log.d(TAG, message);
        }
    }
}
