/*
 * Runs when a deletion is confirmed: it removes the account from the local user store, drops it
 * from the in-memory list at the captured position, and refreshes the drop-down.
 */
package com.normerex.sdk.login;

import android.content.Context;

import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.view.ButtonCallback;

final class DeleteConfirmListener implements ButtonCallback {

    DeleteConfirmListener(DeleteClickListener clickParent) {
        this.clickParent = clickParent;
    }

    final DeleteClickListener clickParent;

    @Override
    public final void onClick() {
        Context context = this.clickParent.adapter.dialog.context;
        UserDao.create(context).deleteUser(this.clickParent.account);
        // This is the same list UserListAdapter reads, so removing from it and then calling
        // notifyDataSetChanged keeps the rows in step with storage.
        this.clickParent.adapter.dialog.userList.remove(this.clickParent.position);
        this.clickParent.adapter.notifyDataSetChanged();
    }

}
