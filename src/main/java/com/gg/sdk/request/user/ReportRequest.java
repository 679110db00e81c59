/*
 * Submits an account's identity card number and name for real-name verification. After checking
 * for an ident URL, it posts game id, account, id card and name to that URL plus /report. The
 * reply is left to the shared request handler, and everything runs on the calling thread.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;

import org.json.JSONObject;

/**
 * 上报认证信息
 */
public class ReportRequest implements IReportRequest {

    @Override
    public void report(String appId, String account, String identificationNumber, String userName, IRequestCallback<UserIDInfo> callback) {
        // Without a server config or ident URL, the callback gets code -1 at once and nothing is
        // sent.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getIdentUrl())) {
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        String urlStr = GGCoreFactory.getSessionManager().getServerConfig().getIdentUrl() + "/report";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_id",appId);
            jsonObject.put("account",account);
            jsonObject.put("id_card",identificationNumber);
            jsonObject.put("name",userName);

            RequestData requestData = new RequestData(urlStr,jsonObject.toString());
            RequestFactory.getRequestHandler().sendRequest(requestData,callback);
        } catch (Exception e) {
            // Any exception is reported synchronously as HTTP_PARSE_ERROR.
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed");
        }
    }

    /**
     * Null callbacks are ignored, and the third argument is always empty.
     */
    private void onFailed(IRequestCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg, "");
        }
    }

}
