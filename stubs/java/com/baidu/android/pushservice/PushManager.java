/* Stand-in for the Baidu push SDK's PushManager: there is no push service here, so activity tracking does nothing. */
package com.baidu.android.pushservice;

import android.app.Activity;

public class PushManager {
	private PushManager() {
	}

	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
