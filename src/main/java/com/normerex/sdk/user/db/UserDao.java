/*
 * Stores login accounts in the SQLite user table and reads them back newest first. Which column
 * identifies an account depends on its platform: PLATFORM_VXINYOU accounts are matched by
 * username, all others by open id. saveUser and deleteUser share this rule, so an account is found
 * and removed the same way it was saved. loadUser returns the single most recent account, and
 * loadVxinyouUsers returns a list for the username platform.
 */
package com.normerex.sdk.user.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normerex.sdk.Constant;
import com.normerex.sdk.user.UserInfo;

import java.util.LinkedList;

public final class UserDao {
    private SQLiteDatabase database;

    /**
     * Opens a writable database on each construction; the helper creates the table on first open.
     */
    private UserDao(Context context) {
        database = new UserDbHelper(context).getWritableDatabase();
    }

    public static UserDao create(Context context) {
        return new UserDao(context);
    }

    /**
     * Sorting by last login time, descending, makes the first row the most recent login, so with
     * stored times 100 and 250 the row with 250 is returned. An empty table gives a new UserInfo
     * whose isEmpty() is true, never null.
     */
    public UserInfo loadUser() {
        Cursor cursor = database.query(
                UserDbHelper.TABLE_USER,
                null,
                null,
                null,
                null,
                null,
                UserDbHelper.COL_LAST_ACTIVE_TIME + " desc");
        UserInfo user;
        if (cursor.moveToFirst()) {
            user = new UserInfo();
            // The columns have no declared type, so getString and getLong read back whatever was
            // stored; a stored null becomes a null field rather than "".
            user.setUsername(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_USERNAME)));
            user.setPassword(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_PASSWORD)));
            user.setOpenId(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_OPEN_ID)));
            user.setAccessToken(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_ACCESS_TOKEN)));
            user.setRefreshToken(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_REFRESH_TOKEN)));
            user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(UserDbHelper.COL_LAST_ACTIVE_TIME)));
            user.setPlatform(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_PLATFORM)));
            cursor.close();
        } else {
            cursor.close();
            user = new UserInfo();
        }
        return user;
    }

    public void saveUser(UserInfo user) {
        Cursor cursor;
        // Chooses the lookup key: username for the username-based platform and open id for
        // third-party platforms. deleteUser uses the same rule.
        if (Constant.PLATFORM_VXINYOU.equals(user.getPlatform())) {
            cursor = database.query(
                    UserDbHelper.TABLE_USER,
                    null,
                    UserDbHelper.COL_USERNAME + "=?",
                    new String[]{user.getUsername()},
                    null,
                    null,
                    UserDbHelper.COL_LAST_ACTIVE_TIME + " desc");
        } else {
            cursor = database.query(
                    UserDbHelper.TABLE_USER,
                    null,
                    UserDbHelper.COL_OPEN_ID + "=?",
                    new String[]{user.getOpenId()},
                    null,
                    null,
                    UserDbHelper.COL_LAST_ACTIVE_TIME + " desc");
        }
        // The cursor is needed only to learn whether a match exists, so it is closed before any
        // write.
        boolean isExist = cursor.moveToFirst();
        cursor.close();
        if (isExist) {
            ContentValues cv = new ContentValues();
            cv.put(UserDbHelper.COL_USERNAME, user.getUsername());
            cv.put(UserDbHelper.COL_PASSWORD, user.getPassword());
            cv.put(UserDbHelper.COL_OPEN_ID, user.getOpenId());
            cv.put(UserDbHelper.COL_ACCESS_TOKEN, user.getAccessToken());
            cv.put(UserDbHelper.COL_REFRESH_TOKEN, user.getRefreshToken());
            cv.put(UserDbHelper.COL_LAST_ACTIVE_TIME, user.getLastLoginTime());
            cv.put(UserDbHelper.COL_PLATFORM, user.getPlatform());
            if (Constant.PLATFORM_VXINYOU.equals(user.getPlatform())) {
                // Overwrites every column of all rows that share the key, so saving the same open
                // id twice leaves one row with the newer tokens and time.
                database.update(UserDbHelper.TABLE_USER, cv,
                        UserDbHelper.COL_USERNAME + "=?", new String[]{user.getUsername()});
            } else {
                database.update(UserDbHelper.TABLE_USER, cv,
                        UserDbHelper.COL_OPEN_ID + "=?", new String[]{user.getOpenId()});
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put(UserDbHelper.COL_USERNAME, user.getUsername());
            cv.put(UserDbHelper.COL_PASSWORD, user.getPassword());
            cv.put(UserDbHelper.COL_OPEN_ID, user.getOpenId());
            cv.put(UserDbHelper.COL_ACCESS_TOKEN, user.getAccessToken());
            cv.put(UserDbHelper.COL_REFRESH_TOKEN, user.getRefreshToken());
            cv.put(UserDbHelper.COL_LAST_ACTIVE_TIME, user.getLastLoginTime());
            cv.put(UserDbHelper.COL_PLATFORM, user.getPlatform());
            // When nothing matches, adds a new row; the table assigns _id.
            database.insert(UserDbHelper.TABLE_USER, null, cv);
        }
    }

    public LinkedList<UserInfo> loadVxinyouUsers() {
        Cursor cursor = database.query(
                UserDbHelper.TABLE_USER,
                null,
                UserDbHelper.COL_PLATFORM + "=?",
                new String[]{Constant.PLATFORM_VXINYOU},
                null,
                null,
                UserDbHelper.COL_LAST_ACTIVE_TIME + " desc");
        LinkedList<UserInfo> users = new LinkedList<>();
        // The cursor starts before the first row, so moveToNext visits every row from the first
        // one on; no matches give an empty list.
        while (cursor.moveToNext()) {
            UserInfo user = new UserInfo();
            user.setUsername(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_USERNAME)));
            user.setPassword(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_PASSWORD)));
            user.setOpenId(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_OPEN_ID)));
            user.setAccessToken(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_ACCESS_TOKEN)));
            user.setRefreshToken(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_REFRESH_TOKEN)));
            user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(UserDbHelper.COL_LAST_ACTIVE_TIME)));
            user.setPlatform(cursor.getString(cursor.getColumnIndex(UserDbHelper.COL_PLATFORM)));
            users.add(user);
        }
        cursor.close();
        return users;
    }

    /**
     * Deletes all rows that match the same key column saveUser used, so the user must carry the
     * same platform and username or open id it was saved with.
     */
    public void deleteUser(UserInfo user) {
        if (Constant.PLATFORM_VXINYOU.equals(user.getPlatform())) {
            database.delete(
                UserDbHelper.TABLE_USER,
                UserDbHelper.COL_USERNAME + "=?",
                new String[]{user.getUsername()});
        } else {
            database.delete(
                UserDbHelper.TABLE_USER,
                UserDbHelper.COL_OPEN_ID + "=?",
                new String[]{user.getOpenId()});
        }
    }
}
