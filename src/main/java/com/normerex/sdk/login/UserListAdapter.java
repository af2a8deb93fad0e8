/*
 * Binds the login dialog's saved-account list to the drop-down rows. Each row shows a username;
 * tapping it fills the login inputs through AccountClickListener, and the delete icon starts a
 * confirmation through DeleteClickListener. The adapter keeps no copy of the data and reads the
 * dialog's userList on every call.
 */
package com.normerex.sdk.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.utils.ResourceUtil;

final class UserListAdapter extends BaseAdapter {

    final LoginDialog dialog;

    UserListAdapter(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        return this.dialog.userList.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.dialog.userList.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The item id is just the row position, so ids shift when an earlier account is deleted.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View userView = null;
        UserItemViewHolder holder;
        // A new row is inflated and its holder stored as the view tag; a recycled row gets its
        // holder back from that tag.
        if (view == null) {
            userView = LayoutInflater.from(this.dialog.context).inflate(ResourceUtil.getLayoutId(this.dialog.context, "vxinyou_user_item"), viewGroup, false);
            holder = new UserItemViewHolder(this.dialog);
            holder.usernameView = userView.findViewById(ResourceUtil.getViewId(this.dialog.context, "vxinyou_username_tv"));
            holder.deleteButton = userView.findViewById(ResourceUtil.getViewId(this.dialog.context, "vxinyou_delete_ib"));
            userView.setTag(holder);
        } else {
            userView = view;
            holder = (UserItemViewHolder) view.getTag();
        }
        UserInfo userInfo = this.dialog.userList.get(i);
        holder.usernameView.setText(userInfo.getUsername());
        // Both listeners are replaced on every bind, because a recycled row may last have shown a
        // different account at a different index.
        holder.usernameView.setOnClickListener(new AccountClickListener(this, userInfo));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, userInfo, i));
        return userView;
    }

}
