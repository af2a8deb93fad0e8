/*
 * Base for SDK screens: each instance is in ActivityStack from onCreate until onDestroy, so
 * finishAll can close them together, and views are looked up by resource name through
 * ResourceUtil.
 */
package com.normerex.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.normerex.sdk.base.activity.ActivityStack;
import com.normerex.sdk.utils.ResourceUtil;

/**
 * SDK界面基类：创建时入栈，销毁时出栈
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    protected final View findView(String name) {
        return findViewById(ResourceUtil.getViewId(this, name));
    }

    /**
     * Does nothing by default; subclasses override it to handle clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
