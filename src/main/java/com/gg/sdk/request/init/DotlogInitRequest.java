/*
 * First checks that the session's server config has a log URL, and fails the callback at once with
 * -1 when it does not. Otherwise it builds the full address and POSTs the device info JSON through
 * the shared RequestHandler, which answers on the main thread.
 */
package com.gg.sdk.request.init;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

import org.json.JSONObject;

/**
 * POSTs the device info to /dotlog/init on the log URL.
 */
public class DotlogInitRequest implements IDotlogInitRequest {

    @Override
    public void initDotlog(JSONObject deviceInfo, IRequestCallback<String> callback) {
        ServerConfig serverConfig = GGCoreFactory.getSessionManager().getServerConfig();
        // This early failure runs on the caller's thread, unlike answers that come back from the
        // handler.
        if (serverConfig == null || StringUtil.isTextEmpty(serverConfig.getLogUrl())) {
            GGCoreFactory.getLogger().logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            if (callback != null) {
                callback.onFailed(-1, "ggSDK-读取配置文件失败，请检查配置是否正确", "");
            }
            return;
        }
        // The log URL ends with "/", which the path brings along itself.
        String logUrl = serverConfig.getLogUrl();
        // Only one trailing slash is removed, so a URL ending in "//" still keeps one.
        if (logUrl.endsWith("/")) {
            logUrl = logUrl.substring(0, logUrl.length() - 1);
        }
        // deviceInfo must not be null, because its toString becomes the request body.
        RequestData requestData = new RequestData(logUrl + GGCoreConstants.DOTLOG_INIT, deviceInfo.toString());
        RequestFactory.getRequestHandler().sendRequest(requestData, callback);
    }
}
