/*
 * Callback fired by EditTextWithOption when its right-side icon is tapped.
 */
package com.normerex.sdk.view;

public interface DrawableClickListener {

	/**
	 * 点击图标时
	 */
	void onDrawableClick();
	
}
