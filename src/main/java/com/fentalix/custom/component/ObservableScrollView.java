/*
 * Passes each vertical scroll change, after ScrollView's own handling, to the listener from
 * setScrollViewListener, along with this view and the new and old offsets.
 */
package com.fentalix.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A vertical ScrollView that reports every scroll change to a {@link ScrollViewListener}.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener is null until setScrollViewListener is called, hence the check.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
