/*
 * Shows Constants.TRAIN_CUSTOM_TITLE as a list, one row for each title, with the text placed in
 * the tv_day view of train_custom_item. A tap on a row starts TrainCustomDetailView with that
 * row's position as the int extra train_day. The back button acts like the system back key.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.Constants;

/**
 * The custom week: a row a day, Monday first; a row opens that day's plan.
 */
public class TrainCustomView extends AbstractView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TrainCustomView mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_custom);
		// The same object as this, kept so that the adapter, the Intent and the listeners can name
		// the activity.
		mContext = this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.train_custom_item, R.id.tv_day,
				Constants.TRAIN_CUSTOM_TITLE));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(mContext, TrainCustomDetailView.class);
		// The position is the row's index in TRAIN_CUSTOM_TITLE, 0 for the first row.
		it.putExtra("train_day", position);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}
}
