/*
 * Holds the two child views of a saved-account row so UserListAdapter can rebind a recycled row
 * without looking the views up again.
 */
package com.normerex.sdk.login;

import android.widget.ImageView;
import android.widget.TextView;

final class UserItemViewHolder {

    UserItemViewHolder(LoginDialog dialog) {
        this.dialog = dialog;
    }

    final LoginDialog dialog;
    TextView usernameView;
    ImageView deleteButton;

}
