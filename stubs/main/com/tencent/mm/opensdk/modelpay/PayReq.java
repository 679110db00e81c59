// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a pay request (the order's pay
// parameters, as the backend made them).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    /**
     * The only field checked (by WXApiStandIn.sendReq); the SDK requires every one.
     */
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public Options options;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    public static class Options {
        /** Activity the answer is delivered to; the default is <package>.wxapi.WXPayEntryActivity. */
        public String callbackClassName;
    }
}
