/* Stand-in for the Umeng update SDK's UmengUpdateAgent: the update server cannot be reached, so every check ends in a timeout. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	/** Status 3 of UmengUpdateListener.onUpdateReturned: the check timed out. */
	private static final int STATUS_TIMEOUT = 3;
	private static volatile UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Answers later on the main thread, to the listener set by then. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			UmengUpdateListener l = listener;
			if (l != null) {
				l.onUpdateReturned(STATUS_TIMEOUT, null);
			}
		});
	}

	/** Nothing pops up anyway, since no update is ever found. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i(TAG, "no update service: update dialog not shown");
	}
}
