/*
 * Declares the SQLite table that links a user id to the login platforms it is bound to, together
 * with the insert, lookup and delete operations over those links.
 */
package com.gg.sdk.db.dao;

import com.gg.sdk.GGLoginType;

import java.util.List;

/**
 * 用户绑定平台
 */

public interface IBindPlatformDao {

    String TABLE_NAME = "tb_bind_platform";

    String USER_ID = "user_id";

    String LOGIN_TYPE = "login_type";//登录方式

    /**
     * The composite primary key on user id and login type allows one row per user and platform
     * pair, so a repeated identical insert would be rejected.
     */
    String TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (\n" +
                    "\t`" + USER_ID + "` VARCHAR(255) ,\n" +
                    "\t`" + LOGIN_TYPE + "` INT(2) , \n" +
                    "primary key (" + USER_ID + "," + LOGIN_TYPE + "));";


    void insert(String userId, GGLoginType loginType);//新增

    List<GGLoginType> query(String userId);//查询用户绑定平台

    void delete(String userId);//删除

    void deleteAll();//删除所有
}
