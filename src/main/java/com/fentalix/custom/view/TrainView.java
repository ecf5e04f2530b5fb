package com.fentalix.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentalix.custom.R;

/**
 * The training tab: the search bar, the four preset plans and the custom week.
 */
public class TrainView extends AbstractView implements View.OnClickListener {
	private static final int[] PLAN_IDS = { R.id.iv_train_01, R.id.iv_train_02, R.id.iv_train_03, R.id.iv_train_04 };
	private TrainView mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train);
		mContext = this;
		findViewById(R.id.lv_title).setOnClickListener(this);
		findViewById(R.id.iv_train_05).setOnClickListener(this);
		for (int id : PLAN_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_title:
			startActivity(new Intent(mContext, SearchView.class));
			break;
		case R.id.iv_train_05:
			startActivity(new Intent(mContext, TrainCustomView.class));
			break;
		default:
			// The plans are numbered 0 to 3 in the order of their images.
			for (int i = 0; i < PLAN_IDS.length; i++) {
				if (v.getId() == PLAN_IDS[i]) {
					Intent it = new Intent(mContext, TrainDetailView.class);
					it.putExtra("num", i);
					startActivity(it);
				}
			}
			break;
		}
	}
}
