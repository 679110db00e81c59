/*
 * Holds one registered listener for each SDK result kind (init, login, logout, account setting,
 * share, pay, game finish, logoff, verify, verify code, change bind), so the code that starts an
 * operation and the code that reports its result can meet through one object. Each setter stores
 * its argument in the matching field, and each getter returns that field with no copying or
 * locking. A later set replaces the earlier listener, so a getter only ever sees the most recent
 * one of each kind. The getters return null until the matching setter has been given a non-null
 * value.
 */
package com.gg.sdk;

import com.gg.sdk.api.ICallbackManager;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IGGGameFinishCallback;
import com.gg.sdk.callback.IGGInitCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGLogoffCallback;
import com.gg.sdk.callback.IGGLogoutCallback;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;

/**
 * 回调管理类
 *
 */
class CallbackManager implements ICallbackManager {

    /**
     * One slot per callback kind. Each starts as null and stays null until it is set.
     */
    private IGGInitCallback initCallback;
    private IGGLoginCallback loginCallback;
    private IGGLogoutCallback logoutCallback;
    private IGGAccountSettingCallback accountSettingCallback;
    private IGGShareCallback shareCallback;
    private IGGPayCallback payCallback;
    private IGGGameFinishCallback gameFinishCallback;
    private IGGLogoffCallback logoffCallback;
    private IGGVerifyCallback verifyCallback;    //实名注册回调
    private IGGVerifyCodeCallback verifyCodeCallback;  //获取验证码回调
    private IGGChangeBindCallback changeBindCallback;  //换绑回调

    /**
     * 得到初始化的回调接口
     *
     * @return 初始化的回调接口
     */
    @Override
    public IGGInitCallback getInitCallback() {
        return initCallback;
    }

    /**
     * 设置初始化回调接口
     *
     * @param initCallback 初始化回调接口
     */
    @Override
    public void setInitCallback(IGGInitCallback initCallback) {
        // A null argument is ignored, so an init listener that is already stored stays in place.
        // The other setters in this class accept null and clear their slot.
        if (initCallback == null) {
            return;
        }
        this.initCallback = initCallback;
    }

    @Override
    public IGGLoginCallback getLoginCallback() {

        // This null check changes nothing, because both branches return the field's value, null
        // included. The same holds for the logout and account-setting getters.
        if (loginCallback == null) {
            return null;
        }
        return loginCallback;
    }


    /**
     * 设置登陆回调接口
     *
     * @param loginCallback 登陆回调接口
     */
    @Override
    public void setLoginCallback(IGGLoginCallback loginCallback) {
        // There is no null guard, so passing null clears a login listener that was set earlier.
        this.loginCallback = loginCallback;
    }

    /**
     * 设置切换帐号回调接口
     *
     * @param logoutCallback 切换帐号回调接口
     */
    @Override
    public void setLogoutCallback(IGGLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * 得到切换帐号回调接口
     *
     * @return 切换帐号回调接口
     */
    @Override
    public IGGLogoutCallback getLogoutCallback() {
        if (logoutCallback == null) {
            return null;
        }
        return logoutCallback;
    }

    /**
     * 设置账号操作回调接口
     *
     * @param accountSettingCallback 账号操作回调接口
     */
    @Override
    public void setAccountSettingCallback(IGGAccountSettingCallback accountSettingCallback) {
        this.accountSettingCallback = accountSettingCallback;
    }

    /**
     * 得到账号回调接口
     *
     * @return 账号回调接口
     */
    @Override
    public IGGAccountSettingCallback getAccountSettingCallback() {
        if (accountSettingCallback == null) {
            return null;
        }
        return accountSettingCallback;
    }

    /**
     * 设置支付回调接口
     *
     * @param payCallback 支付回调接口
     */
    @Override
    public void setPayCallback(IGGPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * 得到支付回调接口
     *
     * @return 支付回调接口
     */
    @Override
    public IGGPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * 设置分享回调接口
     *
     * @param shareCallback 分享回调接口
     */
    @Override
    public void setShareCallback(IGGShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * 得到分享回调接口
     *
     * @return 分享回调接口
     */
    @Override
    public IGGShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 设置游戏完成回调接口
     *
     * @param finishCallback 游戏完成回调接口
     */
    @Override
    public void setGameFinishCallback(IGGGameFinishCallback finishCallback) {
        this.gameFinishCallback = finishCallback;
    }

    /**
     * 得到游戏完成回调接口
     *
     * @return 游戏完成回调接口
     */
    @Override
    public IGGGameFinishCallback getGameFinishCallback() {
        return gameFinishCallback;
    }

    /**
     * 设置注销回调
     *
     * @param logoffCallback 注销回调
     */
    @Override
    public void setLogoffCallback(IGGLogoffCallback logoffCallback) {
        this.logoffCallback = logoffCallback;
    }

    /**
     * 得到注销回调
     *
     * @return 注销回调
     */
    @Override
    public IGGLogoffCallback getLogoffCallback() {
        // This returns null unless setLogoffCallback has been called with a listener.
        // GGCoreApi.logoff stores one just before it starts the logoff.
        return this.logoffCallback;
    }

    @Override
    public void setVerifyCallback(IGGVerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public IGGVerifyCallback getVerifyCallback() {
        return this.verifyCallback;
    }

    @Override
    public void setVerifyCodeCallback(IGGVerifyCodeCallback verifyCodeCallback) {
        this.verifyCodeCallback = verifyCodeCallback;
    }

    @Override
    public IGGVerifyCodeCallback getVerifyCodeCallback() {
        return this.verifyCodeCallback;
    }

    @Override
    public void setChangeBindCallback(IGGChangeBindCallback changeBindCallback) {
        this.changeBindCallback = changeBindCallback;
    }

    @Override
    public IGGChangeBindCallback getChangeBindCallback() {
        return this.changeBindCallback;
    }
}
