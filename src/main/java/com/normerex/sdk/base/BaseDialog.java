/*
 * Base for non-cancelable SDK dialogs, where a subclass supplies the layout. show registers the
 * dialog with SessionManager and dismiss unregisters it, so SessionManager.clear can close every
 * dialog still open. A per-dialog string map lets callers hand values to the dialog before it is
 * shown.
 */
package com.normerex.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.normerex.sdk.base.session.SessionManager;
import com.normerex.sdk.utils.ResourceUtil;

import java.util.HashMap;

/**
 * SDK对话框基类：显示时加入会话，关闭时离开，登录完成后由SessionManager统一关闭
 */
public abstract class BaseDialog extends Dialog {

    public final Context context;

    private final HashMap<String, String> extras = new HashMap<>();

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "vxinyouBaseDialogTheme"));
        this.context = context;
        // Back presses and outside touches do not close the dialog; only dismiss does.
        setCancelable(false);
    }

    protected abstract int getLayoutId();

    public final void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public final String getExtra(String key) {
        return extras.get(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected final View findViewByName(String name) {
        return findViewById(ResourceUtil.getViewId(context, name));
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show; join ignores duplicates, so showing the dialog again adds
        // no second entry.
        SessionManager.getInstance().join(this);
    }

    @Override
    public void dismiss() {
        SessionManager.getInstance().leave(this);
        super.dismiss();
    }
}
