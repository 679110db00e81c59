/*
 * Enumerates share targets, each with an int platform code: WeChat targets use 0–2, the other
 * targets 91–94.
 */
package com.gg.sdk;

public enum GGShareType {

    /**
     * 分享类型
     */

    TYPE_QQ(91),
    TYPE_WEIBO(92),
    TYPE_QZONE(93),
    TYPE_WEIBO_SUPER_GROUP(94),

    TYPE_WECHAT_SESSION(0),
    TYPE_WECHAT_FAVORITE(2),
    TYPE_WECHAT_TIMELINE(1);

    private int platform;

    GGShareType(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }
}
