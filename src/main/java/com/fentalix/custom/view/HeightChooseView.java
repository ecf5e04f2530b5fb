/*
 * Lets the user choose a body height by scrolling a ruler, and saves it through Utils on leaving.
 * Height and scroll offset are linked linearly. onCreate loads the stored height and scrolls to
 * its offset, onScrollChanged turns each new offset back into a height shown with two decimals,
 * and onBackPressed stores the last value.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.ObservableScrollView;
import com.fentalix.custom.component.ScrollViewListener;
import com.fentalix.custom.utils.Utils;

public class HeightChooseView extends Activity implements ScrollViewListener,
														  View.OnClickListener 
{
	private ObservableScrollView mHeightScrollView;
	private TextView mHeightValueTv;
	/**
	 * Default height; onCreate replaces it with the stored value.
	 */
	private float mHeight = 1.75f;
	private Utils mUtils = new Utils(this);
	private ImageView mBackIconIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_choose_layout);

		mHeightScrollView = (ObservableScrollView) findViewById(R.id.height_scrollview);
		mHeightValueTv = (TextView) findViewById(R.id.height_value_tv);
		mBackIconIv = (ImageView) findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		
		mHeightScrollView.setScrollViewListener(this);
		mHeight = mUtils.getUserHeight();
		setHeightScrollViewValue();
	}


	/**
	 * 设置数值并且滚动到默认的高度
	 */
	private void setHeightScrollViewValue(){
		//设置身高的数值
		mHeightValueTv.setText(String.format("%.02f", mHeight));
		//根据身高设置ScrollView的高度所在位置
		//dip2pixel()根据图片背景刻度大小计算得到，如果更换背景可能不兼容
		float heightPx = Utils.dip2pixel(this, 1262.0f);
		// Offset = (2.3 − height) / 1.8 × ruler length in pixels, so 2.3 sits at the top and 0.5
		// at the full length. For height 1.75 and heightPx 2524, this gives 0.55 / 1.8 × 2524 ≈
		// 771. The scroll is posted so it runs after the view's pending layout.
		final int scrollTarget = (int)(float)((2.3-mHeight)/1.8*heightPx);
		mHeightScrollView.post(new Runnable() {
		    @Override
		    public void run() {
		    	mHeightScrollView.scrollTo(0, scrollTarget);
		    }
		});
		
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == mHeightScrollView) {
			float floatY = y;
			float heightPx = Utils.dip2pixel(this, 1262.0f);
			// Inverts the mapping above: y = 771 with heightPx 2524 gives 2.3 − 1.8 × 771 / 2524 ≈
			// 1.75.
			mHeight = (float) (2.3-1.8*floatY/heightPx);
			mHeightValueTv.setText(String.format("%.02f", mHeight));
			mHeightScrollView.scrollTo(x, y);
		}
	}

	/**
	 * 每次点后退键的时候保存身高数值
	 */
	@Override
	public void onBackPressed() {
		// Saves before finishing, so the height is kept when leaving by either the back key or the
		// back icon.
		mUtils.setUserHeight(mHeight);
		HeightChooseView.this.finish();
		super.onBackPressed();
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
