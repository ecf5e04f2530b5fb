/*
 * Checks the app's start. The intro leads to the main screen, MobiService loads the catalogue into
 * preferences and its table collection, category view totals come from the server, and older
 * database files are rebuilt or upgraded. Catalogue work completes after start returns, so tests
 * wait on a condition with Phone.waitFor before asserting. The static MobiService.mTabCollection
 * is read afterwards to inspect the database.
 */
package com.fentalix.custom.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
		// channel1 is the selected tab, and the main screen starts LearnView for it.
		assertTrue(main.findViewById(R.id.channel1).isSelected());
		assertEquals(LearnView.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceStartReadsTheCatalogue() {
		// Deleting the database file first makes the service read the catalogue anew.
		new File(DBConst.PATH_DB_FILE).delete();
		final Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		Phone.waitFor("the catalogue", () -> prefs.getString("learn_category_num", "").length() > 0);
		// Both preferences are semicolon-separated lists in category order, so counts[i] belongs
		// to categories[i].
		String[] categories = prefs.getString("learn_category", "").split(";");
		String[] counts = prefs.getString("learn_category_num", "").split(";");
		assertEquals(13, categories.length);
		assertEquals("发球", categories[2]);
		// The counts add up to the number of video rows the service should insert, which the next
		// wait compares against.
		int videos = 0;
		for (String count : counts) {
			videos += Integer.parseInt(count);
		}
		final int all = videos;
		Phone.waitFor("the video rows", () -> MobiService.mTabCollection.getVideo().getCount() == all);
		// Index 2 is the category named 发球 above; its rows must match its count.
		Cursor serve = MobiService.mTabCollection.getVideoCate(2);
		assertEquals(Integer.parseInt(counts[2]), serve.getCount());
		serve.close();
	}

	@Test
	public void categoryTotalsComeFromTheLoggedViews() throws Exception {
		// One view is logged in category 0 and two in category 3 before start, so the totals
		// should read 1 for "0" and 2 for "3".
		logView(1, 0);
		logView(7, 3);
		logView(8, 3);
		final Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		Phone.waitFor("the category totals", () -> prefs.getString("all_video_cateview_count", "").contains("\"3\":2"));
		JSONObject totals = new JSONObject(prefs.getString("all_video_cateview_count", ""));
		assertEquals(1, totals.getInt("0"));
		assertEquals(0, totals.getInt("1"));
		// Categories without logged views still appear with 0, so all 13 keys are present.
		assertEquals(13, totals.length());
	}

	@Test
	public void serviceAsksToBeStartedAgainAfterTheSystemStopsIt() {
		MobiService service = Robolectric.buildService(MobiService.class).create().get();
		// START_STICKY asks the system to start the service again after stopping it.
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(service, MobiService.class), 0, 1));
	}

	/** A database of the first release, which kept no version: its tables are built afresh. */
	@Test
	public void startRebuildsAnUnversionedDatabase() {
		// A file that never set a version reports 0.
		SQLiteDatabase old = oldDatabase(0);
		old.execSQL("create table video (_id integer primary key,video_url text)");
		old.execSQL("create table favorite (_id integer primary key,video_url text)");
		old.close();
		Phone.startApp();
		Phone.waitFor("the video rows", () -> MobiService.mTabCollection.getVideoCate(2).getCount() > 0);
		assertEquals(4, MobiService.mTabCollection.db.getVersion());
	}

	@Test
	public void startUpgradesAVersionTwoDatabaseKeepingItsRows() {
		SQLiteDatabase old = oldDatabase(2);
		// A video table in the column layout that version 2 used. The row inserted next must
		// survive the upgrade and be found by its video_url.
		old.execSQL("create table video (_id integer primary key,video_num int,video_name text,trick_content text,video_url text unique,video_text text,gif_url text,gif_text url,error text,thumb text,time text,scan text,favor text,video_token text)");
		old.execSQL("insert into video (video_num,video_name,video_url) values (2,'旧发球','http://media.example/old.mp4')");
		old.close();
		Phone.startApp();
		Cursor row = MobiService.mTabCollection.getVideoItem("http://media.example/old.mp4");
		assertTrue(row.moveToFirst());
		assertEquals("旧发球", row.getString(row.getColumnIndex("video_name")));
		row.close();
		assertEquals(4, MobiService.mTabCollection.db.getVersion());
	}

	/**
	 * Replaces the app's database file with an empty one at the given version. The parent
	 * directory is created in case it does not exist yet.
	 */
	private static SQLiteDatabase oldDatabase(int version) {
		File file = new File(DBConst.PATH_DB_FILE);
		file.delete();
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.setVersion(version);
		return db;
	}

	/**
	 * Posts one view log as JSON to the server and requires HTTP 200; video_url is sent empty.
	 */
	private static void logView(int videoId, int category) {
		assertEquals(200, Phone.post(HttpUrls.VIDEO_VIEW_LOG,
				"{\"video_id\":" + videoId + ",\"video_url\":\"\",\"video_category\":" + category + "}"));
	}
}
