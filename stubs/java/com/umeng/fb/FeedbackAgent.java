/* Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback service here, so nothing opens. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "no feedback service: feedback screen not opened");
	}
}
