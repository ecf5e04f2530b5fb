/*
 * Drives the discover tab through Robolectric. Each test starts the app, taps the third channel to
 * reach the category screen, then follows one row to the venues, coach or tactics-board screen and
 * checks what it shows. Venue tests read the URL the WebView last loaded and check its province,
 * city and region parameters. They fetch that same URL over HTTP to inspect the page, and pass a
 * tel: link back to the WebView client to get a dial intent. Board tests draw with synthesized
 * strokes and read pixels back, either from the ground image or from the PNG whose path the save
 * toast reports.
 */
package com.fentalix.custom.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.view.SearchCateView;
import com.fentalix.custom.view.SeekingCityView;
import com.fentalix.custom.view.SeekingCoachView;
import com.fentalix.custom.view.SeekingVenuesView;
import com.fentalix.custom.view.TacticsBoard;

/**
 * The discover tab from the app's start: venues (page from the stand-in server, city pick,
 * dialing, loading dialog), the shipped coaches and the tactics board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTabTest extends WithServer {
	/** Taps a row of the discover tab (opened from the app's start) and opens its screen. */
	private static Activity openFromDiscover(int row) {
		// Each step hands the previous screen to Phone.follow to get the screen it opened, so the
		// steps must run in this order; the class check fails early if channel3 stops leading to
		// SearchCateView.
		Activity main = Phone.startApp();
		main.findViewById(R.id.channel3).performClick();
		Activity discover = Phone.follow(main);
		assertEquals(SearchCateView.class, discover.getClass());
		discover.findViewById(row).performClick();
		return Phone.follow(discover);
	}

	/**
	 * Returns the view's current text as a String; a ClassCastException follows if the id names a
	 * view that is not a TextView.
	 */
	private static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The venue list is a WebView page, so the query the screen sent is recovered from the URL
	 * Robolectric's shadow recorded as last loaded, not from any widget.
	 */
	private static String loadedUrl(Activity venues) {
		return shadowOf((WebView) venues.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/**
	 * Plain GET that fails the test on any status but 200; the body is decoded as UTF-8 so the
	 * Chinese venue names can be matched with contains.
	 */
	private static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * Checks the endpoint prefix and then each of the three parameters; getQueryParameter decodes
	 * percent escapes, so callers pass the expected values unescaped.
	 */
	private static void assertAsks(String url, String province, String city, String region) {
		Uri uri = Uri.parse(url);
		assertTrue(url, url.startsWith(HttpUrls.SERVER + "/client/gyms_list?"));
		assertEquals(province, uri.getQueryParameter("province"));
		assertEquals(city, uri.getQueryParameter("city"));
		assertEquals(region, uri.getQueryParameter("region"));
	}

	/**
	 * Clicks the first adapter item equal to the label, passing its position as the row id too; a
	 * label that is not listed fails with an AssertionError naming it instead of doing nothing.
	 */
	private static void pick(ListView list, String item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				// The listener receives a null row view, so this only works while the screen reads
				// the choice from the position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(item + " not listed");
	}

	/**
	 * With no city chosen, the screen asks for the default province, city and region, and the page
	 * must hold that region's venues and leave out a venue of another district.
	 */
	@Test
	public void venuesOpenForTheDefaultLocationAndTelLinksDial() throws Exception {
		Activity venues = openFromDiscover(R.id.rl_venues);
		assertEquals(SeekingVenuesView.class, venues.getClass());
		String url = loadedUrl(venues);
		assertAsks(url, "北京市", "北京市", "东城区");
		assertEquals("北京市", label(venues, R.id.location_province));
		assertEquals("东城区", label(venues, R.id.tv_region));

		String page = fetch(url);
		assertTrue(page, page.contains("东城体育馆羽毛球馆") && page.contains("天坛羽毛球中心"));
		assertFalse(page, page.contains("朝阳羽毛球馆"));

		// Takes the first tel: href on the page; group 1 is the link without its quotes, because
		// the class stops at the closing quote.
		Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(page);
		assertTrue(page, tel.find());
		WebView wv = (WebView) venues.findViewById(R.id.wv);
		// A true return means the client handled the link itself instead of letting the WebView
		// navigate, and the dial intent is then the next activity the screen started.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, tel.group(1)));
		Intent dial = shadowOf(venues).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse(tel.group(1)), dial.getData());
	}

	/**
	 * The city list is reached in two hops: the province label opens SeekingCityView, then
	 * rl_all_city leads on to the list screen.
	 */
	@Test
	public void pickingAnotherCityReloadsTheVenuesForIt() throws Exception {
		Activity venues = openFromDiscover(R.id.rl_venues);
		venues.findViewById(R.id.location_province).performClick();
		assertEquals(SeekingCityView.class, Phone.follow(venues).getClass());

		venues.findViewById(R.id.rl_all_city).performClick();
		Activity cities = Phone.follow(venues);
		// Province, then city, then region are picked; the region comes from the same city list,
		// and the third pick finishes the list screen.
		pick((ListView) cities.findViewById(R.id.province), "广东省");
		pick((ListView) cities.findViewById(R.id.city), "深圳市");
		pick((ListView) cities.findViewById(R.id.city), "南山区");
		assertTrue(cities.isFinishing());

		// The venues screen picks up the new location on resume, so the URL only changes after
		// this pause and resume pair.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(venues);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(venues);
		String url = loadedUrl(venues);
		assertAsks(url, "广东省", "深圳市", "南山区");
		assertEquals("广东省", label(venues, R.id.location_province));
		// The second label shows the chosen city here, not the region as it did for the default
		// location.
		assertEquals("深圳市", label(venues, R.id.tv_region));
		String page = fetch(url);
		assertTrue(page, page.contains("南山羽毛球中心"));
		// Both the old default region's venue and a venue of another city in the same province
		// must be gone, so the request narrows by city and region, not just by province.
		assertFalse(page, page.contains("东城体育馆羽毛球馆") || page.contains("天河体育中心羽毛球馆"));
	}

	@Test
	public void aLoadingPageShowsTheLoadingDialog() {
		Activity venues = openFromDiscover(R.id.rl_venues);
		WebView wv = (WebView) venues.findViewById(R.id.wv);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Calling the client's callbacks directly drives the loading dialog without loading a real
		// page.
		client.onPageStarted(wv, loadedUrl(venues), null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertTrue(loading.isShowing());
		// Robolectric's removeDialog only drops the dialog the screen keeps (a phone's also dismisses it).
		client.onPageFinished(wv, loadedUrl(venues));
		assertNull(shadowOf(venues).getDialogById(SeekingVenuesView.LOADING));
	}

	@Test
	public void coachListShowsTheShippedCoaches() throws Exception {
		Activity coaches = openFromDiscover(R.id.rl_coach);
		assertEquals(SeekingCoachView.class, coaches.getClass());
		InputStream in = coaches.getAssets().open("coaches.json");
		JSONArray shipped = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		ListView list = (ListView) coaches.findViewById(R.id.coach_list);
		assertEquals(shipped.length(), list.getAdapter().getCount());
		for (int i = 0; i < shipped.length(); i++) {
			// A null convertView makes the adapter build a fresh row, so each position is checked
			// apart from any recycling.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(shipped.getJSONObject(i).getString("name"), ((TextView) row.findViewById(R.id.coach_name)).getText().toString());
		}
	}

	/**
	 * Sends a down, one move at the midpoint and an up 100 ms later along a horizontal line, then
	 * idles so the board redraws; for example, line(v, 20, 200, 60) moves through (110, 60).
	 */
	private static void line(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
		Phone.idle();
	}

	/** The drawing shown on the court at (x, y). */
	private static int drawn(ImageView ground, int x, int y) {
		// Reads the bitmap behind the ImageView, so it sees the board's current drawing; a
		// ClassCastException follows if the drawable is not a BitmapDrawable.
		return ((BitmapDrawable) ground.getDrawable()).getBitmap().getPixel(x, y);
	}

	@Test
	public void aLineDrawnOnTheBoardIsSavedAsAnImage() {
		Activity board = openFromDiscover(R.id.rl_strategy);
		assertEquals(TacticsBoard.class, board.getClass());
		line(board.findViewById(R.id.ground), 20, 200, 60);
		// The save button reports the written file's path in a toast, and that toast is the only
		// place the test learns where the file went.
		board.findViewById(R.id.save).performClick();

		File saved = new File(ShadowToast.getTextOfLatestToast());
		assertTrue(saved.getPath(), saved.getName().endsWith(".png") && saved.length() > 0);
		Bitmap image = BitmapFactory.decodeFile(saved.getPath());
		// The saved image has the ground view's width, and the stroke drawn along y 60 from x 20
		// to 200 makes (100, 60) red.
		assertEquals(board.findViewById(R.id.ground).getWidth(), image.getWidth());
		assertEquals(Color.RED, image.getPixel(100, 60));
	}

	@Test
	public void rubberAndClearChangeTheDrawing() {
		Activity board = openFromDiscover(R.id.rl_strategy);
		ImageView ground = (ImageView) board.findViewById(R.id.ground);
		line(ground, 20, 200, 60);
		line(ground, 20, 200, 120);
		assertEquals(Color.RED, drawn(ground, 100, 60));

		// With the rubber selected, a stroke over the line at y 60 turns only that line back to
		// transparent and leaves the line at y 120 red.
		board.findViewById(R.id.rubber).performClick();
		assertTrue(board.findViewById(R.id.rubber).isSelected());
		line(ground, 20, 200, 60);
		assertEquals(Color.TRANSPARENT, drawn(ground, 100, 60));
		assertEquals(Color.RED, drawn(ground, 100, 120));

		// Delete then clears whatever was left on the board.
		board.findViewById(R.id.delete).performClick();
		assertEquals(Color.TRANSPARENT, drawn(ground, 100, 120));
	}
}
