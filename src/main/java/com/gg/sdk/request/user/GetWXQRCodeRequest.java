/*
 * Requests the data for a QR-code login. After the usual config check, it sends an empty JSON body
 * to the login URL plus /qrcode-login with the app id as a query parameter. The shared request
 * handler then delivers the WXQRCodeAuth result.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.WXQRCodeAuth;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

public class GetWXQRCodeRequest implements IGetWXQRCodeAuthRequest {


    private final ILogger logger;

    public GetWXQRCodeRequest(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void getWXQRCode(final IRequestCallback<WXQRCodeAuth> callback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }


        JSONObject jsonObject = new JSONObject();

        try {
            // The app id is appended as is, so app id 42 gives <loginUrl>/qrcode-login?app_id=42,
            // and the body is just "{}".
            String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/qrcode-login?app_id=" + GGCoreFactory.getSessionManager().getAppConfig().getAppId();
            RequestData requestData = new RequestData(url, jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData, callback);
        } catch (Exception e) {
            // Failures here are reported synchronously as HTTP_PARSE_ERROR.
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

    /**
     * Calls back on the calling thread with an empty third argument.
     */
    private void onFailed(IRequestCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg, "");
        }
    }
}
