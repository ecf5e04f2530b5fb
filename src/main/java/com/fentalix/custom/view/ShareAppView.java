package com.fentalix.custom.view;

import android.os.Bundle;

import com.fentalix.custom.R;
import com.fentalix.custom.net.HttpUrls;

/**
 * Shares the app: the video share sheet, handed the app's page and icon, with the app share's own
 * title and text.
 */
public class ShareAppView extends ShareVideoView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("video_share_url", HttpUrls.SHARE_DEFAULT_PAGE);
		getIntent().putExtra("video_share_vurl", HttpUrls.SHARE_DEFAULT_PAGE);
		getIntent().putExtra("thumb_data", "ic_launcher");
		super.onCreate(savedInstanceState);
		title = getString(R.string.default_shareapp_words);
		description = getString(R.string.share_app_content);
	}
}
