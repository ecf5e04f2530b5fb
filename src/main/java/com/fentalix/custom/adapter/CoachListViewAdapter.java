/*
 * Feeds a list view with coach rows, where each Coach in the list given to the constructor becomes
 * one inflated coach_list_item row showing name, seniority, venue, hourly price and an avatar.
 * getView inflates a row only when no recycled view is offered, and caches the row's child views
 * in a ViewHolder set as the view's tag. On reuse it reads that holder back, so both branches end
 * by filling the same five child views.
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
import com.fentalix.custom.entity.Coach;

import java.util.ArrayList;
import java.util.List;

public class CoachListViewAdapter extends BaseAdapter{

	private Context mContext; //上下文
	/**
	 * The constructor replaces this with the caller's list by reference, so later changes to that
	 * list appear once the list view refreshes.
	 */
	private List<Coach> mCoachList = new ArrayList<Coach>(); 
	
	
	public CoachListViewAdapter(Context context, List<Coach> coachList) {
		this.mContext = context;
		this.mCoachList = coachList;
		
	}
	@Override
	public int getCount() {
		return mCoachList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCoachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id stays tied to a coach only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coach coach = mCoachList.get(position);
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.coach_list_item, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) view.findViewById(R.id.coach_avatar);
			holder.tv_name = (TextView) view.findViewById(R.id.coach_name);
			holder.tv_seniority = (TextView) view.findViewById(R.id.seniority);
			holder.tv_venue = (TextView) view.findViewById(R.id.coach_venue);
			holder.tv_teach_price = (TextView) view.findViewById(R.id.coach_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// 设置显示值
		holder.tv_name.setText(coach.getName());
		holder.tv_seniority.setText(coach.getSeniority());
		holder.tv_venue.setText(coach.getVenue());
		// The price is shown as the number followed by a per-hour suffix, e.g. a teach price of
		// 200 displays as 200元/小时.
		holder.tv_teach_price.setText(String.valueOf(coach.getTeachPrice()) + "元/小时");
		// The avatar is chosen by position, not by coach. Rows 1 and 2 get their own drawables and
		// every other row, row 0 included, gets the shared default. Because each branch sets the
		// image, a recycled row never keeps an old avatar.
		switch(position){
		case 1:
			holder.iv_avatar.setImageResource(R.drawable.coach_avatar1);
			break;
		case 2:
			holder.iv_avatar.setImageResource(R.drawable.coach_avatar2);
			break;
		default:
			holder.iv_avatar.setImageResource(R.drawable.coach_avatar);
			break;
		}
		
		return view;
	}
	
	class ViewHolder{
		//教练姓名
		private TextView tv_name;
		//教练资历
		private TextView tv_seniority;
		//场馆地址
		private TextView tv_venue;
		//教学费用
		private TextView tv_teach_price;
		//头像
		private ImageView iv_avatar;
		
	}
	

}
