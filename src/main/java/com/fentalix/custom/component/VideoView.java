package com.fentalix.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A VideoView that takes the size its LayoutParams give it. Where the width or height is set
 * exactly, the view measures to that size (the video is stretched to fill it) instead of shrinking
 * to the video's aspect ratio; a MATCH_PARENT or WRAP_CONTENT side is measured as usual.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp == null) {
			return;
		}
		int width = lp.width >= 0 ? lp.width : getMeasuredWidth();
		int height = lp.height >= 0 ? lp.height : getMeasuredHeight();
		setMeasuredDimension(width, height);
	}
}
