/*
 * An Activity that shows a four-page horizontally scrolling introduction with a row of page dots.
 * Each page change from the scroll layout rebuilds the dots, the exit button finishes the
 * Activity, and portrait orientation is requested on every resume. If inflating the layout runs
 * out of memory, the error is logged and the Activity finishes before any view is looked up.
 */
package com.fentalix.custom.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.custom.R;
import com.fentalix.custom.component.DynamicHorizontalScrollLayout;
import com.fentalix.custom.log.MyLog;

public class NewCharacterView extends AbstractView {

	protected static final String TAG = "FeatureIntroView";
	private DynamicHorizontalScrollLayout scrollLayout;

	private NewCharacterView mContext = null;

	private LinearLayout mLittlePointLayout;
	private ImageView mLittlePointImageView;
	private Button exitBtn;
	/**
	 * The number of intro pages, used for the number of dots and to find the last page.
	 */
	private int mPageCount = 4;

	/**
	 * Clears the row and adds one dot per page, with ids 0 to 3, highlighting the dot whose id
	 * equals page. On page 1, for example, dot 1 gets the true background. On the last page, 3,
	 * the row is hidden and the method returns on the first pass, after removeAllViews, so no dots
	 * are added.
	 */
	protected void setCurrentPage(int page) {
		if (1 == mPageCount)
			return;
		mLittlePointLayout.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {
			mLittlePointImageView = new ImageView(this.mContext);
			mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
			mLittlePointImageView.setId(i);
			if (mPageCount - 1 == page) {
				mLittlePointLayout.setVisibility(View.INVISIBLE);
				return;
			} else
				mLittlePointLayout.setVisibility(View.VISIBLE);
			if (mLittlePointImageView.getId() == page) {
				mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
			}
			mLittlePointLayout.addView(mLittlePointImageView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main_feature);
		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "OOM error!", e);
			finish();
			return;
		}
		scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
		scrollLayout.setOutBoundary(false);
		mLittlePointLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		// Must be set before setCurrentPage(0), because the dots are created with this context.
		mContext = this;
		MyLog.d(TAG, "FeatureIntroView onCreate()!");
		setCurrentPage(0);
		scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurrentPage(page);
			}
		});
		exitBtn = (Button) findViewById(R.id.exitBtn);
		exitBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewCharacterView.this.finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so portrait is applied again each time the Activity returns.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
