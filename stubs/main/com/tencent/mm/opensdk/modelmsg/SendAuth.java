// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the login request and its answer. The
// answer's code has the form "wx_code_<random UUID>", new for every login.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
        public Options options;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Options {
        /** Activity the answer is delivered to; the default is <package>.wxapi.WXEntryActivity. */
        public String callbackClassName;
    }

    public static class Resp extends BaseResp {
        /**
         * Only the code is answered; WeChat's answer also carries the request's state back.
         */
        public String code;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
