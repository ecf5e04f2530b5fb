/* Stand-in for the Umeng update SDK's UmengUpdateAgent: no update server here; the newest release is the one the system properties mobicustom.update.version (its versionCode) and mobicustom.update.text name, and none when unset. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static volatile UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Answers later on the main thread, to the listener set by then: 3 with no active network, 0 with the newer release, else 1. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			UmengUpdateListener l = listener;
			if (l != null) {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				String newest = System.getProperty("mobicustom.update.version");
				if (network == null || !network.isConnected()) {
					l.onUpdateReturned(3, null);
				} else if (newest != null && Integer.parseInt(newest) > installedVersion(context)) {
					l.onUpdateReturned(0, new UpdateResponse(newest, System.getProperty("mobicustom.update.text", "")));
				} else {
					l.onUpdateReturned(1, null);
				}
			}
		});
	}

	private static int installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Nothing pops up on its own: the listener is told and shows the dialog. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** The release's version, under the SDK's UMNewVersion label, and its text. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(context.getResources().getIdentifier("UMNewVersion", "string", context.getPackageName())) + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
