/*
 * Lets the user pick a birth year by scrolling a horizontal scale, shows the year in a label, and
 * saves it on leaving. onCreate loads the stored year and scrolls to it. onScrollChanged turns
 * each scroll position back into a year. onBackPressed saves that year unless it is the scale's
 * last year.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.HorizontalsScrollViewListener;
import com.fentalix.custom.component.ObservableHorizontalScrollView;
import com.fentalix.custom.utils.Utils;

public class BirthdayChooseView extends Activity implements HorizontalsScrollViewListener,
		View.OnClickListener {

	private float mBirthday = 1970;

	private ObservableHorizontalScrollView mBirthdayScrollView;

	private ImageView mBackIconIv;

	private TextView yearValueTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_birthday_choose_layout);
		findViewById(R.id.back_icon_iv).setOnClickListener(this);
		
		mBirthdayScrollView = (ObservableHorizontalScrollView) this.findViewById(R.id.year_scrollview);
		yearValueTv = (TextView) this.findViewById(R.id.year_value_tv);
		mBackIconIv = (ImageView) this.findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		
		mBirthdayScrollView.setScrollViewListener(this);
		
		mBirthday = mUtils.getUserBirthday();
		setBirthdayScrollViewValue();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// the 632dp scale covers the years 1925 to 2015
		mBirthday = 1925 + 90 * (x * 1.0f / Utils.dip2pixel(this, 632));
		mBirthday = Math.round(mBirthday);
		yearValueTv.setText(String.format("%.0f", mBirthday));
		mBirthdayScrollView.scrollTo(x, y);
	}
	
	private Utils mUtils = new Utils(BirthdayChooseView.this);
	private void setBirthdayScrollViewValue() {
		yearValueTv.setText(String.format("%.0f", mBirthday));
		// Inverse of the mapping in onScrollChanged: 1970 is 45 of the 90 years past 1925, so the
		// offset is half the scale width.
		final int offset = (int) (Utils.dip2pixel(this, 632) * ((mBirthday - 1925) / 90));
		// Posting puts off the scroll until the view is attached and laid out, when its content is
		// wide enough to take the offset.
		mBirthdayScrollView.post(new Runnable() {

			public void run() {
				mBirthdayScrollView.scrollTo(offset, 0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// 2015 is the right end of the scale. Choosing it shows a toast and keeps the screen open
		// without saving. The year was rounded, so comparing this float for equality is exact.
		if (mBirthday == 2015) {
			Utils.showToast(BirthdayChooseView.this, getResources().getString(R.string.activity_birthday_choose_not_reach));
		} else {
			mUtils.setUserBirthday(mBirthday);
			this.finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon_iv:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
