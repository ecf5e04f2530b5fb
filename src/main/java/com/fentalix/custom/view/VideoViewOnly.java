package com.fentalix.custom.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.StringUtil;

/**
 * Plays a downloaded video full screen with the standard media controls. The String extra
 * "video_name" is the bare file name of a video in DBConst.PATH_VIDEO. Without it the screen
 * closes at once.
 */
public class VideoViewOnly extends AbstractView {

	private static final String TAG = "VideoViewOnly";

	private static final String STATE_POSITION = "position";

	private VideoView mVideoView;

	/** Playback position to return to, in ms. */
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoviewonly);
		mVideoView = (VideoView) findViewById(R.id.vv);

		Intent intent = getIntent();
		String name = intent != null ? intent.getStringExtra("video_name") : null;
		if (StringUtil.isBlank(name)) {
			MyLog.e(TAG, "no video_name");
			finish();
			return;
		}
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt(STATE_POSITION, 0);
		}

		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoPath(DBConst.PATH_VIDEO + "/" + name);
		mVideoView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null && !isFinishing()) {
			if (mPosition > 0) {
				mVideoView.seekTo(mPosition);
			}
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}
}
