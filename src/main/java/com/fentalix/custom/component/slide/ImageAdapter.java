/*
 * Supplies a pager with four fixed drawables. The constructor builds one ImageView per drawable
 * once. instantiateItem adds the stored view for a position to the container and returns that view
 * as the page key, and destroyItem removes it again.
 */
package com.fentalix.custom.component.slide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fentalix.custom.R;

public class ImageAdapter extends MyPagerAdapter {

	private static final int[] imageViewIds = new int[] { R.drawable.q1,
			R.drawable.q2, R.drawable.q3, R.drawable.q4 };

	private ImageView[] imageViews = new ImageView[imageViewIds.length];

	private Activity mContext;

	public ImageAdapter(Activity context) {

		mContext = context;

		for (int i = 0; i < imageViewIds.length; i++) {

			// 初始化图片资源
			imageViews[i] = new ImageView(mContext);
			imageViews[i].setImageResource(imageViewIds[i]);

		}

	}

	@Override
	public int getCount() {
		return imageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the view itself, so an identity comparison is enough.
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		imageViews[position].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		// The same ImageView instance is reused for each position, so destroyItem must remove it
		// before it is added again; a view can have only one parent.
		container.addView(imageViews[position]);

		return imageViews[position];

	}

}
