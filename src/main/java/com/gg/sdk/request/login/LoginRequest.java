/*
 * Sends login requests for several kinds of credential to one server endpoint. Each public method
 * queues a task on its own scheduler that packs its arguments into a small JSON string. loginI
 * then wraps that string as sdkparams in a request to the login URL plus /logins/login, with the
 * login kind in a login-type header. Server responses go straight to the caller's callback through
 * the shared request handler. Failures detected locally, such as a missing login URL or a body
 * that cannot be built, are posted to the main thread.
 */
package com.gg.sdk.request.login;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.IRequestHandler;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements ILoginRequest {
    private static final String TAG = "LoginRequest";
    private ILogger logger;
    private IThreadScheduler scheduler;
    private IRequestHandler requestHandler;
    private Handler handler;

    /**
     * The caller supplies the logger. The constructor creates or fetches the scheduler, request
     * handler and main-thread handler itself.
     */
    public LoginRequest(ILogger logger) {
        this.logger = logger;
        scheduler = new ThreadSchedulerImp(TAG);
        requestHandler = RequestFactory.getRequestHandler();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * sdkParams arrives already serialised and is nested as a string value, not as an object.
     * Example: loginGuest with id g1 sends sdkparams holding the text {"guest_id":"g1"}.
     */
    private void loginI(int channeltag, String loginType, String sdkParams, final IRequestCallback<LoginUser> callback) {

        if (GGCoreFactory.getSessionManager().getServerConfig() != null && !StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/logins/login";
            JSONObject object = new JSONObject();
            try {
                // gameid and appid come from the session's app config, so the session must already
                // hold one before any login call.
                object.put("gameid", GGCoreFactory.getSessionManager().getAppConfig().getGameId());
                object.put("appid", GGCoreFactory.getSessionManager().getAppConfig().getAppId());
                object.put("channeltag", channeltag);
                object.put("sdkparams", sdkParams);
                RequestData requestData = new RequestData(url, object.toString());
                // The login kind travels only in this header, not in the body; setHeader receives
                // a fresh map with this single entry.
                Map<String, String> map = new HashMap<>();
                map.put("login-type", loginType);
                requestData.setHeader(map);
                // The caller's callback is handed straight to the request handler, so that handler
                // decides how the response becomes a LoginUser and on which thread it is reported.
                requestHandler.sendRequest(requestData, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
            }
        } else {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            this.onLoginFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
        }
    }

    /**
     * Posts through the main-looper handler so locally detected failures reach the caller on the
     * UI thread. A null callback means the failure is dropped, and the extra data is always empty.
     */
    private void onLoginFailed(final IRequestCallback requestCallback, final int errorCode, final String msg) {
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(errorCode, msg, "");
                }
            });
        }
    }

    @Override
    public void loginAccount(final String user, final String password, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                // A JSONException from put is only printed, and loginI still runs with whatever
                // fields were added; each method below follows the same pattern.
                JSONObject object = new JSONObject();
                try {
                    object.put("account_name", user);
                    object.put("account_password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Account logins use login-type user.
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "user", object.toString(), requestCallback);
            }
        });
    }


    @Override
    public void loginGuest(final String guestId, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("guest_id", guestId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "guest", object.toString(), requestCallback);
            }
        });

    }

    @Override
    public void loginMobile(final String phone, final int optionType, final String smsAuthcode, final int switchAccount, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("phonenum", phone);
                    object.put("option", optionType);
                    // use_change_acc is sent only for a nonzero switchAccount, so a normal login
                    // with 0 omits the field, unlike loginWechat and loginQQ, which always send
                    // it.
                    if (switchAccount != 0) {
                        object.put("use_change_acc", switchAccount);
                    }
                    // smscode is left out whenever StringUtil.isTextEmpty reports the code as
                    // empty.
                    if (!StringUtil.isTextEmpty(smsAuthcode)) {
                        object.put("smscode", smsAuthcode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "phone", object.toString(), requestCallback);
            }
        });
    }

    @Override
    public void loginWechat(final String code, final int switchAccount, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {

            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("use_change_acc", switchAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "wechat", object.toString(), requestCallback);
            }
        });
    }

    @Override
    public void loginQQ(final String accessToken, final int switchAccount, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {

            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("access_token", accessToken);
                    object.put("use_change_acc", switchAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "qq", object.toString(), requestCallback);
            }
        });
    }

    /**
     * Sent as login-type mobile with a fixed android device type. loginOneLogin uses the same
     * header and differs only in its extra process_id and authcode fields.
     */
    @Override
    public void loginOauth(final String token, final int optionType, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("token", token);
                    object.put("device_type", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "mobile", object.toString(), requestCallback);
            }
        });
    }

    /**
     * Resumes a session from a stored access token under login-type auto. isGuest and sourceTag
     * are forwarded as numbers without any checks.
     */
    @Override
    public void autoLogin(final String accessToken, final int sourceTag, final int isGuest, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("access_token", accessToken);
                    object.put("is_guest", isGuest);
                    object.put("source_tag", sourceTag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "auto", object.toString(), requestCallback);
            }
        });
    }

    /**
     * Like loginOauth, this adds the fixed android device type, and it also sends processId and
     * authCode as process_id and authcode.
     */
    @Override
    public void loginOneLogin(final String token, final String processId, final String authCode, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("device_type", "android");
                    object.put("token", token);
                    object.put("process_id", processId);
                    object.put("authcode", authCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginI(GGCoreConstants.GG_CHANNEL_TAG, "mobile", object.toString(), requestCallback);
            }
        });
    }
}
