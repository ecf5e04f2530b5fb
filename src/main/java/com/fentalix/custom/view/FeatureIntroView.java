/*
 * Shows a paged feature introduction with a row of page dots and leaves for TabMainView from the
 * exit button. The scroll layout reports each page change to setCurrentPage, which redraws the
 * dots. Back works only when the intent sets CalledFromAbout, and the screen is locked to portrait
 * on each resume.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.custom.R;
import com.fentalix.custom.component.DynamicHorizontalScrollLayout;
import com.fentalix.custom.log.MyLog;

public class FeatureIntroView extends AbstractView {
	protected static final String TAG = "FeatureIntroView";
	
	private DynamicHorizontalScrollLayout scrollLayout;
	private ImageView mLittlePointImageView;
	private LinearLayout mLittlePointLayout;
	private Button mExitButton;
	
	private FeatureIntroView mContext = null;
	/**
	 * The number of dots drawn, one per page.
	 */
	private int mPageCount = 4;
	private boolean calledFromAbout = false;
	
	/**
	 * Rebuilds the dot row, with each dot's id set to its page index. With 4 pages and current 1,
	 * dots 0 to 3 are added and dot 1 gets bg_img_item_true. On the last page (current 3), the row
	 * is hidden and the loop stops on its first pass, before adding any dot.
	 */
	protected void setCurrentPage(int current) {
		if (mPageCount==1){
			return;
		}
		
		mLittlePointLayout.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {
			mLittlePointImageView = new ImageView(this.mContext);
			mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
			mLittlePointImageView.setId(i);
		
			
			if (mPageCount - 1 == current){
				/* 判断是否到达最后一页 ,点需要消失。 */
				mLittlePointLayout.setVisibility(View.INVISIBLE);
				break;
			}else {
				mLittlePointLayout.setVisibility(View.VISIBLE);
			}
			if (mLittlePointImageView.getId() == current) {
				mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
			}
			mLittlePointLayout.addView(mLittlePointImageView);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If inflating this layout runs out of memory, the error is logged and the activity
			// closes.
			setContentView(R.layout.main_feature);
		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "OOM error!", e);
			// 此处有可能因为内存溢出(out of memory)闪退
			finish();
			return;
		}

		calledFromAbout = getIntent().getBooleanExtra("CalledFromAbout", false);
		
		scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
		scrollLayout.setOutBoundary(false);
		mLittlePointLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		mContext = this;
		// The exit button sits inside the scroll layout's pages, so it is looked up there.
		mExitButton = (Button) scrollLayout.findViewById(R.id.exitBtn);

		// 退出按钮的事件
		mExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(FeatureIntroView.this, TabMainView.class);
				startActivity(it);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);//设置Activity动画效果
				finish();
			}
		});

		MyLog.d(TAG, "FeatureIntroView onCreate()!");

		setCurrentPage(0);

		// 设置一个监听器
		scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurrentPage(page);
			}
		});
	}

	@Override
	public void onBackPressed() {
		//About页面点击特色功能时才可以返回
		if (calledFromAbout){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//锁竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
}
