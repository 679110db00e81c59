/*
 * Builds and sends the role report. postRoleInfo first checks for a login URL in the session's
 * server config. It then gathers the game and app ids from the app config, the openId and token
 * from the logged-in user, and the role fields. The JSON body and its header map go to the shared
 * RequestHandler. Config and build failures are reported through onFailed on the caller's thread,
 * while the server's answer comes later on the main thread.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.UserInfo;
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

/**
 * POSTs the game role to /game/postRoleInfo on the login URL, with the user's token in the "token"
 * header when someone is logged in.
 */
public class PostRoleInfoRequest implements IPostRoleInfoRequest {

    private ILogger logger;
    /**
     * Taken once at construction; RequestFactory returns this same handler to every request class.
     */
    private IRequestHandler requestHandler;

    public PostRoleInfoRequest(ILogger logger) {
        this.logger = logger;
        this.requestHandler = RequestFactory.getRequestHandler();
    }

    /**
     * Calls the callback directly, so these failures arrive synchronously on the caller's thread.
     */
    private void onFailed(IRequestCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, "");
        }
    }

    @Override
    public void postRoleInfo(GGGameRoleInfo roleInfo, IRequestCallback<String> callback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }
        // The path is appended as it is; unlike DotlogInitRequest, no trailing slash is trimmed
        // from the login URL.
        String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + GGCoreConstants.GAME_POST_ROLE_INFO;
        JSONObject body = new JSONObject();
        try {
            GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
            // Without an app config, the body simply lacks game_id and app_id.
            if (appConfig != null) {
                body.put("game_id", appConfig.getGameId());
                body.put("app_id", appConfig.getAppId());
            }
            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
            Map<String, String> header = new HashMap<>();
            // With no user logged in, no openId is sent and the header map stays empty.
            if (userInfo != null) {
                body.put(GGCoreConstants.KEY_REQUEST_OPEN_ID, userInfo.getOpenId());
                header.put(GGCoreConstants.KEY_TOKEN, userInfo.getAccessToken());
            }
            body.put("game_role_id", roleInfo.getGameRoleId());
            body.put("game_role_name", roleInfo.getGameRoleName());
            body.put("game_role_level", roleInfo.getGameRoleLevel());
            body.put("game_role_vlevel", roleInfo.getGameRoleVLevel());
            body.put("game_role_sex", roleInfo.getGameRoleSex());
            body.put("game_role_area", roleInfo.getGameRoleArea());
            RequestData data = new RequestData(url, body.toString());
            // The header map is set even when it is empty.
            data.setHeader(header);
            requestHandler.sendRequest(data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }
}
