/*
 * Plain holder for the user's token, login type, bound login types, phone and nickname fields,
 * open id and first-login flag, with no checks on any value.
 */
package com.gg.sdk;

import java.util.List;

/**
 * The logged-in user as handed to the game.
 */
public class GGUserInfo {

    /**
     * Each field stays null, or false, until its setter is called.
     */
    private String accessToken;
    /**
     * Assigned as the caller's own list object, so later changes to that list show through here.
     */
    private List<GGLoginType> bindLoginTypes;
    private GGLoginType loginType;
    private String mobile;
    private String qqNickName;
    private String wechatNickName;
    private String openId;
    private boolean firstLogin;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBindLoginTypes(List<GGLoginType> bindLoginTypes) {
        this.bindLoginTypes = bindLoginTypes;
    }

    public GGLoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(GGLoginType loginType) {
        this.loginType = loginType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }
}
