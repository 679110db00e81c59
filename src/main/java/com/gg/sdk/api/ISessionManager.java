/*
 * Declares the shared session state that other SDK code reads and writes: the context and game
 * config given to init, an initialized flag, app and server config, supported login and pay types,
 * the current user and game role, and FCM config.
 */
package com.gg.sdk.api;

import android.content.Context;

import com.gg.sdk.GGGameConfig;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.GGPayType;
import com.gg.sdk.bean.FCMConfig;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.bean.UserInfo;

import java.util.List;

/**
 * 会话管理，API内部统一会话的数据
 * 
 */
public interface ISessionManager {
    void init(Context context, GGGameConfig config);
    Context getContext();
    GGAppConfig getAppConfig();
    void setAppConfig(GGAppConfig appConfig);
    List<GGPayType> getSupportPayPlatform();
    List<GGLoginType> getSupportPlatform();

    /**
     * LoginApiImp checks hasInit before every login path, so setInit(true) must happen before any
     * login request can proceed.
     */
    void setInit(boolean isInit);
	boolean hasInit();
	
	GGGameConfig getGameConfig();
	
	UserInfo getUserInfo();
	void setUserInfo(UserInfo info);
	
	void setSupportPayPlatform(List<GGPayType> payTypes);
	void setSupportPlatform(List<GGLoginType> loginTypes);
	
	void setGameRoleInfo(GGGameRoleInfo gameRoleInfo);
	GGGameRoleInfo getGameRoleInfo();

	ServerConfig getServerConfig();
	void setServerConfig(ServerConfig serverConfig);

	void setDotlogUid(String dotlogUid);
	String getDotlogUid();

	void setFCMConfig(FCMConfig fcmConfig);
	FCMConfig getFCMConfig();
}
