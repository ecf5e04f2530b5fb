/*
 * Turns a list of DataEntity records into score rows, each a calscore_listview_item showing year,
 * day, time, and both players' names and scores. getView inflates a row only when nothing is
 * recycled, and stores the row's seven text views in a ViewHolder1 tag. On reuse it reads that
 * holder back, then fills all seven views from the entity at that position.
 */
package com.fentalix.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.entity.DataEntity;

import java.util.List;

public class ScoreListViewAdapter extends BaseAdapter {
	private List<DataEntity> list;
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * These are the values getItemViewType reports: position 0 maps to TYPE_0 and every later
	 * position maps to TYPE_1.
	 */
	private final int TYPE_0=0;  
    private final int TYPE_1=1;  
	
	public ScoreListViewAdapter(Context context, List<DataEntity> list) {
		this.mContext=context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public int getItemViewType(int position) {  
        if(position==0) return TYPE_0;  
        else return TYPE_1;  
    }	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder1 holder1=null;
	    
	    if (convertView ==null){
		    // Inflated without a parent, so the item layout's root layout attributes are not
		    // applied, and the list view supplies default parameters when it adds the row.
		    convertView = inflater.inflate(R.layout.calscore_listview_item, null);
		    holder1=new ViewHolder1();
		    holder1.year = (TextView) convertView.findViewById(R.id.year);
			holder1.day = (TextView) convertView.findViewById(R.id.day);
			holder1.time = (TextView) convertView.findViewById(R.id.time);
			holder1.left_player_name = (TextView) convertView.findViewById(R.id.left_player_name);
			holder1.left_player_score = (TextView) convertView.findViewById(R.id.left_score);
			holder1.right_player_name = (TextView) convertView.findViewById(R.id.right_player_name);
			holder1.right_player_score = (TextView) convertView.findViewById(R.id.right_score);
			
			convertView.setTag(holder1);
	    }else{
		     holder1=(ViewHolder1) convertView.getTag();
	    }
	    // All seven text views are set on every call, whether the row is new or recycled, so no
	    // value from a previously shown row survives.
	    DataEntity entity = list.get(position);
		holder1.year.setText(entity.getYear());
		holder1.day.setText(entity.getDay());
		holder1.time.setText(entity.getTime());
		holder1.left_player_name.setText(entity.getLeft_player_name());
		holder1.left_player_score.setText(entity.getLeft_player_score());
		holder1.right_player_name.setText(entity.getRight_player_name());
		holder1.right_player_score.setText(entity.getRight_player_score());
		return convertView;
	}
	
	
	private class ViewHolder1{
		
	    private TextView year;
	    private TextView day;
	    private TextView time;
	    private TextView left_player_name;
	    private TextView left_player_score;
	    private TextView right_player_name;
	    private TextView right_player_score;
	}
	
	private class ViewHolder0{//为title
		private TextView history;
	}
	

}
