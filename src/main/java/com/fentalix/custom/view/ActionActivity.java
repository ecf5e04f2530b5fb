package com.fentalix.custom.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.net.HttpUrls;

/**
 * The Mobi activities page: the server's activities page in a web view, under its title and a
 * back button.
 */
public class ActionActivity extends AbstractView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action);
		((TextView) findViewById(R.id.tv_page_title)).setText(R.string.mobi_activity);
		((WebView) findViewById(R.id.webView)).loadUrl(HttpUrls.MOBI_ACTIVITY);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
