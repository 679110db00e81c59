// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a piece of music to share, by URL.
package com.tencent.mm.opensdk.modelmsg;

import android.text.TextUtils;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(musicUrl);
    }
}
