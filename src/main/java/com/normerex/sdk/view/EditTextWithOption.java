/*
 * Input field with a fixed down-arrow icon on its right. Taps on that icon go to a registered
 * DrawableClickListener instead of the normal text-field handling. The icon is set once in the
 * constructor and is never hidden.
 */
package com.normerex.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.normerex.sdk.utils.ResourceUtil;

public class EditTextWithOption extends EditText {
	private Context context;

	private DrawableClickListener listener;
	
	private Drawable arrowIcon;
	
	public EditTextWithOption(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
	}

	public EditTextWithOption(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		arrowIcon = getResources().getDrawable(ResourceUtil.getDrawableId(context, "vxinyou_icon_keyboard_arrow_down"));
		arrowIcon.setBounds(0, 0, arrowIcon.getIntrinsicWidth(), arrowIcon.getIntrinsicHeight());
		// Keeps any left, top and bottom drawables and replaces only the right one. Bounds are set
		// first because setCompoundDrawables draws with them.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], arrowIcon, getCompoundDrawables()[3]);
	}

	/**
	 * 绑定点击右侧图标响应
	 */
	public final void setOptionClickListener(DrawableClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				boolean clear = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
				
				int clearIconHeight = getCompoundDrawables()[2].getBounds().height();
				int top = (getHeight() - clearIconHeight) / 2;
				boolean touchable = y > top && y < (top + clearIconHeight);
				if (clear && touchable) {
					if (listener != null) {
						listener.onDrawableClick();
					}
					// The base EditText handler is skipped for this ACTION_UP, whether or not a
					// listener is set.
					return false;
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
