/*
 * Process-wide list of open SDK dialogs: BaseDialog.show adds to it and dismiss removes from it,
 * and join skips duplicates so each dialog appears once.
 */
package com.normerex.sdk.base.session;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录会话：记录登录流程中打开的对话框，登录完成后全部关闭
 */
public final class SessionManager {

    private final List<Dialog> dialogs = new ArrayList<>();

    private SessionManager() {
    }

    private static class SessionManagerHolder {
        static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return SessionManagerHolder.INSTANCE;
    }

    public void join(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void leave(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /**
     * 关闭仍在显示的全部SDK对话框
     */
    public void clear() {
        // Walks a copy because a BaseDialog's dismiss calls leave and edits the list; the clear
        // afterwards drops any entry that did not remove itself.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }
}
