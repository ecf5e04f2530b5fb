/*
 * An Activity that shows a grid of the videos in one category, whose number comes from the
 * "learn_num" extra. onCreate registers a receiver for the network-fail and refresh-count actions
 * and broadcasts an ActionType 9 request for that category. It then builds the grid from a cursor
 * that MobiService.mTabCollection returns. A tap opens VideoViewer, or TipWifiView when the device
 * is off Wi-Fi, the video has no local file and the "no_wifi_tip" preference is false. Resuming
 * requeries the cursor, going back broadcasts ActionType 8 for the same category, and destroying
 * unregisters the receiver and closes the cursor.
 */
package com.fentalix.custom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.VideoAdapter;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LearnGridView extends AbstractView implements View.OnClickListener {

	/**
	 * Set to this in onCreate, and used both as the Context for services and intents and for
	 * unregistering the receiver.
	 */
	private LearnGridView mContext = null;
	private ActionReceiver mReceiver = null;

	/**
	 * The category number. It stays the same for the Activity's lifetime and is used by the query,
	 * the ActionType 9 broadcast and the ActionType 8 broadcast.
	 */
	private int num;
	private GridView mGridView;
	private LayoutInflater mInflater;
	private LinearLayout ll_content;
	private VideoAdapter videoAdapter;
	private ImageView iv_back;
	private SharedPreferences mPrefs;

	private int mWidth;

	/**
	 * Reuses an existing receiver, so calling this twice does not create a second receiver object.
	 */
	public void registerReceiver() {
		if (null == mReceiver)
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_VIDEO_VIEW_COUNT);
		IntentFilter filter = new IntentFilter("mobicustomActionNetworkFail");
		filter.addAction("mobicustomactionrefreshvideoviewcount");
		// This two-argument call resolves to the inherited Context method, not to this no-argument
		// method, so it does not recurse.
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Context.unregisterReceiver throws if the receiver is not registered; that exception is
	 * printed and swallowed here, and the field is cleared only when unregistering succeeds.
	 */
	public void unregisterReceiver() {
		try {
			if (null != mReceiver) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.learnggridview);
		// The receiver is registered before the request broadcast is sent further down in
		// onCreate.
		registerReceiver();
		mPrefs = getSharedPreferences("PrefName", 0);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWidth = metrics.widthPixels;

		mInflater = getLayoutInflater();
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		if (getIntent() != null) {
			// getIntExtra falls back to 0, so a missing extra selects category 0.
			num = StringUtil.parseNull(getIntent().getIntExtra("learn_num", 0));
			getAllViewCountList(num);
			refreshGrid();
		}

	}

	// 发送 ActionType 9 广播，参数为视频分类
	public void getAllViewCountList(int num) {
		Intent it = new Intent("mobicustomUIAction");
		it.putExtra("ActionType", 9);
		it.putExtra("video_category", num);
		sendBroadcast(it);
	}

	/**
	 * startService runs first because mTabCollection is a static that the service fills. The
	 * requery is skipped when the collection or the grid adapter does not exist yet.
	 */
	public void refreshViewCount() {
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null && videoAdapter != null) {
			videoAdapter.getCursor().requery();
			videoAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	public void refreshGrid() {
		// A new grid is inflated on each call and replaces everything in ll_content, so repeated
		// calls do not stack grids.
		mGridView = null;
		mGridView = (GridView) mInflater.inflate(R.layout.gridview_custom, null);
		ll_content.removeAllViews();
		ll_content.addView(mGridView);
		TabCollectionUtil.startService(mContext);
		// If the collection is still null, the grid stays empty with no adapter and videoAdapter
		// keeps its earlier value.
		if (MobiService.mTabCollection != null) {
			Cursor videos = MobiService.mTabCollection.getVideoCate(num);
			videoAdapter = new VideoAdapter(mContext, R.layout.item_learn_grid, videos);
			mGridView.setAdapter(videoAdapter);
			// addView above gave the grid default layout params, so getLayoutParams is not null at
			// this point.
			mGridView.getLayoutParams().height = GridView.LayoutParams.FILL_PARENT;
			mGridView.setHorizontalSpacing(10);
			mGridView.setVerticalSpacing(30);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped cell's content description is the key for the row lookup, and it
					// is also passed on as the youku_id extra.
					String video_url = (String) view.getContentDescription();
					TabCollectionUtil.startService(mContext);
					if (MobiService.mTabCollection != null) {
						Cursor cursor = MobiService.mTabCollection.getVideoItem(video_url);
						cursor.moveToFirst();
						String video_name = StringUtil
								.parseNull(cursor.getString(cursor.getColumnIndex("video_name")));
						String trick_content = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("trick_content")));
						String thumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("gif_url")));
						Intent mIntent = new Intent(mContext, VideoViewer.class);
						mIntent.putExtra("youku_id", video_url);
						mIntent.putExtra("video_name", video_name);
						mIntent.putExtra("trick_content", trick_content);
						mIntent.putExtra("gif_url", thumb);
						// The cursor can be closed here because every needed value has already
						// been copied into the intent.
						cursor.close();
						// The player opens at the first of these that holds: on Wi-Fi; off Wi-Fi
						// with a cached file; off Wi-Fi with "no_wifi_tip" true. When none holds,
						// the tip screen opens instead.
						if (isWifiConnected(mContext)) {
							mContext.startActivity(mIntent);
						} else {
							// 先判断本地是否有缓存
							if (hasLocalVideo(video_url)) {
								mContext.startActivity(mIntent);
							} else {
								if (mPrefs.getBoolean("no_wifi_tip", false)) {
									mContext.startActivity(mIntent);
								} else {
									// The tip screen gets the same four extras as the player, so
									// it can open the same video itself.
									Intent myIntent = new Intent(mContext, TipWifiView.class);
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
			});
		}

	}

	/**
	 * 判断WIFI是否可用 false:不可用 true:可用
	 */
	public boolean isWifiConnected(Context context) {
		// A null context, or a device with no Wi-Fi network info, yields false.
		if (context != null) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Takes the text after the last '/', URL-decodes it as UTF-8 and checks for that file under
	 * DBConst.PATH_VIDEO. For example, "a/b/clip%20one.mp4" becomes "clip one.mp4". A key with no
	 * '/' is used whole, because lastIndexOf returns -1.
	 */
	public boolean hasLocalVideo(String youku_id) {
		String fileName = "";
		try {
			fileName = URLDecoder.decode(
					youku_id.substring(youku_id.lastIndexOf("/") + 1, youku_id.length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		File f = new File(DBConst.PATH_VIDEO, fileName);
		return f.exists();
	}

	// 返回上一个界面
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back arrow and the back key both arrive here, so either one sends the count request
		// for the category being left.
		getCertainCateViewCount(num);
	}

	// 得到当前点击的特定的category的视频播放次数
	public void getCertainCateViewCount(int num) {
		Intent it = new Intent("mobicustomUIAction");
		it.putExtra("ActionType", 8);
		it.putExtra("video_category", num);
		sendBroadcast(it);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the counts are requeried on first display as
		// well as on each return.
		refreshViewCount();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		if (videoAdapter != null) {
			// Only the latest adapter's cursor is closed here.
			videoAdapter.getCursor().close();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts only to the first back-key press, ignoring auto-repeats. That press is consumed,
		// so the superclass does not go back a second time on its key-up; other events pass on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
