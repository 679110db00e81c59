// Stand-in for the Weibo SDK (com.sina.weibo.sdk): what a share carries.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
    public VideoSourceObject videoSourceObject;
    public SuperGroupObject superGroupObject;

    /** Whether there is anything to post. */
    public boolean hasContent() {
        return (textObject != null && textObject.text != null && !textObject.text.isEmpty())
                || (imageObject != null && imageObject.hasData())
                || (mediaObject != null && mediaObject.actionUrl != null && !mediaObject.actionUrl.isEmpty())
                || (videoSourceObject != null && videoSourceObject.videoPath != null);
    }
}
