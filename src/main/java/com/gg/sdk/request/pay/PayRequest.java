/*
 * Creates a payment order on the pay server. First it checks the pay URL in the server config and
 * the required game role fields. Then it builds a JSON body from the app config, the payment, the
 * pay type and the role. The callback is passed to the shared request handler. Validation and
 * build failures reach the callback on the caller's thread.
 */
package com.gg.sdk.request.pay;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGPayType;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.IRequestHandler;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.ILogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRequest implements IPayRequest {

    private static final String TAG = "PayRequest";

    private ILogger logger;
    private IRequestHandler requestHandler;

    public PayRequest(ILogger logger) {
        this.logger = logger;
        this.requestHandler = RequestFactory.getRequestHandler();
    }

    /**
     * Skips the report when there is no callback; the third argument is always empty.
     */
    private void onFailed(IRequestCallback callback, int errorCode, String errorMessage) {
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, "");
        }
    }

    @Override
    public void pay(GGPayment payment, GGPayType payType, IRequestCallback<Order> callback) {
        // The order request needs a non-empty pay URL, not the login or anti-addiction URL.
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getPayUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        GGGameRoleInfo roleInfo = GGCoreFactory.getSessionManager().getGameRoleInfo();
        // Only the role id, name and area are required; level, vip level and sex are sent as
        // found.
        if (roleInfo == null
                || StringUtil.isTextEmpty(roleInfo.getGameRoleId())
                || StringUtil.isTextEmpty(roleInfo.getGameRoleName())
                || StringUtil.isTextEmpty(roleInfo.getGameRoleArea())
        ) {
            logger.logE("缺少游戏角色信息");
            // A missing role is reported as 400, while config and build errors use -1.
            onFailed(callback, 400, "缺少游戏角色信息");
            return;
        }

        // Orders go to the "/order/create/v3" path under the configured pay base URL.
        String url = GGCoreFactory.getSessionManager().getServerConfig().getPayUrl() + "/order/create/v3";
        JSONObject body = new JSONObject();
        try {
            // The game and app ids come from the session's app config, not from the payment.
            body.put("game_id", GGCoreFactory.getSessionManager().getAppConfig().getGameId());
            body.put("app_id", GGCoreFactory.getSessionManager().getAppConfig().getAppId());
            body.put("product_id", payment.getProductId());
            body.put("product_name", payment.getName());
            // The server receives the pay type's platform value as the channel tag.
            body.put("channel_tag", payType.getPlatform());
            body.put("amount", payment.getAmount());
            body.put("sign", payment.getSign());
            body.put("callback", payment.getCallback());
            // The currency is always sent as CNY, whatever the payment is.
            body.put("currency", "CNY");
            // The user data is a nested JSON object holding the dot log id and the payment's ext
            // value. It is stored as a string, not as an object, so the server gets escaped JSON
            // text.
            JSONObject userData = new JSONObject();
            userData.put("dotLogUdid", GGCoreFactory.getSessionManager().getDotlogUid());
            userData.put("data", payment.getExt());
            body.put("user_data", userData.toString());
            body.put("game_role_id", roleInfo.getGameRoleId());
            body.put("game_role_level", roleInfo.getGameRoleLevel());
            body.put("game_role_vlevel", roleInfo.getGameRoleVLevel());
            body.put("game_role_sex", roleInfo.getGameRoleSex());
            body.put("game_role_area", roleInfo.getGameRoleArea());
            // sdkparams is always sent as an empty string.
            body.put("sdkparams", "");
            RequestData data = new RequestData(url, body.toString());
            Map<String, String> header = new HashMap<>();
            // As in logoff, the access token goes in a "token" header.
            header.put("token", GGCoreFactory.getSessionManager().getUserInfo().getAccessToken());
            data.setHeader(header);
            requestHandler.sendRequest(data, callback);
        } catch (Exception e) {
            // Any exception while building or sending is reported as -1 "parse request failed".
            e.printStackTrace();
            onFailed(callback, -1, "parse request failed");
            return;
        }
    }
}
