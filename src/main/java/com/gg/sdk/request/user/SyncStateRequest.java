/*
 * Pushes an account's state to a caller-given host. syncState queues syncStateI on this instance's
 * scheduler. That method posts game id and account, plus user, device and certificate ids when
 * non-empty, to host plus /user/syncstate through the shared request handler. Locally detected
 * failures reach the callback on the main thread through a main-looper Handler.
 */
package com.gg.sdk.request.user;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

/**
 * 同步状态
 */
public class SyncStateRequest implements ISyncStateRequest {

    private ILogger logger;
    private IThreadScheduler scheduler;
    private Handler handler;

    private static final String TAG = "GetIdentRequest";


    /**
     * Creates its own scheduler, named with TAG, and the main-looper Handler used by onFailed.
     */
    public SyncStateRequest(ILogger logger) {
        this.logger = logger;
        this.scheduler = new ThreadSchedulerImp(TAG);
        handler = new Handler(Looper.getMainLooper());
    }

    private void onFailed(final IRequestCallback requestCallback, final int code, final String msg) {
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(code, msg, "");
                }
            });
        }
    }

    @Override
    public void syncState(final String host, final String appId, final String userId, final String account, final String deviceId, final String certId, final IRequestCallback<String> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                syncStateI(host, appId, userId, account, deviceId, certId, requestCallback);
            }
        });
    }

    /**
     * Public, so a direct call runs on the calling thread and bypasses the scheduler. No config
     * check is made, so the caller must supply the host.
     */
    public void syncStateI(String host, String appId, String userId, String account, String deviceId, String certId, final IRequestCallback<String> requestCallback) {

        String urlStr = host + "/user/syncstate";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game_id", appId);
            jsonObject.put("account", account);
            // Each of the three optional ids is omitted when StringUtil.isTextEmpty accepts it;
            // for example, with only certId set the body holds game_id, account and cert_id.
            if (!StringUtil.isTextEmpty(userId)) {
                jsonObject.put("user_id", userId);
            }

            if (!StringUtil.isTextEmpty(deviceId)) {
                jsonObject.put("device_id", deviceId);
            }

            if (!StringUtil.isTextEmpty(certId)) {
                jsonObject.put("cert_id", certId);
            }

            RequestData requestData = new RequestData(urlStr, jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData, requestCallback);
        } catch (Exception e) {
            // Errors are posted to the main thread as HTTP_PARSE_ERROR.
            e.printStackTrace();
            onFailed(requestCallback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

}
