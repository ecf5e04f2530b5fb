/*
 * Robolectric tests drive the training tab through the app's real screens: each one boots the app
 * with Phone.startApp, waits until the service's video table holds as many rows as the
 * per-category counts in the "PrefName" preferences add up to, and then taps into the search, a
 * preset plan or a custom day. The helpers read list rows the way a user sees them: row lays out
 * and scrolls a list so a child view exists for a position, tap clicks that view, and
 * startedPlayer checks the next started intent against the catalogue row named by its "youku_id"
 * extra. MobiService.mTabCollection is a static store shared across screens and tests, so the
 * custom-day tests clear their day's added rows before checking counts. resume runs pause and
 * resume on an underlying screen to stand for the screen above it closing.
 */
package com.fentalix.custom.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.utils.Constants;
import com.fentalix.custom.view.LearnView;
import com.fentalix.custom.view.SearchView;
import com.fentalix.custom.view.TipWifiView;
import com.fentalix.custom.view.TrainCustomAddView;
import com.fentalix.custom.view.TrainCustomDetailView;
import com.fentalix.custom.view.TrainCustomView;
import com.fentalix.custom.view.TrainDetailView;
import com.fentalix.custom.view.VideoViewer;

/**
 * The training tab from the app's start: the video search, the preset training plans and the
 * custom week's day plans.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPlansTest extends WithServer {
	/**
	 * The test's application context, used for preference files and resources independently of
	 * whichever activity is on top.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** Starts the app from the intro and opens the training tab once the service has read the catalogue. */
	private static Activity trainTab() {
		Activity main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		// The wait must come first: split on an empty string yields one empty part, and
		// Integer.parseInt would throw on it.
		Phone.waitFor("the catalogue", () -> prefs.getString("learn_category_num", "").length() > 0);
		int videos = 0;
		// The preference holds one count per category joined by ';', so "2;5;3" sums to 10 videos.
		for (String count : prefs.getString("learn_category_num", "").split(";")) {
			videos += Integer.parseInt(count);
		}
		final int all = videos;
		// Polls until the video table has at least that many rows; count closes each cursor, so
		// repeated polling leaves none open.
		Phone.waitFor("the video rows", () -> count(MobiService.mTabCollection.getVideo()) >= all);
		main.findViewById(R.id.channel4).performClick();
		return Phone.follow(main);
	}


	/** Opens the custom week from the training tab, then the day's plan. */
	private static TrainCustomDetailView customDay(int day) {
		TrainCustomView week = (TrainCustomView) Phone.tap(trainTab(), R.id.iv_train_05);
		ListView days = (ListView) week.findViewById(R.id.listview);
		// Checks the row's day label before tapping, so a list in the wrong order fails here
		// rather than opening another day's plan.
		assertEquals(Constants.TRAIN_CUSTOM_TITLE[day], ((TextView) row(days, day).findViewById(R.id.tv_day)).getText());
		tap(days, day);
		return (TrainCustomDetailView) Phone.follow(week);
	}

	/**
	 * Closes the cursor after reading its size, so the cursor cannot be used again by the caller.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/** The row the list shows at a position (laid out by the phone), scrolled into view. */
	private static View row(AdapterView<?> list, int position) {
		Phone.idle();
		// Only positions past the last visible row are scrolled to; idling again lets the list lay
		// out the new children.
		if (position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			Phone.idle();
		}
		// getChildAt indexes visible children only: with row 3 first on screen, position 5 is
		// child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void tap(AdapterView<?> list, int position) {
		// Passes the laid-out row and the adapter's id, the same arguments a real tap gives the
		// item click listener.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The player the screen started last: checks it was asked for a catalogue video, returns that video's url. */
	private static String startedPlayer(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so the next call sees the activity started
		// after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		String url = next.getStringExtra("youku_id");
		Cursor video = MobiService.mTabCollection.getVideoItem(url);
		// The url is the failure message, so a video missing from the catalogue is named.
		assertTrue(url, video.moveToFirst());
		assertEquals(video.getString(video.getColumnIndex("video_name")), next.getStringExtra("video_name"));
		assertEquals(video.getString(video.getColumnIndex("trick_content")), next.getStringExtra("trick_content"));
		assertEquals(video.getString(video.getColumnIndex("gif_url")), next.getStringExtra("gif_url"));
		video.close();
		return url;
	}

	/** The screen under the one shown comes back. */
	private static void resume(Activity under) {
		// Pausing and then resuming runs onResume, where screens that reload their lists pick up
		// rows changed meanwhile.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
		Phone.idle();
	}

	private static ListView results(SearchView search) {
		// The result list is the container's first child; the blank-word test expects null here,
		// meaning no list was added at all.
		return (ListView) ((ViewGroup) search.findViewById(R.id.ll_content)).getChildAt(0);
	}

	@Test
	public void searchListsTheMatchingVideosWithTheWordHighlightedAndOpensThePlayer() {
		SearchView search = (SearchView) Phone.tap(trainTab(), R.id.lv_title);
		((EditText) search.findViewById(R.id.et_search)).setText("林丹");
		ListView list = results(search);
		// Three catalogue names contain the word, and the warning stays hidden while there are
		// results.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.tv_warn).getVisibility());
		for (int i = 0; i < 3; i++) {
			// Each name must carry exactly one colour span, covering exactly the searched word, in
			// #ff9a2e.
			Spanned name = (Spanned) ((TextView) row(list, i).findViewById(R.id.tv_wordname)).getText();
			ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
			assertEquals(1, marks.length);
			assertEquals("林丹", name.subSequence(name.getSpanStart(marks[0]), name.getSpanEnd(marks[0])).toString());
			assertEquals(Color.parseColor("#ff9a2e"), marks[0].getForegroundColor());
		}
		tap(list, 2);
		// A row's content description holds its video url, which must equal the url sent to the
		// player.
		assertEquals(row(list, 2).getContentDescription(), startedPlayer(search, VideoViewer.class));
	}

	@Test
	public void unknownOrBlankWordShowsTheWarningInsteadOfResults() {
		SearchView search = (SearchView) Phone.tap(trainTab(), R.id.lv_title);
		EditText field = (EditText) search.findViewById(R.id.et_search);
		field.setText("杀球");
		// Going from a word with five matches to one with none and back shows that the warning
		// toggles both ways.
		assertEquals(5, results(search).getAdapter().getCount());
		field.setText("网球拍");
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_warn).getVisibility());
		assertEquals(0, results(search).getAdapter().getCount());
		field.setText("杀球");
		assertEquals(View.GONE, search.findViewById(R.id.tv_warn).getVisibility());
		field.setText("  ");
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_warn).getVisibility());
		// Spaces alone count as blank: the warning shows and no result list is built, not even an
		// empty one.
		assertNull(results(search));
	}

	@Test
	public void spokenWordsGoIntoTheFieldAndSearch() {
		SearchView search = (SearchView) Phone.tap(trainTab(), R.id.lv_title);
		search.findViewById(R.id.iv_voice).performClick();
		// The voice button shows a toast and then the recognizer dialog, whose EditText takes the
		// text a speaker would say.
		assertEquals(search.getString(R.string.search_speak), ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("挑球");
		// OK hands the typed text on as a dictation result; the search field is filled with it and
		// the search runs on it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("挑球", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
		assertEquals(2, results(search).getAdapter().getCount());
	}

	@Test
	public void planZeroShowsSevenDaysAndAWatchedDayStaysMarked() {
		Phone.wifi(true);
		TrainDetailView plan = (TrainDetailView) Phone.tap(trainTab(), R.id.iv_train_01);
		assertEquals(plan.getString(R.string.train_title_1), ((TextView) plan.findViewById(R.id.tv_title)).getText());
		ListView days = (ListView) plan.findViewById(R.id.train_list);
		assertEquals(7, days.getAdapter().getCount());
		// Before any tap, day 2 is unmarked; after its video is played and the plan resumes, only
		// day 2 is marked.
		assertFalse(watched(row(days, 2)));
		tap(days, 2);
		startedPlayer(plan, VideoViewer.class);
		resume(plan);
		for (int i = 0; i < 7; i++) {
			assertEquals("day " + i, i == 2, watched(row(days, i)));
		}
		plan.finish();
		// Opening a new plan screen with "num" 0 shows that the mark persists past the finished
		// screen.
		TrainDetailView again = Phone.open(TrainDetailView.class, new Intent(app, TrainDetailView.class).putExtra("num", 0));
		assertTrue(watched(row((ListView) again.findViewById(R.id.train_list), 2)));
	}

	private boolean watched(View row) {
		// A day counts as watched when its day text has the pressed colour; the day and name texts
		// must always share one colour.
		int press = app.getResources().getColor(R.color.train_detail_item_press);
		int day = ((TextView) row.findViewById(R.id.tv_day)).getCurrentTextColor();
		assertEquals(day, ((TextView) row.findViewById(R.id.tv_name)).getCurrentTextColor());
		return day == press;
	}

	@Test
	public void withoutWifiADayAsksFirstAndEveryDayOfEveryPlanOpensItsVideo() {
		Phone.wifi(false);
		Activity train = trainTab();
		TrainDetailView star = (TrainDetailView) Phone.tap(train, R.id.iv_train_04);
		ListView days = (ListView) star.findViewById(R.id.train_list);
		tap(days, 4);
		// peekNextStartedActivity leaves the intent in place, so startedPlayer below still checks
		// it.
		Intent tip = shadowOf(star).peekNextStartedActivity();
		// The fourth plan tile sends plan index 3, and the tapped row's position 4.
		assertEquals(3, tip.getIntExtra("num", -1));
		assertEquals(4, tip.getIntExtra("position", -1));
		startedPlayer(star, TipWifiView.class);
		// Tapping a day that only reached the Wi-Fi tip leaves the plan's preference file empty:
		// no day is marked.
		assertTrue(app.getSharedPreferences("star", 0).getAll().isEmpty());

		// With no_wifi_tip set, later taps go straight to the player even without Wi-Fi.
		app.getSharedPreferences("PrefName", 0).edit().putBoolean("no_wifi_tip", true).commit();
		// files, lengths and plans are aligned by index: plan num has lengths[num] days and marks
		// them as keys "0", "1", … in preference file files[num].
		String[] files = { "primary", "middle", "advance", "star" };
		int[] lengths = { 7, 10, 8, 10 };
		int[] plans = { R.id.iv_train_01, R.id.iv_train_02, R.id.iv_train_03, R.id.iv_train_04 };
		for (int num = 0; num < 4; num++) {
			TrainDetailView plan = (TrainDetailView) Phone.tap(train, plans[num]);
			days = (ListView) plan.findViewById(R.id.train_list);
			assertEquals(lengths[num], days.getAdapter().getCount());
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < lengths[num]; i++) {
				tap(days, i);
				urls.add(startedPlayer(plan, VideoViewer.class));
				assertTrue(files[num] + " " + i, app.getSharedPreferences(files[num], 0).getBoolean(i + "", false));
			}
			// A set as large as the plan shows that every day opens a different video.
			assertEquals(lengths[num], new HashSet<String>(urls).size());
			plan.finish();
		}
	}

	@Test
	public void videoAddedToMondayShowsInMondaysPlanAndALongPressRemovesIt() {
		Phone.wifi(true);
		TrainCustomDetailView monday = customDay(0);
		// Clears Monday's added rows, since the shared store may hold rows from earlier tests; the
		// resume then reloads the emptied list.
		MobiService.mTabCollection.mTrainAddTable.delete("train_day=?", new String[] { "0" });
		resume(monday);
		assertEquals("星期一计划", ((TextView) monday.findViewById(R.id.tv_title)).getText());
		assertEquals(View.VISIBLE, monday.findViewById(R.id.rl_no_add).getVisibility());

		monday.findViewById(R.id.iv_add).performClick();
		TrainCustomAddView add = (TrainCustomAddView) Phone.follow(monday);
		assertEquals(0, add.getIntent().getIntExtra("train_day", -1));
		AdapterView<?> tabs = (AdapterView<?>) add.findViewById(R.id.hlist);
		// The add screen has 13 category tabs; the first tab's grid holds 2 videos and the third
		// tab's grid holds 6.
		assertEquals(13, tabs.getAdapter().getCount());
		assertEquals("发球", ((TextView) row(tabs, 2).findViewById(R.id.title_list_item)).getText());
		AdapterView<?> videos = (AdapterView<?>) add.findViewById(R.id.gv_add_content);
		assertEquals(2, videos.getAdapter().getCount());
		tap(tabs, 2);
		assertEquals(View.VISIBLE, row(tabs, 2).findViewById(R.id.iv_title_bar).getVisibility());
		assertEquals(6, videos.getAdapter().getCount());
		tap(videos, 1);
		// The picked cell's content description is its video url, compared later with the day
		// plan's row.
		String picked = (String) row(videos, 1).getContentDescription();
		add.findViewById(R.id.tv_add).performClick();
		assertTrue(add.isFinishing());
		// No second day plan opens: the last screen started is still the main screen's learn tab.
		assertEquals(LearnView.class.getName(), shadowOf(add).peekNextStartedActivity().getComponent().getClassName());

		resume(monday);
		AdapterView<?> plan = (AdapterView<?>) monday.findViewById(R.id.gv_content);
		assertEquals(View.GONE, monday.findViewById(R.id.rl_no_add).getVisibility());
		// After the add screen finishes, Monday's grid shows exactly the one picked video.
		assertEquals(1, plan.getAdapter().getCount());
		assertEquals(picked, row(plan, 0).getContentDescription());
		tap(plan, 0);
		assertEquals(picked, startedPlayer(monday, VideoViewer.class));
		Phone.wifi(false);
		tap(plan, 0);
		// Without Wi-Fi, the same video goes through the tip screen first.
		assertEquals(picked, startedPlayer(monday, TipWifiView.class));

		row(plan, 0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(confirm).getMessage());
		// The negative button keeps the row, which is checked in the store; the positive button
		// then deletes it and the empty-plan view returns.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, count(MobiService.mTabCollection.getTrainAddItem(0)));
		row(plan, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals(0, plan.getAdapter().getCount());
		assertEquals(View.VISIBLE, monday.findViewById(R.id.rl_no_add).getVisibility());
	}

	@Test
	public void addScreenRefusesAVideoAlreadyPlannedAndUndoesItsOwnPicks() {
		TrainCustomDetailView sunday = customDay(6);
		MobiService.mTabCollection.mTrainAddTable.delete("train_day=?", new String[] { "6" });
		sunday.findViewById(R.id.iv_add).performClick();
		TrainCustomAddView add = (TrainCustomAddView) Phone.follow(sunday);
		AdapterView<?> videos = (AdapterView<?>) add.findViewById(R.id.gv_add_content);
		// Tapping the same cell twice adds it and then removes it again, leaving no rows for
		// Sunday.
		tap(videos, 0);
		tap(videos, 0);
		assertEquals(0, count(MobiService.mTabCollection.getTrainAddItem(6)));
		tap(videos, 0);
		tap(videos, 1);
		assertEquals(2, count(MobiService.mTabCollection.getTrainAddItem(6)));
		// Cancel undoes both picks made on this screen and resets the first cell's icon to the
		// unpicked drawable.
		add.findViewById(R.id.tv_bottom_cancle).performClick();
		assertEquals(0, count(MobiService.mTabCollection.getTrainAddItem(6)));
		assertEquals(add.getResources().getDrawable(R.drawable.train_add_item).getConstantState(),
				row(videos, 0).findViewById(R.id.iv_select).getBackground().getConstantState());

		// This pick is kept because the screen finishes without Cancel; on a reopened add screen
		// the same video is refused with a toast and the count stays 1.
		tap(videos, 0);
		add.finish();
		sunday.findViewById(R.id.iv_add).performClick();
		TrainCustomAddView again = (TrainCustomAddView) Phone.follow(sunday);
		tap((AdapterView<?>) again.findViewById(R.id.gv_add_content), 0);
		assertEquals("已存在计划列表中啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(MobiService.mTabCollection.getTrainAddItem(6)));
	}

	@Test
	public void addScreenRestoredBeforeTheServiceRunsOpensEmptyAndFillsOnATab() {
		// The app's process was restarted on the add screen: its service has not run in it yet.
		MobiService.mTabCollection = null;
		// With the shared store null, the grid opens with no videos instead of failing.
		TrainCustomAddView add = Phone.open(TrainCustomAddView.class, new Intent(app, TrainCustomAddView.class).putExtra("train_day", 2));
		AdapterView<?> videos = (AdapterView<?>) add.findViewById(R.id.gv_add_content);
		assertEquals(0, videos.getAdapter().getCount());
		// Waits until the service has rebuilt the store with category 0's two rows; tapping tab 0
		// then reloads the grid from it.
		Phone.waitFor("the catalogue", () -> count(MobiService.mTabCollection.getVideoCate(0)) == 2);
		tap((AdapterView<?>) add.findViewById(R.id.hlist), 0);
		assertEquals(2, videos.getAdapter().getCount());
	}
}
