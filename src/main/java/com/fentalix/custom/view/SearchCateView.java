/*
 * Menu screen whose four rows each open a separate screen: venue search, tactics board, score
 * calculator and coach search. Each time it comes to the front it hides LearnView's shared static
 * pager, if one exists.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentalix.custom.R;

public class SearchCateView extends AbstractView implements View.OnClickListener {

	private SearchCateView mContext;
	private RelativeLayout rl_venues, RLStrategy, RLScore, RLCoach;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.search_cate);
		autoLoad_search_cate();// 实例化控件
	}

	/**
	 * Binds the four rows and routes their clicks to onClick.
	 */
	public void autoLoad_search_cate() {
		rl_venues = (RelativeLayout) findViewById(R.id.rl_venues);
		rl_venues.setOnClickListener(this);
		RLStrategy = (RelativeLayout) findViewById(R.id.rl_strategy);
		RLStrategy.setOnClickListener(this);
		RLScore = (RelativeLayout) findViewById(R.id.rl_score_board);
		RLScore.setOnClickListener(this);
		RLCoach = (RelativeLayout) findViewById(R.id.rl_coach);
		RLCoach.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// mMobiWavePager is a static field of LearnView, so it can be null when no LearnView has
		// set it.
		if (LearnView.mMobiWavePager != null) {
			LearnView.mMobiWavePager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id do nothing.
		switch (v.getId()) {

		case R.id.rl_venues:
			Intent it = new Intent(mContext, SeekingVenuesView.class);
			startActivity(it);
			break;

		case R.id.rl_strategy:
			Intent strategyIntent = new Intent(mContext, TacticsBoard.class);
			startActivity(strategyIntent);
			break;
		case R.id.rl_score_board:
			Intent scoreIntent = new Intent(mContext, CalculateScore.class);
			startActivity(scoreIntent);
			break;
		case R.id.rl_coach:
			Intent coachIntent=new Intent(mContext,SeekingCoachView.class);
			startActivity(coachIntent);
			break;
		}
	}
}
