/*
 * Contract for the WeChat helper: intents arrive with the receiving activity as the event handler,
 * and requests and responses are then delivered separately.
 */
package com.gg.sdk.third.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信事件处理接口
 */
interface IWechatEventHandler {

    void onCreate(Intent intent, IWXAPIEventHandler iwxapiEventHandler);

    void onNewIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler);

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

}
