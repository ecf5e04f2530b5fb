/*
 * Shows a three-tab feed of posts (type 1, 2 or 3), filtered by a level stored under
 * "circle_level" in preferences, with a large header for the first post and a paged pull-down list
 * below it. Requests go out as "mobicustomUIAction" broadcasts carrying the type, a row offset of
 * page times 10 and the level, and onCreate registers a receiver for three actions. refresh reads
 * results back from MobiService.mTabCollection cursors and also advances the per-tab page
 * counters. mType holds the tab last requested and mStatus the tab whose cursor the adapter holds,
 * and refresh compares the two to decide whether to requery the adapter or replace it. Row values
 * are cached in mItemMap by post URL, which both row binding and item clicks use.
 */
package com.fentalix.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.PullDownListview;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.DateUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

/**
 * Must be an Activity subtype, because it is passed to isNetworkAvailable(Activity) and
 * ItemListAdapter casts its context to Activity.
 */
public class MobiCircleView extends AbstractView implements
		View.OnClickListener, PullDownListview.PullDownListViewListener {
	private static final String TAG = "MobiCircleView";

	/**
	 * Set to this in onCreate and null before that; the listeners and adapters created later rely
	 * on it being set.
	 */
	private MobiCircleView mContext;
	/**
	 * Created once and reused, so repeated registerReceiver calls register the same instance.
	 */
	private ActionReceiver mReceiver = null;

	/**
	 * Mirrors the stored level, 0, 1 or 2. refreshPageTitle updates it, and the level buttons
	 * compare against it to skip reselecting the current level.
	 */
	private int mLevel = 0;
	private String mPageTitle = "";
	private PullDownListview mPullDownListview;
	private SharedPreferences mPrefs;
	private int mType = 1;// 1新 2热 3评论
	/**
	 * Starts at 1 with no adapter, so the first type-1 result builds the adapter rather than
	 * requerying one.
	 */
	private int mStatus = 1;// 新 热 评论的状态
	/**
	 * Count of REQUEST_COUNTS-row pages loaded per tab. refresh sets it to 1 on a fresh adapter
	 * and adds 1 on a requery, tab clicks and pull-refresh set it to 0, and the next request
	 * starts at page times 10.
	 */
	public int new_page = 0;// 新
	public int hot_page = 0;// 热
	public int comment_page = 0;// 评论

	/**
	 * Set by refresh from its status argument; while true, onLoadMore calls setAll instead of
	 * sending a request.
	 */
	public boolean new_all = false;// 新
	public boolean hot_all = false;// 热
	public boolean comment_all = false;// 评论

	/**
	 * Rows per page, used only as the multiplier that turns a page count into a row offset.
	 */
	private static final int REQUEST_COUNTS = 10;
	/**
	 * Row values keyed by post_url and filled by bindView. A clicked row's content description
	 * holds its post_url, which is how its entry is found.
	 */
	private HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();
	private HashMap<String, Object> mSelectedItem = null;
	private RelativeLayout rl_one;
	private RelativeLayout rl_new;
	private RelativeLayout rl_hot;
	private RelativeLayout rl_commment;
	private RelativeLayout rl_first_in;
	private TextView tv_new;
	private TextView tv_hot;
	private TextView tv_comment;
	private ImageView iv_one;
	private TextView tv_one;
	private ItemListAdapter mItemListAdapter;
	/**
	 * Header post taken from the first row of the last shown cursor; clicking the header opens the
	 * detail view only if mFUrl is not blank.
	 */
	private String mFUrl = "";
	private String mFThumb = "";
	private String mFTitle = "";
	private String mShareThumb = "";
	private TextView tv_level_f1;
	private TextView tv_level_f2;
	private TextView tv_level_f3;
	private RelativeLayout rl_level;
	private LinearLayout ll_level;
	private RelativeLayout rl_level_1;
	private RelativeLayout rl_level_2;
	private RelativeLayout rl_level_3;
	private TextView tv_level_1;
	private TextView tv_circle_title;
	private TextView tv_level_2;
	private TextView tv_level_3;
	private ImageView iv_level_choise;
	private RelativeLayout no_circle_data;
	private ImageView click_to_refresh;
	private Animation animation;

	/**
	 * The filter accepts the network-failure, list-refresh and count-refresh actions, all
	 * delivered to the one receiver.
	 */
	public void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_CIRCLE_LIST);
		}
		IntentFilter mFilter = new IntentFilter("mobicustomActionNetworkFail");
		mFilter.addAction("mobicustomactionrefreshcirclelist");
		mFilter.addAction("mobicustomactionrefreshcircleitemcountsinfo");
		registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Clearing mReceiver makes a second call do nothing. Any exception during unregistering is
	 * printed and swallowed.
	 */
	public void unregisterReceiver() {
		try {
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at the first network found in CONNECTED state, printing the state and type of
	 * each one checked. Returns false when there is no ConnectivityManager, no network list, or no
	 * connected network.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Order matters here. Preferences are loaded before the setup that reads them.
	 * autoLoad_mo_circle runs before refreshPageTitle, which uses the level TextViews it finds.
	 * refreshPageTitle runs before the request, so mLevel holds the stored level. In this method
	 * the loading animation is cleared only when there is no network.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));
		registerReceiver();
		mPrefs = getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		setContentView(R.layout.mo_circle);
		no_circle_data = (RelativeLayout) findViewById(R.id.rl_circle_nodata);
		click_to_refresh = (ImageView) findViewById(R.id.refresh);
		animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		click_to_refresh.startAnimation(animation);
		click_to_refresh.setOnClickListener(this);
		autoLoad_mo_circle();
		refreshPageTitle();
		firstInCircle();
		// All page counters are still 0 here, so the first request starts at offset 0 for mType,
		// which is initially 1.
		if (isNetworkAvailable(mContext)) {
			switch (mType) {
			case 1:
				sendBroadCast(mType, new_page * REQUEST_COUNTS, mLevel);
				break;
			case 2:
				sendBroadCast(mType, hot_page * REQUEST_COUNTS, mLevel);
				break;
			case 3:
				sendBroadCast(mType, comment_page * REQUEST_COUNTS, mLevel);
				break;
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前没有网络连接，请稍后再试！");
			builder.setPositiveButton("ok", null);
			builder.show();
			click_to_refresh.clearAnimation();
		}

	}

	/**
	 * The chooser shows only when no level is stored. Its default of 3 differs from the 0 used
	 * elsewhere, and the click handlers only ever store 0, 1 or 2.
	 */
	public void firstInCircle() {
		rl_first_in = (RelativeLayout) findViewById(R.id.rl_first_in);
		tv_level_f1 = (TextView) findViewById(R.id.tv_level_f1);
		tv_level_f1.setOnClickListener(this);
		tv_level_f2 = (TextView) findViewById(R.id.tv_level_f2);
		tv_level_f2.setOnClickListener(this);
		tv_level_f3 = (TextView) findViewById(R.id.tv_level_f3);
		tv_level_f3.setOnClickListener(this);
		int tag = mPrefs.getInt("circle_level", 3);
		if (tag == 3) {
			rl_first_in.setVisibility(View.VISIBLE);
		} else {
			rl_first_in.setVisibility(View.GONE);
		}

	}

	/**
	 * Syncs mLevel with preferences and marks the matching level TextView as selected. A stored
	 * value outside 0 to 2 leaves the selection unchanged.
	 */
	public void refreshPageTitle() {
		// With no stored level this reads 0, as the tab, refresh and load-more handlers do.
		mLevel = mPrefs.getInt("circle_level", 0);
		switch (mLevel) {
		case 0:
			tv_level_1.setSelected(true);
			tv_level_2.setSelected(false);
			tv_level_3.setSelected(false);
			break;
		case 1:
			tv_level_1.setSelected(false);
			tv_level_2.setSelected(true);
			tv_level_3.setSelected(false);
			break;
		case 2:
			tv_level_1.setSelected(false);
			tv_level_2.setSelected(false);
			tv_level_3.setSelected(true);
			break;
		}
	}

	/**
	 * Wires the pull-down list, its header, the tab controls and the level panel. It must run
	 * after setContentView and before refreshPageTitle.
	 */
	public void autoLoad_mo_circle() {
		mPullDownListview = (PullDownListview) findViewById(R.id.pd_list);
		mPullDownListview.setXListViewListener(mContext);
		mPullDownListview.setPullLoadEnable(true);
		mPullDownListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only rows with a positive id open details. The row's content
						// description, set in bindView to its post_url, selects its mItemMap
						// entry, and a blank url opens nothing.
						if (id > 0) {
							mSelectedItem = mItemMap.get(view
									.getContentDescription());
							String url = StringUtil
									.parseNull((String) mSelectedItem
											.get("post_url"));
							String thumb = StringUtil
									.parseNull((String) mSelectedItem
											.get("post_thumb"));
							String title = StringUtil
									.parseNull((String) mSelectedItem
											.get("post_title"));
							String share_thumb = StringUtil
									.parseNull((String) mSelectedItem
											.get("share_thumb"));
							if (StringUtil.isNotBlank(url)) {
								Intent it = new Intent(mContext,
										CircleItemDetailView.class);
								it.putExtra("circle_item_url", url);
								it.putExtra("circle_item_title", title);
								it.putExtra("circle_item_thumb_url", thumb);
								it.putExtra("circle_item_share_thumb_url",
										share_thumb);
								startActivity(it);
							}
						}
					}
				});
		rl_one = mPullDownListview.getRelativeLayoutOne();
		rl_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CircleItemDetailView.class);
				if (StringUtil.isNotBlank(mFUrl)) {
					it.putExtra("circle_item_url", mFUrl);
					it.putExtra("circle_item_title", mFTitle);
					it.putExtra("circle_item_thumb_url", mFThumb);
					it.putExtra("circle_item_share_thumb_url", mShareThumb);
					startActivity(it);
				}
			}
		});
		// The header spans the screen width at 16:9. For example, 1080 px wide gives 1080*9/16 =
		// 607 px high after integer division.
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_one
				.getLayoutParams();
		params.width = metric.widthPixels;
		params.height = (metric.widthPixels * 9) / 16;
		rl_one.setLayoutParams(params);
		iv_one = mPullDownListview.getImageView();
		tv_one = mPullDownListview.getTextView();
		rl_new = mPullDownListview.getNewRl();
		rl_hot = mPullDownListview.getHotRl();
		rl_commment = mPullDownListview.getCommentRl();
		// New is selected at start to match the initial mType of 1.
		rl_new.setSelected(true);
		rl_hot.setSelected(false);
		rl_commment.setSelected(false);
		tv_new = mPullDownListview.getTextViewNew();
		tv_hot = mPullDownListview.getTextViewHot();
		tv_comment = mPullDownListview.getTextViewComment();
		rl_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_new.setSelected(true);
				rl_hot.setSelected(false);
				rl_commment.setSelected(false);
				// A tab click restarts that feed at offset 0 with the stored level. The counter is
				// reset to 0 even without a network, and refresh then counts from zero when the
				// result arrives.
				mType = 1;
				int level = mPrefs.getInt("circle_level", 0);

				if (isNetworkAvailable(mContext)) {
					sendBroadCast(1, 0, level);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("当前没有网络连接，请稍后再试！");
					builder.setPositiveButton("ok", null);
					builder.show();
					click_to_refresh.clearAnimation();
				}
				new_page = 0;
			}
		});
		rl_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_hot.setSelected(true);
				rl_new.setSelected(false);
				rl_commment.setSelected(false);
				mType = 2;
				int level = mPrefs.getInt("circle_level", 0);

				if (isNetworkAvailable(mContext)) {
					sendBroadCast(2, 0, level);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("当前没有网络连接，请稍后再试！");
					builder.setPositiveButton("ok", null);
					builder.show();
					click_to_refresh.clearAnimation();
				}

				hot_page = 0;
			}
		});
		rl_commment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_commment.setSelected(true);
				rl_new.setSelected(false);
				rl_hot.setSelected(false);
				mType = 3;
				int level = mPrefs.getInt("circle_level", 0);

				if (isNetworkAvailable(mContext)) {
					sendBroadCast(3, 0, level);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("当前没有网络连接，请稍后再试！");
					builder.setPositiveButton("ok", null);
					builder.show();
					click_to_refresh.clearAnimation();
				}

				comment_page = 0;
			}
		});
		// The level panel starts hidden; tapping circle_head shows it and tapping the panel itself
		// hides it.
		rl_level = (RelativeLayout) findViewById(R.id.rl_level);
		rl_level.setOnClickListener(this);
		rl_level.setVisibility(View.GONE);
		tv_level_1 = (TextView) findViewById(R.id.tv_level_1);
		tv_level_2 = (TextView) findViewById(R.id.tv_level_2);
		tv_level_3 = (TextView) findViewById(R.id.tv_level_3);
		tv_level_1.setOnClickListener(this);
		tv_level_2.setOnClickListener(this);
		tv_level_3.setOnClickListener(this);
		findViewById(R.id.circle_head).setOnClickListener(this);
	}

	/**
	 * Resets only the current tab's counter and requests offset 0 with the level read from
	 * preferences. This honours a level just written by onClick, even though mLevel is updated
	 * only afterwards.
	 */
	@Override
	public void onRefresh() {
		switch (mType) {
		case 1:
			new_page = 0;
			break;
		case 2:
			hot_page = 0;
			break;
		case 3:
			comment_page = 0;
			break;
		}
		int level = mPrefs.getInt("circle_level", 0);
		if (isNetworkAvailable(mContext)) {
			sendBroadCast(mType, 0, level);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("当前没有网络连接，请稍后再试！");
			builder.setPositiveButton("ok", null);
			builder.show();
			click_to_refresh.clearAnimation();
		}
	}

	/**
	 * Asks for the next page at page times 10; for example, hot_page 2 gives offset 20. Once the
	 * tab's all-flag is set, it calls setAll and sends nothing.
	 */
	@Override
	public void onLoadMore() {
		int level = mPrefs.getInt("circle_level", 0);

		switch (mType) {
		case 1:
			if (new_all) {
				mPullDownListview.setAll();
			} else {
				sendBroadCast(mType, new_page * REQUEST_COUNTS, level);
			}
			break;
		case 2:
			if (hot_all) {
				mPullDownListview.setAll();
			} else {
				sendBroadCast(mType, hot_page * REQUEST_COUNTS, level);
			}
			break;
		case 3:
			if (comment_all) {
				mPullDownListview.setAll();
			} else {
				sendBroadCast(mType, comment_page * REQUEST_COUNTS, level);
			}
			break;
		}
	}

	public void stopRefresh() {
		mPullDownListview.stopRefresh();
	}

	public void stopLoadMore() {
		mPullDownListview.stopLoadMore();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Hides LearnView's static pager, when it exists, each time this view returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (LearnView.mMobiWavePager != null)
			LearnView.mMobiWavePager.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc(); // 通知jvm垃圾回收
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		System.gc(); // 通知jvm垃圾回收
	}

	/**
	 * Handles the first-visit level chooser, the level panel and its three options, and the retry
	 * image.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_level_f1:
			// First-visit choice: store the level, reset every tab's counter, then refresh.
			// onRefresh reads the new level from preferences before refreshPageTitle updates
			// mLevel.
			rl_first_in.setVisibility(View.GONE);
			mPrefs.edit().putInt("circle_level", 0).commit();
			new_page = 0;
			hot_page = 0;
			comment_page = 0;
			onRefresh();
			refreshPageTitle();
			break;
		case R.id.tv_level_f2:
			rl_first_in.setVisibility(View.GONE);
			mPrefs.edit().putInt("circle_level", 1).commit();
			new_page = 0;
			hot_page = 0;
			comment_page = 0;
			onRefresh();
			refreshPageTitle();
			break;
		case R.id.tv_level_f3:
			rl_first_in.setVisibility(View.GONE);
			mPrefs.edit().putInt("circle_level", 2).commit();
			new_page = 0;
			hot_page = 0;
			comment_page = 0;
			onRefresh();
			refreshPageTitle();
			break;
		case R.id.circle_head:
			rl_level.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_level:
			rl_level.setVisibility(View.GONE);
			break;
		case R.id.tv_level_1:
			// Compared against mLevel, which still holds the old level, so picking the current
			// level does nothing and the panel stays open.
			if (mLevel != 0) {
				mPrefs.edit().putInt("circle_level", 0).commit();
				rl_level.setVisibility(View.GONE);
				onRefresh();
				refreshPageTitle();
			}
			break;
		case R.id.tv_level_2:
			if (mLevel != 1) {
				mPrefs.edit().putInt("circle_level", 1).commit();
				rl_level.setVisibility(View.GONE);
				onRefresh();
				refreshPageTitle();
			}
			break;
		case R.id.tv_level_3:
			if (mLevel != 2) {
				mPrefs.edit().putInt("circle_level", 2).commit();
				rl_level.setVisibility(View.GONE);
				onRefresh();
				refreshPageTitle();
			}
			break;
		// Manual retry restarts the animation and requests offset 0 with mLevel, without resetting
		// the tab's page counter.
		case R.id.refresh:
			click_to_refresh.startAnimation(animation);
			if (isNetworkAvailable(mContext)) {
				sendBroadCast(mType, 0, mLevel);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("当前没有网络连接，请稍后再试！");
				builder.setPositiveButton("ok", null);
				builder.show();
				click_to_refresh.clearAnimation();
			}
			break;
		}
	}

	/**
	 * start_position is a row offset, not a page index; for example, page 3 is sent as 30.
	 */
	public void sendBroadCast(int type, int start_position, int circle_level) {
		Intent bdIntent = new Intent("mobicustomUIAction");
		bdIntent.putExtra("ActionType", UIActionReceiver.TYPE_CIRCLE_LIST);
		bdIntent.putExtra("type", type);
		bdIntent.putExtra("start_position", start_position);
		MyLog.e(TAG, "start_position=" + start_position);
		bdIntent.putExtra("circle_level", circle_level);
		sendBroadcast(bdIntent);
	}

	/**
	 * Shows the no-data screen only when the current tab has no page loaded yet, so a failed
	 * load-more leaves the list as it is. The animation stops only when that screen is visible.
	 */
	public void showRequestFailRl() {
		MyLog.e(TAG, "showRequestFailRl");
		switch (mType) {
		case 1:
			if (new_page == 0) {
				no_circle_data.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (hot_page == 0) {
				no_circle_data.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (comment_page == 0) {
				no_circle_data.setVisibility(View.VISIBLE);
			}
			break;
		}
		if (no_circle_data.getVisibility() == View.VISIBLE) {
			click_to_refresh.clearAnimation();
		}
	}

	/**
	 * Re-renders the current tab while passing its own all-flag back in, so the flag keeps its
	 * value.
	 */
	public void initshow() {
		switch (mType) {
		case 1:
			refresh(mType, new_all);
			break;
		case 2:
			refresh(mType, hot_all);
			break;
		case 3:
			refresh(mType, comment_all);
			break;
		}
	}

	/**
	 * Clears the no-data screen, records the all-flag for type, and rebuilds or requeries the list
	 * from MobiService.mTabCollection. The flag goes to type, while the list branch follows mType
	 * and mStatus. If the collection is null, the list and the counters are left as they were.
	 */
	public void refresh(int type, boolean status) {
		no_circle_data.setVisibility(View.GONE);
		mPullDownListview.setVisibility(View.VISIBLE);
		// Header image options: head_default stands in while loading and on an empty or failed
		// URL, and RGB_565 uses two bytes per pixel.
		DisplayImageOptions ops = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		Cursor cursor;
		switch (type) {
		case 1:
			new_all = status;
			break;
		case 2:
			hot_all = status;
			break;
		case 3:
			comment_all = status;
			break;
		}
		MyLog.e(TAG, "before new_page=" + new_page + ";hot_page=" + hot_page
				+ ";comment_page=" + comment_page);
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null) {
			// mStatus is the tab whose data was shown last and mType is the tab just requested.
			// When they match, the existing adapter is requeried and that tab's page count goes up
			// by one. When they differ, a new adapter is built from the other tab's cursor, even
			// when that cursor has no rows; the header changes only when it has one.
			switch (mStatus) {
			case 1: {
				if (mType == 1) {
					// Same tab: the first result builds the adapter with page 1, and later ones
					// requery the held cursor and add a page. For example, new_page 1 after a
					// load-more becomes 2, so the next request starts at 20.
					if (mItemListAdapter == null) {
						cursor = MobiService.mTabCollection.getAllCircleNew();
						mItemListAdapter = new ItemListAdapter(mContext,
								R.layout.item_circle_view, cursor);
						mPullDownListview.setAdapter(mItemListAdapter);
						new_page = 1;
					} else {
						mItemListAdapter.getCursor().requery();
						mItemListAdapter.notifyDataSetChanged();
						new_page++;
					}
					mStatus = 1;
					// The header takes the first row of the current cursor; with an empty cursor
					// the previous header values stay.
					Cursor c = mItemListAdapter.getCursor();
					if (c.getCount() > 0) {
						c.moveToFirst();
						String imageUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("share_thumb")));
						// Spaces are stripped from the URL before loading.
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
				} else if (mType == 2) {
					// 显示新，刷新热
					cursor = MobiService.mTabCollection.getAllCircleHot();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					// A different tab replaces the adapter with a fresh cursor, so its page count
					// restarts at 1 while the other tabs' counters keep their values.
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					hot_page = 1;
					mStatus = 2;
				} else {
					// 显示新，刷新评论
					cursor = MobiService.mTabCollection.getAllCircleComment();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					comment_page = 1;
					mStatus = 3;
				}
				break;
			}
			case 2: {
				if (mType == 1) {
					// 显示热，刷新新
					cursor = MobiService.mTabCollection.getAllCircleNew();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					new_page = 1;
					mStatus = 1;
				} else if (mType == 2) {
					// Hot shown and hot requested: the same requery-or-build rule as for the new
					// tab, applied to hot_page.
					if (mItemListAdapter == null) {
						cursor = MobiService.mTabCollection.getAllCircleHot();
						mItemListAdapter = new ItemListAdapter(mContext,
								R.layout.item_circle_view, cursor);
						mPullDownListview.setAdapter(mItemListAdapter);
						hot_page = 1;
					} else {
						mItemListAdapter.getCursor().requery();
						mItemListAdapter.notifyDataSetChanged();
						hot_page++;
					}
					Cursor c = mItemListAdapter.getCursor();
					if (c.getCount() > 0) {
						c.moveToFirst();
						String imageUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("share_thumb")));
						MyLog.e("imageUrl", "imageUrl" + imageUrl);
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mStatus = 2;
				} else {
					// 显示热，刷新评论
					cursor = MobiService.mTabCollection.getAllCircleComment();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					comment_page = 1;
					mStatus = 3;
				}

				break;
			}
			case 3: {
				if (mType == 1) {
					// 显示评论，刷新新
					cursor = MobiService.mTabCollection.getAllCircleNew();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					new_page = 1;
					mStatus = 1;
				} else if (mType == 2) {
					// 显示评论，刷新热
					cursor = MobiService.mTabCollection.getAllCircleHot();
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						String imageUrl = StringUtil.parseNull(cursor
								.getString(cursor.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(cursor.getString(cursor
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mItemListAdapter = new ItemListAdapter(mContext,
							R.layout.item_circle_view, cursor);
					mPullDownListview.setAdapter(mItemListAdapter);
					hot_page = 1;
					mStatus = 2;
				} else {
					// Comment shown and comment requested: the same requery-or-build rule, applied
					// to comment_page.
					if (mItemListAdapter == null) {
						cursor = MobiService.mTabCollection.getAllCircleComment();
						mItemListAdapter = new ItemListAdapter(mContext,
								R.layout.item_circle_view, cursor);
						mPullDownListview.setAdapter(mItemListAdapter);
						comment_page = 1;
					} else {
						mItemListAdapter.getCursor().requery();
						mItemListAdapter.notifyDataSetChanged();
						comment_page++;
					}
					Cursor c = mItemListAdapter.getCursor();
					if (c.getCount() > 0) {
						c.moveToFirst();
						String imageUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_image_url")));
						mFTitle = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_title")));
						mFUrl = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_url")));
						mFThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("post_thumb")));
						mShareThumb = StringUtil.parseNull(c.getString(c
								.getColumnIndex("share_thumb")));
						ImageLoader.getInstance().displayImage(
								imageUrl.replace(" ", ""), iv_one, ops);
						tv_one.setText(mFTitle);
					}
					mStatus = 3;
				}

				break;
			}
			}
		}
		MyLog.e(TAG, "after new_page=" + new_page + ";hot_page=" + hot_page
				+ ";comment_page=" + comment_page);
	}

	/**
	 * Requeries the current cursor so the row counts change in place; the page counters and the
	 * header are not touched.
	 */
	public void refreshCircleItemCountsInfo() {
		if (mItemListAdapter != null) {
			mItemListAdapter.getCursor().requery();
			mItemListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds cursor rows into item_circle_view rows showing title, thumbnail, view count, like
	 * count and a new icon, caching each row's values in the outer mItemMap.
	 */
	public class ItemListAdapter extends ResourceCursorAdapter {
		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		private Activity mContext = null;
		private DisplayImageOptions ops;

		/**
		 * The layout argument goes to the superclass, but newView always inflates
		 * item_circle_view. context must be an Activity, since it is cast to one to get its
		 * inflater.
		 */
		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			this.mItemLayoutId = R.layout.item_circle_view;
			this.mContext = (Activity) context;
			this.mInflater = mContext.getLayoutInflater();
			ops = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.item_thumb_default)
					.showImageForEmptyUri(R.drawable.item_thumb_default)
					.showImageOnFail(R.drawable.item_thumb_default)
					.cacheInMemory(true).cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer()).build();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated with attachToRoot false, so the list attaches and recycles the row view
			// itself.
			View v = mInflater.inflate(mItemLayoutId, parent, false);
			return v;
		}

		@Override
		@SuppressLint("NewApi")
		public void bindView(View view, Context context, Cursor c) {
			// Binding does nothing for an empty cursor.
			if (c.getCount() > 0) {
				int lid = StringUtil.parseNull(c.getInt(c
						.getColumnIndex("_id")));
				HashMap<String, Object> item = mItemMap.get(lid);
				String post_image_url = "";
				String share_thumb = "";
				String post_timestamp = "";
				int post_unlike = 0;
				String post_thumb;
				String post_title;
				String post_url;
				int post_like;
				int post_view_counts;
				// On a cache miss, every column is read into a new map stored under post_url; the
				// same map then also keeps the bound view.
				if (item == null) {
					post_image_url = StringUtil.parseNull(c.getString(c
							.getColumnIndex("post_image_url")));
					post_thumb = StringUtil.parseNull(c.getString(c
							.getColumnIndex("post_thumb")));
					post_title = StringUtil.parseNull(c.getString(c
							.getColumnIndex("post_title")));
					post_timestamp = StringUtil.parseNull(c.getString(c
							.getColumnIndex("post_timestamp")));
					post_url = StringUtil.parseNull(c.getString(c
							.getColumnIndex("post_url")));
					post_like = StringUtil.parseNull(c.getInt(c
							.getColumnIndex("post_like")));
					post_unlike = StringUtil.parseNull(c.getInt(c
							.getColumnIndex("post_unlike")));
					post_view_counts = StringUtil.parseNull(c.getInt(c
							.getColumnIndex("post_view_counts")));
					share_thumb = StringUtil.parseNull(c.getString(c
							.getColumnIndex("share_thumb")));
					item = new HashMap<String, Object>();
					item.put("post_image_url", post_image_url);
					item.put("post_thumb", post_thumb);
					item.put("share_thumb", share_thumb);
					item.put("post_title", post_title);
					item.put("post_timestamp", post_timestamp);
					item.put("post_url", post_url);
					item.put("post_like", post_like);
					item.put("post_unlike", post_unlike);
					item.put("post_view_counts", post_view_counts);
					mItemMap.put(post_url, item);
				} else {
					((Integer) item.get("_id")).intValue();
					post_image_url = (String) item.get("post_image_url");
					post_thumb = (String) item.get("post_thumb");
					share_thumb = (String) item.get("share_thumb");
					post_title = (String) item.get("post_title");
					post_timestamp = (String) item.get("post_timestamp");
					post_url = (String) item.get("post_url");
					post_like = (Integer) item.get("post_like");
					post_unlike = (Integer) item.get("post_unlike");
					post_view_counts = (Integer) item
							.get("post_view_counts");
				}
				item.put("view", view);
				// This content description is how onItemClick finds the row's cached data.
				view.setContentDescription(post_url);
				MyLog.e("test", "post_url=" + post_url);
				ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
				ImageView iv_new_icon = (ImageView) view.findViewById(R.id.iv_new_icon);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) thumb
						.getLayoutParams();
				// The thumbnail keeps a 112:63 ratio on the width BitmapUtil.getPixel returns for
				// 70. For example, 210 px wide gives 210*63/112 = 118 px high.
				p.width = BitmapUtil.getPixel(70f, context);
				p.height = (p.width * 63) / 112;
				thumb.setLayoutParams(p);
				ImageLoader.getInstance().displayImage(
						post_thumb.replace(" ", ""), thumb, ops);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(post_title);
				TextView scan_num = (TextView) view.findViewById(R.id.scan_num);
				scan_num.setText(String.valueOf(post_view_counts)
						+ getString(R.string.scan_w));
				TextView zan_num = (TextView) view.findViewById(R.id.zan_num);
				zan_num.setText(String.valueOf(post_like)
						+ getString(R.string.zan_w));
				// The icon is set both ways because row views are recycled; otherwise a reused
				// view could keep a previous row's icon.
				if(DateUtil.isNew(post_timestamp,mContext)){
					iv_new_icon.setVisibility(View.VISIBLE);
				}else{
					iv_new_icon.setVisibility(View.GONE);
				}
			}
		}
	}

}
