/*
 * Second step of registration: receives the real name, ID number and phone number collected
 * earlier, lets the user enter an account and a password twice, and starts AccountRegisterTask
 * once a submit passes all checks. The three identity values arrive as dialog extras and are read
 * back in onCreate. They sit with the typed credentials in package-visible fields that the task
 * reads when it builds its request. Taps on the two policy links open them in W_ProtocolActivity,
 * and the back icon just dismisses.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;
import com.normerex.sdk.utils.ValidateUtil;

/**
 * 用户账号注册对话框，注册时一并提交实名信息
 */
public final class AccountRegisterDialog extends BaseDialog implements View.OnClickListener {

    private EditText usernameEt, passwordEt, repasswordEt;
    private CheckBox protocolCb;
    private TextView userProtocolTv, privacyPolicyTv;
    private Button registerBtn;
    private ImageView backIv;

    /**
     * Package-visible so AccountRegisterTask can read them: realName, idCard and telNum come from
     * the extras, and username and password are set on each register tap.
     */
    String realName;
    String idCard;
    String telNum;
    String username;
    String password;
    private String repassword;

    private AccountRegisterDialog(Context context) {
        super(context);
    }

    /**
     * Extras are stored before show() so they are available when onCreate reads them back under
     * the same keys on first display.
     */
    public static void showDialog(Context context, String realName, String idCard, String telNum) {
        AccountRegisterDialog dialog = new AccountRegisterDialog(context);
        dialog.putExtra("real_name", realName);
        dialog.putExtra("id_card", idCard);
        dialog.putExtra("tel_num", telNum);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_register");
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four clickable views, so each branch matches the tapped view's
        // id.
        if (v.getId() == userProtocolTv.getId()) {
            String url = "http://www.sdk.example/legal_m.html";
            W_ProtocolActivity.startProtocol(context, url, "用户服务协议");
        } else if (v.getId() == privacyPolicyTv.getId()) {
            String url = "http://www.sdk.example/privacy_policy.html";
            W_ProtocolActivity.startProtocol(context, url, "隐私政策");
        } else if (v.getId() == registerBtn.getId()) {
            username = usernameEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            repassword = repasswordEt.getText().toString().trim();

            // Checks run in a fixed order and the first failure shows a toast and returns: empty
            // fields, username format, format of both passwords, equality, then the agreement
            // checkbox. Only if all pass is the task started on the thread-pool executor. Values
            // are trimmed first, so a field holding only spaces counts as empty.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
                ToastUtil.def("用户名或密码不能为空", context);
                return;
            }

            if (!ValidateUtil.isValidUsername(username)) {
                ToastUtil.centerL("账号不合法\n账号为4-50位字母或数字的组合", context);
                return;
            }

            // Both entries are format-checked before they are compared, so a valid password with a
            // badly formed repeat gets the format message, not the mismatch one.
            if (!ValidateUtil.isValidPassword(password)
                    || !ValidateUtil.isValidPassword(repassword)) {
                ToastUtil.centerL("密码不合法\n密码至少8位且必须是字母和数字组合", context);
                return;
            }

            if (!password.equals(repassword)) {
                ToastUtil.def("两次输入的密码不一致", context);
                return;
            }

            if (!protocolCb.isChecked()) {
                ToastUtil.def(ResourceUtil.getString(context, "vxinyou_user_protocol_tips"), context);
                return;
            }

            (new AccountRegisterTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (v.getId() == backIv.getId()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read back under the keys showDialog used when it put them.
        realName = getExtra("real_name");
        idCard = getExtra("id_card");
        telNum = getExtra("tel_num");

        usernameEt = (EditText) findViewByName("vxinyou_username_et");
        passwordEt = (EditText) findViewByName("vxinyou_password_et");
        repasswordEt = (EditText) findViewByName("vxinyou_repassword_et");
        protocolCb = (CheckBox) findViewByName("vxinyou_protocol_cb");
        userProtocolTv = (TextView) findViewByName("vxinyou_user_protocol_tv");
        privacyPolicyTv = (TextView) findViewByName("vxinyou_privacy_policy_tv");
        registerBtn = (Button) findViewByName("vxinyou_register_btn");
        backIv = (ImageView) findViewByName("vxinyou_back_iv");

        TextView titleTv = (TextView) findViewByName("vxinyou_title_tv");
        titleTv.setText("用户注册");
        TextPaint tp = titleTv.getPaint();
        tp.setFakeBoldText(true);

        userProtocolTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }
}
