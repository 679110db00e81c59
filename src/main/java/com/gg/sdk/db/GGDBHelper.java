/*
 * Owns the SQLite database of saved user accounts and their bound login platforms, reached through
 * a static instance that initDB must set before getInstance is used. A fresh install gets both
 * tables from onCreate at schema version 2. A database still at version 1 is rebuilt by
 * upgradeVersion1: it reads every tb_user row into UserInfo objects with data2User1, drops and
 * recreates the table, and writes the rows back. Column names in the query, the ContentValues and
 * the CREATE statements must match.
 */
package com.gg.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GGDBHelper extends SQLiteOpenHelper {

    /**
     * Null until initDB runs; getInstance returns whatever the latest initDB call stored.
     */
    private static GGDBHelper mInstance;
    private static final String DB_NAME = "gg_sdk_domestic_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open,
     * while onCreate runs only when the database is first created.
     */
    private static final int DB_VERSION = 2;

    public GGDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static void initDB(Context context) {
        // Each call replaces the previous helper. SQLiteOpenHelper opens the database lazily, not
        // here.
        mInstance = new GGDBHelper(context);
    }

    public static GGDBHelper getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so there is at most one row per account. login_state, real_name
        // and first_login default to 0 when omitted.
        String createTableUser = "CREATE TABLE IF NOT EXISTS `tb_user` (\n" +
                "\t`id` VARCHAR(255) NOT NULL ,\n" +
                "\t`nick_name` VARCHAR(255) NULL DEFAULT NULL ,\n" +
                "\t`mobile` INT(11) NULL DEFAULT NULL,\n" +
                "\t`login_type` INT(2) NULL DEFAULT NULL,\n" +
                "\t`qq_nick_name` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`qq_avatar` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`wechat_nick_name` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`wechat_avatar` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`access_token` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`expires_in` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`account` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`device_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`cert_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`update_time` INT(20) NULL DEFAULT NULL,\n" +
                "\t`age` INT(10) NULL DEFAULT NULL,\n" +
                "\t`usable_time` INT(10) NULL DEFAULT NULL,\n" +
                "\t`login_state` INT(1) DEFAULT 0,\n" +
                "\t`real_name` INT(1) DEFAULT 0,\n" +
                "\t`max_time` REAL NULL DEFAULT NULL,\n" +
                "\t`first_login` INT(1) DEFAULT 0,\n" +
                "\tPRIMARY KEY (`id`) \n" +
                ");";
        db.execSQL(createTableUser);

        // The composite key allows one row per user and login type, so inserting the same pair
        // twice conflicts.
        String bindTable = "CREATE TABLE IF NOT EXISTS `tb_bind_platform` (\n" +
                "\t`user_id` VARCHAR(255) ,\n" +
                "\t`login_type` INT(2) , \n" +
                "primary key (user_id,login_type));";
        db.execSQL(bindTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 triggers a rebuild; any other old version falls through and
        // leaves the tables as they are.
        switch (oldVersion) {
            case 1:
                upgradeVersion1(db);
                break;
        }
    }

    private void upgradeVersion1(SQLiteDatabase db) {
        // The projection must list every column data2User1 reads, since getColumnIndex gives -1
        // for a missing one. Rows come newest update_time first.
        Cursor cursor = db.query(
                "tb_user",
                new String[]{"id","nick_name","mobile", "login_type","login_state","qq_nick_name", "qq_avatar","wechat_nick_name","wechat_avatar","access_token","expires_in","real_name","update_time", "account","first_login"},
                null,
                null,
                null, null,
                "update_time DESC"
        );
        // All rows are copied into memory before the drop, since they cannot be read once the
        // table is gone.
        List<UserInfo> userList = new ArrayList<>();
        while (cursor.moveToNext()) {
            userList.add(data2User1(cursor));
        }
        // The cursor is closed before DROP TABLE runs against the table it reads.
        cursor.close();
        String dropTable1 = "DROP TABLE tb_user";
        db.execSQL(dropTable1);
        // Same definition as in onCreate; the two strings must be kept in step.
        String createTableUser = "CREATE TABLE IF NOT EXISTS `tb_user` (\n" +
                "\t`id` VARCHAR(255) NOT NULL ,\n" +
                "\t`nick_name` VARCHAR(255) NULL DEFAULT NULL ,\n" +
                "\t`mobile` INT(11) NULL DEFAULT NULL,\n" +
                "\t`login_type` INT(2) NULL DEFAULT NULL,\n" +
                "\t`qq_nick_name` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`qq_avatar` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`wechat_nick_name` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`wechat_avatar` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`access_token` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`expires_in` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`account` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`device_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`cert_id` VARCHAR(255) NULL DEFAULT NULL,\n" +
                "\t`update_time` INT(20) NULL DEFAULT NULL,\n" +
                "\t`age` INT(10) NULL DEFAULT NULL,\n" +
                "\t`usable_time` INT(10) NULL DEFAULT NULL,\n" +
                "\t`login_state` INT(1) DEFAULT 0,\n" +
                "\t`real_name` INT(1) DEFAULT 0,\n" +
                "\t`max_time` REAL NULL DEFAULT NULL,\n" +
                "\t`first_login` INT(1) DEFAULT 0,\n" +
                "\tPRIMARY KEY (`id`) \n" +
                ");";
        db.execSQL(createTableUser);
        // Rows are inserted in the cursor's newest-first order. SQLiteDatabase.insert returns -1
        // for a failed row instead of throwing, so a rejected row does not stop the loop.
        for (UserInfo userInfo : userList) {
            ContentValues cv = new ContentValues();
            cv.put("id", userInfo.getOpenId());
            cv.put("nick_name", userInfo.getNickName());
            cv.put("mobile", userInfo.getMobile());
            // The GGLoginType set by data2User1 is turned back into its stored number with
            // getPlatform.
            cv.put("login_type", userInfo.getLoginType().getPlatform());
            // Each copied row keeps its update_time, so the order of last logins is kept.
            cv.put("update_time", userInfo.getLastLoginTime());
            cv.put("login_state", userInfo.getLoginState());
            cv.put("qq_nick_name", userInfo.getQqNickName());
            cv.put("qq_avatar", userInfo.getQqAvatar());
            cv.put("wechat_nick_name", userInfo.getWechatNickName());
            cv.put("wechat_avatar", userInfo.getWechatAvatar());
            cv.put("real_name", userInfo.getRealName());
            cv.put("access_token", userInfo.getAccessToken());
            cv.put("expires_in", userInfo.getExpiresIn());
            cv.put("account", userInfo.getAccount());
            cv.put("first_login", userInfo.getFirstLogin());
            // data2User1 does not read age, usable_time, cert_id, device_id or max_time, so each
            // takes the value the UserInfo object starts with.
            cv.put("age", userInfo.getAge());
            cv.put("usable_time", userInfo.getUsableTime());
            cv.put("cert_id", userInfo.getCertId());
            cv.put("device_id", userInfo.getDeviceId());
            cv.put("max_time", userInfo.getMaxTime());
            db.insert("tb_user", null, cv);
        }
    }

    /**
     * Maps the cursor's current row to a UserInfo, reading only columns in upgradeVersion1's
     * projection. The caller must have moved the cursor onto a row.
     */
    public static UserInfo data2User1(Cursor cursor) {
        UserInfo user = new UserInfo();
        user.setOpenId(cursor.getString(cursor.getColumnIndex("id")));
        user.setLoginState(cursor.getInt(cursor.getColumnIndex("login_state")));
        user.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
        // mobile is declared INT but read as text, and Cursor.getString returns the number's text
        // form.
        user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
        user.setQqNickName(cursor.getString(cursor.getColumnIndex("qq_nick_name")));
        user.setQqAvatar(cursor.getString(cursor.getColumnIndex("qq_avatar")));
        user.setWechatNickName(cursor.getString(cursor.getColumnIndex("wechat_nick_name")));
        user.setWechatAvatar(cursor.getString(cursor.getColumnIndex("wechat_avatar")));
        user.setRealName(cursor.getInt(cursor.getColumnIndex("real_name")));
        // login_type is stored as a number and turned into a GGLoginType here.
        user.setLoginType(GGLoginType.toPlatform(cursor.getInt(cursor.getColumnIndex("login_type"))));
        user.setAccount(cursor.getString(cursor.getColumnIndex("account")));
        // update_time is read as a long into the last login time, which upgradeVersion1 writes
        // back as update_time.
        user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        user.setAccessToken(cursor.getString(cursor.getColumnIndex("access_token")));
        user.setExpiresIn(cursor.getString(cursor.getColumnIndex("expires_in")));
        user.setFirstLogin(cursor.getInt(cursor.getColumnIndex("first_login")));
        return user;
    }
}
