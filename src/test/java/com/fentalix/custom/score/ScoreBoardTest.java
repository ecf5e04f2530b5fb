/*
 * Plays the badminton score board by dragging its two score wheels with touch events, then checks
 * what it shows, saves and restores. A game's end comes as an AlertDialog fetched through
 * ShadowAlertDialog. Confirming it records the game in a history list that is read by building
 * adapter row views, newest first, and that a fresh CalculateScore reloads. Other tests cover the
 * win-by-two and 30-point rules, names and wheels kept across a restart, and portraits from the
 * gallery with the crop screen or from the camera with the system crop. A last test covers the 12
 * o'clock label, steered by swapping the default time zone.
 */
package com.fentalix.custom.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.crop.CropImageActivity;
import com.fentalix.custom.view.CalculateScore;
import com.fentalix.custom.view.FeatureIntroView;
import com.fentalix.custom.view.WheelView;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {

	@Test
	public void gameTo21EndsWithWinnerSavedByNextGameAndClearEmptiesHistory() {
		CalculateScore board = openFromDiscoverTab();
		names(board, "李", "王");
		// The checkbox turns the rules on, so reaching 21 against 19 ends the game with the win
		// dialog.
		board.findViewById(R.id.checkbox).performClick();
		spin(board, R.id.right_score_wheel, 19);
		spin(board, R.id.left_score_wheel, 21);

		AlertDialog win = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("胜负已分！", shadowOf(win).getTitle().toString());
		assertEquals("李 赢啦！", shadowOf(win).getMessage().toString());
		// Confirming the win resets both wheels to 0.
		tap(win, AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", wheel(board, R.id.left_score_wheel).getSelectedItem());
		assertEquals("0", wheel(board, R.id.right_score_wheel).getSelectedItem());

		// A second game, ended with the next-game button: the history lists it first.
		spin(board, R.id.left_score_wheel, 5);
		spin(board, R.id.right_score_wheel, 3);
		// Next-game saves 5 against 3 with no rule check; that game becomes row 0 and pushes the
		// 21 against 19 game down to row 1.
		board.findViewById(R.id.next_tv).performClick();
		tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("5", row(board, 0, R.id.left_score));
		assertEquals("21", row(board, 1, R.id.left_score));
		assertEquals("19", row(board, 1, R.id.right_score));
		assertEquals("李", row(board, 1, R.id.left_player_name));

		// The games are in the database: a new score board lists them.
		CalculateScore again = Phone.open(CalculateScore.class);
		assertEquals(2, history(again).getAdapter().getCount());
		// Clearing, once confirmed, empties the list shown and the stored games, since yet another
		// board lists none.
		again.findViewById(R.id.clear_tv).performClick();
		tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, history(again).getAdapter().getCount());
		assertEquals(0, history(Phone.open(CalculateScore.class)).getAdapter().getCount());
	}

	@Test
	public void rulesEndAGameAt21ByTwoOrAt30() {
		CalculateScore board = Phone.open(CalculateScore.class);
		names(board, "李", "王");
		// With the rules box unticked, 21 against 0 shows no dialog.
		spin(board, R.id.left_score_wheel, 21);
		assertNull(shownDialog());
		// Ticking the rules box tests the score at once.
		board.findViewById(R.id.checkbox).performClick();
		assertEquals("李 赢啦！", shadowOf(shownDialog()).getMessage().toString());
		tap(shownDialog(), AlertDialog.BUTTON_POSITIVE);

		// 21 against 20 is not decided, because a lead of two is needed; 22 against 20 is.
		spin(board, R.id.left_score_wheel, 20);
		spin(board, R.id.right_score_wheel, 20);
		spin(board, R.id.right_score_wheel, 21);
		assertNull(shownDialog());
		spin(board, R.id.right_score_wheel, 22);
		assertEquals("王 赢啦！", shadowOf(shownDialog()).getMessage().toString());
		tap(shownDialog(), AlertDialog.BUTTON_POSITIVE);

		// Tied at each score from 20 to 29, neither side leads by two, so no dialog appears; 30
		// against 29 then ends the game at the 30 cap.
		for (int score = 20; score <= 29; score++) {
			spin(board, R.id.left_score_wheel, score);
			spin(board, R.id.right_score_wheel, score);
		}
		assertNull(shownDialog());
		spin(board, R.id.left_score_wheel, 30);
		assertEquals("李 赢啦！", shadowOf(shownDialog()).getMessage().toString());
		// The decided game locks the wheels.
		spin(board, R.id.right_score_wheel, 25);
		// The right wheel stays at 29.
		assertEquals("29", wheel(board, R.id.right_score_wheel).getSelectedItem());
	}

	@Test
	public void againstTwentyFourAWheelAt30EndsTheGameAt26() {
		CalculateScore board = openFromDiscoverTab();
		names(board, "李", "王");
		View rules = board.findViewById(R.id.checkbox);
		// Ticking the rules box at 30:24, then each wheel flung to 30 against 24.
		spin(board, R.id.left_score_wheel, 30);
		spin(board, R.id.right_score_wheel, 24);
		rules.performClick();
		// Game 0 uses the 30 against 24 score already set when the box is ticked; games 1 and 2
		// fling the left wheel, then the right.
		int[] flung = { R.id.left_score_wheel, R.id.left_score_wheel, R.id.right_score_wheel };
		for (int game = 0; game < 3; game++) {
			if (game > 0) {
				int other = flung[game] == R.id.left_score_wheel ? R.id.right_score_wheel : R.id.left_score_wheel;
				// Unticking before setting 23 against 24 keeps that score from being judged, and
				// re-ticking at 23 against 24 shows no dialog because neither side has won.
				rules.performClick();
				spin(board, flung[game], 23);
				spin(board, other, 24);
				rules.performClick();
				assertNull(shownDialog());
				// The wheel passes 24, 25 and 26 on its way to 30, yet the saved row holds 26
				// against 24, the first score that wins by two.
				spin(board, flung[game], 30);
			}
			tap(shownDialog(), AlertDialog.BUTTON_POSITIVE);
			boolean left = flung[game] == R.id.left_score_wheel;
			// The flung side's column holds 26 and the other column holds 24.
			assertEquals(left ? "26" : "24", row(board, 0, R.id.left_score));
			assertEquals(left ? "24" : "26", row(board, 0, R.id.right_score));
		}
	}

	@Test
	public void wheelsAndNamesAreKeptAcrossARestart() {
		ActivityController<CalculateScore> first = Robolectric.buildActivity(CalculateScore.class).setup();
		names(first.get(), "李", "王");
		spin(first.get(), R.id.left_score_wheel, 7);
		spin(first.get(), R.id.right_score_wheel, 4);
		// The first board is fully destroyed, so the second board must restore the wheels and
		// names from what the first one saved.
		first.pause().stop().destroy();

		CalculateScore board = Phone.open(CalculateScore.class);
		assertEquals("7", wheel(board, R.id.left_score_wheel).getSelectedItem());
		assertEquals("4", wheel(board, R.id.right_score_wheel).getSelectedItem());
		assertEquals("李", ((EditText) board.findViewById(R.id.left_player_et)).getText().toString());
		assertEquals("王", ((EditText) board.findViewById(R.id.right_player_et)).getText().toString());
	}

	@Test
	public void portraitsComeFromTheGalleryThroughCropOrFromTheCamera() throws Exception {
		CalculateScore board = Phone.open(CalculateScore.class);
		Drawable placeholder = ((ImageView) board.findViewById(R.id.left_portrait)).getDrawable();
		board.findViewById(R.id.left_portrait).performClick();
		// Item 0 of the portrait dialog starts the gallery pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A 40 by 20 PNG in the cache directory is sent back as the picked image.
		File photo = new File(board.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(board).getNextStartedActivityForResult();
		// The crop screen is opened with the board's crop intent, and its done result is delivered
		// back to the board.
		CropImageActivity cropper = Phone.open(CropImageActivity.class, crop.intent);
		cropper.findViewById(R.id.done_btn).performClick();
		shadowOf(board).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The 40 by 20 source yields a cropped file 20 pixels wide.
		assertEquals(20, BitmapFactory.decodeFile(new File(board.getCacheDir(), "cropped").getPath()).getWidth());
		assertNotSame(placeholder, ((ImageView) board.findViewById(R.id.left_portrait)).getDrawable());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "MobiBadminton/portrait/left.jpg").exists());

		// The media provider is registered before the camera item is chosen.
		Robolectric.setupContentProvider(Phone.MediaProvider.class, MediaStore.AUTHORITY);
		board.findViewById(R.id.right_portrait).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult camera = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns a null intent; the board then asks for the system crop action, whose
		// "data" extra carries the 200 by 200 bitmap.
		shadowOf(board).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult zoom = shadowOf(board).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", zoom.intent.getAction());
		Intent zoomed = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(board).receiveResult(zoom.intent, Activity.RESULT_OK, zoomed);
		assertEquals(200, portraitWidth(board, R.id.right_portrait));

		// A new board shows both portraits again, so they were stored and not only set on the
		// views.
		CalculateScore again = Phone.open(CalculateScore.class);
		assertNotSame(placeholder, ((ImageView) again.findViewById(R.id.left_portrait)).getDrawable());
		assertEquals(200, portraitWidth(again, R.id.right_portrait));
	}

	@Test
	public void gamesAroundNoonAndMidnightGetTheirTwelveOClockTime() {
		// The default zone is restored in finally, because timeOfAGameSavedAt replaces it.
		TimeZone zone = TimeZone.getDefault();
		try {
			// The clock runs on while the game is played, so the minute may have turned.
			assertTrue(timeOfAGameSavedAt(12 * 60 + 30).matches("12:3[01]pm"));
			assertTrue(timeOfAGameSavedAt(30).matches("12:3[01]am"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Saves a game with the clock set to the given minute of the day and returns its time label. */
	private static String timeOfAGameSavedAt(int minuteOfDay) {
		// Epoch milliseconds count from midnight UTC, so dividing by 60000 and taking the
		// remainder by 1440 gives the current UTC minute of the day.
		long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
		// The zone offset that makes local time equal minuteOfDay, folded into 0 to 1439; for
		// example, a target of 750 at UTC minute 100 gives 650.
		long offset = ((minuteOfDay - utcMinute) % (24 * 60) + 24 * 60) % (24 * 60);
		// Offsets over 12 hours are moved back a day, keeping them from -719 to +720 minutes; for
		// example, 1000 becomes -440.
		if (offset > 12 * 60) {
			offset -= 24 * 60;
		}
		// Builds a zone ID from hours and minutes, such as GMT+10:50 for an offset of 650.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		CalculateScore board = Phone.open(CalculateScore.class);
		names(board, "李", "王");
		spin(board, R.id.left_score_wheel, 3);
		board.findViewById(R.id.next_tv).performClick();
		tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// Row 0 is the game just saved, and its time label is returned.
		return row(board, 0, R.id.time);
	}

	private static int portraitWidth(Activity board, int id) {
		return ((BitmapDrawable) ((ImageView) board.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null unless the latest dialog is still showing, so a dialog already dismissed is
		// not taken for a new one.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static CalculateScore openFromDiscoverTab() {
		// Goes through the intro screen's exit button, the main screen's third channel and the
		// discover tab's score-board row.
		FeatureIntroView intro = Phone.open(FeatureIntroView.class);
		intro.findViewById(R.id.exitBtn).performClick();
		Activity main = Phone.follow(intro);
		main.findViewById(R.id.channel3).performClick();
		Activity discover = Phone.follow(main);
		discover.findViewById(R.id.rl_score_board).performClick();
		return (CalculateScore) Phone.follow(discover);
	}

	private static void tap(AlertDialog dialog, int button) {
		// Idling after the click lets the board act on the button before the test reads anything.
		dialog.getButton(button).performClick();
		Phone.idle();
	}

	private static void names(Activity board, String left, String right) {
		((EditText) board.findViewById(R.id.left_player_et)).setText(left);
		((EditText) board.findViewById(R.id.right_player_et)).setText(right);
	}

	private static WheelView wheel(Activity board, int id) {
		return (WheelView) board.findViewById(id);
	}

	private static ListView history(Activity board) {
		return (ListView) board.findViewById(R.id.listview);
	}

	private static String row(Activity board, int position, int id) {
		ListView list = history(board);
		// Builds a fresh row view for the position, with no convertView.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Drags the wheel with a finger until it shows the score, and lets it come to rest. */
	private static void spin(Activity board, int id, int score) {
		WheelView wheel = wheel(board, id);
		// The wheel's height is taken as the drag distance for one item.
		int item = wheel.getHeight();
		int slop = ViewConfiguration.get(board).getScaledTouchSlop();
		// Items run from "30" down to "0": a higher score is further up, so the finger moves down.
		int distance = (wheel.getSelectedIndex() - (30 - score)) * item;
		float x = wheel.getWidth() / 2f;
		float y = item / 2f;
		// Going one pixel past the touch slop beyond the distance makes the move count as a drag;
		// a distance of zero leaves the end point unchanged.
		float end = y + distance + Math.signum(distance) * (slop + 1);
		long t = SystemClock.uptimeMillis();
		touch(wheel, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(wheel, t, t + 1000, MotionEvent.ACTION_MOVE, x, end);
		touch(wheel, t, t + 2000, MotionEvent.ACTION_UP, x, end);
		// One second of looper time lets the wheel settle on its item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(WheelView wheel, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		wheel.dispatchTouchEvent(event);
		// Each event is recycled after dispatch, returning it to the pool that obtain draws from.
		event.recycle();
	}
}
