/*
 * A settings screen with rows for update check, feedback, a new-user guide, push on/off and app
 * sharing. onCreate reads the push_switch flag from the "PrefName" preferences, default true, and
 * autoLoad_setting binds the views and shows the flag on the switch icon. onClick handles each
 * row. The update check shows a non-cancelable dialog that the update listener dismisses. The push
 * toggle flips the flag, saves it and registers or unregisters the push service to match.
 */
package com.fentalix.custom.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.BitmapUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingView extends AbstractView implements View.OnClickListener {

	private ProgressDialog mDialog;
	private SettingView mContext;
	private RelativeLayout rl_gridhead;
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rl_check_update;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_new_character;
	private RelativeLayout rl_how_to_use;
	private RelativeLayout rl_share_app;
	private ImageView push_switch;

	private SharedPreferences mPrefs;

	/**
	 * In-memory copy of the saved push_switch flag; it is true when push is on.
	 */
	Boolean mPushSwitch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.setting);
		mPrefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		mPushSwitch = mPrefs.getBoolean("push_switch", true);
		autoLoad_setting();
	}

	public void autoLoad_setting(){
		rl_gridhead = (RelativeLayout) findViewById(R.id.rl_gridhead);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(20);
		tv_title.setText(getString(R.string.setting));
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_check_update.setOnClickListener(this);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		rl_new_character = (RelativeLayout) findViewById(R.id.rl_new_character);
		rl_new_character.setOnClickListener(this);
		rl_how_to_use = (RelativeLayout) findViewById(R.id.rl_how_to_use);
		rl_how_to_use.setOnClickListener(this);
		rl_share_app = (RelativeLayout) findViewById(R.id.rl_share_app);
		rl_share_app.setOnClickListener(this);
		push_switch = (ImageView) findViewById(R.id.push_switch);
		push_switch.setOnClickListener(this);
		// The icon's selected state is the inverse of the flag: selected means push is off.
		if(mPushSwitch){
			push_switch.setSelected(false);
		} else {
			push_switch.setSelected(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		switch (v.getId()) {
		case R.id.iv_back:
			// Calls the base back handling directly rather than any override in this class.
			super.onBackPressed();
			break;

			// 检查更新
		case R.id.rl_check_update:
			// The dialog cannot be cancelled by the user, so it stays until the update listener
			// dismisses it.
			mDialog = ProgressDialog.show(mContext, "", 
					getString(R.string.checking_update), false, false);
			UmengUpdateAgent.update(mContext);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				//查看是否有新的版本
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// The null check lets only the first callback act, because the dialog is then
					// dismissed and cleared. Status 0 opens the update dialog with the response;
					// 1, 2 and 3 each show a toast from a string resource; any other status only
					// dismisses the dialog.
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
						switch (updateStatus) {
						case 0:
							UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
							break;
						case 1:
							// 无更新执行这里
							BitmapUtil.showToast(mContext,
									R.string.update_noupdate);
							break;
						case 2:
							BitmapUtil.showToast(mContext,
									R.string.update_wifi);
							break;
						case 3:
							BitmapUtil.showToast(mContext,
									R.string.update_timeout);
							break;
						}   
					}
				}
			});
			break;

			//反馈
		case R.id.rl_feedback:
			FeedbackAgent agent = new FeedbackAgent(mContext);
			agent.startFeedbackActivity();
			break;

			//新手指导
		case R.id.rl_new_character:
			Intent myIntent = new Intent(mContext, NewCharacterView.class);
			startActivity(myIntent);
			break;

			//推送
		case R.id.push_switch:
			// Turning push off saves false with a synchronous commit, marks the icon selected and
			// unregisters push only if the service is enabled.
			if(mPushSwitch){
				mPushSwitch = false;
				// 推送开关保存
				mPrefs.edit().putBoolean("push_switch", mPushSwitch).commit();
				push_switch.setSelected(true);
				if(XGPushManager.isEnableService(mContext)){
					XGPushManager.unregisterPush(mContext);
				}
			} else {
				// Turning push on saves true, clears the icon's selected state and registers with
				// the application context only if the service is not yet enabled; both callbacks
				// do nothing.
				mPushSwitch = true;
				// 推送开关保存
				mPrefs.edit().putBoolean("push_switch", mPushSwitch).commit();
				push_switch.setSelected(false);
				if(!XGPushManager.isEnableService(mContext)){
					XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {

						@Override
						public void onSuccess(Object data, int flag) {
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {

						}
					});
				}
			}
			break;

			//分享APP
		case R.id.rl_share_app:
			// Opens the share screen as a new activity without extras.
			Intent shareIntent = new Intent(mContext, ShareAppView.class);
			startActivity(shareIntent);
			break;
		default:
			break;
		}
	}

}
