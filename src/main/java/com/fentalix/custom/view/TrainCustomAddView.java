/*
 * Lets the user pick videos for one custom training day, given by the "train_day" extra. A
 * horizontal bar lists the names stored in the semicolon-separated "learn_category" pref; the
 * tapped position becomes the category mNum, and the grid is rebuilt from getVideoCate(mNum).
 * Tapping a grid item adds or removes a (video_url, train_day) row in mTrainAddTable. Cancel
 * removes the rows picked in the current grid, and add just closes the screen. The isClicked marks
 * live only in mDatas, so they are lost each time the grid is rebuilt.
 */
package com.fentalix.custom.view;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.HorizontalListViewAdapter;
import com.fentalix.custom.adapter.TrainAddAdapter;
import com.fentalix.custom.component.HorizontalListView;
import com.fentalix.custom.entity.TrainAddItem;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义课程－添加
 */

public class TrainCustomAddView extends AbstractView implements View.OnClickListener {
	private HorizontalListView mHList;
	private HorizontalListViewAdapter mHListAdapter;
	private int mNum = 0, mDay;
	private GridView mGridView;
	private ImageView iv_back;
	private TextView mTvAdd, mCancel;
	private TrainCustomAddView mContext;
	private List<TrainAddItem> mDatas;
	private TrainAddAdapter mTrainAddAdapter;
	private SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_custom_add);
		mContext = this;
		mHList = (HorizontalListView) findViewById(R.id.hlist);
		mGridView = (GridView) findViewById(R.id.gv_add_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mTvAdd = (TextView) findViewById(R.id.tv_add);
		mCancel = (TextView) findViewById(R.id.tv_bottom_cancle);
		iv_back.setOnClickListener(this);
		mTvAdd.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		if (getIntent() != null) {
			// train_day defaults to 0; the picks are stored under it for TrainCustomDetailView.
			mDay = StringUtil.parseNull(getIntent().getIntExtra(
					"train_day", 0));
			setHListDatas();
			refreshGrid();
		}
	}

	/**
	 * 水平滚动条
	 * 
	 */
	private void setHListDatas() {
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		// Bar position i is later passed as category i to getVideoCate, so the stored names must
		// be in category order.
		String[] titleNames = mPrefs.getString("learn_category", "").split(";");
		mHListAdapter = new HorizontalListViewAdapter(mContext, titleNames);
		mHList.setAdapter(mHListAdapter);
		mHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mNum must be set before refreshGrid, which reads it to query the category.
				mNum = position;
				mHListAdapter.setNum(position);
				mHListAdapter.notifyDataSetChanged();
				refreshGrid();
			}
		});
	}

	public void refreshGrid() {
		// A new list each time, so every item starts with isClicked false, even if it was picked
		// earlier.
		mDatas = new ArrayList<TrainAddItem>();
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null) {
			Cursor videos = MobiService.mTabCollection.getVideoCate(mNum);
			while (videos.moveToNext()) {
				TrainAddItem trainAddItem = new TrainAddItem();
				// day holds the category index mNum, not the training day mDay.
				trainAddItem.day = mNum;
				trainAddItem.title = StringUtil.parseNull(videos
						.getString(videos.getColumnIndex("video_name")));
				trainAddItem.time = StringUtil.parseNull(videos
						.getString(videos.getColumnIndex("time")));
				trainAddItem.video_url = StringUtil.parseNull(videos
						.getString(videos.getColumnIndex("video_url")));
				trainAddItem.gif_url = StringUtil.parseNull(videos
						.getString(videos.getColumnIndex("gif_url")));
				int count = StringUtil.parseNull(videos.getInt(videos
						.getColumnIndex("view_count")));
				// A zero view count is replaced by a random 1000 to 5999, e.g. random 0.25 gives
				// 1000 + 1250 = 2250; this shown count is not stored.
				trainAddItem.video_count = count == 0 ? (int) (1000 + Math
						.random() * 5000) : count;
				mDatas.add(trainAddItem);
			}
			// Rows are copied into mDatas, so the cursor can be closed before the adapter is
			// built.
			videos.close();
		}
		mTrainAddAdapter = new TrainAddAdapter(mContext, mDatas);
		mGridView.setAdapter(mTrainAddAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item's url is read from the tapped view's content description, not from
				// mDatas.
				String video_url = (String) view.getContentDescription();
				Cursor videos = MobiService.mTabCollection.getTrainAddItem(
						video_url, mDay);
				if (video_url != null && MobiService.mTabCollection != null) {
					// An item marked in this grid is unmarked and its row for this day is deleted.
					// Otherwise a row is inserted only when none exists, so a video added earlier
					// but not marked here gets the toast and no duplicate row.
					if (mDatas.get(position).isClicked) {
						mDatas.get(position).isClicked = false;
						MobiService.mTabCollection.mTrainAddTable.delete(
								"video_url=? and train_day=?", new String[] {
										video_url, String.valueOf(mDay) });
					} else {
						if (videos.getCount() == 0) {
							mDatas.get(position).isClicked = true;
							ContentValues cv = new ContentValues();
							cv.put("video_url", video_url);
							cv.put("train_day", mDay);
							MobiService.mTabCollection.mTrainAddTable.insert(cv);
						}else {
							BitmapUtil.showToast(mContext, "已存在计划列表中啦~");
						}
					}

				}
				videos.close();
				// Redraws the grid so the changed isClicked marks show.
				mTrainAddAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.onBackPressed();
			break;
		case R.id.tv_bottom_cancle:
			// Only items marked in this grid are deleted, so rows added before the grid was
			// rebuilt stay in the plan.
			for (TrainAddItem trainAddItem : mDatas) {
				if (trainAddItem.isClicked) {
					trainAddItem.isClicked = false;
					if (MobiService.mTabCollection != null) {
						MobiService.mTabCollection.mTrainAddTable.delete(
								"video_url=? and train_day=?", new String[] {
										trainAddItem.video_url,
										String.valueOf(mDay) });
					}
				}
			}
			mTrainAddAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_add:
			// Back to the day plan under this screen, which reloads its grid in onResume.
			finish();
			break;
		}
	}
}
