package com.normerex.sdk.view;

/**
 * 对话框按钮监听器
 */
public interface ButtonCallback {

	/**
	 * 点击按钮时
	 */
	void onClick();
	
}
