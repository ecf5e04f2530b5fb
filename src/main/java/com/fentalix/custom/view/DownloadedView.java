/*
 * Lists the .mp4 files found directly in the video directory and shows each one with its name,
 * modification time, size and a thumbnail. A row can be opened in VideoViewOnly or deleted.
 * onCreate binds the header views, puts a freshly inflated ListView into ll_download and fills it
 * with an adapter over mList. refresh, onResume and each row's delete button re-read the directory
 * and attach a new adapter. mList is shared state: the adapter reads it for counts and rows, and
 * the item click handler reads it by position, so it has to be replaced before the new adapter is
 * set.
 */
package com.fentalix.custom.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.DateUtil;
import com.fentalix.custom.utils.FileProperty;
import com.fentalix.custom.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadedView extends AbstractView implements View.OnClickListener {

	/**
	 * Holds this activity so the anonymous listeners and the adapter can use it as a Context.
	 */
	private DownloadedView mContext;
	private RelativeLayout rl_gridhead;
	private ImageView iv_back,iv_choice;
	private TextView tv_title;
	private LinearLayout ll_download;
	private LayoutInflater mInflater;
	
	private ListView mListView;
	/**
	 * The rows currently shown; each directory read replaces the whole list rather than changing
	 * it.
	 */
	private List<FileProperty> mList=new ArrayList<FileProperty>();
	private VideoNameListAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.downloaded);
		// Must run first, because ll_download is used below and stays null until this binds it.
		autoLoad_downloaded();
		mInflater=getLayoutInflater();
		mListView=(ListView) mInflater.inflate(R.layout.listview_custom, null);
		mList=getVideoNames();
		mListAdapter=new VideoNameListAdapter();
		mListView.setAdapter(mListAdapter);
		ll_download.removeAllViews();
		ll_download.addView(mListView);
		
		// Repeats the list setup just done and also attaches the item click listener, which the
		// lines above do not set.
		refresh();
	}
	
	public void autoLoad_downloaded(){
		rl_gridhead=(RelativeLayout) findViewById(R.id.rl_gridhead);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_downloaded);
		iv_choice=(ImageView) findViewById(R.id.iv_choice);
		ll_download=(LinearLayout) findViewById(R.id.ll_download);
	}

	
	/**
	 * Reads only the top level of PATH_VIDEO. If the directory does not exist or cannot be listed,
	 * it returns an empty list and the screen shows no rows.
	 */
	public List<FileProperty> getVideoNames(){
		List<FileProperty> mList=new ArrayList<FileProperty>();
		File file = new File(DBConst.PATH_VIDEO);
		 if(file.exists()){
			File[] fileList=file.listFiles();  
			
			for(int i=0;fileList!=null&&i<fileList.length;i++){
				String fileName=fileList[i].getName();
				long mdtime=fileList[i].lastModified();
				long fl=fileList[i].length();
				FileProperty fp=new FileProperty(fileName,mdtime,fl);
				// For example, "a.mp4" is kept, while "a.mp4.temp" and "a.avi" are dropped.
				if(!fileName.endsWith(".temp") && fileName.endsWith(".mp4")){
					mList.add(fp);
				}
			}
		}

		return mList;		
       }
	
	/**
	 * Re-reads the directory, sets a new adapter and re-adds the same ListView to ll_download. The
	 * click listener reads the mList field at click time, so it sees whichever list was loaded
	 * last.
	 */
	public void refresh(){
		mList=getVideoNames();
		mListAdapter=new VideoNameListAdapter();
		mListView.setAdapter(mListAdapter);
		ll_download.removeAllViews();
		ll_download.addView(mListView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				Intent myIntent = new Intent(mContext,VideoViewOnly.class);
				// Only the bare file name is passed; VideoViewOnly receives it under "video_name".
				myIntent.putExtra("video_name", mList.get(position).getFileName());
				startActivity(myIntent);
			}
		
		});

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
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
		
		finish();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		refresh();
	}
	
	/**
	 * Caches a row's child views in the row's tag so a recycled row can skip most findViewById
	 * calls.
	 */
	public class ViewHolder{
		
		TextView tv;
		ImageView iv_video_thumbnail,iv_delete_file;
		TextView tv_file_time;
		TextView tv_file_length;
	}
	
	 public class VideoNameListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public FileProperty getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is created on every call, but a recycled row swaps it for the holder
			// stored in its tag.
			ViewHolder holder=new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_word, null);
				holder.tv = (TextView)convertView.findViewById(R.id.tv_video_name);
				holder.iv_video_thumbnail=(ImageView) convertView.findViewById(R.id.iv_video_thumbnail);
				holder.tv_file_time = (TextView)convertView.findViewById(R.id.tv_file_time);
				holder.tv_file_length = (TextView)convertView.findViewById(R.id.tv_file_length);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv.setText(getItem(position).getFileName());
			
			// Captured by the delete listener, so a click deletes the file this row showed when it
			// was bound.
			final String filepath = DBConst.PATH_VIDEO+"/"+getItem(position).getFileName();
					
			holder.iv_video_thumbnail.setContentDescription(String.valueOf(position));
			try {
				if (MobiService.mTabCollection != null){
					// The file name is URL-encoded as UTF-8 and appended to a fixed URL to form
					// the lookup key, so "my clip.mp4" becomes "my+clip.mp4". The returned string
					// is then looked up as a drawable name. If mTabCollection is null, the
					// thumbnail is left unchanged.
					String gif_url = MobiService.mTabCollection.getLocalVideoThumb("http://media.example/"+URLEncoder.encode(getItem(position).getFileName(),"UTF-8"));
					holder.iv_video_thumbnail.setImageResource(mContext.getResources().getIdentifier(gif_url , "drawable" , mContext.getPackageName()));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.tv_file_time.setText(DateUtil.unixtimeToMinutesTime(getItem(position).getModifiedTime()));
			holder.tv_file_length.setText(StringUtil.fileSize(getItem(position).getFileLength()));
			
			// This view is looked up on every bind, whether the row is new or recycled.
			holder.iv_delete_file = (ImageView)convertView.findViewById(R.id.iv_delete_file);
			holder.iv_delete_file.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The toast appears only when delete() succeeds. The list is then re-read from
					// disk, so a file that was not removed stays in the list.
					File f = new File(filepath);
					if (f.delete()) {
						BitmapUtil.showToast(mContext,R.string.already_delete);
					}
					mList=getVideoNames();
					mListAdapter=new VideoNameListAdapter();
					// A new adapter rebinds every row, so a file that was deleted drops out of the
					// list.
					mListView.setAdapter(mListAdapter);
				}
				
			});
			
			return convertView;
		}
		
	 }
	
}
