/*
 * Mutable settings bag for the SDK, holding app and channel identifiers as strings, an int
 * orientation, and boolean switches for sharing, payment, login, analytics and the FCM option.
 * Every member is a field with a plain getter and setter. Nothing validates or links the values,
 * so a flag can be true while its matching id or token stays null.
 */
package com.gg.sdk.bean;

public class GGAppConfig {

    private String snAppId; //开发者在开放平台申请SinaAppKey的应用唯一标识
    private boolean useQQShare;//是否使用QQ分享功能
    private boolean useWechatShare;//是否微信分享功能
    private boolean useSinaShare;//是否微博分享功能
    private boolean useAliPayQRCode;//是否使用支付宝二维码支付
    private boolean useWechatQRCode;//是否使用微信二维码
    private boolean useGuest;//开启游客登录
    /**
     * Unset strings such as this one stay null, not empty, until a setter runs.
     */
    private String oneLoginAppId;
    /**
     * Stored exactly as given, with no range of allowed values enforced here.
     */
    private int orientation;
    private String AFAppKey;//appsflyer 事件统计分析
    /**
     * Independent of AFAppKey in this class, so setting this to true does not require a key to be
     * set.
     */
    private boolean useAF;
    private String gameId;
    private String appId;
    private String qqAppId;
    private String wxAppId;
    private String authorities;
    /**
     * Separate from defaultOauth, and both default to false.
     */
    private boolean useOauth;
    private String channelID;
    private boolean useApliPay;
    private boolean useWechatPay;
    /**
     * Like useAF, this flag is not tied to its token field adjustAppToken, which can stay null
     * while this is true.
     */
    private boolean useAdjust;
    private String adjustAppToken;
    /**
     * Defaults to false; this class holds no reference to any FCMConfig, so the pay bands are
     * supplied separately.
     */
    private boolean openFCM;
    /**
     * Independent of useGuest, so either flag can be true without the other.
     */
    private boolean supportGuestPay;
    /**
     * Four flags are declared together; each still has its own is/set pair and defaults to false.
     */
    private boolean quickLogin, defaultOauth, useQQ, useWechat;

    public String getSnAppId() {
        return snAppId;
    }

    public void setSnAppId(String snAppId) {
        this.snAppId = snAppId;
    }

    public boolean isUseQQShare() {
        return useQQShare;
    }

    public void setUseQQShare(boolean useQQShare) {
        this.useQQShare = useQQShare;
    }

    public boolean isUseWechatShare() {
        return useWechatShare;
    }

    public void setUseWechatShare(boolean useWechatShare) {
        this.useWechatShare = useWechatShare;
    }

    public boolean isUseSinaShare() {
        return useSinaShare;
    }

    public void setUseSinaShare(boolean useSinaShare) {
        this.useSinaShare = useSinaShare;
    }

    public boolean isUseAliPayQRCode() {
        return useAliPayQRCode;
    }

    public void setUseAliPayQRCode(boolean useAliPayQRCode) {
        this.useAliPayQRCode = useAliPayQRCode;
    }

    public boolean isUseWechatQRCode() {
        return useWechatQRCode;
    }

    public void setUseWechatQRCode(boolean useWechatQRCode) {
        this.useWechatQRCode = useWechatQRCode;
    }

    public String getOneLoginAppId() {
        return oneLoginAppId;
    }

    public void setOneLoginAppId(String oneLoginAppId) {
        this.oneLoginAppId = oneLoginAppId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isQuickLogin() {
        return quickLogin;
    }

    public void setQuickLogin(boolean quickLogin) {
        this.quickLogin = quickLogin;
    }

    public boolean isDefaultOauth() {
        return defaultOauth;
    }

    public void setDefaultOauth(boolean defaultOauth) {
        this.defaultOauth = defaultOauth;
    }

    public boolean isUseQQ() {
        return useQQ;
    }

    public void setUseQQ(boolean useQQ) {
        this.useQQ = useQQ;
    }

    public boolean isUseWechat() {
        return useWechat;
    }

    public void setUseWechat(boolean useWechat) {
        this.useWechat = useWechat;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The wxAppId getter and setter are split around the qqAppId pair, but each still acts only on
     * wxAppId.
     */
    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public boolean isUseOauth() {
        return useOauth;
    }

    public void setUseOauth(boolean useOauth) {
        this.useOauth = useOauth;
    }

    public String getAuthorities() {
        return authorities;
    }

    public void setAuthorities(String authorities) {
        this.authorities = authorities;
    }

    public boolean isUseApliPay() {
        return useApliPay;
    }

    public void setUseApliPay(boolean useApliPay) {
        this.useApliPay = useApliPay;
    }

    public boolean isUseWechatPay() {
        return useWechatPay;
    }

    public void setUseWechatPay(boolean useWechatPay) {
        this.useWechatPay = useWechatPay;
    }

    public boolean isUseAdjust() {
        return useAdjust;
    }

    public void setUseAdjust(boolean useAdjust) {
        this.useAdjust = useAdjust;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    public void setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
    }

    public boolean isOpenFCM() {
        return openFCM;
    }

    public void setOpenFCM(boolean openFCM) {
        this.openFCM = openFCM;
    }

    public boolean isSupportGuestPay() {
        return supportGuestPay;
    }

    public void setSupportGuestPay(boolean supportGuestPay) {
        this.supportGuestPay = supportGuestPay;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getAFAppKey() {
        return AFAppKey;
    }

    /**
     * Assigns without "this." because the parameter is named appKey rather than AFAppKey.
     */
    public void setAFAppKey(String appKey) {
        AFAppKey = appKey;
    }

    public boolean isUseAF() {
        return useAF;
    }

    public void setUseAF(boolean useAF) {
        this.useAF = useAF;
    }

    public boolean isUseGuest() {
        return useGuest;
    }

    public void setUseGuest(boolean useGuest) {
        this.useGuest = useGuest;
    }
}
