/*
 * Asks a caller-supplied host how much usable time an account has. getUsableTime queues
 * getUsableTimeI on this instance's scheduler. That method posts game id, account and an optional
 * device id to host plus /user/getusabletime, and leaves the reply to the shared request handler.
 * Locally detected failures reach the callback on the main thread.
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
 * 获取可用时长
 */
public class GetUsableTimeRequest implements IGetUsableTimeRequest {

    private ILogger logger;
    private IThreadScheduler scheduler;
    private Handler handler;

    private static final String TAG = "GetIdentRequest";


    /**
     * Builds its own scheduler, named with TAG, and a Handler on the main looper that onFailed
     * posts through.
     */
    public GetUsableTimeRequest(ILogger logger) {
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
    public void getUsableTime(final String appId, final String account, final String deviceId, final String host, final IRequestCallback<String> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                getUsableTimeI(appId, account, deviceId, host, requestCallback);
            }
        });
    }

    /**
     * No server-config check is made; the URL is plain concatenation, so host "x" gives
     * "x/user/getusabletime" and a null host gives "null/user/getusabletime".
     */
    public void getUsableTimeI(String appId, String account, String deviceId, String host, IRequestCallback<String> requestCallback) {

        String urlStr = host + "/user/getusabletime";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game_id", appId);
            jsonObject.put("account", account);
            // device_id is left out of the body entirely when empty, rather than sent as an empty
            // string.
            if (!StringUtil.isTextEmpty(deviceId)) {
                jsonObject.put("device_id", deviceId);
            }

            RequestData requestData = new RequestData(urlStr, jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(requestCallback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

}
