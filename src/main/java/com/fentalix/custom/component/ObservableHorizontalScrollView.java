/*
 * Forwards each scroll change, after the superclass has handled it, to the listener set through
 * setScrollViewListener, passing this view with the new and old offsets.
 */
package com.fentalix.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll change to a
 * {@link HorizontalsScrollViewListener}.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private HorizontalsScrollViewListener mScrollViewListener;

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(HorizontalsScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// With no listener set, scroll changes go unreported.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
