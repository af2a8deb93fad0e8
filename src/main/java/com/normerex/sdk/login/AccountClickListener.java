/*
 * Copies the tapped saved account's username and password into the login dialog's inputs and
 * closes the saved-account drop-down.
 */
package com.normerex.sdk.login;

import android.view.View;

import com.normerex.sdk.user.UserInfo;

final class AccountClickListener implements View.OnClickListener {

    AccountClickListener(UserListAdapter adapter, UserInfo account) {
        this.adapter = adapter;
        this.account = account;
    }

    final UserListAdapter adapter;
    final UserInfo account;

    @Override
    public final void onClick(View view) {
        this.adapter.dialog.usernameInput.setText(this.account.getUsername());
        this.adapter.dialog.passwordInput.setText(this.account.getPassword());
        this.adapter.dialog.userListPopup.dismiss();
        // onDrawableClick treats a null popup as closed, so leaving the old reference here would
        // make the next option click dismiss again instead of reopening the list.
        this.adapter.dialog.userListPopup = null;
    }

}
