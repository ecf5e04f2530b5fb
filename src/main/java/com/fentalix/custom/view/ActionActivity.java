package com.fentalix.custom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.custom.R;

/**
 * The Mobi activities page: its title and a back button.
 */
public class ActionActivity extends AbstractView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.mobi_activity);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
