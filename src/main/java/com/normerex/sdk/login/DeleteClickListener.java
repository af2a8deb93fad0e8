/*
 * Handles the delete icon on a saved-account row by asking for confirmation in a dialog that shows
 * the account name. The removal itself runs in DeleteConfirmListener, which reads the adapter,
 * account and position back from this listener.
 */
package com.normerex.sdk.login;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.view.DialogBuilder;

final class DeleteClickListener implements View.OnClickListener {

    final UserListAdapter adapter;
    final UserInfo account;
    /**
     * Index of this row in the dialog's userList, captured when getView bound the row;
     * DeleteConfirmListener removes the list entry at this index.
     */
    final int position;

    DeleteClickListener(UserListAdapter adapter, UserInfo account, int position) {
        this.adapter = adapter;
        this.account = account;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DialogBuilder dialogBuilder = new DialogBuilder(this.adapter.dialog.context);
        Spanned message = Html.fromHtml("您确定删除账号<font color='#FD8D20'>" + this.account.getUsername() + "</font>吗？");
        dialogBuilder.setTitle("提示").setMessage(message).setPositiveButton("删除", new DeleteConfirmListener(this)).setNegativeButton("取消").create().show();
    }

}
