package com.fentalix.custom.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that sees Back before the soft keyboard does. Back then finishes the activity set
 * with setCurrentActivity, so one press closes the whole comment box instead of first only
 * hiding the keyboard.
 */
public class EditTextPreIme extends EditText {

	private Activity mActivity;

	public EditTextPreIme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The activity that Back finishes. */
	public void setCurrentActivity(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mActivity != null) {
			// The down is consumed too, so neither the keyboard nor the activity acts on it.
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				mActivity.finish();
			}
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
