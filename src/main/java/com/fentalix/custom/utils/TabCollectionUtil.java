package com.fentalix.custom.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalix.custom.service.MobiService;

public class TabCollectionUtil {

	/**
	 * Starts MobiService only while mTabCollection is null. Off the main thread it then blocks the
	 * calling thread for 1000 ms, and mTabCollection may still be null after that. The main thread
	 * does not wait: the service is created there, after this call returns.
	 */
	public static void startService(Activity activity) {
		if (null == MobiService.mTabCollection) {
			Intent it = new Intent(activity, MobiService.class);
			activity.startService(it);
			// 停一下，等其它线程创建实例
			try {
				new Thread();
				if (Looper.myLooper() != Looper.getMainLooper())
					Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
