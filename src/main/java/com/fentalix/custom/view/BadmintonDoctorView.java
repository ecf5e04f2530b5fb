/*
 * Small-games menu: onCreate sets the title from a string resource and makes the back icon close
 * the screen. Tapping the rat row starts GameActivity, and tapping the tennis row starts Tennis,
 * each through its own anonymous click listener. The lifecycle overrides only call super.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.rat.GameActivity;
import com.fentalix.custom.component.tennis.Tennis;

public class BadmintonDoctorView extends AbstractView {
	
	private BadmintonDoctorView mContext;
	private TextView tvTitle;
	private ImageView iv_back;
	private RelativeLayout RLCube;
	private RelativeLayout RLStrategy;
	private RelativeLayout RLRat;
	private RelativeLayout RLScore;
	private View RLTennis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		this.setContentView(R.layout.badminton_doctor);
		
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.small_game));
		RLRat = (RelativeLayout) findViewById(R.id.rl_rat);
		RLRat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mContext is this activity; inside the anonymous listener, this would refer to
				// the listener rather than the activity.
				final Intent it = new Intent(mContext, GameActivity.class);
				startActivity(it);
			}
		});
		RLCube = (RelativeLayout) findViewById(R.id.rl_cube);
		RLCube.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		}
		});
		RLTennis = (RelativeLayout) findViewById(R.id.rl_tennis);
		RLTennis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent it = new Intent(mContext, Tennis.class);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns x multiplied by k, e.g. getY(2, 3) gives 6.
	 */
	public float getY(float x,float k) {
		return x * k;
	}

	
}
