/*
 * Shows the user's favourited and shared circle posts as two timeline lists, one visible at a
 * time, switched by two header tabs. Each list reads its rows through a cursor from the collection
 * held by MobiService. ItemListAdapter turns each row into a view plus a map entry keyed by the
 * post URL. The view carries that URL as its content description, which the item click handler
 * uses to find the entry and open CircleItemDetailView with the post URL, title and thumbnails.
 * mType records which tab is showing: onResume reloads that tab, and bindView uses it to choose
 * which map to fill.
 */
package com.fentalix.custom.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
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

public class CircleLogView extends AbstractView implements View.OnClickListener {
	private CircleLogView mContext; // 页面标识
	private RelativeLayout page_head;
	private TextView tv_page_title;
	private ImageView iv_back;
	private TextView tv_favor; // 收藏
	private TextView tv_share_circle_item; // 分享
	private LinearLayout ll_socail_cate;
	private ListView list_favor;
	private ListView list_share;
	private RelativeLayout rl_no_log;

	/**
	 * Entries for favourite rows, keyed by post URL, each holding the post's thumbnail, title,
	 * URL, time, share thumbnail and last bound view.
	 */
	private HashMap<String, HashMap<String, Object>> favorItemMap = new HashMap<String, HashMap<String, Object>>();
	private ItemListAdapter favorItemListAdapter;
	private HashMap<String, Object> favorSelectedItem = null;

	/**
	 * Same shape as favorItemMap, for the share list.
	 */
	private HashMap<String, HashMap<String, Object>> shareItemMap = new HashMap<String, HashMap<String, Object>>();
	private ItemListAdapter shareItemListAdapter;
	private HashMap<String, Object> shareSelectedItem = null;

	/**
	 * Tab selector read by onResume and bindView; values other than 1 and 2 load nothing and cache
	 * nothing.
	 */
	private int mType = 1; // 1:收藏,2:分享

	/**
	 * Display options for row thumbnails, built in onCreate and used by bindView.
	 */
	DisplayImageOptions ops;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this; // 页面标识
		setContentView(R.layout.circle_log);
		
		rl_no_log=(RelativeLayout)findViewById(R.id.rl_no_log);
		// The empty notice starts hidden and is shown only when a load finds no rows.
		rl_no_log.setVisibility(View.GONE);
		
		autoLoad_circle_log(); // 自动加载页面元素
				
		// The image loader is set up with default settings here, before any row binds and uses
		// ops.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));

