package com.fentalix.custom.component.rat;

import android.os.Bundle;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.view.AbstractView;

/**
 * Whack-a-mole screen. Hosts the nine-slot ImgeList and the two labels it writes: misses
 * ("n/10") and hits ("n/30"). The one-second tick runs while the screen is in front.
 */
public class GameActivity extends AbstractView {

	private static final String TAG = "GameActivity";

	/** Misses label, read and written by ImgeList; null when no game screen exists. */
	static TextView remain;

	/** Hits label, read and written by ImgeList; null when no game screen exists. */
	static TextView count;

	private ImgeList imgeList;

	private TextView mRemain;

	private TextView mCount;

	/** True while the tick is posted, so deleteThread() only runs after initialize(). */
	private boolean mTicking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mRemain = (TextView) findViewById(R.id.remain);
		mCount = (TextView) findViewById(R.id.count);
		remain = mRemain;
		count = mCount;
		imgeList = (ImgeList) findViewById(R.id.imgelist);

		// Helper's counters are static and outlive the previous game, so each screen starts afresh.
		Helper.counts = 0;
		Helper.remain = 0;
		// The tick parses "n/max" from the labels, so they must be filled before it first runs.
		imgeList.into();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mTicking) {
			imgeList.initialize();
			mTicking = true;
			MyLog.d(TAG, "tick started");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTick();
	}

	@Override
	protected void onDestroy() {
		stopTick();
		// Only clear the labels if they are still this screen's.
		if (remain == mRemain) {
			remain = null;
		}
		if (count == mCount) {
			count = null;
		}
		super.onDestroy();
	}

	private void stopTick() {
		if (mTicking) {
			imgeList.deleteThread();
			mTicking = false;
			MyLog.d(TAG, "tick stopped");
		}
	}
}
