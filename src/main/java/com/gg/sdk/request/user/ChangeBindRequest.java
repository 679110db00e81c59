/*
 * Sends the request to change the phone number bound to the current account. It checks the server
 * config and builds a JSON body from the app id, a fixed channel tag, and the caller's phone, new
 * phone, SMS code and option. It then attaches the session access token as a header and hands
 * everything to the shared request handler.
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
 * 更换绑定手机号
 */
public class ChangeBindRequest implements IChangeBindRequest {

    /**
     * 更换绑定手机号
     *
     * @param phone
     * @param newPhone
     * @param smsCode
     * @param option
     * @param callback 回调
     */
    @Override
    public void changeVerify(String phone, String newPhone, String smsCode, int option, IRequestCallback<String> callback) {
        // With no server config, or a login URL that StringUtil.isTextEmpty rejects, the callback
        // gets code -1 and nothing is sent.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }
        String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/binds/change-phone";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", GGCoreFactory.getSessionManager().getAppConfig().getAppId());
            jsonObject.put("channel_tag", GGCoreConstants.MOBILE_CHANNEL_TAG);

            jsonObject.put("phone_num", phone);
            jsonObject.put("new_phone_num", newPhone);
            jsonObject.put("sms_code", smsCode);
            jsonObject.put("option", option);

            RequestData requestData = new RequestData(url, jsonObject.toString());
            Map<String, String> header = new HashMap<>();
            // The token header is read from the session user info at the moment of the call.
            header.put("token", GGCoreFactory.getSessionManager().getUserInfo().getAccessToken());
            requestData.setHeader(header);
            RequestFactory.getRequestHandler().sendRequest(requestData, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

    /**
     * Reports failure on the calling thread with an empty third argument; with a null callback the
     * failure goes unreported.
     */
    private void onFailed(IRequestCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg, "");
        }
    }
}
