/*
 * Singleton that holds the underage player's state and drives the periodic check. Callers set
 * enabled, user id and age, then call start, which schedules UnderageCheckTask on a Timer. The
 * task reads these package fields, writes back the time strings that the getters return, and calls
 * showMessage, which hands the text to UnderageHandler. stop cancels both the timer and the task
 * and allows a later start.
 */
package com.normerex.sdk.user.underage;

import android.os.Handler;
import android.os.Message;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public final class UnderageController {
    /** 是否开启了未成年控制 */
    boolean enabled;
    /** 用户id */
    private String userId;
    /** 用户年龄 */
    int age;
    /** 总游戏时长 */
    String totalTime = "0";
    /** 已经游戏时长 */
    String usedTime = "0";
    /** 剩余游戏时长 */
    String remainingTime = "0";

    /** 提示消息Handler */
    private Handler handler;
    /** 检测定时任务 */
    private Timer timer;
    /** 检测定时任务 */
    private TimerTask checkTask;
    /** 已启动标记 */
    private boolean started;

    /**
     * The handler binds to the Looper of the thread that first calls getInstance, so that thread
     * must have one, and toasts appear there.
     */
    private UnderageController() {
        handler = new UnderageHandler(this);
    }

    private static class UnderageControllerHolder {
        private static final UnderageController INSTANCE = new UnderageController();
    }

    public static UnderageController getInstance() {
        return UnderageControllerHolder.INSTANCE;
    }

    /**
     * 在主线程显示提示消息
     *
     * @param msg
     */
    final void showMessage(String msg) {
        // 1810 is the only code UnderageHandler acts on.
        Message message = Message.obtain();
        // 1810: 显示提示消息
        message.what = 1810;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * 用户年龄
     *
     * @param age
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 开启未成年控制
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUserId() {
        return userId;
    }

    public int getAge() {
        return age;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    /**
     * 启动检测
     */
    public void start() {
        if (timer == null)
            timer = new Timer();
        if (checkTask == null)
            checkTask = new UnderageCheckTask(this);
        // The started flag keeps repeated calls from scheduling the same task twice, which Timer
        // would reject.
        if (!started) {
            started = true;
            // The first check runs after one period: 5 seconds in debug and one minute otherwise.
            if (SdkConfig.debug) {
                timer.schedule(checkTask, 5000, 5000);
            } else {
                timer.schedule(checkTask, 60000, 60000);
            }

            Logger.log("underage controller start...");
        }
    }

    /**
     * 停止检测
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here
            // and start creates new ones.
            timer = null;
        }
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        started = false;

        Logger.log("underage controller stop...");
    }
}
