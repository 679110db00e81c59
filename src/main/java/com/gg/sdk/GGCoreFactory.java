/*
 * Acts as the SDK's central service locator. Each getter creates one implementation lazily on
 * first use, keeps it in a static field and returns that same instance on every later call, so all
 * callers share one callback manager, session manager, logger and so on. The login, bind and share
 * getters work differently: they cache nothing and return whatever the matching proxy builds for
 * the given activity, type and listener. The only dependency between getters is that getInitApi
 * creates the logger if it does not exist yet.
 */
package com.gg.sdk;

import android.app.Activity;

import com.gg.sdk.api.ICallbackManager;
import com.gg.sdk.api.IClearAccountCache;
import com.gg.sdk.api.IGGActivityManager;
import com.gg.sdk.api.IGGCoreApi;
import com.gg.sdk.api.IInitApi;
import com.gg.sdk.api.ILogoff;
import com.gg.sdk.api.ILogout;
import com.gg.sdk.api.ISessionManager;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.bind.BindProxy;
import com.gg.sdk.bind.IBind;
import com.gg.sdk.callback.IGGAccountSettingCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.datalog.DataLog;
import com.gg.sdk.datalog.IDataLog;
import com.gg.sdk.datalog.IThirdEvent;
import com.gg.sdk.datalog.ThirdEvent;
import com.gg.sdk.login.ILogin;
import com.gg.sdk.login.LoginProxy;
import com.gg.sdk.share.IShare;
import com.gg.sdk.share.ShareProxy;
import com.gg.sdk.utils.ILogger;
import com.gg.sdk.utils.IMetaUtil;
import com.gg.sdk.utils.Logger;
import com.gg.sdk.utils.MetaUtil;

/**
 * 核心工厂类
 *
 */
public final class GGCoreFactory {

    /**
     * These fields are static, so each instance lasts as long as the class stays loaded. Nothing
     * in this class resets or replaces an instance once it is created.
     */
    private static IGGCoreApi coreApi;
    private static IInitApi initApi;
    private static ISessionManager sessionManager;
    private static IGGActivityManager activityManager;
    private static ILogout logout;
    private static ILogoff logoff;
    private static ILogger logger;
    private static IMetaUtil metaUtil;
    private static IClearAccountCache clearAccountCache;
    private static IShare share;
    private static ICallbackManager callbackManager;
    private static IDataLog dataLog;
    private static IThirdEvent thirdEvent;


    /**
     * 得到SDK操作的API接口
     *
     * @return 核心接口
     */
    public static IGGCoreApi getCoreApi() {
        if (coreApi == null) {
            coreApi = new GGCoreApi();
        }
        return coreApi;
    }

    /**
     * The init API is built with the shared logger. The first call here therefore also creates the
     * logger if needed, and both then use the same Logger instance.
     */
    public static IInitApi getInitApi() {
        if (initApi == null) {
            initApi = new GGInitApi(getLogger());
        }
        return initApi;
    }

    /**
     * 得到会话管理器
     *
     * @return 会话管理器
     */
    public static ISessionManager getSessionManager() {
        if (sessionManager == null) {
            sessionManager = new GGSessionManager();
        }
        return sessionManager;
    }

    /**
     * 得到Activity管理器
     *
     * @return Activity管理器
     */
    public static IGGActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = new GGActivityManager();
        }
        return activityManager;
    }


    /**
     * 得到登出的管理器
     *
     * @return 登出的管理器
     */
    public static ILogout getLogout() {
        if (logout == null) {
            logout = new GGLogout();
        }
        return logout;
    }

    /**
     * 得到注销的逻辑操作类
     *
     * @return 注销的逻辑操作类
     */
    public static ILogoff getLogoff() {
        if (logoff == null) {
            logoff = new GGLogoff();
        }
        return logoff;
    }

    /**
     * 得到LogCat工具
     *
     * @return LogCat工具
     */

    public static ILogger getLogger() {
        if (logger == null) {
            logger = new Logger();
        }
        return logger;
    }

    /**
     * 得到从清单里面解析meta-data数据的工具
     *
     * @return 从清单里面解析meta-data数据的工具
     */

    public static IMetaUtil getMetaUtil() {
        if (metaUtil == null) {
            metaUtil = new MetaUtil();
        }
        return metaUtil;
    }

    /**
     * 得到清空帐号缓存的工具
     *
     * @return 清空帐号缓存的工具
     */
    public static IClearAccountCache getClearAccountCache() {
        if (clearAccountCache == null) {
            clearAccountCache = new ClearAccountCache();
        }
        return clearAccountCache;
    }


    /**
     * 得到登录代理
     *
     * @param activity    当前activity
     * @param loginType   登录类型
     * @param loginCallback 用户登录结果监听接口，详见{@link IGGLoginCallback}
     * @return 登录逻辑
     */
    public static ILogin getLogin(Activity activity, int loginType, IGGLoginCallback loginCallback) {
        // The result is not cached. Every call asks LoginProxy again, so the result reflects the
        // current loginType and callback rather than an earlier request.
        return LoginProxy.login(activity, loginType, loginCallback);
    }

    public static IBind getBind(Activity activity, int bindType, IGGAccountSettingCallback bindCallback) {
        return BindProxy.bind(activity, bindType, bindCallback);
    }

    public static IShare getShare(Activity activity, GGShare ggShare, IGGShareCallback shareCallback) {
        return ShareProxy.share(activity, ggShare, shareCallback);
    }

    /**
     * GGCoreApi writes listeners into this manager before it starts each operation, so readers
     * must go through this getter to see them. A second CallbackManager would hold none of them.
     */
    public static ICallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
        }
        return callbackManager;
    }

    public static IDataLog getDataLog() {
        if (dataLog == null) {
            dataLog = new DataLog();
        }
        return dataLog;
    }

    public static IThirdEvent getThirdEvent() {
        if (thirdEvent == null) {
            thirdEvent = new ThirdEvent();
        }
        return thirdEvent;
    }
}
