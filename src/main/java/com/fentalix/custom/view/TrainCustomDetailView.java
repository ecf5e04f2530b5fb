/*
 * Shows the videos saved for one custom training day, taken from the "train_day" extra, with a
 * title from Constants.TRAIN_CUSTOM_TITLE. refreshGrid queries getTrainAddItem(mDay) into a
 * VideoAdapter and toggles an empty-state layout. onResume requeries and rebuilds, so rows added
 * in TrainCustomAddView appear on return. A tap looks up the video and either plays it or first
 * routes through TipWifiView. A long press asks for confirmation, deletes the row for this day and
 * rebuilds the grid.
 */
package com.fentalix.custom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.VideoAdapter;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.Constants;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 自定义课程-详情
 */

public class TrainCustomDetailView extends AbstractView implements
		View.OnClickListener {
	private TrainCustomDetailView mContext;
	private GridView mGridView;
	private VideoAdapter videoAdapter;
	private int mDay;
	private TextView mTvTitle;
	private ImageView mIvBack, mAddCourse;
	private SharedPreferences mPrefs;
	private RelativeLayout mRLNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_custom_detail);
		mContext = this;
		mGridView = (GridView) findViewById(R.id.gv_content);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mAddCourse = (ImageView) findViewById(R.id.iv_add);
		mRLNoData = (RelativeLayout) findViewById(R.id.rl_no_add);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvBack.setOnClickListener(this);
		mAddCourse.setOnClickListener(this);
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);

		if (getIntent() != null) {
			mDay = StringUtil.parseNull(getIntent().getIntExtra(
					"train_day", 0));
			// mDay must be a valid index into TRAIN_CUSTOM_TITLE.
			mTvTitle.setText(Constants.TRAIN_CUSTOM_TITLE[mDay]);
			refreshGrid();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate. The requery refreshes the current cursor, then
		// refreshGrid swaps in a fresh query so rows inserted by the add screen show up.
		refreshViewCount();
		refreshGrid();
	}

	public void refreshViewCount() {
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null && videoAdapter != null) {
			videoAdapter.getCursor().requery();
			videoAdapter.notifyDataSetChanged();
		}
	}

	public void refreshGrid() {
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null) {
			Cursor videos = MobiService.mTabCollection.getTrainAddItem(mDay);
			// With no rows the empty-state layout is shown. The adapter is still replaced, so the
			// grid empties; the replaced adapter's cursor is closed.
			if (videos.getCount() == 0) {
				mRLNoData.setVisibility(View.VISIBLE);
			} else {
				mRLNoData.setVisibility(View.GONE);
			}
			if (videoAdapter != null) {
				// The old adapter owns its cursor, so it is closed here before being replaced.
				videoAdapter.getCursor().close();
			}
			videoAdapter = new VideoAdapter(mContext,
					R.layout.item_learn_grid, videos);
			mGridView.setAdapter(videoAdapter);
			// A new adapter is set on each rebuild, and both listeners are attached again with it.
			mGridView.setOnItemClickListener(new GridViewOnItemClick());
			mGridView.setOnItemLongClickListener(new GridViewOnLongClick());
		}
	}

	public class GridViewOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String video_url = (String) view.getContentDescription();
			TabCollectionUtil.startService(mContext);
			if (MobiService.mTabCollection != null) {
				Cursor cursor = MobiService.mTabCollection
						.getVideoItem(video_url);
				cursor.moveToFirst();
				String video_name = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("video_name")));
				String trick_content = StringUtil.parseNull(cursor
						.getString(cursor.getColumnIndex("trick_content")));
				String thumb = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("gif_url")));
				Intent mIntent = new Intent(mContext, VideoViewer.class);
				mIntent.putExtra("youku_id", video_url);
				mIntent.putExtra("video_name", video_name);
				mIntent.putExtra("trick_content", trick_content);
				mIntent.putExtra("gif_url", thumb);
				cursor.close();
				// Checked in order: Wi-Fi connected, then a downloaded file, then the
				// "no_wifi_tip" flag; only when all three fail is the prompt shown.
				if (isWifiConnected(mContext)) {
					mContext.startActivity(mIntent);
				} else {
					if (hasLocalVideo(video_url)) { // 本地是否已下载
						mContext.startActivity(mIntent);
					} else if (mPrefs.getBoolean("no_wifi_tip", false)) {
						mContext.startActivity(mIntent);
					} else {
						// No "num" or "position" extra is sent, so TipWifiView records no clicked
						// item for this launch.
						Intent myIntent = new Intent(mContext,
								TipWifiView.class);
						myIntent.putExtra("youku_id", video_url);
						myIntent.putExtra("video_name", video_name);
						myIntent.putExtra("trick_content", trick_content);
						myIntent.putExtra("gif_url", thumb);
						startActivity(myIntent);
					}
				}
			}
		}
	}

	public class GridViewOnLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			final String video_url = (String) view.getContentDescription();
			new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("确定删除？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									// Only the row for this url on this day is deleted; the same
									// video on other days stays.
									MobiService.mTabCollection.mTrainAddTable
											.delete("video_url=? and train_day=?",
													new String[] {
															video_url,
															String.valueOf(mDay) });
									refreshGrid();
								}
							}).setNegativeButton("取消", null).show();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	}

	/**
	 * Reports whether the Wi-Fi network is connected. Returns false for a null context or when no
	 * Wi-Fi info is returned.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	public boolean hasLocalVideo(String youku_id) {
		String fileName = "";
		try {
			// The file name is the URL-decoded last path segment, e.g. ".../a%20b.mp4" becomes "a
			// b.mp4", looked up in DBConst.PATH_VIDEO.
			fileName = URLDecoder.decode(youku_id.substring(
					youku_id.lastIndexOf("/") + 1, youku_id.length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File f = new File(DBConst.PATH_VIDEO, fileName);
		return f.exists();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		case R.id.iv_add:
			Intent intent = new Intent(mContext, TrainCustomAddView.class);
			// Passing mDay makes the add screen store its picks under this same day, which
			// onResume then reloads.
			intent.putExtra("train_day", mDay);
			startActivity(intent);
			break;
		}
	}
}
