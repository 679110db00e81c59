/*
 * Binds a phone number, WeChat account or QQ account to the logged-in user by posting to the login
 * server's bind endpoint. Each public method queues a task on its own scheduler; the task packs
 * the credential into JSON and passes it to bindI. bindI checks the server config, then builds the
 * body and headers from the session and sends them through the shared request handler. Failures
 * found before sending are posted to the callback through a Handler.
 */
package com.gg.sdk.request.bind;

import android.os.Handler;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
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

/**
 * Description: 账号绑定接口 <br>
 */
public class BindAccountRequest implements IBindAccountRequest {

    private static final String TAG = "BindAccountRequest";

    private ILogger logger;

    private IThreadScheduler scheduler;

    private IRequestHandler requestHandler;

    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that built this object; that thread must have one.
     */
    private Handler handler;

    public BindAccountRequest(ILogger logger) {
        this.logger = logger;
        // The scheduler is named with TAG; all three bind tasks go onto it instead of running on
        // the caller's thread.
        scheduler = new ThreadSchedulerImp(TAG);
        requestHandler = RequestFactory.getRequestHandler();

        handler = new Handler();
    }

    @Override
    public void bindMobile(final String mobile, final int option, final String smscode, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("phonenum", mobile);
                    jsonObject.put("option", option);
                    // smscode is left out of the JSON when empty, so a call with no code sends
                    // only phonenum and option.
                    if (!StringUtil.isTextEmpty(smscode))
                        jsonObject.put("smscode", smscode);
                } catch (JSONException e) {
                    // A put failure is only printed; the task still goes on to bindI with whatever
                    // fields were already added.
                    e.printStackTrace();
                }

                // The phone payload is sent as a JSON string inside the outer body, paired with
                // the mobile channel tag and login-type header "phone".
                bindI(GGCoreConstants.MOBILE_CHANNEL_TAG, "phone", jsonObject.toString(), requestCallback);
            }
        });
    }

    @Override
    public void bindWechat(final String authCode, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", authCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // WeChat binding sends only the auth code under "code", with the WeChat channel
                // tag and header "wechat".
                bindI(GGCoreConstants.WX_CHANNEL_TAG, "wechat", jsonObject.toString(), requestCallback);
            }
        });
    }

    @Override
    public void bindQQ(final String accessToken, final IRequestCallback<LoginUser> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("access_token", accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // QQ binding sends the access token under "access_token", with the QQ channel tag
                // and header "qq".
                bindI(GGCoreConstants.QQ_CHANNEL_TAG, "qq", jsonObject.toString(), requestCallback);
            }
        });
    }

    private void bindI(int channelTag, String loginType, String params, final IRequestCallback<LoginUser> requestCallback) {

        // Stops early when there is no server config or its login URL is empty, reporting code -1
        // instead of sending a request.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null ||
                StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {

            logger.logE("ggUniSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(requestCallback, -1, "ggUniSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl();
        // The endpoint is the configured login URL with "/binds/bindaccount" appended, so the
        // login URL must not already end in that path.
        url += "/binds/bindaccount";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameid", GGCoreFactory.getSessionManager().getAppConfig().getGameId());
            jsonObject.put("appid", GGCoreFactory.getSessionManager().getAppConfig().getAppId());
            jsonObject.put("channeltag", channelTag);
            // params is put as a string, so the server receives the channel JSON escaped inside
            // this body, not as a nested object.
            jsonObject.put("params", params);
            // is_guest is 1 when the current user logged in as a guest and 0 for any other login
            // type.
            jsonObject.put("is_guest", GGCoreFactory.getSessionManager().getUserInfo().getGGUserInfo().getLoginType() ==
                    GGLoginType.TYPE_GUEST ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(requestCallback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
            return;
        }

        RequestData requestData = new RequestData(url, jsonObject.toString());

        Map<String, String> head = new HashMap<>();
        head.put("login-type", loginType);
        // The session's access token goes in the "token" header, and loginType names the bound
        // channel in "login-type".
        head.put("token", GGCoreFactory.getSessionManager().getUserInfo().getAccessToken());
        requestData.setHeader(head);

        // From here, the request handler is the one that reports the result; this class's onFailed
        // only covers errors found before sending.
        requestHandler.sendRequest(requestData, requestCallback);
    }

    private void onFailed(final IRequestCallback requestCallback, final int code, final String msg) {

        // With a null callback the failure is dropped without being reported; otherwise it is
        // delivered on the Handler's thread with an empty third argument.
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(code, msg, "");
                }
            });
        }
    }
}
