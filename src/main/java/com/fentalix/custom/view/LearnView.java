/*
 * An Activity that shows the learning categories on a wave pager. It reads three preference
 * strings: ";"-separated category names, ";"-separated numbers in the same order, and a JSON
 * object of view counts keyed by index. From these it builds one MobiWaveMark per category, with
 * icons taken from two parallel drawable arrays. A short tap in the middle band of the screen
 * opens LearnGridView for the number of the pager's mark at index 3. A receiver listens for
 * network-fail and show-category broadcasts, and refreshWavePagerAdapter rereads the preferences
 * and refills the pager.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.wavepager.MobiWaveMark;
import com.fentalix.custom.component.wavepager.MobiWavePager;
import com.fentalix.custom.component.wavepager.WaveAdapter;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.receiver.ActionType;
import com.fentalix.custom.receiver.ReceiverFactory;
import com.fentalix.custom.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnView extends AbstractView implements View.OnClickListener {

	private static final String TAG = "LearnView";
	/**
	 * 全局
	 */
	private LearnView mContext;
	private TextView tv_myfavor, tv_share;
	/**
	 * Static, so the touch listener reads the pager through the class. It holds the pager of the
	 * most recently created instance.
	 */
	public static MobiWavePager mMobiWavePager;

	/** 广播 **/
	private ActionReceiver mReceiver = null;
	int screenWidth, screenHeight;
	private LinearLayout rl_content;
	private List<MobiWaveMark> categoryNameList = null;
	private SharedPreferences mPrefs;
	private String categoryNames;
	private String categoryNumbers, viewcountString;
	private JSONObject jsonObject;
	private ImageView mAd, lightIV;

	/**
	 * Quarter-width column boundaries. The tap test uses the column from x2 to x3.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float x3 = 0;
	private float x4 = 0;

	/**
	 * Row boundaries at one third and two thirds of the screen height.
	 */
	private float y1 = 0;
	private float y2 = 0;
	private int surfaceViewHeight = 0;

	private void registerReceivers() {
		if (mReceiver == null)
			mReceiver = ReceiverFactory.create(ActionType.REFRESH_LEARNVIEW);
		IntentFilter filter = new IntentFilter("mobicustomActionNetworkFail");
		filter.addAction("mobicustomActionShowCategory");
		mContext.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceivers() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.e(TAG, TAG);
		super.onCreate(savedInstanceState);

		mContext = this;
		DisplayMetrics mDisplay = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
		screenWidth = mDisplay.widthPixels;
		screenHeight = mDisplay.heightPixels;

		// The integer division happens before the float conversion. On a 1080 px wide screen this
		// gives 270, 540, 810 and 1080.
		x1 = screenWidth / 4;
		x2 = screenWidth * 2 / 4;
		x3 = screenWidth * 3 / 4;
		x4 = screenWidth;

		registerReceivers();
		mPrefs = getSharedPreferences("PrefName", 0);
		categoryNames = mPrefs.getString("learn_category", "");
		categoryNumbers = mPrefs.getString("learn_category_num", "");
		viewcountString = mPrefs.getString("all_video_cateview_count", "");
		// If parsing fails, jsonObject stays null and every category later gets a random count.
		if (StringUtil.isNotBlank(viewcountString)) {
			try {
				jsonObject = new JSONObject(viewcountString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		setContentView(R.layout.learn);
		tv_myfavor = (TextView) findViewById(R.id.tv_myfavor);
		tv_share = (TextView) findViewById(R.id.tv_share);
		mMobiWavePager = (MobiWavePager) findViewById(R.id.wp);
		mMobiWavePager.setFocusable(true);
		mMobiWavePager.setFocusableInTouchMode(true);
		rl_content = (LinearLayout) findViewById(R.id.rl_content);
		// 设置区域跟随手机分辨率而定
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_content
				.getLayoutParams();
		params.width = screenWidth;

		// The content area takes 9/14 of the screen height; on a 1920 px screen that is 17280 /
		// 14, which is 1234 px.
		surfaceViewHeight = screenHeight * 9 / 14;
		params.height = surfaceViewHeight;
		params.leftMargin = 0;
		params.topMargin = 0;

		// On a 1920 px screen this gives 640 and 1280, so a valid tap lies between those y values.
		y1 = screenHeight / 3;
		y2 = screenHeight * 2 / 3;

		rl_content.setLayoutParams(params);
		mAd = (ImageView) findViewById(R.id.iv_lindan);
		RelativeLayout.LayoutParams ad_params = (RelativeLayout.LayoutParams) mAd.getLayoutParams();
		ad_params.width = screenWidth;
		// Keeps the banner at a 640:168 aspect ratio; on a 1080 px wide screen the height is
		// 181440 / 640, which is 283 px.
		ad_params.height = screenWidth * 168 / 640;
		ad_params.alignWithParent = true;
		ad_params.bottomMargin = -15;
		mAd.setLayoutParams(ad_params);
		mAd.setOnClickListener(this);
		// With no stored names the pager stays empty until refreshWavePagerAdapter runs.
		if (StringUtil.isNotBlank(categoryNames)) {
			refreshCategory(categoryNames);
			showWavePager();
		}

		tv_myfavor.setOnClickListener(this);
		tv_share.setOnClickListener(this);
	}

	/**
	 * Index i selects the icons, the JSON key and nums[i]. The names must not outnumber the 13
	 * icon entries, and categoryNumbers needs at least as many integer entries as there are names.
	 */
	public void refreshCategory(String cateNames) {
		if (StringUtil.isBlank(cateNames))
			return;
		categoryNameList = new ArrayList<MobiWaveMark>();
		String[] strs = cateNames.split(";");
		String[] nums = categoryNumbers.split(";");
		for (int i = 0; i < strs.length; i++) {
			Bitmap bt = BitmapFactory.decodeResource(getResources(), iconIds[i]);
			Bitmap btlight = BitmapFactory.decodeResource(getResources(), iconlightIds[i]);
			int view_count = 0;
			if (null != jsonObject) {
				try {
					// The JSON key is the index as a string, so the first category reads key "0".
					view_count = StringUtil.getJsonInt(jsonObject, String.valueOf(i));
					MyLog.e(TAG, "i=" + i + "view_count=" + view_count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (view_count == 0) {
				// Math.random is in [0, 1), so a zero or missing count becomes an int from 35000
				// to 40699.
				view_count = (int) (35000 + Math.random() * (40700 - 35000));
			}

			MobiWaveMark wm = new MobiWaveMark(strs[i], "", 0, i, Integer.parseInt(nums[i]), bt,
					btlight, view_count);
			categoryNameList.add(wm);
		}
	}

	/**
	 * Entry i is the icon for the category at position i, and iconlightIds must keep the same
	 * order.
	 */
	private int[] iconIds = { R.drawable.warm_up, R.drawable.grip, R.drawable.serve, R.drawable.high,
			R.drawable.smash, R.drawable.lob, R.drawable.pick, R.drawable.flat_drive, R.drawable.net,
			R.drawable.footwork, R.drawable.guidance, R.drawable.injury_pre,
			R.drawable.wonder_moment,

	};
	private int[] iconlightIds = { R.drawable.warm_up_light, R.drawable.grip_light,
			R.drawable.serve_light, R.drawable.high_light, R.drawable.smash_light, R.drawable.lob_light,
			R.drawable.pick_light, R.drawable.flat_drive_light, R.drawable.net_light,
			R.drawable.footwork_light, R.drawable.guidance_light, R.drawable.injury_pre_light,
			R.drawable.wonder_moment_light

	};
	/**
	 * Stays null until showWavePager runs; refreshWavePagerAdapter checks it to choose between a
	 * first fill and a notify.
	 */
	CategoryNameAdapter cna = null;

	public void showWavePager() {
		cna = new CategoryNameAdapter(categoryNameList);
		mMobiWavePager.setAdapter(cna);
		mMobiWavePager.setFocusable(true);
		mMobiWavePager.setFocusableInTouchMode(true);
		// Returns true only for a tap that opens the grid, which consumes it. Every other touch
		// returns false and reaches the pager.
		mMobiWavePager.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0;
			float downY = 0;
			float upX = 0;
			float upY = 0;
			float distanceX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					upX = event.getX();
					upY = event.getY();

					distanceX = Math.abs(upX - downX);

					// Both the down point and the up point must lie in the column from x2 to x3
					// and the row from y1 to y2. The horizontal drift must be under a quarter of
					// that column and the vertical drift under 15 px. On a 1080×1920 screen, x
					// runs 540 to 810, drift must be under 67.5, and y runs 640 to 1280.
					if (upX > x2 && upX <= x3 && downX > x2 && downX <= x3
							&& distanceX < (x3 - x2) / 4 && upY > y1 && upY <= y2 && downY > y1
							&& downY <= y2 && Math.abs(upY - downY) < 15) {
						Intent it = new Intent(mContext, LearnGridView.class);
						// The category number comes from the pager's mark at index 3, not from the
						// point that was touched.
						int num = LearnView.mMobiWavePager.mMark[3].num;
						it.putExtra("learn_num", num);
						startActivity(it);
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}

		});
	}

	/**
	 * Rereads the categories and counts and rebuilds the list. If parsing fails, the previous
	 * jsonObject stays in use.
	 */
	public void refreshWavePagerAdapter() {
		MyLog.e(TAG, "refreshWavePagerAdapter");
		categoryNames = mPrefs.getString("learn_category", "");
		categoryNumbers = mPrefs.getString("learn_category_num", "");
		viewcountString = mPrefs.getString("all_video_cateview_count", "");
		if (StringUtil.isNotBlank(viewcountString)) {
			try {
				jsonObject = new JSONObject(viewcountString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When the names are blank, the pager keeps what it already shows.
		if (StringUtil.isBlank(categoryNames)) {
			return;
		}
		refreshCategory(categoryNames);
		// The pager is filled by showWavePager the first time, and notified after that.
		if (cna == null) {
			showWavePager();
			return;
		}
		// refreshCategory made a new list, so a new adapter wrapping it is passed to the pager.
		cna = new CategoryNameAdapter(categoryNameList);
		mMobiWavePager.notifyAdapter(cna);
	}

	/**
	 * Keeps the list reference it is given. Because refreshCategory builds a new list each time,
	 * an older adapter keeps serving the older list.
	 */
	public class CategoryNameAdapter extends WaveAdapter {

		private List<MobiWaveMark> categoryNameList = null;

		public CategoryNameAdapter(List<MobiWaveMark> categoryNameList) {
			this.categoryNameList = categoryNameList;
		}

		@Override
		public void onSelected() {
		}

		/**
		 * Both accessors lock on the adapter, so a count read and an item read cannot run at the
		 * same time through this adapter.
		 */
		public synchronized int getCount() {
			return categoryNameList.size();
		}

		public synchronized MobiWaveMark getItemMark(int position) {
			return categoryNameList.get(position);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unlike LearnGridView, unregistering here is not wrapped in a try.
		unregisterReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pager's own pause and resume follow the Activity's lifecycle.
		mMobiWavePager.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMobiWavePager.onResume();
		mMobiWavePager.setVisibility(View.VISIBLE);

		mMobiWavePager.setFocusable(true);
		mMobiWavePager.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myfavor:
			Intent intent = new Intent(mContext, SelfInfoView.class);
			startActivity(intent);
			break;
		case R.id.tv_share:
			Intent shareIntent = new Intent(mContext, ShareAppView.class);
			startActivity(shareIntent);

			break;
		case R.id.iv_lindan:
			Intent it = new Intent(mContext, LearnGridView.class);
			// The banner opens the grid for the fixed category 12 rather than for a pager mark's
			// number.
			it.putExtra("learn_num", 12);
			startActivity(it);
			break;
		default:
			break;
		}
	}

}
