/*
 * Supplies a horizontal strip of title tabs from a string array, one horizontal_title_item per
 * entry, with one tab marked as selected. setNum records the selected index, and getView compares
 * each position with it. The matching tab gets the pressed text color and a visible bar, and all
 * other tabs get the normal color with the bar hidden.
 */
package com.fentalix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;

public class HorizontalListViewAdapter extends BaseAdapter{
    private String[] mData;
    
    private LayoutInflater inflater; 
    /**
     * Index of the selected tab. It starts at 0, so the first tab is highlighted until setNum is
     * called.
     */
    private int mNum;   
    private Context mContext; //上下文
    
    public HorizontalListViewAdapter(Context context, String[] data){
        mContext=context;
        mData=data;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {    
        return mData.length;//返回数组的长度   
    }    
    
    @Override
    public Object getItem(int position) {    
        return mData[position];    
    }    
    
    @Override    
    public long getItemId(int position) {    
        return position;    
    }    
    
    @Override    
    public View getView(int position, View convertView, ViewGroup parent) {    
    	ViewHolder holder;
        if(convertView==null){    
        	holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.horizontal_title_item, parent, false);   
            holder.title= (TextView)convertView.findViewById(R.id.title_list_item);
            holder.iv_bar= (ImageView)convertView.findViewById(R.id.iv_title_bar);
            convertView.setTag(holder);
        }
        else{
        	holder=(ViewHolder) convertView.getTag();
        	holder.title.setText("");//设置空,怕有缓存数据
        }
              
        holder.title.setText(mData[position]);//设置文本框的内容为数组中相应位置的数据   
        
      //设置点击的文字颜色  
        if (mNum==position){
	        holder.title.setTextColor(mContext.getResources().getColor(R.color.train_custom_title_text_press));
	        holder.iv_bar.setVisibility(View.VISIBLE);
	    }else{  
	    	holder.title.setTextColor(mContext.getResources().getColor(R.color.train_custom_title_text));
	    	// INVISIBLE rather than GONE keeps the bar's space, so a tab's height is the same
	    	// whether or not it is selected.
	    	holder.iv_bar.setVisibility(View.INVISIBLE);
	    }  
        
        return convertView;    
    }
    
    private class ViewHolder {    
        private TextView title;    
        private ImageView iv_bar;
    }    
    
    /**
     * This only stores the index. The strip is not redrawn until the caller notifies the adapter
     * of a data change, after which getView repaints the visible tabs with the new highlight.
     */
    public void setNum(int position){
    	mNum=position;
    }
}
