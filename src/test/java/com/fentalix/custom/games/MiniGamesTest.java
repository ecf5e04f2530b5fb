/*
 * Plays the two mini games reached from the game menu, moving time on by advancing Robolectric's
 * paused main looper. The whack-a-mole tests find the rising mole as the slot whose background is
 * an AnimationDrawable, tap it or another slot, and check the hit counter against 30, the miss
 * counter against 10 and the end-of-round dialog. The tile tests tap tiles line by line through
 * the content layout, from the bottom up. They check the time and best-time labels and the best
 * time kept under game1time in the "local" preferences.
 */
package com.fentalix.custom.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.component.rat.GameActivity;
import com.fentalix.custom.component.tennis.Tennis;
import com.fentalix.custom.view.BadmintonDoctorView;

@RunWith(RobolectricTestRunner.class)
public class MiniGamesTest {

	/**
	 * The nine mole slots in order; notMole needs at least the first two.
	 */
	private static final int[] SLOTS = { R.id.imge1, R.id.imge2, R.id.imge3, R.id.imge4, R.id.imge5,
			R.id.imge6, R.id.imge7, R.id.imge8, R.id.imge9 };

	@Test
	public void whackAMoleCountsAHitAndAMiss() {
		Activity game = openFromGameMenu(R.id.rl_rat);
		assertEquals(GameActivity.class, game.getClass());
		assertEquals("0/30", text(game, R.id.count));
		// The first tick finds no tap: a miss, and a mole comes up.
		later(1000);
		assertEquals("1/10", text(game, R.id.remain));
		View mole = mole(game);
		View other = notMole(game);
		// Waiting 400 ms lets the mole finish rising before the tap; a tap on a slot without the
		// mole counts as a miss.
		later(400);
		mole.performClick();
		assertEquals("1/30", text(game, R.id.count));
		other.performClick();
		assertEquals("2/10", text(game, R.id.remain));
		// A mole that was hit scores no more.
		mole.performClick();
		assertEquals("1/30", text(game, R.id.count));
		assertEquals("3/10", text(game, R.id.remain));
	}

	@Test
	public void roundEndsAt10MissesOr30HitsEvenWhenTapsRunPastTheLimit() {
		Activity game = Phone.open(GameActivity.class);
		later(1000);
		View other = notMole(game);
		// Ten wrong taps after the first tick's miss make 11/10; the limit is only checked on the
		// next tick, which then shows the losing dialog.
		for (int i = 0; i < 10; i++) {
			other.performClick();
		}
		assertEquals("11/10", text(game, R.id.remain));
		later(1000);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("好可惜哦！点击确定继续挑战！", shadowOf(end).getMessage().toString());
		// Confirming starts a new round with the miss counter back at 0/10.
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("0/10", text(game, R.id.remain));

		// Each tap comes 400 ms after a tick, when the new mole is fully up.
		later(400);
		for (int i = 0; i < 30; i++) {
			later(1000);
			mole(game).performClick();
		}
		// The thirtieth hit reaches the limit, and the following tick shows the winning message.
		assertEquals("30/30", text(game, R.id.count));
		later(1000);
		assertEquals("真厉害！点击确定继续挑战！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void whiteTilesTappedToTheTopShowTheTimeAndKeepTheBest() {
		SharedPreferences local = RuntimeEnvironment.getApplication().getSharedPreferences("local", Context.MODE_PRIVATE);
		// Seeds a worse best of 99 seconds, so a finished run must replace it.
		local.edit().putString("game1time", "99").commit();
		Activity game = openFromGameMenu(R.id.rl_tennis);
		assertEquals(Tennis.class, game.getClass());
		for (int line = 54; line >= 1; line--) {
			tile(game, line, true).performClick();
		}
		// Keeps only the seconds digits; if the label's format changes, the whole text stays and
		// the digits check fails.
		String seconds = text(game, R.id.time).replaceAll("游戏时间：(\\d+)s", "$1");
		assertTrue(seconds.matches("\\d+"));
		assertEquals("最佳成绩：" + seconds + "s", text(game, R.id.bestTime));
		assertEquals(seconds, local.getString("game1time", ""));
	}

	@Test
	public void aWrongTileEndsTheGameOnTheResultPanelWithTheBestTimeIfAny() {
		Activity game = openFromGameMenu(R.id.rl_tennis);
		tile(game, 54, false).performClick();
		later(2000);
		// Two seconds after a wrong tile the time label shows the failure text; with no stored
		// best, the best label shows its no-result text.
		assertEquals("游戏失败", text(game, R.id.time));
		assertEquals("暂无成绩", text(game, R.id.bestTime));

		game = Phone.open(Tennis.class);
		// Once game1time holds 7, a later loss shows 7s as the best time, and the scroll view is
		// back at the top.
		game.getSharedPreferences("local", Context.MODE_PRIVATE).edit().putString("game1time", "7").commit();
		tile(game, 54, true).performClick();
		tile(game, 53, false).performClick();
		later(2000);
		assertEquals("游戏失败", text(game, R.id.time));
		assertEquals("7s", text(game, R.id.bestTime));
		assertEquals(0, game.findViewById(R.id.myscroll).getScrollY());
	}

	private static Activity openFromGameMenu(int row) {
		BadmintonDoctorView menu = Phone.open(BadmintonDoctorView.class);
		menu.findViewById(row).performClick();
		return Phone.follow(menu);
	}

	/**
	 * Runs every main-looper task due within the given time; this is how game ticks and animations
	 * move on.
	 */
	private static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** The slot the mole is coming out of: the one playing the animation. */
	private static View mole(Activity game) {
		for (int id : SLOTS) {
			if (game.findViewById(id).getBackground() instanceof AnimationDrawable) {
				return game.findViewById(id);
			}
		}
		throw new AssertionError("no mole");
	}

	private static View notMole(Activity game) {
		View mole = mole(game);
		// Takes the first slot, or the second when the mole is in the first, so the returned slot
		// never has the mole.
		return game.findViewById(mole.getId() == SLOTS[0] ? SLOTS[1] : SLOTS[0]);
	}

	/** A tile of the line: the white one, or one beside it. Line i is the content's child i + 1. */
	private static View tile(Activity game, int line, boolean white) {
		LinearLayout row = (LinearLayout) ((LinearLayout) game.findViewById(R.id.content)).getChildAt(line + 1);
		for (int i = 0; i < row.getChildCount(); i++) {
			// A white tile is told apart by its non-null drawable; with white false, the first
			// tile without a drawable is returned.
			if ((((ImageView) row.getChildAt(i)).getDrawable() != null) == white) {
				return row.getChildAt(i);
			}
		}
		throw new AssertionError("no such tile");
	}
}
