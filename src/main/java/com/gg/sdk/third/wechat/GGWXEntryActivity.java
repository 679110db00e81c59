/*
 * Entry activity that receives results from the WeChat SDK. It forwards its intents, requests and
 * responses to the WechatUtil singleton as an IWechatEventHandler, passing itself along as the
 * IWXAPIEventHandler for the intent's events. Each forward is wrapped so that an exception is
 * printed rather than crashing, and the activity closes after a response.
 */
package com.gg.sdk.third.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GGWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWechatEventHandler eventHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null, so every call below is guarded.
        eventHandler = WechatUtil.getInstance();
        try {
            Intent intent = getIntent();
            if (eventHandler != null) {
                eventHandler.onCreate(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Lets later getIntent calls return the newest intent, the same one that is forwarded.
            setIntent(intent);
            if (eventHandler != null) {
                eventHandler.onNewIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        try {
            if (eventHandler != null) {
                eventHandler.onReq(baseReq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            if (eventHandler != null) {
                eventHandler.onResp(baseResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when handling threw, since this activity sets no content view and only
        // receives the result.
        finish();
    }

}
