/*
 * Requests an SMS verification code for a phone number through the login endpoint. It checks the
 * login URL and builds a body of game id, app id and channel tag, with the phone wrapped in an
 * inner sdkparams object. It marks the request with a phone login-type header and hands it to the
 * shared request handler.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class VerifyCodeRequest implements IGetVerifyCodeRequest {

    /**
     * 获取验证码
     *
     * @param phone    手机号
     * @param callback 回调
     */
    @Override
    public void getVerifyCode(String phone, IRequestCallback<String> callback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            getVerifyCodeFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }
        String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/logins/login";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameid", GGCoreFactory.getSessionManager().getAppConfig().getGameId());
            jsonObject.put("appid", GGCoreFactory.getSessionManager().getAppConfig().getAppId());
            jsonObject.put("channeltag", GGCoreConstants.GG_CHANNEL_TAG);

            JSONObject sdkParams = new JSONObject();
            sdkParams.put("phonenum", phone);
            sdkParams.put("option", 1);
            // sdkparams is stored as the string form of the inner object, so the server receives
            // escaped JSON text rather than a nested object. Option is fixed at 1.
            jsonObject.put("sdkparams", sdkParams.toString());
            RequestData requestData = new RequestData(url, jsonObject.toString());

            Map<String, String> header = new HashMap<>();
            header.put("login-type", "phone");
            requestData.setHeader(header);

            RequestFactory.getRequestHandler().sendRequest(requestData, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            getVerifyCodeFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

    /**
     * Runs on the calling thread and does nothing for a null callback.
     */
    private void getVerifyCodeFailed(IRequestCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg, "");
        }
    }
}
