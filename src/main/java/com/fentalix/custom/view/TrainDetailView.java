/*
 * Shows a day-by-day list of practice entries for one of four plans built into the code. onCreate
 * reads the "num" extra, and refreshPageTitle uses it to choose the header text and a plan string.
 * Each onResume picks that plan's preference file, parses the string into TrainItem rows and
 * attaches a new TrainListAdapter. Tapping a row looks up its video in MobiService.mTabCollection.
 * It opens VideoViewer when Wi-Fi is up, the file is stored locally or the no_wifi_tip preference
 * is set, and otherwise opens TipWifiView. Opened rows are recorded by position so the next resume
 * draws them as visited.
 */
package com.fentalix.custom.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.entity.TrainItem;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TrainDetailView extends AbstractView implements View.OnClickListener {
	/**
	 * Holds this activity itself so the anonymous click listener and the adapter can use it as a
	 * Context and start activities from it.
	 */
	private TrainDetailView mContext;
	private TextView mTitleTv;
	private ListView mListView;
	private ImageView mBackIv;
	/**
	 * Raw plan text chosen by refreshPageTitle; it stays null when mNum is outside 0 to 3, and
	 * then onResume parses nothing.
	 */
	private String mString;
	/**
	 * App-wide preferences; only the "no_wifi_tip" flag is read here, and when true it lets
	 * playback start without Wi-Fi or a local file.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Per-plan record of opened rows, keyed by the row position as a string; getIsClickPrefs picks
	 * which file it points to.
	 */
	private SharedPreferences mIsClickPrefs;
	/**
	 * Plan index from the "num" extra, defaulting to 0; it chooses both the plan text and the
	 * preference file.
	 */
	private int mNum;

	private TrainListAdapter mAdapter;
	/**
	 * Rebuilt on every resume by initData and read by the adapter by position.
	 */
	private List<TrainItem> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_detail);
		mContext = this;
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mListView = (ListView) findViewById(R.id.train_list);
		mBackIv = (ImageView) findViewById(R.id.iv_back);
		mBackIv.setOnClickListener(this);
		mPrefs = getSharedPreferences("PrefName", 0);
		
		if (getIntent() != null) {
			mNum = getIntent().getIntExtra("num", 0);
		}

		// Must run here, before onResume, because onResume only builds the list when mString has
		// been set.
		refreshPageTitle();
	}

	/**
	 * Maps each of the values 0 to 3 to its own preference file so every plan keeps separate
	 * visited flags; any other value leaves mIsClickPrefs unchanged.
	 */
	private void getIsClickPrefs() {
		switch (mNum) {
		case 0:
			mIsClickPrefs = getSharedPreferences("primary", 0);
			break;
		case 1:
			mIsClickPrefs = getSharedPreferences("middle", 0);
			break;
		case 2:
			mIsClickPrefs = getSharedPreferences("advance", 0);
			break;
		case 3:
			mIsClickPrefs = getSharedPreferences("star", 0);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mString != null) {
			// The preference file must be chosen first, since initData reads each row's visited
			// flag from it.
			getIsClickPrefs();
			// Parsing again on every resume picks up flags committed by the click handler before
			// another screen opened, so those rows show as visited on return.
			initData(mString);
		}

		// A fresh adapter is attached each time so the list redraws from the newly built mList.
		refreshData();
	}

	// Entries are separated by ';', each holding day,title,time,video url
	private void initData(String string) {
		mList = new ArrayList<TrainItem>();
		List<TrainItem> list = new ArrayList<TrainItem>();
		// String.split drops trailing empty strings, so the final ';' of each plan string yields
		// no empty entry.
		String[] str = string.split(";");
		for (int i = 0; i < str.length; i++) {
			if (str[i].trim() != null) {
				TrainItem trainItem = new TrainItem();
				// Fewer than four comma-separated fields makes the s[3] access throw; trimming
				// removes the space some titles carry before their comma.
				String[] s = str[i].split(",");
				trainItem.setDay(s[0].trim());
				trainItem.setTitle(s[1].trim());
				trainItem.setTime(s[2].trim());
				trainItem.setVideo_url(s[3].trim());
				// The loop index i is the preference key and matches the position key written on
				// click, because no entry is skipped and list order equals row order.
				trainItem.setIsClicked(mIsClickPrefs.getBoolean(
						i + "", false));
				list.add(trainItem);
			}
		}
		// mList was just replaced by an empty list, so the parsed items end up in it in string
		// order.
		if (!mList.containsAll(list)) {
			mList.addAll(list);
		}
	}

	private void refreshData() {
		mAdapter = new TrainListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The URL comes from the row's content description, which getView sets, not from
				// mList.
				String video_url = (String) view.getContentDescription();
				if (video_url != null) {
					video_url = TransformCoding(video_url);
				}
				// If MobiService.mTabCollection is still null after this call, the tap does
				// nothing.
				TabCollectionUtil.startService(mContext);
				if (MobiService.mTabCollection != null) {
					Cursor cursor = MobiService.mTabCollection
							.getVideoItem(video_url);
					if (cursor != null) {
						// Only the first row of the cursor is read, for the name, description and
						// gif URL.
						cursor.moveToFirst();
						String video_name = StringUtil.parseNull(cursor
								.getString(cursor
										.getColumnIndex("video_name")));
						String trick_content = StringUtil.parseNull(cursor
								.getString(cursor
										.getColumnIndex("trick_content")));
						String thumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("gif_url")));

						// The same four extras go either to VideoViewer here or to TipWifiView
						// below, which also receives num and position.
						final Intent mIntent = new Intent(mContext,
								VideoViewer.class);
						mIntent.putExtra("youku_id", video_url);
						mIntent.putExtra("video_name", video_name);
						mIntent.putExtra("trick_content", trick_content);
						mIntent.putExtra("gif_url", thumb);
						cursor.close();

						// Playback opens on Wi-Fi, when the file is already stored, or when
						// no_wifi_tip is set. Each branch marks the row visited with commit, which
						// writes synchronously, so the flag is on disk before the next resume
						// reads it.
						if (isWifiConnected(mContext)) {
							mContext.startActivity(mIntent);
							mIsClickPrefs.edit()
									.putBoolean(position + "", true).commit();
						} else if (hasLocalVideo(video_url)) {
							mContext.startActivity(mIntent);
							mIsClickPrefs.edit()
									.putBoolean(position + "", true).commit();
						} else if (mPrefs.getBoolean("no_wifi_tip", false)) {
							mContext.startActivity(mIntent);
							mIsClickPrefs.edit()
									.putBoolean(position + "", true).commit();
						} else {
							// In this branch the row is not marked visited here; the choice is
							// left to the Wi-Fi tip screen.
							Intent myIntent = new Intent(mContext,
									TipWifiView.class);
							myIntent.putExtra("youku_id", video_url);
							myIntent.putExtra("video_name", video_name);
							myIntent.putExtra("trick_content", trick_content);
							myIntent.putExtra("gif_url", thumb);
							myIntent.putExtra("num", mNum);
							myIntent.putExtra("position", position);
							startActivity(myIntent);
						}
					} else {
						System.out.println("cursor is null");
					}
				}
			}
		});
	}

	// URL-encodes the last path segment of the video url
	private String TransformCoding(String video_url) {
		String temp_url, last_frag;
		int last_position = -1;
		last_position = video_url.lastIndexOf("/");
		last_frag = "";
		try {
			// ++last_position skips past the slash; with no slash lastIndexOf gives -1, the index
			// becomes 0, and the whole string is encoded with an empty prefix.
			last_frag = URLEncoder.encode(video_url.substring(++last_position,
					video_url.length()), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// If encoding fails, last_frag stays empty and only the prefix up to and including the
		// slash is returned.
		temp_url = video_url.substring(0, last_position);
		return temp_url + last_frag;

	}

	/**
	 * Receives the already encoded URL from the click handler, decodes its last segment back to
	 * the plain file name and checks for that file under DBConst.PATH_VIDEO, so "a+b.mp4" is
	 * looked up as "a b.mp4".
	 */
	public boolean hasLocalVideo(String youku_id) {
		String fileName = "";
		int position = -1;
		position = youku_id.lastIndexOf("/");
		try {
			fileName = URLDecoder.decode(youku_id.substring(++position,
					youku_id.length()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		File f = new File(DBConst.PATH_VIDEO, fileName);
		return f.exists();
	}

	/**
	 * Each plan string lists entries as day,title,time,url separated by ';', ending with ';'. A
	 * value of mNum outside 0 to 3 leaves both the header and mString unchanged.
	 */
	private void refreshPageTitle() {
		switch (mNum) {
		case 0:
			mTitleTv.setText(getString(R.string.train_title_1));
			mString = "\u7b2c\u4e00\u5929,\u4e86\u89e3\u63e1\u62cd,\u7ec3\u4e602\u6b21,http://media.example/\u63e1\u62cd_\u63e1\u62cd\u65b9\u5f0f.mp4;\u7b2c\u4e8c\u5929,\u63e1\u62cd&\u624b\u8155\u7ec3\u4e60&\u98a0\u7403,\u7ec3\u4e60200\u6b21,http://media.example/\u63e1\u62cd_\u63e1\u62cd\u7ec3\u4e60.mp4;\u7b2c\u4e09\u5929,\u6b63\u624b\u53d1\u7403,\u7ec3\u4e602\u6b21,http://media.example/\u53d1\u7403_\u6b63\u624b\u53d1\u7403.mp4;\u7b2c\u56db\u5929,\u63a5\u53d1\u7403,\u7ec3\u4e602\u6b21,http://media.example/\u53d1\u7403_\u56fd\u5bb6\u961f\u6797\u4e39\u63a5\u53d1\u7403.mp4;\u7b2c\u4e94\u5929,\u6b65\u6cd5\u56de\u4f4d&\u53d1\u529b,\u7ec3\u4e60100\u6b21,http://media.example/\u6b65\u6cd5_\u53cd\u624b\u6b65\u6cd5.mp4;\u7b2c\u516d\u5929,\u5168\u573a\u6b65\u6cd5 ,\u7ec3\u4e6030\u6b21,http://media.example/\u6b65\u6cd5_\u5168\u573a\u6b65\u6cd5.mp4;\u7b2c\u4e03\u5929,\u9ad8\u8fdc\u7403\u6b65\u6cd5,\u7ec3\u4e6050\u6b21,http://media.example/\u9ad8\u8fdc\u7403_\u540e\u573a\u9ad8\u8fdc\u7403\u7b80\u4ecb.mp4;";
			break;
		case 1:
			mTitleTv.setText(getString(R.string.train_title_2));
			mString = "\u7b2c\u4e00\u5929,\u53cc\u6253\u53d1\u7403\u6280\u5de7,\u7ec3\u4e60100\u6b21,http://media.example/\u53d1\u7403_\u53cc\u6253\u53d1\u7403.mp4;\u7b2c\u4e8c\u5929,\u53cc\u6253\u63a5\u53d1\u7403,\u7ec3\u4e60100\u6b21,http://media.example/\u53d1\u7403_\u63a5\u53d1\u7403.mp4;\u7b2c\u4e09\u5929,\u53cc\u6253\u7ad9\u4f4d,\u7ec3\u4e60100\u6b21,http://media.example/\u63e1\u62cd_\u7ad9\u4f4d.mp4;\u7b2c\u56db\u5929,\u9ad8\u8fdc\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u9ad8\u8fdc\u7403_\u540e\u573a\u9ad8\u8fdc\u7403\u624b\u81c2\u95ee\u9898.mp4;\u7b2c\u4e94\u5929,\u6740\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u6740\u7403_\u6740\u7403\u77e5\u8bc6.mp4;\u7b2c\u516d\u5929,\u63a5\u6740\u7403\u5165\u95e8 ,\u7ec3\u4e6060\u6b21,http://media.example/\u6740\u7403_\u63a5\u6740\u7403\u6280\u5de7.mp4;\u7b2c\u4e03\u5929,\u6311\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u6311\u7403_\u6b63\u62cd\u6311\u7403.mp4;\u7b2c\u516b\u5929,\u5288\u540a\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u540a\u7403_\u540e\u573a\u540a\u7403.mp4;\u7b2c\u4e5d\u5929,\u7f51\u524d\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u7f51\u524d\u7403_\u7f51\u524d\u6b63\u624b\u63a8\u7403.mp4;\u7b2c\u5341\u5929,\u5e73\u62bd\u7403\u5165\u95e8&\u5b9a\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u5e73\u62bd\u7403_\u56fd\u5bb6\u961f\u4e8e\u6d0b\u4e2d\u573a\u5e73\u62bd.mp4;";
			break;
		case 2:
			mTitleTv.setText(getString(R.string.train_title_3));
			mString = "\u7b2c\u4e00\u5929,\u9ad8\u8fdc\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u9ad8\u8fdc\u7403_\u540e\u573a\u9ad8\u8fdc\u7403\u53d1\u529b\u59ff\u52bf.mp4;\u7b2c\u4e8c\u5929,\u6740\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u6740\u7403_\u8df3\u8d77\u6740\u7403.mp4;\u7b2c\u4e09\u5929,\u6311\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u6311\u7403_\u6b63\u624b\u6311\u7403\u624b\u90e8\u52a8\u4f5c.mp4;\u7b2c\u56db\u5929,\u5288\u540a\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u540a\u7403_\u540a\u7403\u6307\u5bfc.mp4;\u7b2c\u4e94\u5929,\u7f51\u524d\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u7f51\u524d\u7403_\u7f51\u524d\u6413\u7403.mp4;\u7b2c\u516d\u5929,\u5e73\u62bd\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u5e73\u62bd\u7403_\u56fd\u5bb6\u961f\u5f20\u6960\u9632\u5b88\u5e73\u62bd.mp4;\u7b2c\u4e03\u5929,\u9ad8\u8fdc\u7403\u51fb\u7403\u70b9\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u9ad8\u8fdc\u7403_\u540e\u573a\u9ad8\u8fdc\u7403\u6700\u4f73\u51fb\u7403\u70b9.mp4;\u7b2c\u516b\u5929,\u53cd\u624b\u63a5\u6740\u7403\u6280\u5de7&\u79fb\u52a8\u7ec3\u4e60,\u7ec3\u4e60100\u6b21,http://media.example/\u6740\u7403_\u53cd\u624b\u63a5\u6740\u7403.mp4;";
			break;
		case 3:
			mTitleTv.setText(getString(R.string.train_title_4));
			mString = "\u7b2c\u4e00\u5929,\u6b63\u624b\u53d1\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u53d1\u7403_\u56fd\u5bb6\u961f\u6c6a\u946b\u6b63\u624b\u53d1\u7403.mp4;\u7b2c\u4e8c\u5929,\u53cd\u624b\u53d1\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u53d1\u7403_\u56fd\u5bb6\u961f\u6797\u4e39\u53cd\u624b\u53d1\u7403.mp4;\u7b2c\u4e09\u5929,\u8fdb\u653b\u6b65\u6cd5,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u6b65\u6cd5_\u56fd\u5bb6\u961f\u738b\u9002\u5a34\u8fdb\u653b\u6b65\u4f10.mp4;\u7b2c\u56db\u5929,\u9632\u5b88\u6b65\u6cd5,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u6b65\u6cd5_\u56fd\u5bb6\u961f\u738b\u9002\u5a34\u9632\u5b88\u6b65\u4f10.mp4;\u7b2c\u4e94\u5929,\u5168\u573a\u6b65\u6cd5,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u6b65\u6cd5_\u56fd\u5bb6\u961f\u9648\u91d1\u5168\u573a\u6b65\u4f10.mp4;\u7b2c\u516d\u5929,\u9ad8\u8fdc\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u9ad8\u8fdc\u7403_\u56fd\u5bb6\u961f\u738b\u6653\u7406\u5934\u9876\u7403.mp4;\u7b2c\u4e03\u5929,\u6740\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u6740\u7403_\u56fd\u5bb6\u961f\u5085\u6d77\u5cf0\u91cd\u6740.mp4;\u7b2c\u516b\u5929,\u5e73\u62bd\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u5e73\u62bd\u7403_\u56fd\u5bb6\u961f\u5f20\u6960\u8fdb\u653b\u5e73\u62bd.mp4;\u7b2c\u4e5d\u5929,\u7f51\u524d\u7403,\u89c2\u8d4f\u6a21\u62df,http://media.example/\u7f51\u524d\u7403_\u56fd\u5bb6\u961f\u6f58\u6500\u7f51\u524d\u7403.mp4;\u7b2c\u5341\u5929,\u53cd\u8eab\u53cd\u624b\u56de\u7403,\u89c2\u8d4f,http://media.example/\u7cbe\u5f69\u7edd\u4f26_\u6797\u4e39\u7ec8\u6781\u65e0\u654c\u56de\u7403\u4fdd\u8bc1\u6ca1\u770b\u8fc7.mp4;";
			break;
		}
	}

	/**
	 * Reports whether the Wi-Fi network is connected. Returns false for a null context or when
	 * there is no Wi-Fi network info.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Asks only about the Wi-Fi transport, so a connected mobile network still gives
			// false.
			NetworkInfo mWiFiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		}

	}

	/**
	 * Serves rows straight from mList; getCount calls mList.size(), so mList must be built before
	 * the list asks for rows.
	 */
	public class TrainListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates the item layout once and caches its four child views in a
			// ViewHolder kept as the row's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.train_detail_item, null);
				viewHolder.tv_practice_day = (TextView) convertView
						.findViewById(R.id.tv_day);
				viewHolder.tv_practice_title = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_practice_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row may still show the visited colors and image of an earlier item,
				// so they are reset to the defaults before the visited check below.
				viewHolder.tv_practice_day.setTextColor(getResources()
						.getColor(R.color.train_detail_item_text));
				viewHolder.tv_practice_time.setTextColor(getResources()
						.getColor(R.color.train_detail_item_text));
				viewHolder.tv_practice_title.setTextColor(getResources()
						.getColor(R.color.train_detail_item_text));
				viewHolder.iv_image.setImageResource(R.drawable.train_detail_image);
			}

			TrainItem trainItem = mList.get(position);
			// Visited rows switch to the press color and image; other rows keep the defaults from
			// the layout or from the reset above.
			if (trainItem.getIsClicked()) {
				viewHolder.tv_practice_day.setTextColor(getResources()
						.getColor(R.color.train_detail_item_press));
				viewHolder.tv_practice_time.setTextColor(getResources()
						.getColor(R.color.train_detail_item_press));
				viewHolder.tv_practice_title.setTextColor(getResources()
						.getColor(R.color.train_detail_item_press));
				viewHolder.iv_image.setImageResource(R.drawable.train_detail_image_press);
			}
			viewHolder.tv_practice_day.setText(trainItem.getDay());
			viewHolder.tv_practice_time.setText(trainItem.getTime());
			viewHolder.tv_practice_title.setText(trainItem.getTitle());
			// The click listener reads the video URL back from here, so every row must set it.
			convertView.setContentDescription(trainItem.getVideo_url());
			return convertView;
		}
	}

	/**
	 * Holds a row's child views in its tag so rebinding a recycled row needs no findViewById
	 * lookups.
	 */
	public class ViewHolder {
		TextView tv_practice_day;
		TextView tv_practice_title;
		TextView tv_practice_time;
		ImageView iv_image;
	}
}
