/*
 * A profile screen that links to account, favorites, settings, activity, circle and offline-video
 * screens. onCreate sets the layout and binds each row through autoLoad_self_center. onResume
 * refreshes the portrait, nickname, province and city from Utils each time, so changes made on
 * other screens show on return. onClick starts the matching activity for each row, and the back
 * icon acts like the back key.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.Utils;

public class SelfInfoView extends AbstractView implements View.OnClickListener {

	private ImageView mBackIv;
	private ImageView portrait_iv;
	private TextView user_nickname_tv;
	private TextView province_name_tv;
	private TextView city_name_tv;
	private Utils mUtils;

	private RelativeLayout rl_user_info;
	private RelativeLayout rl_favor;
	private RelativeLayout rl_setting;
	private RelativeLayout rl_mobi_activity;
	private RelativeLayout rl_mobi_circle_log;
	private RelativeLayout rl_video_downloaded;

	private SelfInfoView mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_center);
		mContext = this;
		autoLoad_self_center();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Utils is created again on every resume before any stored profile values are read.
		mUtils = new Utils(mContext);
		try {
			// 有保存的头像就显示为圆形头像
			String filename = mUtils.getUserHeadPortrait();
			// Only a non-empty stored URI is loaded; the bitmap is read through the content
			// resolver and cut to a circle sized to its width. Any exception, such as a missing
			// file, is printed and the previous image stays, while the text fields below are still
			// filled.
			if (!Utils.isEmpty(filename)) {
				Uri imageFileUri = Uri.parse(filename);
				Bitmap mBitmap = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), imageFileUri);
				int mBitmapWidth = mBitmap.getWidth();
				portrait_iv
						.setImageBitmap(Utils.createCircleImage(mBitmap, mBitmapWidth));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		user_nickname_tv.setText(mUtils.getUserNickName());
		province_name_tv.setText(mUtils.getUserProvince());
		city_name_tv.setText(mUtils.getUserCity());
		
		// Hides LearnView's static pager when it has been created, and does nothing when it is
		// null.
		if(LearnView.mMobiWavePager != null) {
			LearnView.mMobiWavePager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each row starts its own activity without extras; this screen stays on the back stack
		// under it.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// 基本资料
		case R.id.rl_user_info:
			Intent it = new Intent(mContext, AccountView.class);
			startActivity(it);
			break;
		// 收藏
		case R.id.rl_favor:
			Intent favor = new Intent(mContext, FavoriteView.class);
			startActivity(favor);
			break;
		// 设置
		case R.id.rl_setting:
			Intent setting = new Intent(mContext, SettingView.class);
			startActivity(setting);
			break;
		// 魔比活动
		case R.id.rl_mobi_activity:
			Intent mobi_activity = new Intent(mContext, ActionActivity.class);
			startActivity(mobi_activity);
			break;
		// 魔比圈
		case R.id.rl_mobi_circlelog:
			Intent circlelog = new Intent(mContext, CircleLogView.class);
			startActivity(circlelog);
			break;
		// 离线视频
		case R.id.rl_video_downloaded:
			Intent download = new Intent(mContext, DownloadedView.class);
			startActivity(download);
			break;
		default:
			break;
		}

	}

	// 初始化控件并设置点击事件
	public void autoLoad_self_center() {
		portrait_iv = (ImageView) findViewById(R.id.portrait_iv);
		user_nickname_tv = (TextView) findViewById(R.id.user_nickname_tv);
		province_name_tv = (TextView) findViewById(R.id.province_name_tv);
		city_name_tv = (TextView) findViewById(R.id.city_name_tv);
		rl_user_info = (RelativeLayout) findViewById(R.id.rl_user_info);
		rl_user_info.setOnClickListener(this);
		rl_favor = (RelativeLayout) findViewById(R.id.rl_favor);
		rl_favor.setOnClickListener(this);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_mobi_activity = (RelativeLayout) findViewById(R.id.rl_mobi_activity);
		rl_mobi_activity.setOnClickListener(this);
		rl_mobi_circle_log = (RelativeLayout) findViewById(R.id.rl_mobi_circlelog);
		rl_mobi_circle_log.setOnClickListener(this);
		rl_video_downloaded = (RelativeLayout) findViewById(R.id.rl_video_downloaded);
		rl_video_downloaded.setOnClickListener(this);

		mBackIv = (ImageView) findViewById(R.id.iv_back);
		mBackIv.setOnClickListener(this);

	}
}
