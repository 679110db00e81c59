// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a local video to post.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
