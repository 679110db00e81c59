/*
 * Hands out one shared factory whose getters lazily create a single user DAO and a single
 * bind-platform DAO, cache them in fields, and return the same objects on later calls.
 */
package com.gg.sdk.db.dao;

import com.gg.sdk.db.dao.imp.BindPlatformDao;
import com.gg.sdk.db.dao.imp.UserDaoImp;

/**
 * dao工厂
 */

public class DaoFactory {

    private static DaoFactory daoFactory = new DaoFactory();
    private IUserDao userDao;
    private IBindPlatformDao bindPlatformDao;

    public static DaoFactory getFactory() {
        return daoFactory;
    }

    public IUserDao getUserDao() {
        if (userDao == null) {
            userDao = new UserDaoImp();
        }
        return userDao;
    }

    public IBindPlatformDao getBindPlatformDao() {
        if (bindPlatformDao == null) {
            bindPlatformDao = new BindPlatformDao();
        }
        return bindPlatformDao;
    }
}
