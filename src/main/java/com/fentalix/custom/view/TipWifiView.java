/*
 * Shows a prompt before a video plays off Wi-Fi: the user can continue to VideoViewer with the
 * same four video extras this screen received, go back, or tick a box that stores "no_wifi_tip" in
 * "PrefName". TrainCustomDetailView reads that flag and skips this prompt when it is true. When
 * the "num" extra is 0 to 3, a matching preferences file is chosen at creation, and continuing
 * writes the "position" extra there as a key set to true.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;

public class TipWifiView extends Activity implements View.OnClickListener {
	private TextView tv_back, tv_goon;
	private ImageView iv_select;
	private SharedPreferences mPrefs, mIsClickPrefs;
	private TipWifiView mContext;
	private String trick_content, video_url, video_name, thumb;
	private int mNum, mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		mContext = this;
		setContentView(R.layout.wifi_tip);
		autoLoad_wifi_tip();
		if (getIntent() != null) {
			trick_content = getIntent().getStringExtra("trick_content");
			video_url = getIntent().getStringExtra("youku_id");
			video_name = getIntent().getStringExtra("video_name");
			thumb = getIntent().getStringExtra("gif_url");
			// Only a training plan's day sends num; other videos mark no plan day.
			mNum = getIntent().getIntExtra("num", -1);
			mPosition = getIntent().getIntExtra("position", 0);
			// 获取当前点击的item
			getIsClickPrefs();
		}
	}

	public void autoLoad_wifi_tip() {
		// States are matched top to bottom, so pressed and selected both give gray; the {0} spec
		// matches any state and must stay last as the white fallback.
		ColorStateList colors = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, // 按下状态
				new int[] { android.R.attr.state_selected }, // 选中状态
				new int[] { 0 } // 平时状态
		}, new int[] { getResources().getColor(R.color.gray), // 定义按下的颜色
				getResources().getColor(R.color.gray), // 定义选中的颜色
				getResources().getColor(R.color.white) // 定义平时的颜色
				});

		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		tv_goon = (TextView) findViewById(R.id.tv_goon);
		tv_goon.setTextColor(colors);
		tv_goon.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setTextColor(colors);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select:
			// The stored flag and the image's selected state are flipped together; commit writes
			// synchronously, so the flag is saved before the user leaves.
			if (iv_select.isSelected()) {
				mPrefs.edit().putBoolean("no_wifi_tip", false).commit();
				iv_select.setSelected(false);
			} else {
				mPrefs.edit().putBoolean("no_wifi_tip", true).commit();
				iv_select.setSelected(true);
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_goon:
			Intent mIntent = new Intent(mContext, VideoViewer.class);
			mIntent.putExtra("youku_id", video_url);
			mIntent.putExtra("video_name", video_name);
			mIntent.putExtra("trick_content", trick_content);
			mIntent.putExtra("gif_url", thumb);
			mContext.startActivity(mIntent);
			// mIsClickPrefs is null unless num was 0 to 3, as when TrainCustomDetailView opens
			// this screen without "num". The key is the position as text, e.g. position 4 is
			// stored as "4".
			if (mIsClickPrefs != null) {
				mIsClickPrefs.edit().putBoolean(mPosition + "", true).commit();
			}
			// Finishing removes the prompt from the back stack, so leaving the player does not
			// return here.
			finish();
			break;
		}
	}

	/**
	 * 根据num选择存储点击项的配置
	 * 
	 */
	private void getIsClickPrefs() {
		// Maps 0 to "primary", 1 to "middle", 2 to "advance" and 3 to "star"; any other value,
		// such as the default -1, leaves mIsClickPrefs null.
		switch (mNum) {
		case 0:
			mIsClickPrefs = getSharedPreferences("primary", MODE_PRIVATE);
			break;
		case 1:
			mIsClickPrefs = getSharedPreferences("middle", MODE_PRIVATE);
			break;
		case 2:
			mIsClickPrefs = getSharedPreferences("advance", MODE_PRIVATE);
			break;
		case 3:
			mIsClickPrefs = getSharedPreferences("star", MODE_PRIVATE);
			break;
		}
	}
}
