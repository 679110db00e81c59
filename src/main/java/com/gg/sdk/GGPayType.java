/*
 * Pay methods, each carrying a numeric platform code plus resource names for its label string and
 * icon. The session pay list holds only the entries that initialisation added after their channel
 * checks passed.
 */
package com.gg.sdk;

public enum  GGPayType {
    TYPE_ZHIFUBAO(6, "com_gg_sdk_zhifubao_pay", "com_gg_sdk_svg_zhifubao"),
    TYPE_WECHAT(2, "com_gg_sdk_wechat_pay", "com_gg_sdk_svg_wechat"),
    TYPE_QRCODE(0, "com_gg_sdk_qrcode_pay", "com_gg_sdk_svg_qrcode"),

    ;
    private String nameRes;
    private String iconRes;
    private int platform;

    GGPayType(int platform, String nameRes, String iconRes) {
        this.platform = platform;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public String getNameRes() {
        return nameRes;
    }

    public String getIconRes() {
        return iconRes;
    }

    public int getPlatform() {
        return platform;
    }
}
