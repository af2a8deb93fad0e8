/*
 * Shows the account login dialog. onCreate binds the views, prefills the last account if it was
 * saved under the SDK's own platform, and loads saved accounts into userList. One onClick routes
 * every button by view id: login validates the input and starts LoginTask, which reads username
 * and password from this dialog; register opens one of two registration dialogs; the WeChat item
 * sends an auth request; find-password opens a web page. The option icon on the username field
 * toggles a drop-down of saved accounts, and its rows write back into the inputs and into
 * userList.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.db.UserDao;
import com.normerex.sdk.utils.DensityUtil;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;
import com.normerex.sdk.utils.ValidateUtil;
import com.normerex.sdk.view.DrawableClickListener;
import com.normerex.sdk.view.EditTextWithClear;
import com.normerex.sdk.view.EditTextWithOption;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.LinkedList;

/**
 * 登录对话框
 */
public final class LoginDialog extends BaseDialog implements View.OnClickListener, DrawableClickListener {

    /**
     * Time in milliseconds of the previous WeChat click, updated on every click, including ignored
     * ones.
     */
    private long lastWeixinClickTime = 0;

    private ImageView backImageView;
    /**
     * The inputs, popup and list are package-private because the row listeners and the adapter
     * read and write them directly.
     */
    EditTextWithOption usernameInput;
    EditTextWithClear passwordInput;
    private Button loginButton, registerButton;
    private View weixinLoginItem, findPasswordItem;
    private TextView separateView;

    /**
     * Non-null while the drop-down counts as open; onDrawableClick and AccountClickListener set it
     * back to null when they dismiss it.
     */
    PopupWindow userListPopup;
    /**
     * Saved accounts loaded in onCreate; UserListAdapter reads it on every call and
     * DeleteConfirmListener removes entries from it by index.
     */
    LinkedList<UserInfo> userList;

    /**
     * Trimmed input captured on the login click, read later by LoginTask both for the request and
     * when saving the account.
     */
    String username, password;

    private String loginPlatform, registerPage;

    /**
     * Stores both values as extras that onCreate reads back under the same keys; the constructor
     * is private, so this method is the only way to open the dialog from outside the class.
     */
    public static void showLoginDialog(Context context, String loginPlatform, String registerPage) {
        LoginDialog loginDialog = new LoginDialog(context);
        loginDialog.putExtra("login_platform", loginPlatform);
        loginDialog.putExtra("register_page", registerPage);
        loginDialog.show();
    }

