/*
 * Collects the real name, ID number and phone number for the sign-in carried by the given
 * SignInResult and hands them to BindIdCardTask. The typed values and the SignInResult are
 * package-visible fields that the task reads in the background and updates when handling the
 * reply. Backing out instead shows a tip, starts GetLoginConfigTask and closes the dialog.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.task.GetLoginConfigTask;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;
import com.normerex.sdk.utils.ValidateUtil;

/**
 * 实名登记对话框
 */
public final class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private EditText realNameEt, idCardEt, telNumEt;
    private Button confirmBtn;
    private ImageView backIv;

    String realName;
    String idCard;
    String telNum;
    /**
     * Set once by the constructor; BindIdCardTask posts it and later stores the user's age on it.
     */
    SignInResult signInResult;

    private RealNameDialog(Context context, SignInResult signInResult) {
        super(context);
        this.signInResult = signInResult;
    }

    public static void showDialog(Context context, SignInResult signInResult) {
        RealNameDialog dialog = new RealNameDialog(context, signInResult);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_realname_registration");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == confirmBtn.getId()) {
            realName = realNameEt.getText().toString().trim();
            idCard = idCardEt.getText().toString().trim();
            telNum = telNumEt.getText().toString().trim();

            // Only the name and ID number are checked for emptiness. The phone number still goes
            // through isValidTelNum, so whether an empty phone passes depends on that method.
            // Checks stop at the first failure with a toast, and the task starts only when all
            // pass; this dialog is not dismissed while it runs.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                ToastUtil.def("姓名、身份证号码不能为空", context);
                return;
            }

            if (!ValidateUtil.isValidRealName(realName)) {
                ToastUtil.centerL("姓名格式不合法\n长度应为2至6个汉字", context);
                return;
            }

            if (!ValidateUtil.isValidIdCard(idCard)) {
                ToastUtil.centerL("身份证不合法，请输入正确的身份证号码", context);
                return;
            }

            if (!ValidateUtil.isValidTelNum(telNum)) {
                ToastUtil.centerL("电话号码不合法，请输入正确的电话号码", context);
                return;
            }

            (new BindIdCardTask(this, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else if (v.getId() == backIv.getId()) {
            // The back icon does more than dismiss: it also shows RN_TIP_1 and starts
            // GetLoginConfigTask, the same step BindIdCardTask takes when it blocks a minor.
            ToastUtil.centerL(Constant.RN_TIP_1, context);
            (new GetLoginConfigTask(context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realNameEt = (EditText) findViewByName("vxinyou_real_name_et");
        idCardEt = (EditText) findViewByName("vxinyou_id_card_et");
        telNumEt = (EditText) findViewByName("vxinyou_tel_num_et");
        confirmBtn = (Button) findViewByName("vxinyou_confirm_btn");
        backIv = (ImageView) findViewByName("vxinyou_back_iv");

        TextView titleTv = (TextView) findViewByName("vxinyou_title_tv");
        titleTv.setText("实名登记");
        TextPaint tp = titleTv.getPaint();
        tp.setFakeBoldText(true);

        confirmBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }
}
