package com.fentalix.custom.component.rat;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A copy of an AnimationDrawable (its frames, frame durations and one-shot flag) that calls
 * onAnimationEnd() once its frames have played, that is the sum of the frame durations after
 * start().
 */
abstract class MyAnimationDrawable extends AnimationDrawable {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mEndRunnable = new Runnable() {

		@Override
		public void run() {
			onAnimationEnd();
		}
	};

	MyAnimationDrawable(AnimationDrawable source) {
		for (int i = 0; i < source.getNumberOfFrames(); i++) {
			addFrame(source.getFrame(i), source.getDuration(i));
		}
		setOneShot(source.isOneShot());
	}

	@Override
	public void start() {
		super.start();
		mHandler.removeCallbacks(mEndRunnable);
		mHandler.postDelayed(mEndRunnable, getPlayTime());
	}

	@Override
	public void stop() {
		super.stop();
		mHandler.removeCallbacks(mEndRunnable);
	}

	/** Sum of the frame durations in milliseconds. */
	private int getPlayTime() {
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			total += getDuration(i);
		}
		return total;
	}

	/** Called on the main thread once all frames have been shown. */
	abstract void onAnimationEnd();
}
