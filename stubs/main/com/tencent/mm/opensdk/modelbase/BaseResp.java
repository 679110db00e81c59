// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the WeChat app's answer to a request,
// handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /**
     * The SDK has more, such as ERR_AUTH_DENIED.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    /** One of the ConstantsAPI.COMMAND_* values: the type of the request answered. */
    public abstract int getType();
}
