/*
 * Keeps a small local SQLite cache of users and maps its rows to UserInfo objects. insert works as
 * an upsert: a known open id goes to update, and a new one first evicts the least recently updated
 * row once three are stored. All reads go through the private query helper, which selects a fixed
 * column list ordered by update time descending, and through data2User, which also loads each
 * user's bound platforms via DaoFactory. Each public method opens and closes its own database
 * handle.
 */
package com.gg.sdk.db.dao.imp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.GGDBHelper;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.db.dao.IUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户接口实现
 */

public class UserDaoImp implements IUserDao {

    @Override
    public void insert(UserInfo userInfo) {
        // Looking up the open id first lets insert be called on every login: a known user only has
        // its present fields refreshed, and its update time is renewed.
        UserInfo userInfoOld = query(userInfo.getOpenId());
        if (userInfoOld != null) { //有旧用户资料 更新
            update(userInfo);
            return;
        }

        //新账号登录
        List<UserInfo> userInfoList = query();
        // query() returns rows newest first, so the last element has the oldest update time.
        // Example: with stored times 300, 200 and 100, the row with 100 is deleted before the new
        // one is added. Because rows are only added here, the table never grows beyond three
        // users.
        if (userInfoList != null && userInfoList.size() >= 3) { //超过3个用户删除最久远
            delete(userInfoList.get(userInfoList.size() - 1).getOpenId());
        }
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID, userInfo.getOpenId());
        cv.put(NICK_NAME, userInfo.getNickName());
        cv.put(MOBILE, userInfo.getMobile());
        // A new row needs a login type, because its platform code is read directly here, while
        // update treats it as optional.
        cv.put(LOGIN_TYPE, userInfo.getLoginType().getPlatform());
        // The current time in epoch milliseconds becomes the recency key used for sorting and
        // eviction.
        cv.put(UPDATE_TIME, System.currentTimeMillis());
        cv.put(LOGIN_STATE, userInfo.getLoginState());
        cv.put(QQ_NICK_NAME, userInfo.getQqNickName());
        cv.put(QQ_AVATAR, userInfo.getQqAvatar());
        cv.put(WECHAT_NICK_NAME, userInfo.getWechatNickName());
        cv.put(WECHAT_AVATAR, userInfo.getWechatAvatar());
        cv.put(REAL_NAME,userInfo.getRealName());
        cv.put(ACCESS_TOKEN, userInfo.getAccessToken());
        cv.put(EXPIRES_IN, userInfo.getExpiresIn());
        cv.put(ACCOUNT, userInfo.getAccount());
        cv.put(FIRST_LOGIN, userInfo.getFirstLogin());
        cv.put(AGE,userInfo.getAge());
        cv.put(USABLE_TIME,userInfo.getUsableTime());
        cv.put(CERT_ID,userInfo.getCertId());
        cv.put(DEVICE_ID, userInfo.getDeviceId());
        cv.put(MAX_TIME, userInfo.getMaxTime());
        sqLiteDatabase.insert(TABLE_NAME, null, cv);
        sqLiteDatabase.close();
    }

    @Override
    public void delete(String openId) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        // Only the user row goes; bindings for this id stay in the bind-platform table until they
        // are deleted there.
        sqLiteDatabase.delete(TABLE_NAME, ID + "=?", new String[]{openId});
        sqLiteDatabase.close();
    }

    @Override
    public void update(UserInfo userInfo) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The id is written back unchanged so the row keeps its key. Every other column is added
        // only when the incoming value is present. Example: an object with only an access token
        // set changes just the token and the update time.
        cv.put(ID, userInfo.getOpenId());
        if (!StringUtil.isTextEmpty(userInfo.getNickName()))
            cv.put(NICK_NAME, userInfo.getNickName());
        if (!StringUtil.isTextEmpty(userInfo.getMobile()))
            cv.put(MOBILE, userInfo.getMobile());
        if (userInfo.getLoginType() != null)
            cv.put(LOGIN_TYPE, userInfo.getLoginType().getPlatform());
        if (userInfo.getLoginState() != null)
            cv.put(LOGIN_STATE, userInfo.getLoginState());
        if (!StringUtil.isTextEmpty(userInfo.getAccessToken()))
            cv.put(ACCESS_TOKEN, userInfo.getAccessToken());
        if (!StringUtil.isTextEmpty(userInfo.getExpiresIn()))
            cv.put(EXPIRES_IN, userInfo.getExpiresIn());
        if (!StringUtil.isTextEmpty(userInfo.getQqNickName()))
            cv.put(QQ_NICK_NAME, userInfo.getQqNickName());
        if (!StringUtil.isTextEmpty(userInfo.getQqAvatar()))
            cv.put(QQ_AVATAR, userInfo.getQqAvatar());
        if (!StringUtil.isTextEmpty(userInfo.getWechatNickName()))
            cv.put(WECHAT_NICK_NAME, userInfo.getWechatNickName());
        if (!StringUtil.isTextEmpty(userInfo.getWechatAvatar()))
            cv.put(WECHAT_AVATAR, userInfo.getWechatAvatar());
        if (!StringUtil.isTextEmpty(userInfo.getAccount()))
            cv.put(ACCOUNT, userInfo.getAccount());
        if (userInfo.getRealName()!=null)
            cv.put(REAL_NAME,userInfo.getRealName());
        if(userInfo.getFirstLogin()!=null)
            cv.put(FIRST_LOGIN,userInfo.getFirstLogin());
        if(userInfo.getAge()!=null)
            cv.put(AGE,userInfo.getAge());
        // Device id and cert id are checked only for null, so an empty string does overwrite the
        // stored value, unlike the text fields checked with isTextEmpty above.
        if(userInfo.getDeviceId()!=null)
            cv.put(DEVICE_ID,userInfo.getDeviceId());
        if(userInfo.getUsableTime()!=null)
            cv.put(USABLE_TIME,userInfo.getUsableTime());
        if(userInfo.getCertId()!=null)
            cv.put(CERT_ID,userInfo.getCertId());
        if (userInfo.getMaxTime() != null)
            cv.put(MAX_TIME, userInfo.getMaxTime());
        // Refreshing the time on every update moves this user to the front of every list query and
        // so away from eviction.
        cv.put(UPDATE_TIME, System.currentTimeMillis());
        // When the id is not stored, no row matches and nothing is written; update never inserts.
        sqLiteDatabase.update(TABLE_NAME, cv, ID + "=?", new String[]{String.valueOf(userInfo.getOpenId())});
        sqLiteDatabase.close();
    }

    @Override
    public List<UserInfo> query() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // A null selection returns every cached user, newest first.
        Cursor cursor = query(sqLiteDatabase, null, null);
        List<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            list.add(userInfo);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public List<UserInfo> queryWithoutAccount() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // In SQLite, a row whose login type is NULL does not satisfy this != comparison and is
        // left out as well.
        Cursor cursor = query(sqLiteDatabase, LOGIN_TYPE + "!=?", new String[]{String.valueOf(GGLoginType.TYPE_ACCOUNT.getPlatform())});
        List<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            list.add(userInfo);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public UserInfo query(String openId) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // The id is the primary key, so at most one row can match; null comes back when none does.
        Cursor cursor = query(sqLiteDatabase, ID + "=?", new String[]{String.valueOf(openId)});
        if (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            cursor.close();
            sqLiteDatabase.close();
            return userInfo;
        }
        cursor.close();
        sqLiteDatabase.close();
        return null;
    }

    @Override
    public UserInfo queryWithToken(String token) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // If several rows share a token, the most recently updated one is returned, because the
        // helper orders by update time descending. The token must not be null, since Android
        // rejects null bind arguments.
        Cursor cursor = query(sqLiteDatabase, ACCESS_TOKEN + "=?", new String[]{token});
        if (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            cursor.close();
            sqLiteDatabase.close();
            return userInfo;
        }
        cursor.close();
        sqLiteDatabase.close();
        return null;
    }

    @Override
    public List<UserInfo> queryWithLoginType(GGLoginType loginType) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // Matches the integer platform code that insert and update store.
        Cursor cursor = query(sqLiteDatabase, LOGIN_TYPE + "=?", new String[]{String.valueOf(loginType.getPlatform())});
        List<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            list.add(userInfo);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public List<UserInfo> queryLoginUser() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // The column defaults to 0 for rows inserted without a state, so such rows are not
        // returned here.
        Cursor cursor = query(sqLiteDatabase, LOGIN_STATE + "=?", new String[]{"1"});
        List<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            list.add(userInfo);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public List<UserInfo> queryLoginUserWithoutAccount() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // Both conditions must hold: the row is logged in and its platform code is not the account
        // type.
        Cursor cursor = query(sqLiteDatabase, LOGIN_STATE + "=? and " + LOGIN_TYPE + "!=?",
                new String[]{"1", String.valueOf(GGLoginType.TYPE_ACCOUNT.getPlatform())});
        List<UserInfo> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInfo userInfo = data2User(cursor);
            list.add(userInfo);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        // Removes every user row but leaves the bind-platform table untouched.
        sqLiteDatabase.execSQL("DELETE from " + TABLE_NAME);
        sqLiteDatabase.close();
    }

    /**
     * Shared by all reads, so each one returns the column set that data2User reads, in
     * newest-first order. A column left out of this list would make getColumnIndex return -1 in
     * data2User.
     */
    private Cursor query(SQLiteDatabase sqLiteDatabase, String selection, String[] selectionArgs) {
        return sqLiteDatabase.query(TABLE_NAME,
                new String[]{ID, NICK_NAME, MOBILE, LOGIN_TYPE, LOGIN_STATE, QQ_NICK_NAME,
                        QQ_AVATAR, WECHAT_NICK_NAME, WECHAT_AVATAR, ACCESS_TOKEN, EXPIRES_IN, REAL_NAME,
                        UPDATE_TIME,ACCOUNT,FIRST_LOGIN,AGE,DEVICE_ID,CERT_ID,USABLE_TIME,MAX_TIME}, selection, selectionArgs, null, null, UPDATE_TIME + " DESC");
    }

    /**
     * Reads each column by name, so the column order in the helper's list does not matter.
     */
    private UserInfo data2User(Cursor cursor) {
        UserInfo user = new UserInfo();
        user.setOpenId(cursor.getString(cursor.getColumnIndex(ID)));
        user.setLoginState(cursor.getInt(cursor.getColumnIndex(LOGIN_STATE)));
        user.setNickName(cursor.getString(cursor.getColumnIndex(NICK_NAME)));
        user.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
        user.setQqNickName(cursor.getString(cursor.getColumnIndex(QQ_NICK_NAME)));
        user.setQqAvatar(cursor.getString(cursor.getColumnIndex(QQ_AVATAR)));
        user.setWechatNickName(cursor.getString(cursor.getColumnIndex(WECHAT_NICK_NAME)));
        user.setWechatAvatar(cursor.getString(cursor.getColumnIndex(WECHAT_AVATAR)));
        user.setRealName(cursor.getInt(cursor.getColumnIndex(REAL_NAME)));
        user.setLoginType(GGLoginType.toPlatform(cursor.getInt(cursor.getColumnIndex(LOGIN_TYPE))));
        user.setAccount(cursor.getString(cursor.getColumnIndex(ACCOUNT)));
        // The stored update time is exposed as the user's last login time.
        user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(UPDATE_TIME)));
        user.setAccessToken(cursor.getString(cursor.getColumnIndex(ACCESS_TOKEN)));
        user.setExpiresIn(cursor.getString(cursor.getColumnIndex(EXPIRES_IN)));
        user.setFirstLogin(cursor.getInt(cursor.getColumnIndex(FIRST_LOGIN)));
        user.setAge(cursor.getInt(cursor.getColumnIndex(AGE)));
        user.setDeviceId(cursor.getString(cursor.getColumnIndex(DEVICE_ID)));
        user.setCertId(cursor.getString(cursor.getColumnIndex(CERT_ID)));
        user.setUsableTime(cursor.getInt(cursor.getColumnIndex(USABLE_TIME)));
        user.setMaxTime(cursor.getDouble(cursor.getColumnIndex(MAX_TIME)));
        // Each mapped user triggers a separate bind-platform query, which opens and closes its own
        // database handle while the caller's cursor is still open; a list of n users runs n extra
        // queries.
        user.setBindPlatform(DaoFactory.getFactory().getBindPlatformDao().query(user.getOpenId()));
        return user;
    }
}
