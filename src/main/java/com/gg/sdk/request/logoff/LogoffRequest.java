/*
 * Sends a logoff request for the signed-in user through the shared request handler. Checks run in
 * a fixed order: first the server config and its login URL, then that a user with an open id is in
 * the session. Only then does it build the request. Every early failure goes back to the caller's
 * callback on the calling thread. A successful send hands the callback to the request handler.
 */
package com.gg.sdk.request.logoff;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.IRequestHandler;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoffRequest implements ILogoffRequest {

    private ILogger logger;
    private IRequestHandler requestHandler;

    public LogoffRequest(ILogger logger) {
        this.logger = logger;
        this.requestHandler = RequestFactory.getRequestHandler();
    }

    /**
     * Null-tolerant failure path: a null callback makes this a no-op, and the third callback
     * argument is always an empty string.
     */
    private void onFailed(IRequestCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, "");
        }
    }

    @Override
    public void logoff(IRequestCallback<Void> callback) {
        // Both checks read the session manager again rather than caching it, so a config loaded
        // later is picked up on the next call.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }
        // The open id only serves as a login marker here; it is not sent.
        if (GGCoreFactory.getSessionManager().getUserInfo() == null || GGCoreFactory.getSessionManager().getUserInfo().getOpenId() == null) {
            logger.logE("未登录，请先登录");
            onFailed(callback, -1, "未登录，请先登录");
            return;
        }

        String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/logoff";
        JSONObject body = new JSONObject();
        try {
            RequestData data = new RequestData(url, body.toString());
            Map<String, String> header = new HashMap<>();
            // Authenticates the call with the session's access token in a "token" header.
            header.put("token", GGCoreFactory.getSessionManager().getUserInfo().getAccessToken());
            data.setHeader(header);
            requestHandler.sendRequest(data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
            return;
        }
    }
}
