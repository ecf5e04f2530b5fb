/*
 * Shows the user's favorite videos in a grid backed by a cursor from MobiService.mTabCollection,
 * and opens VideoViewer for a tapped cell. refreshGrid runs from onCreate: it inflates a new grid,
 * makes sure the service is started and, when favorites exist, creates videoAdapter. onResume
 * reloads the cursor into that adapter only once the adapter exists, and onDestroy closes the
 * adapter's cursor. Each query is skipped while mTabCollection is null.
 */
package com.fentalix.custom.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.VideoAdapter;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;
import com.fentalix.custom.utils.TabCollectionUtil;

public class FavoriteView extends AbstractView implements View.OnClickListener {
	
	private FavoriteView mContext;
	private LinearLayout ll_content;
	private LayoutInflater mInflater;
	private ImageView iv_back;
	private TextView tv_title;
	private GridView mGridView;
	private VideoAdapter videoAdapter = null;
	@Override
	public void onCreate(Bundle bd) {
		super.onCreate(bd);
		setContentView(R.layout.favorite);
		mContext=this;
		mInflater=getLayoutInflater();
		ll_content=(LinearLayout) findViewById(R.id.ll_content);
		
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_favor);
		
		
		refreshGrid();

		iv_back.setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
	public void refreshGrid(){
		//去掉上次显示界面时的刷新数据
		mGridView=null;
		// A fresh GridView replaces whatever ll_content held, so repeated calls never stack grids.
		mGridView = (GridView)mInflater.inflate(R.layout.gridview_custom, null);
		ll_content.removeAllViews();
		ll_content.addView(mGridView);
		
		// If the service has not set mTabCollection yet, the null check below skips loading, and
		// the grid stays empty with no toast.
		TabCollectionUtil.startService(mContext);
		if (MobiService.mTabCollection != null){
			Cursor videos = MobiService.mTabCollection.getFavoriteList();
			// With no favorites, no adapter is set and videoAdapter stays null, so onResume will
			// not reload this screen later; the empty cursor is closed.
			if(videos.getCount()==0){
				BitmapUtil.showToast(mContext, R.string.no_favor);
				videos.close();
			}
			else{
				videoAdapter = new VideoAdapter(mContext, R.layout.item_learn_grid, videos);
				mGridView.setAdapter(videoAdapter);
				// Stretches the grid to fill ll_content, using the layout params it received in
				// addView above.
				mGridView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked cell's content description serves as the key for
						// getVideoItem and is passed on as "youku_id".
						String video_url = (String)view.getContentDescription();
						TabCollectionUtil.startService(mContext);
						if (MobiService.mTabCollection != null){
							Cursor cursor = MobiService.mTabCollection.getVideoItem(video_url);
							// Reads the first matching row; parseNull is applied to each of the
							// three columns before they go into the intent.
							cursor.moveToFirst();
							String video_name = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("video_name")));
							String trick_content = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("trick_content")));
							String thumb = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("gif_url")));
							
							Intent mIntent = new Intent(mContext, VideoViewer.class);
							mIntent.putExtra("youku_id", video_url);
							mIntent.putExtra("video_name", video_name);
							mIntent.putExtra("trick_content", trick_content);
							mIntent.putExtra("gif_url", thumb);
							// The cursor is closed before VideoViewer starts, because every value
							// needed has already been copied into the intent.
							cursor.close();
							mContext.startActivity(mIntent);
						}
					}
					
				});

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoAdapter != null){
			TabCollectionUtil.startService(mContext);
			if (MobiService.mTabCollection != null){
				//视频Adapter
				Cursor videos = MobiService.mTabCollection.getFavoriteList();
				// Switches the adapter to a new favorites cursor, so favorites removed elsewhere
				// disappear on return. If the list is now empty, the toast shows but the grid and
				// adapter stay.
				videoAdapter.changeCursor(videos);
				videoAdapter.notifyDataSetChanged();		
				if(videos.getCount()==0){
					BitmapUtil.showToast(mContext, R.string.no_favor);
				}
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (videoAdapter != null) {
			// Closes the cursor the adapter holds last, whether it came from refreshGrid or the
			// latest onResume.
			videoAdapter.getCursor().close();
		}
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
}
