/*
 * Deletes every stored user record and every bound-platform record through the shared DAO factory,
 * but only once the session manager reports that initialization has happened.
 */
package com.gg.sdk;

import android.app.Activity;

import com.gg.sdk.api.IClearAccountCache;
import com.gg.sdk.db.dao.DaoFactory;

/**
 * 清空帐号缓存类
 *
 */
class ClearAccountCache implements IClearAccountCache {
    /**
     * 清空帐号缓存
     *
     * @param activity activity
     */
    @Override
    public void clearAccountCache(Activity activity) {
        if (GGCoreFactory.getSessionManager().hasInit()) {
            DaoFactory.getFactory().getUserDao().deleteAll();
            DaoFactory.getFactory().getBindPlatformDao().deleteAll();
        }
    }
}
