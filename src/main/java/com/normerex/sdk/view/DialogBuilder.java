/*
 * Collects title, message, button text and callbacks through chained setters, then create() passes
 * this builder to a MessageDialog. The dialog keeps the builder itself and reads its
 * package-private fields when it is first shown, not at create().
 */
package com.normerex.sdk.view;

import android.content.Context;

/**
 * 自定义对话框生成器
 */
public final class DialogBuilder {
	
	private Context context;
	
	CharSequence title;
	CharSequence message;
	
	CharSequence positiveText;
	ButtonCallback positiveListener;
	
	CharSequence negativeText;
	ButtonCallback negativeListener;
	
	public DialogBuilder(Context context) {
		this.context = context;
	}
	
	public final MessageDialog create() {
		return new MessageDialog(context, this);
	}
	
	/**
	 * 设置标题
	 */
	public final DialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}
	
	/**
	 * 设置正面按钮
	 * 
	 * @param text 按钮文字
	 * @param listener 按钮被点后回调
	 */
	public final DialogBuilder setPositiveButton(CharSequence text, ButtonCallback listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}
		
	/**
	 * 设置正文
	 */
	public final DialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}
	
	/**
	 * 设置反面按钮
	 * 
	 * @param text 按钮文字
	 */
	public final DialogBuilder setNegativeButton(CharSequence text) {
		negativeText = text;
		// The negative button never gets a callback here, so its click only dismisses the dialog.
		negativeListener = null;
		return this;
	}
	
}
