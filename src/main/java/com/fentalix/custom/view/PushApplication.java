/*
 * Application class built on the push library's base application, with no extra startup work.
 */
package com.fentalix.custom.view;

import com.baidu.frontia.FrontiaApplication;

public class PushApplication extends FrontiaApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
