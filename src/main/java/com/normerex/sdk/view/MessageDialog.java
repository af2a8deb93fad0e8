/*
 * Dialog whose theme, layout and view ids are looked up by resource name at runtime, with its text
 * and button callbacks taken from a DialogBuilder. Both buttons run their builder callback, if
 * any, and then dismiss the dialog.
 */
package com.normerex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.normerex.sdk.utils.ResourceUtil;

/**
 * 自定义对话框
 */
public final class MessageDialog extends Dialog {
	
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	
	DialogBuilder builder;
	private Context context;
	
	MessageDialog(Context context, DialogBuilder builder) {
		super(context, ResourceUtil.getStyleId(context, "vxinyouBaseDialogTheme"));
		this.context = context;
		this.builder = builder;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below can find anything.
		setContentView(ResourceUtil.getLayoutId(context, "vxinyou_dialog_custom"));
		
		titleView = findViewById(ResourceUtil.getViewId(context, "vxinyou_title_tv"));
		messageView = findViewById(ResourceUtil.getViewId(context, "vxinyou_msg_tv"));
		positiveButton = findViewById(ResourceUtil.getViewId(context, "vxinyou_pos_btn"));
		negativeButton = findViewById(ResourceUtil.getViewId(context, "vxinyou_neg_btn"));
		
		// Builder fields are read here, on first show, so setter calls made after create() but
		// before show still take effect.
		titleView.setText(builder.title);
		messageView.setText(builder.message);
		
		negativeButton.setText(builder.negativeText);
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		
		positiveButton.setText(builder.positiveText);
		positiveButton.setOnClickListener(new PositiveClickListener(this));
	}
	
}