    private LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected final int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_login");
    }

    /**
     * Toggles the saved-account drop-down from the username field's option icon.
     */
    @Override
    public final void onDrawableClick() {
        if (userListPopup == null) {
            // With no saved accounts only a toast appears and the popup stays null.
            if (userList.isEmpty()) {
                ToastUtil.def("没有更多账号", context);
            } else {
                View userListView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "vxinyou_user_list"), null);
                ListView listView = userListView.findViewById(ResourceUtil.getViewId(context, "vxinyou_lv_user"));
                listView.setAdapter(new UserListAdapter(this));
                final float density = DensityUtil.getDensity(context);
                // The popup matches the username field's width and is 150 dp tall, converted to
                // pixels by the screen density; at density 2.0 that gives 300 px.
                userListPopup = new PopupWindow(userListView, usernameInput.getWidth(), (int) (150 * density));
                userListPopup.showAsDropDown(usernameInput, 0, 0);
            }
        } else {
            userListPopup.dismiss();
            userListPopup = null;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == backImageView.getId()) {
            // 未使用过一键注册且存在一键注册缓存时，弹出一键注册对话框
            boolean hasOneKeyFlag = OneKeyFlagStore.hasOneKeyFlag(context);
            String onekeyUsername = NGSdkManager.getInstance().getOnekeyUsername();
            String onekeyPassword = NGSdkManager.getInstance().getOnekeyPassword();
            if (!hasOneKeyFlag && !TextUtils.isEmpty(onekeyUsername) && !TextUtils.isEmpty(onekeyPassword)) {
                OneKeyRegisterDialog.showOneKeyRegisterDialog(context);
            }
            // The login dialog closes in both cases, so when the one-key dialog is opened it takes
            // this dialog's place.
            dismiss();
        } else if (view.getId() == loginButton.getId()) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.def("用户名不能为空", context);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.def("密码不能为空", context);
            } else if (!ValidateUtil.isValidUsername(username)) {
                ToastUtil.def("用户名不合法\n用户名为4-50位字母或数字组合", context);
            } else {
                // Runs on the shared thread pool rather than the default serial executor, so the
                // login does not wait behind other AsyncTasks.
                new LoginTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (view.getId() == registerButton.getId()) {
            // RealNameRegisterDialog opens only when the register_page extra equals this exact
            // string; any other value, including null, opens RegisterDialog.
            if ("70th".equals(registerPage)) {
                RealNameRegisterDialog.showDialog(context);
            } else {
                RegisterDialog.showDialog(context);
            }
        } else if (view.getId() == weixinLoginItem.getId()) {
            long currentWeixinClickTime = System.currentTimeMillis();
            // Clicks within 2000 ms of the previous click are ignored, and the stored time still
            // moves forward: clicks at 0, 1500 and 3000 ms send only once, because each click is
            // within 1500 ms of the one before.
            if (currentWeixinClickTime - lastWeixinClickTime < 2000) {
                lastWeixinClickTime = currentWeixinClickTime;
            } else {
                lastWeixinClickTime = currentWeixinClickTime;
                // 获取微信API实例
                IWXAPI api = ThirdOperation.getInstance().getWXApi();
                // A null API and a missing app each end with a toast; the auth request is sent
                // only when both checks pass.
                if (api == null) {
                    ToastUtil.def("微信初始化失败", context);
                } else if (!api.isWXAppInstalled()) {
                    ToastUtil.def("未安装微信，不能使用微信登录", context);
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }
        } else if (view.getId() == findPasswordItem.getId()) {
            W_WebCenterActivity.startWebCenter(context, Constant.W_TYPE_FINDPASS);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPlatform = getExtra("login_platform");
        registerPage = getExtra("register_page");
        backImageView = (ImageView) findViewByName("vxinyou_back_iv");
        usernameInput = (EditTextWithOption) findViewByName("vxinyou_username_et");
        passwordInput = (EditTextWithClear) findViewByName("vxinyou_password_et");
        loginButton = (Button) findViewByName("vxinyou_login_btn");
        registerButton = (Button) findViewByName("vxinyou_register_btn");
        weixinLoginItem = findViewByName("vxinyou_weixin_login_item");
        findPasswordItem = findViewByName("vxinyou_findpass_item");
        separateView = (TextView) findViewByName("vxinyou_separate_view1");

        usernameInput.setOptionClickListener(this);
        backImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weixinLoginItem.setOnClickListener(this);
        findPasswordItem.setOnClickListener(this);
        // The WeChat entry and its separator are made visible only when the login_platform extra
        // names WeChat and the WeChat API is available.
        if (!TextUtils.isEmpty(loginPlatform) && loginPlatform.contains(Constant.PLATFORM_WEIXIN) && ThirdOperation.getInstance().getWXApi() != null) {
            weixinLoginItem.setVisibility(View.VISIBLE);
            separateView.setVisibility(View.VISIBLE);
        }

        UserInfo currentUser = UserDao.create(context).loadUser();
        // Prefilling applies only to a last user saved under the SDK's own platform; a last user
        // from any other platform leaves both fields empty.
        if (Constant.PLATFORM_VXINYOU.equals(currentUser.getPlatform())) {
            String username = currentUser.getUsername();
            String password = currentUser.getPassword();
            if (!TextUtils.isEmpty(username)) {
                usernameInput.setText(username);
            }
            if (!TextUtils.isEmpty(password)) {
                passwordInput.setText(password);
            }
        }
        // The drop-down in onDrawableClick calls isEmpty on this list, so it must be loaded before
        // the option icon can be used.
        userList = UserDao.create(context).loadVxinyouUsers();
    }

}
