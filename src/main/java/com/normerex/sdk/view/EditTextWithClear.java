/*
 * Input field that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties the text when that icon is tapped. The focus listener and the text watcher both
 * toggle the right compound drawable. onTouchEvent clears the text only while that drawable is
 * present.
 */
package com.normerex.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.normerex.sdk.utils.ResourceUtil;

/**
 * 在右边带删除图标的输入框
 */
public class EditTextWithClear extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Context context;

	private Drawable clearIcon;
	
	public EditTextWithClear(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		// Index 2 of the compound drawables is the right one. A right drawable set in the layout
		// is reused; otherwise a drawable resource looked up by name is loaded.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(ResourceUtil.getDrawableId(context, "vxinyou_icon_delete"));
		}
		// setCompoundDrawables draws with each drawable's own bounds, so the bounds must be set
		// before the icon is shown.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if (hasFocus()) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// True when x lies in the strip between the text area and the right padding. For
				// example, width 400, right padding 10 and total right padding 58 accept 342 < x <
				// 390.
				boolean clear = x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight();
				
				int clearIconHeight = getCompoundDrawables()[2].getBounds().height();
				// Assumes the icon is centred vertically, so height 100 with a 40px icon accepts
				// 30 < y < 70.
				int top = (getHeight() - clearIconHeight) / 2;
				boolean touchable = y > top && y < (top + clearIconHeight);
				if (clear && touchable) {
					setText("");
					return false;
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
}
