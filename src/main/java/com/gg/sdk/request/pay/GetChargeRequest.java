/*
 * Asks the anti-addiction service for charge information about an account in a game. It posts a
 * JSON body through the shared request handler and passes the callback straight to it. The server
 * config is checked first, and a missing config or an empty anti-addiction URL fails at once.
 * Failures raised here reach the callback on the caller's thread.
 */
package com.gg.sdk.request.pay;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.IRequestHandler;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

public class GetChargeRequest implements IGetChargeRequest {

    private static final String TAG = "GetChargeRequest";

    private ILogger logger;
    private IRequestHandler requestHandler;

    public GetChargeRequest(ILogger logger) {
        this.logger = logger;
        this.requestHandler = RequestFactory.getRequestHandler();
    }

    /**
     * Reports a failure only when a callback exists, with an empty third argument.
     */
    private void onFailed(IRequestCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, "");
        }
    }

    @Override
    public void getCharge(String gameID, String account, IRequestCallback<String> callback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getAntiaddictionUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        // The path "/charge/get" is appended to the configured anti-addiction base URL.
        String url = GGCoreFactory.getSessionManager().getServerConfig().getAntiaddictionUrl() + "/charge/get";
        JSONObject body = new JSONObject();
        try {
            // Both values go into the body as given, so a null argument leaves its key out of the
            // JSON rather than failing.
            body.put("game_id", gameID);
            body.put("account", account);
            RequestData data = new RequestData(url, body.toString());
            requestHandler.sendRequest(data, callback);
        } catch (Exception e) {
            // Unlike the logoff request, a build or send exception here is reported with code -1.
            e.printStackTrace();
            onFailed(callback, -1, "parse request failed");
            return;
        }
    }
}
