/*
 * Requests the server-side profile of the signed-in user by posting the session's open id to the
 * login URL plus /get3info/getuserinfo. Config problems are logged and reported to the callback.
 * Everything runs on the calling thread, and the reply is left to the shared request handler.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class GetUserInfoRequest implements IGetUserInfoRequest {

    private ILogger logger;
    private static final String TAG = "GetUserInfoRequest";


    public GetUserInfoRequest(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void getUserInfo(final IRequestCallback<ServerUserInfo> callback) {
        // A null config or an empty login URL is logged and ends the call with code -1 before any
        // request is built.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        String urlStr = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/get3info/getuserinfo";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("open_id", GGCoreFactory.getSessionManager().getUserInfo().getOpenId());

            RequestData requestData = new RequestData(urlStr, jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData, callback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

    /**
     * Calls back synchronously; null callbacks are skipped.
     */
    private void onFailed(IRequestCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg, "");
        }
    }

}
