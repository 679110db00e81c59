// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a video to share, by URL.
package com.tencent.mm.opensdk.modelmsg;

import android.text.TextUtils;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(videoUrl);
    }
}
