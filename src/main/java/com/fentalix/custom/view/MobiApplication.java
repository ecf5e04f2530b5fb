package com.fentalix.custom.view;

import android.util.DisplayMetrics;

/**
 * The application: keeps the screen's size and density for the views that draw by hand.
 */
public class MobiApplication extends PushApplication {
	public static int screenWidth;
	public static int screenHeight;
	public static float density;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}
}
