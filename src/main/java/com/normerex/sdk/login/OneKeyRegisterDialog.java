/*
 * Shows the one-key account credentials cached in NGSdkManager and lets the user accept them.
 * Accepting requires the protocol checkbox. It then saves a screenshot of the dialog to the device
 * gallery, stores the account, reports the registration, sets the one-key flag, clears the one-key
 * cache and signs the user in. The go-login link instead fetches the login configuration and
 * closes this dialog, and the two protocol links open their pages in a web activity.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.ThirdOperation;
import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.domain.ThirdParam;
import com.normerex.sdk.download.ApkDirHelper;
import com.normerex.sdk.task.GetLoginConfigTask;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.UserManager;
import com.normerex.sdk.utils.Logger;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一键注册对话框
 */
public final class OneKeyRegisterDialog extends BaseDialog implements View.OnClickListener {

    private EditText usernameEditText, passwordEditText;
    private CheckBox protocolCheckBox;
    private TextView userProtocolView, privacyPolicyView;
    private Button onekeyButton;
    private TextView goLoginView;

    private NGSdkManager sdkManager;

    /**
     * Values read once in onCreate; the accept handler saves and reports these fields, not the
     * edit-text contents, so any typing in the boxes is not used.
     */
    private String onekeyUsername, onekeyPassword, onekeyToken;

    public static void showOneKeyRegisterDialog(Context context) {
        new OneKeyRegisterDialog(context).show();
    }

    private OneKeyRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected final int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_onekey_register");
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == userProtocolView.getId()) {
            W_ProtocolActivity.startProtocol(context, "http://www.gamesdk.example/legal_m.html", "用户服务协议");
        } else if (view.getId() == privacyPolicyView.getId()) {
            W_ProtocolActivity.startProtocol(context, "http://www.gamesdk.example/privacy_policy.html", "隐私政策");
        } else if (view.getId() == onekeyButton.getId()) {
            // Nothing is saved or signed in until the protocol box is checked; the warning text
            // comes from a string resource.
            if (!protocolCheckBox.isChecked()) {
                ToastUtil.def(ResourceUtil.getString(context, "vxinyou_user_protocol_tips"), context);
            } else {
                try {
                    // Captures the dialog window's root view as a bitmap through the drawing
                    // cache, so the saved image shows the credentials as they appear on screen.
                    View rootView = getWindow().getDecorView().getRootView();
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache();
                    Bitmap drawingCache = rootView.getDrawingCache();
                    // 确保要保存的文件夹存在
                    File imageDir = new File(ApkDirHelper.getScreenshotDir());
                    if (!imageDir.exists()) {
                        imageDir.mkdir();
                    }
                    Logger.log("save screenshot dir is " + imageDir.getAbsolutePath());
                    long time = System.currentTimeMillis();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    // The file name is the click time formatted to the second, with a .JPG suffix.
                    String fileName = dateFormat.format(new Date(time)) + ".JPG";
                    File imageFile = new File(imageDir, fileName);
                    if (!imageFile.exists()) {
                        imageFile.createNewFile();
                    }
                    Logger.log("screenshot file is " + imageFile.getAbsolutePath());
                    // The finally block closes the stream even if compression throws; quality 80
                    // is on the 0 to 100 JPEG scale.
                    BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                    try {
                        drawingCache.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }
                    // 通知系统图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(imageFile));
                    context.sendBroadcast(intent);
                    ToastUtil.defL("账号已截图保存至手机相册", context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 保存账号信息并通知注册成功
                UserInfo userInfo = new UserInfo();
                userInfo.setUsername(onekeyUsername);
                userInfo.setPassword(onekeyPassword);
                userInfo.setAccessToken(onekeyToken);
                userInfo.setLastLoginTime(System.currentTimeMillis());
                userInfo.setPlatform(Constant.PLATFORM_VXINYOU); // 平台标示
                UserManager.saveUser(context, userInfo);
                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(onekeyToken);
                signInResult.setStateCode(Constant.CODE_REGISTER_SUCCESS);
                signInResult.setMsg(Constant.MSG_REGISTER_SUCCESS);
                // 统计注册行为(一键注册)
                ThirdParam thirdParam = ThirdParam.newInstance();
                thirdParam.setType("onekey");
                thirdParam.setUsername(onekeyUsername);
                ThirdOperation.getInstance().onRegister(context, thirdParam);
                // 在一键注册按钮点击成功后，存储首次登录标识
                OneKeyFlagStore.setOneKeyFlag(context);
                // The flag is stored and then the cache is cleared, so the back button in
                // LoginDialog will not offer one-key registration again.
                sdkManager.clearOneKeyCache(context);
                // The dialog is dismissed before onPreSignInSuccess, so the success callback runs
                // after this dialog has closed.
                dismiss();
                sdkManager.onPreSignInSuccess(signInResult);
            }
        } else if (view.getId() == goLoginView.getId()) {
            // This does not open LoginDialog directly: GetLoginConfigTask starts on the thread
            // pool and this dialog closes at once without waiting for it.
            new GetLoginConfigTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usernameEditText = (EditText) findViewByName("vxinyou_username_et");
        passwordEditText = (EditText) findViewByName("vxinyou_password_et");
        protocolCheckBox = (CheckBox) findViewByName("vxinyou_protocol_cb");
        userProtocolView = (TextView) findViewByName("vxinyou_user_protocol_tv");
        privacyPolicyView = (TextView) findViewByName("vxinyou_privacy_policy_tv");
        onekeyButton = (Button) findViewByName("vxinyou_onekey_btn");
        goLoginView = (TextView) findViewByName("vxinyou_go_login_tv");

        // 初始化用户名与密码
        sdkManager = NGSdkManager.getInstance();
        onekeyUsername = sdkManager.getOnekeyUsername();
        onekeyPassword = sdkManager.getOnekeyPassword();
        onekeyToken = sdkManager.getOnekeyToken();
        usernameEditText.setText(onekeyUsername);
        passwordEditText.setText(onekeyPassword);

        userProtocolView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        onekeyButton.setOnClickListener(this);
        goLoginView.setOnClickListener(this);
    }

}
