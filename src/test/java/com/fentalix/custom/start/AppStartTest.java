package com.fentalix.custom.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.view.FeatureIntroView;
import com.fentalix.custom.view.LearnView;
import com.fentalix.custom.view.TabMainView;

/**
 * The app's start: intro, main screen, MobiService reading the catalogue and asking the server
 * for the category totals.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithServer {
	@Test
	public void introExitOpensMainScreenWithTheLearnTab() {
		FeatureIntroView intro = Phone.open(FeatureIntroView.class);
		intro.findViewById(R.id.exitBtn).performClick();
		assertTrue(intro.isFinishing());
		Activity main = Phone.follow(intro);
		assertEquals(TabMainView.class, main.getClass());
		assertTrue(main.findViewById(R.id.channel1).isSelected());
		assertEquals(LearnView.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceStartReadsTheCatalogue() {
		new File(DBConst.PATH_DB_FILE).delete();
		final Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		Phone.waitFor("the catalogue", () -> prefs.getString("learn_category_num", "").length() > 0);
		String[] categories = prefs.getString("learn_category", "").split(";");
		String[] counts = prefs.getString("learn_category_num", "").split(";");
		assertEquals(13, categories.length);
		assertEquals("发球", categories[2]);
		int videos = 0;
		for (String count : counts) {
			videos += Integer.parseInt(count);
		}
		final int all = videos;
		Phone.waitFor("the video rows", () -> MobiService.mTabCollection.getVideo().getCount() == all);
		Cursor serve = MobiService.mTabCollection.getVideoCate(2);
		assertEquals(Integer.parseInt(counts[2]), serve.getCount());
		serve.close();
	}

	@Test
	public void categoryTotalsComeFromTheLoggedViews() throws Exception {
		logView(1, 0);
		logView(7, 3);
		logView(8, 3);
		final Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		Phone.waitFor("the category totals", () -> prefs.getString("all_video_cateview_count", "").contains("\"3\":2"));
		JSONObject totals = new JSONObject(prefs.getString("all_video_cateview_count", ""));
		assertEquals(1, totals.getInt("0"));
		assertEquals(0, totals.getInt("1"));
		assertEquals(13, totals.length());
	}

	private static void logView(int videoId, int category) {
		assertEquals(200, Phone.post(HttpUrls.VIDEO_VIEW_LOG,
				"{\"video_id\":" + videoId + ",\"video_url\":\"\",\"video_category\":" + category + "}"));
	}
}
