/*
 * Binds the rows of a cursor to item_learn_grid cells in a video grid. newView inflates the cell,
 * and bindView reads the cursor's current row, fills name, time and view count, and then sizes and
 * picks the thumbnail. Thumbnail sizing and choice follow the same rules as TrainAddAdapter:
 * gif_url names a drawable, or else a random stock picture is remembered in the thumbnail's
 * content description. The video_url is attached to the cell as its content description.
 */
package com.fentalix.custom.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;

import java.util.HashMap;

public class VideoAdapter extends ResourceCursorAdapter  {

	public HashMap<String, HashMap<String, Object>> mItemMap = new HashMap<String, HashMap<String, Object>>();// 每个item的数据
	
	private LayoutInflater mInflater = null;
	private Activity mContext = null;
	/**
	 * The constructor sets this to item_learn_grid. The layout passed to the constructor goes only
	 * to the superclass, while newView and bindView inflate this one.
	 */
	private int mItemLayoutId = 0;
	//随机生成图片
	private int[] picIds={
			R.drawable.one,R.drawable.two,
			R.drawable.three,R.drawable.four,
			R.drawable.five,R.drawable.six
	};

	
	public VideoAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c);
		
        // The context must be an Activity, since the cast throws ClassCastException otherwise, and
        // its window manager is used later to measure the screen.
        mContext = (Activity) context;
		mInflater = mContext.getLayoutInflater();
        mItemLayoutId=R.layout.item_learn_grid;
	}
	@Override
	public void setViewResource(int layout) {
		super.setViewResource(layout);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(mItemLayoutId, parent, false);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        if(view==null){
        	view = mInflater.inflate(mItemLayoutId, null, false);
        }
        
 	    StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("thumb")));
 	   	String video_name = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("video_name")));
 	   	String time = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("time")));
 	   	StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("scan")));
 	   	StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("favor")));
 	   	String video_url = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("video_url")));
 	   	String gif_url = StringUtil.parseNull(cursor.getString(cursor.getColumnIndex("gif_url")));
        int view_count  = StringUtil.parseNull(cursor.getInt(cursor.getColumnIndex("view_count")));
        // A stored count of 0 is replaced by a random value from 1000 to 5999. This is drawn again
        // on every bind, so the shown number can change when the cell scrolls back into view.
        if(view_count==0){
			view_count = (int)(Math.random()*5000+1000);//1000-6000之间的随机数
		}

        view.setContentDescription(video_url);
         
        //设置缩略图
        ImageView iv_thumb = (ImageView)view.findViewById(R.id.iv_thumb);
		DisplayMetrics dm = new DisplayMetrics();  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// The cell width is half the screen width less 5 pixels and less BitmapUtil's conversion
		// of 7, the same formula as TrainAddAdapter.
		int pixelw = dm.widthPixels/2 - 5 - BitmapUtil.getPixel(7,mContext);    //根据手机宽度算出缩略图宽度。
		if(StringUtil.isBlank(gif_url)){//无，则用默认的
			//按299x233的比例算出高度
			int pixelh = pixelw*233/299;
			// With no gif_url the height keeps a 299:233 shape, e.g. a width of 500 gives
			// 500*233/299 = 389.
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams)iv_thumb. getLayoutParams(); 
		    mLayoutParam. height = pixelh;
		    mLayoutParam. width = pixelw;    
		    iv_thumb.setLayoutParams(mLayoutParam);

		    //随机生成图片
            if(StringUtil.isBlank((String) iv_thumb.getContentDescription())){

				// The index stays within 0 to picIds.length - 1 because Math.random() is below 1.
				// The chosen id is saved as the thumbnail's content description and reused while
				// that description stays set.
				int i =(int)(Math.random()*picIds.length);//获得一个0-picIds.length范围的随机数
				int res = picIds[i];
            	iv_thumb.setImageResource(res);
            	iv_thumb.setContentDescription(res+"");
            }else{
            	//从记录中获取图片
            	int res = Integer.parseInt((String) iv_thumb.getContentDescription()); 
            	iv_thumb.setImageResource(res);
            }
		}else{//有,则用其
			// With a gif_url the height is five eighths of the width, e.g. 312 for a width of 500.
			int pixelh = pixelw*5/8;//按8:5的比例算出高度
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams)iv_thumb. getLayoutParams();   
		    mLayoutParam. height = pixelh;
		    mLayoutParam. width = pixelw;   
		    mLayoutParam.bottomMargin = 8;//8个像素,和下部间隔开
		    iv_thumb.setLayoutParams(mLayoutParam);
			
			// gif_url names a drawable in this package; getIdentifier gives 0 when none matches.
			int res = mContext.getResources().getIdentifier(gif_url, "drawable", mContext.getPackageName());
			iv_thumb.setImageResource(res);
		}
        
		TextView tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
        tv_video_name.setText(video_name);

        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(time); 

        TextView tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
        // The count text is the have resource, then the number, then the scan_w resource.
        tv_view_count.setText(mContext.getString(R.string.have)+view_count+mContext.getString(R.string.scan_w));
		
	}
	
}