		// Loading, an empty URI and a failed load all show the default thumbnail; images are
		// cached in memory and on disc and decoded as RGB_565.
		ops = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.item_thumb_default)
				.showImageForEmptyUri(R.drawable.item_thumb_default)
				.showImageOnFail(R.drawable.item_thumb_default)
				.cacheInMemory(true).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	public void autoLoad_circle_log() { // 页面控件
		page_head = (RelativeLayout) findViewById(R.id.page_head); // 头部栏
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_page_title = (TextView) findViewById(R.id.tv_page_title);
		tv_page_title.setText(getString(R.string.mobi_circlelog));
		ll_socail_cate = (LinearLayout) findViewById(R.id.ll_socail_cate); // 文章主题

		tv_share_circle_item = (TextView) findViewById(R.id.tv_share_circle_item); // 分享栏
		tv_share_circle_item.setOnClickListener(CircleLogView.this);
		tv_favor = (TextView) findViewById(R.id.tv_favor); // 关注栏
		tv_favor.setOnClickListener(CircleLogView.this);
		// The favourite tab starts highlighted with its list visible, matching the initial mType
		// of 1.
		tv_favor.setBackgroundResource(R.drawable.guan);
		tv_share_circle_item.setBackgroundResource(0);

		list_favor = (ListView) findViewById(R.id.list_favor);
		list_share = (ListView) findViewById(R.id.list_share);
		list_favor.setVisibility(View.VISIBLE);
		list_share.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() { // 监听返回键

		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up favourites or shares changed on the detail page.
		switch (mType) {
		case 1:
			loadFavor();
			break;
		case 2:
			loadShare();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc(); // 释放内存
	}

	public void loadFavor() { // 自动加载关注列表
		TabCollectionUtil.startService(mContext); // 获得关注列表
		if (MobiService.mTabCollection != null) {
			Cursor cursor = MobiService.mTabCollection.getAllFavoredCircle(); // 从本地数据表上获得所有被收藏过的文章的游标
			// With no rows, the empty notice is shown, the list is left as it was and the fetched
			// cursor is closed.
			if(cursor.getCount()>0){ //有收藏的文章
				rl_no_log.setVisibility(View.GONE);
				// The first non-empty load creates the adapter and hands it this cursor, which the
				// adapter keeps for later requeries.
				if (favorItemListAdapter == null) {
					favorItemListAdapter = new ItemListAdapter(mContext, R.layout.item_circle_log, cursor);
					list_favor.setAdapter(favorItemListAdapter);
				} else {
					// After the first load, the adapter requeries its original cursor. The cursor
					// fetched in this call is used only when the adapter is created, and closed here.
					cursor.close();
					favorItemListAdapter.getCursor().requery();
					favorItemListAdapter.notifyDataSetChanged();
				}
				
				// Each load sets a new listener in place of the old one; it ignores position and
				// works from the map entry found through the clicked view's content description.
				list_favor.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 文章链接到详情
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						favorSelectedItem = favorItemMap.get(view.getContentDescription());
						String url = (String) favorSelectedItem.get("post_url");
						String thumb = (String) favorSelectedItem.get("post_thumb"); // 缩略图
						String title = (String) favorSelectedItem.get("post_title");
						String share_thumb = (String) favorSelectedItem.get("share_thumb"); // 分享缩略图
						// A blank URL leaves the click without effect.
						if (StringUtil.isNotBlank(url)) {
							Intent it = new Intent(mContext, CircleItemDetailView.class); // 文章详情
							it.putExtra("circle_item_url", url);
							it.putExtra("circle_item_title", title);
							it.putExtra("circle_item_thumb_url", thumb);
							it.putExtra("circle_item_share_thumb_url",share_thumb); // 详情往共享页面传送缩略图
							startActivity(it);
						}
					}
				});
			}
			else{ //任一项都没有
				cursor.close();
				rl_no_log.setVisibility(View.VISIBLE);
			}
		}
	}

	public void loadShare() {

		TabCollectionUtil.startService(mContext); // 获得分享列表
		if (MobiService.mTabCollection != null) {
			Cursor cursor = MobiService.mTabCollection.getAllSharedCircle(); // 得到全部分享列表
			// The share list follows the same cursor, adapter and empty-notice handling as
			// loadFavor.
			if(cursor.getCount()>0){
				rl_no_log.setVisibility(View.GONE);
				if (shareItemListAdapter == null) {
					shareItemListAdapter = new ItemListAdapter(mContext,R.layout.item_circle_log, cursor);
					list_share.setAdapter(shareItemListAdapter);
				} else {
					cursor.close();
					shareItemListAdapter.getCursor().requery();
					shareItemListAdapter.notifyDataSetChanged();
				}
	
				list_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						shareSelectedItem = shareItemMap.get(view
								.getContentDescription());
						String url = (String) shareSelectedItem.get("post_url");
						String thumb = (String) shareSelectedItem.get("post_thumb");
						String title = (String) shareSelectedItem.get("post_title");
						String share_thumb = (String) shareSelectedItem.get("share_thumb");
						if (StringUtil.isNotBlank(url)) {
							Intent it = new Intent(mContext, CircleItemDetailView.class);
							it.putExtra("circle_item_url", url);
							it.putExtra("circle_item_title", title);
							it.putExtra("circle_item_thumb_url", thumb); // 缩略图
							it.putExtra("circle_item_share_thumb_url", share_thumb);// 分享缩略图
							startActivity(it);
						}
					}
				});
			}
			else{
				cursor.close();
				rl_no_log.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		// bindView reads mType, so it has to name this tab by the time the new list's rows bind.
		case R.id.tv_favor:
			tv_favor.setBackgroundResource(R.drawable.guan);
			tv_share_circle_item.setBackgroundResource(0);
			loadFavor();
			mType = 1;
			list_favor.setVisibility(View.VISIBLE);
			list_share.setVisibility(View.GONE);
			break;
		case R.id.tv_share_circle_item:

			tv_share_circle_item.setBackgroundResource(R.drawable.guan);
			tv_favor.setBackgroundResource(0);
			list_favor.setVisibility(View.GONE);
			loadShare();
			mType = 2;
			list_share.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Cursor adapter used for both lists; each bound row takes its data from the cursor and is
	 * recorded in the map that matches mType.
	 */
	public class ItemListAdapter extends ResourceCursorAdapter { // 操作资源型游标适配器

		private LayoutInflater mInflater = null;
		private int mItemLayoutId = 0;
		/**
		 * Shadows the activity field; the constructor casts its context to Activity, so the
		 * adapter must be built with an activity.
		 */
		private Activity mContext = null;

		public ItemListAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);
			// Rows always inflate item_circle_log, whatever layout the constructor receives; both
			// callers pass that same layout.
			mItemLayoutId = R.layout.item_circle_log;
			mContext = (Activity) context;
			mInflater = mContext.getLayoutInflater();
		}

		@Override
		public void setViewResource(int layout) {
			super.setViewResource(layout);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View v = mInflater.inflate(mItemLayoutId, parent, false);

			return v;
		}

		@SuppressLint("NewApi")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			int lid = StringUtil.parseNull(cursor.getInt(cursor
					.getColumnIndex("_id"))); // 该条目的id
			HashMap<String, Object> item = null;

			switch (mType) {
			case 1:
				item = favorItemMap.get(lid);
				break;
			case 2:
				item = shareItemMap.get(lid);
				break;

			default:
				break;
			}

			int id = 0;
			String post_thumb = "", post_title = "", post_url = "";
			String share_thumb="";
			long unixtime = 0;

			// A row without a cached entry reads each column from the cursor at its current
			// position and builds a new entry.
			if (item == null) {

				post_thumb = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("thumb"))); // 缩略图
				share_thumb = StringUtil.parseNull(cursor.getString(cursor.
						getColumnIndex("share_thumb")));// 分享缩略图
				post_title = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("title")));
				post_url = StringUtil.parseNull(cursor.getString(cursor
						.getColumnIndex("url")));
				unixtime = StringUtil.parseNull(cursor.getLong(cursor
						.getColumnIndex("unixtime")));
				
				item = new HashMap<String, Object>();
				item.put("post_thumb", post_thumb);
				item.put("post_title", post_title);
				item.put("post_url", post_url);
				item.put("unixtime", unixtime);
				item.put("share_thumb", share_thumb);
				

				// The entry is stored under the post URL, the same key the row view's content
				// description carries for the click lookup.
				switch (mType) {
				case 1:
					favorItemMap.put(post_url, item);
					break;
				case 2:
					shareItemMap.put(post_url, item);
					break;

				default:
					break;
				}

			} else {
				id = (Integer) item.get("_id");

				post_thumb = (String) item.get("post_thumb");
				post_title = (String) item.get("post_title");
				post_url = (String) item.get("post_url");
				unixtime = (Long) item.get("unixtime");
				share_thumb = (String) item.get("share_thumb");
			}

			// The entry also keeps the row view it was last bound to.
			item.put("view", view);
			// This is how the click listeners map a view back to its entry.
			view.setContentDescription(post_url); // 文章描述为url

			ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
			TextView year = (TextView) view.findViewById(R.id.year);
			TextView day = (TextView) view.findViewById(R.id.day);
			TextView title = (TextView) view.findViewById(R.id.title);
			
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) thumb.getLayoutParams();
			p.width = BitmapUtil.getPixel(60.0F, context); // 需要动态设置宽度和高度
			// The thumbnail keeps a 112:63 shape; a width of 120 pixels gives 120 * 63 / 112 = 67
			// after integer division.
			p.height = p.width * 63 / 112;
			
			ImageLoader.getInstance().displayImage(post_thumb, thumb, ops);

			title.setText(post_title);
			// The date string is split on '-': the first piece goes to the year view and the
			// second to the day view, so it must hold at least one '-'.
			String d = DateUtil.unixtimeToDayTime(unixtime);
			year.setText(d.split("-")[0]);
			day.setText(d.split("-")[1]);

			TextView dot_above = (TextView) view.findViewById(R.id.dot_above);
			TextView dot_below = (TextView) view.findViewById(R.id.dot_below);

			// A single row hides both timeline dots. The first row hides the upper dot, the last
			// row hides the lower one, and the rows between show both.
			if (cursor.getCount() == 1) // 一项
			{
				dot_above.setVisibility(View.GONE);
				dot_below.setVisibility(View.GONE);
			} else {
				dot_above.setVisibility(View.VISIBLE);
				dot_below.setVisibility(View.VISIBLE);
				if (cursor.getPosition() == 0) // 第一项
				{
					dot_above.setVisibility(View.GONE);
					dot_below.setVisibility(View.VISIBLE);

				}

				// With two rows, the first shows only the lower dot and the second only the upper
				// one.
				if (cursor.getPosition() == cursor.getCount() - 1) { // 最后一项
					dot_below.setVisibility(View.GONE);
					dot_above.setVisibility(View.VISIBLE);
				}
			}

		}

	}
}
