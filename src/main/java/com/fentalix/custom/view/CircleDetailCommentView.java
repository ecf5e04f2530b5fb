/*
 * Shows a full-width comment box at the bottom of the screen for a post page. onCreate binds the
 * views and keeps the page URL from the launching intent. On send, checkEdit tests the text; if it
 * passes, the text goes out in a broadcast with the post id taken from that URL, and the screen
 * closes. Cancel and the back key close it without sending.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.EditTextPreIme;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.utils.StringUtil;

public class CircleDetailCommentView extends AbstractView implements
		View.OnClickListener {

	private static final String TAG = "CircleDetailCommentView";

	private CircleDetailCommentView mContext;

	private String mUrl;

	public EditTextPreIme et_comment;

	private TextView send_comment;

	private ImageView line;

	private TextView cancel_comment;

	private static final int MSG_RESIZE = 1;

	private static final int BIGGER = 1;

	private static final int SMALLER = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.circle_detail_comment);
		// 这里是活动的窗口设为对话框式
		Window window = getWindow();
		// Full width and content height, pinned to the bottom edge.
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		autoLoad_circle_detail_comment();

		// 保存url
		if (null != getIntent()) {
			Intent intent = getIntent();
			mUrl = intent.getStringExtra("url");
		}
	}

	public void autoLoad_circle_detail_comment() {
		et_comment = (EditTextPreIme) this.findViewById(R.id.et_comment);
		et_comment.setCurrentActivity(mContext);
		send_comment = (TextView) this.findViewById(R.id.send_comment);
		send_comment.setOnClickListener(this);
		line = (ImageView) this.findViewById(R.id.line);
		cancel_comment = (TextView) this.findViewById(R.id.cancel_comment);
		cancel_comment.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_comment:
			String comment = et_comment.getText().toString();
			// Only a comment that is sent clears the field; rejected text stays for editing.
			if (checkEdit(comment)) {
				et_comment.setText("");
				// The broadcast carries the action type, post id and text, and this screen closes
				// only after it is sent.
				Intent it = new Intent("mobicustomUIAction");
				it.putExtra("ActionType", UIActionReceiver.TYPE_CIRCLE_ITEM_COMMENT);
				// The post id is the URL's postid parameter: "…?postid=42" gives "42". A page without
				// one sends none. mUrl must be non-null, or this line throws.
				it.putExtra("postid", Uri.parse(mUrl).getQueryParameter("postid"));
				it.putExtra("comment", comment);
				sendBroadcast(it);
				finish();
			}
			break;
		case R.id.cancel_comment:
			onBackPressed();
			break;
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {  
        // Only the first down event of a back press calls onBackPressed, so a held key does not
        // call it again. The event is still passed to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }

        return super.dispatchKeyEvent(event);
    }  

	/**
	 * Accepts text that StringUtil.isBlank does not reject and that is at most 200 characters
	 * long: 200 passes, 201 fails.
	 */
	public boolean checkEdit(String msg) {
		if (StringUtil.isBlank(msg)) {
			return false;
		} else if (msg.length() > 200) {
			return false;
		}
		return true;
	}
}
