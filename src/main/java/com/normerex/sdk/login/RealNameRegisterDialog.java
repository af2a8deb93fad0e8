/*
 * First step of registration: collects the real name, ID number and phone number, validates them
 * and passes them to AccountRegisterDialog, which gathers the account and password and performs
 * the actual registration. No network call happens here; the values stay in private fields until
 * they are handed over.
 */
package com.normerex.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.utils.ResourceUtil;
import com.normerex.sdk.utils.ToastUtil;
import com.normerex.sdk.utils.ValidateUtil;

/**
 * 引导用户填写实名信息
 */
public final class RealNameRegisterDialog extends BaseDialog implements View.OnClickListener {

    private EditText realNameEt, idCardEt, telNumEt;
    private Button nextBtn;
    private ImageView backIv;

    private String realName;
    private String idCard;
    private String telNum;

    private RealNameRegisterDialog(Context context) {
        super(context);
    }

    public static void showDialog(Context context) {
        RealNameRegisterDialog dialog = new RealNameRegisterDialog(context);
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_register_rn_1");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == nextBtn.getId()) {
            realName = realNameEt.getText().toString().trim();
            idCard = idCardEt.getText().toString().trim();
            telNum = telNumEt.getText().toString().trim();

            // Inputs are trimmed, then checked in order, and the first failure shows a toast and
            // returns. The name and ID must be non-empty, then ValidateUtil checks the name, ID
            // and phone formats. The phone is not required to be non-empty here; an empty value
            // passes only if isValidTelNum accepts it.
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

            // Opens the account step with the validated values and leaves this dialog open; only
            // its back icon dismisses it.
            AccountRegisterDialog.showDialog(context, realName, idCard, telNum);
        } else if (v.getId() == backIv.getId()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realNameEt = (EditText) findViewByName("vxinyou_real_name_et");
        idCardEt = (EditText) findViewByName("vxinyou_id_card_et");
        telNumEt = (EditText) findViewByName("vxinyou_tel_num_et");
        nextBtn = (Button) findViewByName("vxinyou_next_btn");
        backIv = (ImageView) findViewByName("vxinyou_back_iv");

        TextView titleTv = (TextView) findViewByName("vxinyou_title_tv");
        titleTv.setText("用户注册");
        TextPaint tp = titleTv.getPaint();
        tp.setFakeBoldText(true);

        nextBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }
}
