/*
 * Keeps the SDK session's shared state in one object behind ISessionManager. init stores the
 * application context, the game config and the logger; the other fields are plain holders that
 * other SDK code sets and reads. hasInit is a separate flag changed only through setInit, so
 * calling init alone does not mark the session initialized. setGameRoleInfo is the only setter
 * with a side effect: it also posts the role to the server through RequestFactory and logs the
 * outcome. No field access is synchronized.
 */
package com.gg.sdk;

import android.content.Context;

import com.gg.sdk.api.ISessionManager;
import com.gg.sdk.bean.FCMConfig;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.ILogger;

import java.util.List;

class GGSessionManager implements ISessionManager {

    /**
     * The getters return these lists by reference, so callers share the same instance that was
     * set.
     */
    private List<GGLoginType> supportPlatform;
    private ServerConfig serverConfig;
    private Context context;
    private GGGameConfig gameConfig;
    private UserInfo userInfo;
    private GGAppConfig appConfig;
    private ILogger logger;
    private List<GGPayType> supportPayPlatform;
    /**
     * The constructor seeds this with FCMConfig.getDefaultConfig(), so it is non-null until
     * setFCMConfig is called with null.
     */
    private FCMConfig fcmConfig;
    private String dotlogUid;
    /**
     * Stays false until setInit(true) is called; init() does not change it.
     */
    private boolean hasInit = false;
    private GGGameRoleInfo ggGameRoleInfo;

    GGSessionManager() {
        this.fcmConfig = FCMConfig.getDefaultConfig();
    }

    @Override
    public void init(Context context, GGGameConfig ggGameConfig) {
        // Storing the application context rather than the passed one keeps a long-lived reference.
        // A null context throws NullPointerException here, before any field is set.
        this.context = context.getApplicationContext();
        this.gameConfig = ggGameConfig;
        // A null game config is still stored; only the debug switch is skipped, so the logger
        // keeps its previous debug setting.
        if (ggGameConfig != null) {
            GGCoreFactory.getLogger().setDebug(ggGameConfig.isDebug());
        }
        // The logger field is assigned only here, so init must run before setGameRoleInfo, whose
        // callbacks log through it.
        this.logger = GGCoreFactory.getLogger();
    }

    @Override
    public boolean hasInit() {
        return hasInit;
    }

    @Override
    public void setInit(boolean init) {
        this.hasInit = init;
    }

    @Override
    public List<GGLoginType> getSupportPlatform() {
        return supportPlatform;
    }

    @Override
    public void setSupportPlatform(List<GGLoginType> supportPlatform) {
        this.supportPlatform = supportPlatform;
    }

    @Override
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public GGGameConfig getGameConfig() {
        return gameConfig;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public GGAppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public void setAppConfig(GGAppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public List<GGPayType> getSupportPayPlatform() {
        return supportPayPlatform;
    }

    @Override
    public void setSupportPayPlatform(List<GGPayType> payTypes) {
        this.supportPayPlatform = payTypes;
    }

    @Override
    public FCMConfig getFCMConfig() {
        return this.fcmConfig;
    }

    @Override
    public void setFCMConfig(FCMConfig fcmConfig) {
        this.fcmConfig = fcmConfig;
    }

    @Override
    public void setDotlogUid(String dotlogUid) {
        this.dotlogUid = dotlogUid;
    }

    @Override
    public String getDotlogUid() {
        return dotlogUid;
    }

    @Override
    public void setGameRoleInfo(GGGameRoleInfo ggGameRoleInfo) {
        this.ggGameRoleInfo = ggGameRoleInfo;
        // The role is stored before the request, so getGameRoleInfo returns it even if the post
        // fails. The outcome only reaches the debug log and is not passed back to the caller.
        RequestFactory.getRequestProxy().getPostRoleInfoRequest()
                .postRoleInfo(ggGameRoleInfo, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                GGSessionManager.this.logger.logD("设置游戏角色成功");
            }

            @Override
            public void onFailed(int resultCode, String resultMessage, String exceptionMessage) {
                GGSessionManager.this.logger.logD("设置游戏角色失败：" + resultMessage);
            }
        });
    }

    @Override
    public GGGameRoleInfo getGameRoleInfo() {
        return ggGameRoleInfo;
    }


}
