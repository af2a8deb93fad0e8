/*
 * Process-wide entry point for user state: it clears the kick-off flag in the user preferences
 * file and saves accounts through a UserDao.
 */
package com.normerex.sdk.user;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.utils.SharedPrefUtil;

public final class UserManager {
    private UserManager() {
    }

    private static class UserManagerHolder {
        static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    /**
     * 重置踢下线标记
     *
     * @param context
     */
    public static void resetKickFlag(Context context) {
        SharedPrefUtil.putBoolean(context, Constant.PRE_FILE_USER, Constant.KEY_IS_LOGINED, false);
    }

    public static void saveUser(Context context, UserInfo user) {
        // Each call builds a new UserDao, which opens the database through its own helper, then
        // saves by that DAO's key rules.
        UserDao.create(context).saveUser(user);
    }
}
