/*
 * Profile screen that shows the stored user's portrait, nickname, signature, age, height, weight,
 * province, city and sex, and opens the screens that edit them. onCreate binds the views and makes
 * this activity their click listener, and onClick sends each tapped id to a screen through the
 * startActivity helper. onResume reads the values again from a fresh Utils, so changes saved by
 * the child screens, such as the birthday picker, show on return.
 */
package com.fentalix.custom.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class AccountView extends AbstractView implements View.OnClickListener{
	
	private static final String TAG = "AccountView";
	
	private AccountView mContext;
	
	private TextView tv_myfavor;
	private RelativeLayout mAgeRl;
	private RelativeLayout mWeightRl;
	private RelativeLayout mHeightRl;
	private ImageView mBackIconIv;
	private ImageView mEditIconIv;
	private TextView mAgeTv;
	private TextView mHeightTv;
	private TextView mWeightTv;
	private SharedPreferences mPrefs;
	private ImageView mPortraitIv;
	private TextView mUserNameTv;
	private TextView mIdiographTv;
	private TextView mProvinceNameTv;
	private TextView mCityNameTv;
	private ImageView mSexIv;
	private RelativeLayout mLocationInfoRL;
	
	private Utils mUtils;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.setContentView(R.layout.account);
		mPrefs = getSharedPreferences("PrefName", 0);
		// 根据ID初始化控件
		tv_myfavor=(TextView) findViewById(R.id.tv_myfavor);
		mAgeRl = (RelativeLayout) this.findViewById(R.id.age_rl);
		mWeightRl = (RelativeLayout) this.findViewById(R.id.weight_rl);
		mHeightRl = (RelativeLayout) this.findViewById(R.id.height_rl);
		mBackIconIv = (ImageView) this.findViewById(R.id.back_icon_iv);
		mEditIconIv = (ImageView) this.findViewById(R.id.edit_icon_iv);
		mAgeTv = (TextView) this.findViewById(R.id.age_tv);
		mHeightTv = (TextView) this.findViewById(R.id.height_tv);
		mWeightTv = (TextView) this.findViewById(R.id.weight_tv);
		mPortraitIv = (ImageView) this.findViewById(R.id.portrait_iv);
		mUserNameTv = (TextView) this.findViewById(R.id.user_nickname_tv);
		mIdiographTv = (TextView) this.findViewById(R.id.idiograph_tv);
		mProvinceNameTv = (TextView) this.findViewById(R.id.province_name_tv);
		mCityNameTv = (TextView) this.findViewById(R.id.city_name_tv);
		mSexIv = (ImageView) this.findViewById(R.id.sex_iv);
		mLocationInfoRL = (RelativeLayout) this.findViewById(R.id.location_info_rl);
		// 设置点击事件
		mAgeRl.setOnClickListener(this);
		mWeightRl.setOnClickListener(this);
		mHeightRl.setOnClickListener(this);
		mBackIconIv.setOnClickListener(this);
		mEditIconIv.setOnClickListener(this);
		mLocationInfoRL.setOnClickListener(this);
		tv_myfavor.setOnClickListener(this);
		mPortraitIv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Back closes this screen. The other cases open a screen on top and keep this one in the
		// back stack, so onResume runs again when the user returns.
		switch (v.getId()) {
		case R.id.back_icon_iv:
			finish();
			break;
		case R.id.tv_myfavor:
			startActivity(this, FavoriteView.class);
			break;
		case R.id.edit_icon_iv:
			startActivity(this, PersonalDataEditView.class);
			break;
		case R.id.age_rl:
			startActivity(this, BirthdayChooseView.class);
			break;
		case R.id.height_rl:
			startActivity(this, HeightChooseView.class);
			break;
		case R.id.weight_rl:
			startActivity(this, WeightChooseView.class);
			break;
		}
	}
	
	/**
	 * Builds an explicit intent for the given activity class from the given context and starts it.
	 * The parameter hides the field of the same name.
	 */
	public void startActivity(Context mContext, Class<?> activity) {
		Intent intent = new Intent(mContext, activity);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// Values are read again on every resume, not only in onCreate, so a birthday, height or
		// weight saved by a screen opened from here shows as soon as the user comes back.
		super.onResume();
		mUtils = new Utils(this);
		// Loading the portrait can fail on a missing or unreadable image. The catch only logs it,
		// so the previous image stays and the text fields below are still filled.
		try {
			String headPortrait = mUtils.getUserHeadPortrait();
			if (!Utils.isEmpty(headPortrait)) {
				Uri uri = Uri.parse(headPortrait);
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				int width = bitmap.getWidth();
				// The bitmap's own width is passed to Utils.createCircleImage as the size, e.g.
				// 300 for a 300-pixel-wide photo.
				mPortraitIv.setImageBitmap(Utils.createCircleImage(bitmap, width));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUserNameTv.setText(mUtils.getUserNickName());
		mIdiographTv.setText(mUtils.getUserSignture());
		mAgeTv.setText(String.valueOf(mUtils.getUserAge()));
		// Height keeps two decimals and weight none, both rounded in the default locale: 1.756
		// shows as "1.76" and 62.6 as "63".
		mHeightTv.setText(String.format("%.02f", mUtils.getUserHeight()));
		mWeightTv.setText(String.format("%.0f", mUtils.getUserWeight()));
		mProvinceNameTv.setText(mUtils.getUserProvince());
		mCityNameTv.setText(mUtils.getUserCity());
		final int sex = mUtils.getUserSex();
		// 3001: male, 3002: female
		switch (sex) {
		// Any other sex code leaves the icon's background unchanged.
		case 3001:
			mSexIv.setBackgroundResource(R.drawable.sex_man_press);
			break;
		case 3002:
			mSexIv.setBackgroundResource(R.drawable.sex_woman_press);
			break;
		}
	}
}
