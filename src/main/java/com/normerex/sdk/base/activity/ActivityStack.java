/*
 * Process-wide list of open SDK activities, filled by BaseActivity; finishAll closes them all at
 * once.
 */
package com.normerex.sdk.base.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK界面栈：支付结束后一并关闭
 */
public final class ActivityStack {

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    private static class ActivityStackHolder {
        static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return ActivityStackHolder.INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭仍打开的全部SDK界面
     */
    public void finishAll() {
        // Iterates over a copy so that removals made through remove while screens close cannot
        // disturb the loop; entries stay in the list until each activity's onDestroy runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
