/*
 * Fetches an account's real-name verification record. getIdent queues the work on a per-instance
 * scheduler. The worker, getIdentI, checks the server config, posts game id and account to the
 * ident URL plus /get, and passes the callback straight to the shared request handler. Locally
 * detected failures are posted to the main thread through a main-looper Handler.
 */
package com.gg.sdk.request.user;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

/**
 * 获取实名认证信息
 */
public class GetIdentRequest implements IGetIdentRequest {

    private ILogger logger;
    private IThreadScheduler scheduler;
    private Handler handler;

    private static final String TAG = "GetIdentRequest";


    /**
     * Each instance creates its own scheduler named by TAG and a Handler bound to the main looper,
     * so onFailed callbacks run on the main thread.
     */
    public GetIdentRequest(ILogger logger) {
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
    public void getIdent(final String appId, final String account, final IRequestCallback<UserIDInfo> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                getIdentI(appId, account, requestCallback);
            }
        });
    }

    /**
     * Public, and it does the work on whatever thread calls it, so a direct call bypasses the
     * scheduler. The appId argument is sent under the key game_id.
     */
    public void getIdentI(String appId, String account, IRequestCallback<UserIDInfo> requestCallback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getIdentUrl())) {
            onFailed(requestCallback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        String urlStr = GGCoreFactory.getSessionManager().getServerConfig().getIdentUrl() + "/get";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game_id", appId);
            jsonObject.put("account", account);

            RequestData requestData = new RequestData(urlStr, jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData, requestCallback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(requestCallback, -1, "parse request failed");
        }
    }

}
