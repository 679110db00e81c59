// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the request types and the broadcast the
// WeChat app sends when it wants the app id registered again.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
