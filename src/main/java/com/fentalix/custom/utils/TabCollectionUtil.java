package com.fentalix.custom.utils;

import android.app.Activity;
import android.content.Intent;

import com.fentalix.custom.service.MobiService;

public class TabCollectionUtil {

	/**
	 * Starts MobiService only while mTabCollection is null. It then blocks the calling thread for
	 * 1000 ms, and mTabCollection may still be null after that.
	 */
	public static void startService(Activity activity) {
		if (null == MobiService.mTabCollection) {
			Intent it = new Intent(activity, MobiService.class);
			activity.startService(it);
			// 停一下，等其它线程创建实例
			try {
				new Thread();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
