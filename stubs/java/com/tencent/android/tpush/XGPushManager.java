/* Stand-in for the XG push SDK's XGPushManager: keeps whether push is on, but no push server can be reached, so registering fails. */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {
	private static volatile boolean enabled;

	private XGPushManager() {
	}

	public static boolean isEnableService(Context context) {
		return enabled;
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		enabled = true;
		if (callback != null) {
			callback.onFail(null, -1, "no push server");
		}
	}

	public static void unregisterPush(Context context) {
		enabled = false;
	}

	/** The click on a push that opened this activity, read from its "custom_content" extra, or null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		String customContent = intent == null ? null : intent.getStringExtra("custom_content");
		return customContent == null ? null : new XGPushClickedResult(customContent);
	}
}
