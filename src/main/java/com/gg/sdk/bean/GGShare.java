/*
 * Share request data made of a title, summary, thumbnail path, an sgName string, a shareType
 * string, and one slot each for text, image, webpage, music and video content objects. All are
 * plain fields. The class does not pick which content object applies, and does not check that the
 * one that is set agrees with shareType.
 */
package com.gg.sdk.bean;

public class GGShare {

    private String title;
    private String summary;
    private String thumbImagePath;//分享显示缩略图路径
    private String sgName;
    /**
     * Starts as an empty string rather than null, so reading it before any set gives a non-null
     * value; setShareType can still store null.
     */
    private String shareType = "";//分享类型
    /**
     * The five content slots all start null, and any number of them may be set at the same time.
     */
    private GGShareTextObject shareTextObj;
    private GGShareImageObject shareImageObj;
    private GGShareWebpagObject shareWebpagObj;
    private GGShareMusicObject shareMusicObj;
    private GGShareVideoObject shareVideoObj;

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public String getSgName() {
        return sgName;
    }

    public void setSgName(String sgName) {
        this.sgName = sgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public GGShareTextObject getShareTextObj() {
        return shareTextObj;
    }

    public void setShareTextObj(GGShareTextObject shareTextObj) {
        this.shareTextObj = shareTextObj;
    }

    public GGShareImageObject getShareImageObj() {
        return shareImageObj;
    }

    public void setShareImageObj(GGShareImageObject shareImageObj) {
        this.shareImageObj = shareImageObj;
    }

    public GGShareWebpagObject getShareWebpagObj() {
        return shareWebpagObj;
    }

    public void setShareWebpagObj(GGShareWebpagObject shareWebpagObj) {
        this.shareWebpagObj = shareWebpagObj;
    }

    public GGShareMusicObject getShareMusicObj() {
        return shareMusicObj;
    }

    public void setShareMusicObj(GGShareMusicObject shareMusicObj) {
        this.shareMusicObj = shareMusicObj;
    }

    public GGShareVideoObject getShareVideoObj() {
        return shareVideoObj;
    }

    public void setShareVideoObj(GGShareVideoObject shareVideoObj) {
        this.shareVideoObj = shareVideoObj;
    }
}
