/* Stand-in for the Umeng feedback SDK's FeedbackAgent: no feedback server here; its feedback screen is a dialog where the user types a message, and each message sent is kept. */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	/** Every message sent, oldest first. */
	public static final List<String> sent = new ArrayList<String>();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** Send keeps the typed message; Cancel or Back keeps nothing. */
	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle(string("umeng_fb_title"))
				.setView(input)
				.setPositiveButton(string("umeng_fb_send"), (dialog, which) -> sent.add(input.getText().toString()))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** The SDK's string of that name. */
	private String string(String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
