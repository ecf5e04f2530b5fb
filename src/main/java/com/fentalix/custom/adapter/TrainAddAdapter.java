/*
 * Shows a grid of training videos from a list of TrainAddItem, one item_train_grid cell each, with
 * view count, title, time, a thumbnail and a selection marker. getView reuses the ViewHolder
 * stored on a recycled cell and sizes the thumbnail from half the screen width. The thumbnail is
 * either the drawable named by gif_url or a random stock picture remembered in the thumbnail's
 * content description. The view-type overrides give each position its own recycled views, which
 * keeps that remembered picture with its row. The cell's own content description carries the
 * item's video_url for whatever handles the cell.
 */
package com.fentalix.custom.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.entity.TrainAddItem;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;

import java.util.List;

public class TrainAddAdapter extends BaseAdapter{
	private LayoutInflater inflater; 
	private Activity mContext; //上下文
	private List<TrainAddItem> mList; 
	/**
	 * Stock thumbnails used when an item has no gif_url; one is drawn at random per cell.
	 */
	private int[] picIds={
			R.drawable.one,R.drawable.two,
			R.drawable.three,R.drawable.four,
			R.drawable.five,R.drawable.six
	}; 
	
	public TrainAddAdapter(Activity context, List<TrainAddItem> list) {
		this.mContext=context;
		inflater = LayoutInflater.from(context);
	
		this.mList=list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getViewTypeCount() { 
	    // Each position is its own view type, so a recycled view only ever returns to the same
	    // position. This keeps the random thumbnail stored on it tied to one row. An empty list
	    // still has one type, since a list view refuses fewer.
	    return Math.max(1, mList.size());//这里返回的值代表了TYPE的数量 
	}
	@Override
	public int getItemViewType(int position) {        
	    return position;//这里返回的值代表了TYPE的值，当TYPE的数量>1时，这里返回的值必须小于TYPE的总数量，否则会报错。
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_train_grid, parent, false);
		    holder.tv_count = (TextView) convertView.findViewById(R.id.tv_view_count);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_video_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_select= (ImageView) convertView.findViewById(R.id.iv_select);
	        holder.iv_thumb= (ImageView) convertView.findViewById(R.id.iv_thumb);
	
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		
		  //获得值
		TrainAddItem trainAddItem = mList.get(position);

        // The view count sits between two string resources: the have text, then the count, then
        // the scan_w text.
        holder.tv_count.setText(mContext.getString(R.string.have)+
        		trainAddItem.video_count+mContext.getString(R.string.scan_w));
        holder.tv_title.setText(trainAddItem.title);
        holder.tv_time.setText(trainAddItem.time);

		DisplayMetrics dm = new DisplayMetrics();  
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// The width is half the screen width minus 5 pixels and minus BitmapUtil's conversion of
		// 7, so two cells fit side by side. On a 1080-pixel-wide screen this starts from 540 - 5.
		int pixelw = dm.widthPixels/2 - 5 - BitmapUtil.getPixel(7,mContext);    //根据手机宽度算出缩略图宽度。

        //设置缩略图
		if(StringUtil.isBlank(trainAddItem.gif_url)){//无
			//按299x233的比例算出高度
			int pixelh = pixelw*233/299;
			// The height above multiplies before dividing so the 233/299 ratio is not truncated to
			// 0. A width of 500 gives 116500 / 299 = 389 pixels.
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams)holder.iv_thumb. getLayoutParams();   
		    mLayoutParam. height = pixelh;
		    mLayoutParam. width = pixelw;    
		    holder.iv_thumb.setLayoutParams(mLayoutParam);

		    //随机生成图片
            if(StringUtil.isBlank((String) holder.iv_thumb.getContentDescription())){

				// Math.random() is below 1, so the index runs from 0 to picIds.length - 1. The
				// chosen resource id is stored as text on the thumbnail, so later binds of this
				// cell show the same picture instead of drawing again.
				int i =(int)(Math.random()*picIds.length);//获得一个0-picIds.length范围的随机数
				int res = picIds[i];
				holder.iv_thumb.setImageResource(res);
				holder.iv_thumb.setContentDescription(res+"");
            }else{
            	//从记录中获取图片
            	int res = Integer.parseInt((String) holder.iv_thumb.getContentDescription()); 
            	holder.iv_thumb.setImageResource(res);
            }
		}else{
			// A 500-pixel width gives 500*5/8 = 312 pixels of height, with an 8-pixel bottom
			// margin added below.
			int pixelh = pixelw*5/8;//按8:5的比例算出高度
			RelativeLayout.LayoutParams mLayoutParam = (RelativeLayout.LayoutParams)holder.iv_thumb. getLayoutParams();   
		    mLayoutParam. height = pixelh;
		    mLayoutParam. width = pixelw;    
		    mLayoutParam.bottomMargin = 8;//8个像素,和下部间隔开
		    holder.iv_thumb.setLayoutParams(mLayoutParam);
			
			// gif_url is used as a drawable name looked up in this package; getIdentifier returns
			// 0 when no drawable has that name.
			int res = mContext.getResources().getIdentifier(trainAddItem.gif_url, "drawable", mContext.getPackageName());
			holder.iv_thumb.setImageResource(res);
		}

		//设置选中状态
		if (trainAddItem.isClicked){
			// Both branches set the background, so a recycled cell cannot keep another item's
			// selection state.
			holder.iv_select.setBackgroundResource(R.drawable.train_add_item_press);
		}else
		{
			holder.iv_select.setBackgroundResource(R.drawable.train_add_item);
		}
		//设置地址
		convertView.setContentDescription(trainAddItem.video_url);

		return convertView;
	}

	public  class  ViewHolder{
		TextView tv_count;//播放量
		TextView tv_title;
		ImageView iv_select;
		ImageView iv_thumb;
		TextView tv_time;//时间
	}

}
