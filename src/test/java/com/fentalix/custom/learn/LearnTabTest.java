/*
 * Exercises the learn tab against the server, with view counts logged beforehand by posting to the
 * video view-log endpoint. Tests start the app and wait until the "PrefName" preferences hold both
 * the category count and the totals. They then follow to LearnView and wait for the static wave
 * pager's fourth mark and its measured segment before dragging. Assertions read category names,
 * video counts and view counts from the pager's marks, and the per-video count text from the grid
 * screen's cells.
 */
package com.fentalix.custom.learn;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.component.wavepager.MobiWavePager;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.view.LearnGridView;
import com.fentalix.custom.view.LearnView;
import com.fentalix.custom.view.ShareAppView;
import com.fentalix.custom.view.TabMainView;

/**
 * The learn tab: the catalogue's categories on the wave pager with the server's totals, and a
 * category's grid with the server's per-video counts. The pager draws marks partly off its
 * edges, which only Robolectric's native graphics can draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearnTabTest extends WithServer {
	/**
	 * Starts the app and opens the learn tab once the service has read the catalogue and the
	 * totals.
	 */
	private static LearnView openLearnTab() {
		Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		Phone.waitFor("the catalogue and the totals", () -> prefs.getString("learn_category_num", "").length() > 0
				&& prefs.getString("all_video_cateview_count", "").length() > 0);
		final LearnView learn = (LearnView) Phone.follow(main);
		// mMark[3] holds the category in the centre, and it is filled only after the catalogue has
		// been read.
		Phone.waitFor("the marks", () -> LearnView.mMobiWavePager.mMark[3] != null);
		// The pager measures its gaps when it draws its first frame.
		Phone.waitFor("the first frame", () -> (Float) ReflectionHelpers.getField(LearnView.mMobiWavePager, "mSegment") > 0);
		return learn;
	}

	@Test
	public void learnTabOpenedBeforeTheServiceRunsShowsTheCategoriesOnceRead() {
		// The main screen has asked for the service; the phone creates it only after the learn tab opens.
		Activity main = Robolectric.buildActivity(TabMainView.class).setup().get();
		Phone.follow(main);
		// Nothing here waits for the preferences, so the test waits for the centre mark itself to
		// be filled.
		Phone.waitFor("the categories", () -> LearnView.mMobiWavePager.mMark[3] != null);
		assertEquals("热身", LearnView.mMobiWavePager.mMark[3].categoryNameStr);
		assertEquals(2, LearnView.mMobiWavePager.mMark[3].video_nums);
	}

	@Test
	public void categoriesShowTheirVideoCountsAndServerTotalsAndSwipe() {
		// Two views in category 2, of videos 2 and 3, give that category's mark a view_count of 2.
		logView(2, 2);
		logView(3, 2);
		LearnView learn = openLearnTab();
		MobiWavePager pager = LearnView.mMobiWavePager;
		assertEquals("热身", pager.mMark[3].categoryNameStr);
		assertEquals(2, pager.mMark[3].video_nums);
		assertEquals("发球", pager.mMark[5].categoryNameStr);
		assertEquals(6, pager.mMark[5].video_nums);
		assertEquals(2, pager.mMark[5].view_count);

		// A right-to-left drag over half the pager's width brings the next category to the centre
		// mark, whose num then becomes 1.
		drag(pager, pager.getWidth() * 3 / 4, pager.getWidth() / 4, pager.getHeight() / 2);
		Phone.waitFor("the next category in the centre", () -> pager.mMark[3].num == 1);
		assertEquals("握拍", pager.mMark[3].categoryNameStr);

		learn.findViewById(R.id.tv_share).performClick();
		assertEquals(ShareAppView.class, Phone.follow(learn).getClass());
		learn.finish();
	}

	@Test
	public void centreTapOpensTheGridWithServerCountsAndBackUpdatesTheTotal() {
		// One view of a video in category 3 is the count the grid's first cell reports.
		logView(12, 3);
		final LearnView learn = openLearnTab();
		final MobiWavePager pager = LearnView.mMobiWavePager;
		int width = learn.getResources().getDisplayMetrics().widthPixels;
		int height = learn.getResources().getDisplayMetrics().heightPixels;
		// The fourth category, 高远球: its marks are refilled on return like any middle one's.
		for (int i = 1; i <= 3; i++) {
			final int centre = i;
			drag(pager, pager.getWidth() * 3 / 4, pager.getWidth() / 4, pager.getHeight() / 2);
			Phone.waitFor("category " + i + " in the centre", () -> pager.mMark[3].num == centre);
		}
		// A drag that starts and ends at the same point counts as a tap, here at five-eighths of
		// the screen width, and opens the centred category's grid.
		drag(pager, width * 5 / 8, width * 5 / 8, height / 2);

		final LearnGridView grid = (LearnGridView) Phone.follow(learn);
		// After three swipes the centre holds category 3, which the grid receives as learn_num.
		assertEquals(3, grid.getIntent().getIntExtra("learn_num", -1));
		final GridView cells = (GridView) ((android.view.ViewGroup) grid.findViewById(R.id.ll_content)).getChildAt(0);
		assertEquals(5, cells.getAdapter().getCount());
		Phone.waitFor("the server's count in the grid", () -> viewCountText(cells, 0).equals("有1次浏览"));

		// Two more views logged while the grid is open raise category 3's total from 1 to 3, which
		// the pager shows after going back.
		logView(13, 3);
		logView(13, 3);
		grid.onBackPressed();
		Phone.waitFor("the new total on the pager", () -> pager.mMark[3].view_count == 3);
		assertEquals("高远球", pager.mMark[3].categoryNameStr);
	}

	private static String viewCountText(GridView cells, int position) {
		View cell = cells.getAdapter().getView(position, null, cells);
		return ((TextView) cell.findViewById(R.id.tv_view_count)).getText().toString();
	}

	/**
	 * Unlike the discover tab's stroke, the single move jumps straight to the end point; with
	 * fromX equal to toX this is a tap.
	 */
	private static void drag(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		Phone.idle();
	}

	private static void logView(int videoId, int category) {
		// Posts a view record with an empty video_url and expects status 200; the JSON is built by
		// concatenation, so only the numeric ids go into it.
		assertEquals(200, Phone.post(HttpUrls.VIDEO_VIEW_LOG,
				"{\"video_id\":" + videoId + ",\"video_url\":\"\",\"video_category\":" + category + "}"));
	}
}
