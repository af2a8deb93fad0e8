/*
 * Opens the local user database at schema version 1 and creates the single user table that the DAO
 * reads and writes.
 */
package com.normerex.sdk.user.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME                      = "vxinyou_user.db";
    public static final String TABLE_USER                         = "user";

    public static final String COL_USERNAME                       = "username";
    public static final String COL_PASSWORD                       = "password";
    public static final String COL_OPEN_ID                        = "open_id";
    public static final String COL_ACCESS_TOKEN                   = "access_token";
    public static final String COL_REFRESH_TOKEN                  = "refresh_token";
    public static final String COL_LAST_ACTIVE_TIME               = "last_login_time";
    public static final String COL_PLATFORM                       = "platform";

    public UserDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared without types, so SQLite keeps values as given: text for names and
        // tokens, and an integer for the login time. _id autoincrements and is never read by the
        // DAO.
        String createUserTableStatement = String.format(
                "create table %s(" +
                        "_id integer primary key autoincrement, %s, %s, %s, %s, %s, %s, %s)",
                TABLE_USER,
                COL_USERNAME,
                COL_PASSWORD,
                COL_OPEN_ID,
                COL_ACCESS_TOKEN,
                COL_REFRESH_TOKEN,
                COL_LAST_ACTIVE_TIME,
                COL_PLATFORM);
        db.execSQL(createUserTableStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
