/*
 * Stores and reads which login platforms each user id is bound to, in the table declared by
 * IBindPlatformDao. Every method takes a database from the GGDBHelper singleton, runs one
 * statement, and closes that database before returning, so no handle is kept between calls. insert
 * first looks for an existing pair, so binding the same platform twice leaves a single row.
 */
package com.gg.sdk.db.dao.imp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gg.sdk.GGLoginType;
import com.gg.sdk.db.GGDBHelper;
import com.gg.sdk.db.dao.IBindPlatformDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定平台接口实现
 */

public class BindPlatformDao implements IBindPlatformDao {

    @Override
    public void insert(String userId, GGLoginType loginType) {
        // Returning early on an existing user and platform pair keeps repeated binds harmless;
        // without it the composite primary key would reject the second row.
        if (hasPlatform(userId, loginType))
            return;
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, userId);
        // The enum is stored as its integer platform code, and query maps it back with
        // GGLoginType.toPlatform.
        cv.put(LOGIN_TYPE, loginType.getPlatform());
        sqLiteDatabase.insert(TABLE_NAME, null, cv);
        sqLiteDatabase.close();
    }

    private boolean hasPlatform(String userId, GGLoginType loginType) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        // Only the existence of a matching row matters, so just one column is fetched and the
        // first moveToNext decides the result.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{LOGIN_TYPE}, USER_ID + "=? and " + LOGIN_TYPE + "=? ",
                new String[]{String.valueOf(userId), String.valueOf(loginType.getPlatform())}, null, null, null);
        if (cursor.moveToNext()) {
            cursor.close();
            sqLiteDatabase.close();
            return true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return false;
    }

    @Override
    public List<GGLoginType> query(String userId) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, new String[]{LOGIN_TYPE}, USER_ID + "=?",
                new String[]{String.valueOf(userId)}, null, null, null);
        List<GGLoginType> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each stored integer code is turned back into a GGLoginType. A user with no bindings
            // yields an empty list, not null.
            list.add(GGLoginType.toPlatform(cursor.getInt(cursor.getColumnIndex(LOGIN_TYPE))));
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    @Override
    public void delete(String userId) {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        sqLiteDatabase.delete(TABLE_NAME, USER_ID + "=?",new String[]{String.valueOf(userId)});
        sqLiteDatabase.close();
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase sqLiteDatabase = GGDBHelper.getInstance().getWritableDatabase();
        // A DELETE with no WHERE clause clears the bindings of every user at once.
        sqLiteDatabase.execSQL("DELETE from " + TABLE_NAME);
        sqLiteDatabase.close();
    }
}
