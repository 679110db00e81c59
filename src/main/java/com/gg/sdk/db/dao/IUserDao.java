/*
 * Declares the table that caches users locally: its column names, the statement that creates it,
 * and operations to insert, update and delete cached users and to find them by id, token, login
 * platform or login state. The column constants are shared by the statement and the
 * implementation, so the schema and the queries stay in step.
 */
package com.gg.sdk.db.dao;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;

import java.util.List;

/**
 * 用户表
 */

public interface IUserDao {
    String TABLE_NAME = "tb_user";

    String ID = "id";

    String NICK_NAME = "nick_name";//昵称
    String MOBILE = "mobile";//手机
    String LOGIN_TYPE = "login_type";//登录方式
    String QQ_NICK_NAME = "qq_nick_name";//qq昵称
    String QQ_AVATAR = "qq_avatar";//qq头像
    String WECHAT_NICK_NAME = "wechat_nick_name";//微信昵称
    String WECHAT_AVATAR = "wechat_avatar";//微信头像
    String ACCESS_TOKEN = "access_token";//token
    String EXPIRES_IN = "expires_in";//过期时间
    String ACCOUNT = "account";//账号
    String DEVICE_ID = "device_id";
    /**
     * The implementation fills this with System.currentTimeMillis() on every insert and update,
     * and every list query sorts on it in descending order, so it acts as the recency key.
     */
    String UPDATE_TIME = "update_time";//最后登录时间
    String AGE="age";//年龄
    String USABLE_TIME="usable_time";//可玩时长
    String CERT_ID="cert_id";//身份证号
    String FIRST_LOGIN="first_login";//首次登录
    String REAL_NAME="real_name";//实名
    String LOGIN_STATE = "login_state";//登录状态 0退出 1登录
    String MAX_TIME="max_time";//最大累计游戏时长

    /**
     * Only the id column is NOT NULL, and it is the primary key, so each open id has at most one
     * row. Login state, real name and first login default to 0 when not given, and max time is
     * stored as REAL so it can hold fractional values.
     */
    String TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` (\n" +
                    "\t`" + ID + "` VARCHAR(255) NOT NULL ,\n" +
                    "\t`" + NICK_NAME + "` VARCHAR(255) NULL DEFAULT NULL ,\n" +
                    "\t`" + MOBILE + "` INT(11) NULL DEFAULT NULL,\n" +
                    "\t`" + LOGIN_TYPE + "` INT(2) NULL DEFAULT NULL,\n" +
                    "\t`" + QQ_NICK_NAME + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + QQ_AVATAR + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + WECHAT_NICK_NAME + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + WECHAT_AVATAR + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + ACCESS_TOKEN + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + EXPIRES_IN + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + ACCOUNT + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + DEVICE_ID + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + CERT_ID + "` VARCHAR(255) NULL DEFAULT NULL,\n" +
                    "\t`" + UPDATE_TIME + "` INT(20) NULL DEFAULT NULL,\n" +
                    "\t`" + AGE + "` INT(10) NULL DEFAULT NULL,\n" +
                    "\t`" + USABLE_TIME + "` INT(10) NULL DEFAULT NULL,\n" +
                    "\t`" + LOGIN_STATE + "` INT(1) DEFAULT 0,\n" +
                    "\t`" + REAL_NAME + "` INT(1) DEFAULT 0,\n" +
                    "\t`"+MAX_TIME+"`"+" REAL NULL DEFAULT NULL,\n"+
                    "\t`"+FIRST_LOGIN+"`"+" INT(1) DEFAULT 0,\n"+
                    "\tPRIMARY KEY (`" + ID + "`) \n" +
                    ");";

    /**
     * In the implementation, an id that is already stored is routed to update instead of adding a
     * second row.
     */
    void insert(UserInfo userInfo);//新增

    void delete(String openId);//删除

    /**
     * The implementation writes only fields that are present, so a partly filled object leaves the
     * other stored columns unchanged.
     */
    void update(UserInfo userInfo);//更新数据

    List<UserInfo> query();//查询User，根据更新时间倒序

    List<UserInfo> queryWithoutAccount();//除了游戏账号外其余用户

    UserInfo query(String openId);//根据id查询用户

    UserInfo queryWithToken(String token);//根据token查询用户

    /**
     * The implementation matches on the integer platform code of the given type.
     */
    List<UserInfo> queryWithLoginType(GGLoginType loginType);//根据登录平台查询用户

    /**
     * A logged-in user is a row whose login state is 1.
     */
    List<UserInfo> queryLoginUser();//查询登录用户

    List<UserInfo> queryLoginUserWithoutAccount();//除了自己平台账号外其余用户

    void deleteAll();
}
