package com.fentalix.custom.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button on its right: the "x" shows while there is text, and a tap on
 * it empties the field. The drawableRight given in XML is used as the button if there is one,
 * else the system's clear icon.
 */
public class MyClearEditText extends EditText {

	/** Side of the built-in clear icon, in dp. */
	private static final int ICON_SIZE_DP = 24;

	private Drawable mClearDrawable;

	private boolean mClearShown;

	public MyClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) (ICON_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		} else {
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		showClearIcon(length() > 0);
	}

	/** Shows the clear icon when there is text and hides it when the field is empty. */
	private void updateClearIcon() {
		// The super constructor sets the text before init() has run.
		if (mClearDrawable == null) {
			return;
		}
		boolean show = length() > 0;
		if (show != mClearShown) {
			showClearIcon(show);
		}
	}

	private void showClearIcon(boolean show) {
		mClearShown = show;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null,
				drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mClearShown && event.getActionMasked() == MotionEvent.ACTION_UP) {
			// The icon sits between the right padding and the text area.
			float x = event.getX();
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
