/*
 * Robolectric tests of the video player and the screens around it: the learn tab's banner opens
 * the grid of category 12, a cell opens the player or the Wi-Fi tip screen, and the personal
 * centre leads to favourites and downloads. Before each test the database file and every file in
 * the video folder are deleted, so the catalogue is rebuilt and no video counts as downloaded.
 * Cells are found by building each adapter view and matching its content description to a video
 * url, then tapped, and the started screen is followed. serverViewCount asks the test server for a
 * video's view count, so views logged by the player can be checked from the server side.
 */
package com.fentalix.custom.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.server.MobiServer;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.view.DownloadedView;
import com.fentalix.custom.view.FavoriteView;
import com.fentalix.custom.view.LearnGridView;
import com.fentalix.custom.view.TipWifiView;
import com.fentalix.custom.view.VideoViewOnly;
import com.fentalix.custom.view.VideoViewer;
import org.robolectric.util.ReflectionHelpers;
import com.fentalix.custom.view.ShareVideoView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * The player from the app's start: the learn tab's banner opens the grid of category 12, whose
 * catalogue video is on a host that can't be had here; the download plays against the stand-in's
 * /static/ files. Favourites and downloads are reached through the personal centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerTest extends WithServer {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Kept by learnTab so that tests can open the personal centre from the same main screen.
	 */
	private Activity main;

	/** The catalogue's one video of category 12. */
	private static final String URL_12 = "http://media.example/%E7%B2%BE%E5%BD%A9%E7%BB%9D%E4%BC%A6_%E6%9E%97%E4%B8%B9%E7%BB%88%E6%9E%81%E6%97%A0%E6%95%8C%E5%9B%9E%E7%90%83%E4%BF%9D%E8%AF%81%E6%B2%A1%E7%9C%8B%E8%BF%87.mp4";
	@Before
	public void freshDatabaseAndVideoDir() {
		new File(DBConst.PATH_DB_FILE).delete();
		File[] files = new File(DBConst.PATH_VIDEO).listFiles();
		// listFiles gives null when the folder is absent or is a file, handled here as an empty
		// array.
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
	}

	/** Starts the app and opens the learn tab once the catalogue's rows are in. */
	private Activity learnTab() {
		main = Phone.startApp();
		final SharedPreferences prefs = main.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		// The category counts being present is not enough; the wait also needs category 12's rows,
		// which the banner grid lists.
		Phone.waitFor("the catalogue", () -> prefs.getString("learn_category_num", "").length() > 0
				&& MobiService.mTabCollection.getVideoCate(12).getCount() > 0);
		// Returns the screen that main started last.
		return Phone.follow(main);
	}

	private LearnGridView openBannerGrid() {
		return (LearnGridView) Phone.tap(learnTab(), R.id.iv_lindan);
	}

	private static AdapterView<?> grid(Activity on, int contentId) {
		return (AdapterView<?>) ((ViewGroup) on.findViewById(contentId)).getChildAt(0);
	}

	/** The cell of the video with this URL; -1 when the grid has none. */
	private static int position(AdapterView<?> cells, String url) {
		// Builds a fresh view for each position instead of reading laid-out children, so cells off
		// screen are found too.
		for (int i = 0; i < cells.getAdapter().getCount(); i++) {
			if (url.equals(cells.getAdapter().getView(i, null, (ViewGroup) cells).getContentDescription())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the video's cell (or row) and opens the screen the tap started. */
	private static Activity tapItem(Activity on, AdapterView<?> cells, int position) {
		// The tapped view comes from getView rather than from the laid-out list, matching
		// position's lookup.
		View cell = cells.getAdapter().getView(position, null, (ViewGroup) cells);
		cells.performItemClick(cell, position, cells.getAdapter().getItemId(position));
		return Phone.follow(on);
	}

	private static Activity tapVideo(LearnGridView grid, String url) {
		AdapterView<?> cells = grid(grid, R.id.ll_content);
		return tapItem(grid, cells, position(cells, url));
	}

	private static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	private static String played(Activity player, int id) {
		return shadowOf((VideoView) player.findViewById(id)).getVideoURIString();
	}

	private static int videoId(String url) {
		// Reads the _id column of the catalogue row whose url matches.
		android.database.Cursor c = MobiService.mTabCollection.getVideoItem(url);
		c.moveToFirst();
		int id = c.getInt(c.getColumnIndex("_id"));
		c.close();
		return id;
	}

	/** The video's view count as the stand-in computes it from the logged views. */
	private static int serverViewCount(int id) throws Exception {
		// POSTs {"video_id":id} as UTF-8 JSON and reads view_count from the JSON reply.
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrls.SERVER + "/client/view_video_num").openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("{\"video_id\":" + id + "}").getBytes("utf-8"));
		out.close();
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), "utf-8")).getInt("view_count");
	}

	/** The screen on top has closed: the one under it comes back. */
	private static void resume(Activity under) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
		Phone.idle();
	}

	@Test
	public void withWifiTheVideoStreamsItsViewIsLoggedAndBackBringsTheNewCount() throws Exception {
		Phone.wifi(true);
		Activity learn = learnTab();
		final int id = videoId(URL_12);
		// Logs one view directly before reading the count, and requires HTTP 200 for that request.
		assertEquals(200, Phone.post(HttpUrls.VIDEO_VIEW_LOG, "{\"video_id\":" + id + ",\"video_url\":\"\",\"video_category\":12}"));
		final int before = serverViewCount(id);
		LearnGridView grid = (LearnGridView) Phone.tap(learn, R.id.iv_lindan);
		final AdapterView<?> cells = grid(grid, R.id.ll_content);
		final int cell = position(cells, URL_12);
		// Waits for the grid's label to show the server's count: with before at 5, the label must
		// read "有5次浏览".
		Phone.waitFor("the grid's count", () -> viewCountText(cells, cell).equals("有" + before + "次浏览"));

		VideoViewer player = (VideoViewer) tapVideo(grid, URL_12);
		assertEquals(URL_12, played(player, R.id.videoWindow));
		assertEquals("林丹终极无敌回球保证没看过", text(player, R.id.tv_title));
		LinearLayout points = (LinearLayout) player.findViewById(R.id.ll_points);
		// The player lists three text points for this video, the first and third checked by their
		// text.
		assertEquals(3, points.getChildCount());
		assertEquals("反身回球", ((TextView) points.getChildAt(0)).getText().toString());
		assertEquals("手腕灵活", ((TextView) points.getChildAt(2)).getText().toString());
		// Opening the player logs exactly one view, so the server's count rises by one.
		Phone.waitFor("the view logged at the stand-in", () -> serverViewCount(id) == before + 1);

		player.findViewById(R.id.iv_back).performClick();
		assertTrue(player.isFinishing());
		// After the player closes, the grid shows the count raised by one.
		Phone.waitFor("the new count in the grid", () -> viewCountText(cells, cell).equals("有" + (before + 1) + "次浏览"));
	}

	@Test
	public void shareOpensTheSheetWithTheVideoAndWeiboGetsItsLink() {
		Phone.wifi(true);
		LearnGridView grid = openBannerGrid();
		VideoViewer player = (VideoViewer) tapVideo(grid, URL_12);
		ShareVideoView sheet = (ShareVideoView) Phone.tap(player, R.id.iv_share);
		String name = "林丹终极无敌回球保证没看过";
		String link = sheet.getIntent().getStringExtra("video_share_vurl");
		// The share link starts with the share base, then the title and the raw video url as query
		// values.
		assertTrue(link.startsWith(HttpUrls.VIDEO_SHARE + "video_title=" + name + "&video_url=" + URL_12));
		assertEquals("super_dan", sheet.getIntent().getStringExtra("thumb_data"));

		sheet.findViewById(R.id.iv_sina).performClick();
		assertTrue(sheet.isFinishing());
		// Reads the sheet's private share API field; its sent list records each request, and the
		// first one must carry the link, a description with the title and a non-empty thumbnail.
		IWeiboShareAPI weibo = ReflectionHelpers.getField(sheet, "mWeiboShareAPI");
		WebpageObject web = ((SendMultiMessageToWeiboRequest) weibo.sent.get(0)).multiMessage.mediaObject;
		assertEquals(link, web.actionUrl);
		assertTrue(web.description.contains(name));
		assertTrue(web.thumbData.length > 0);
	}

	private static String viewCountText(AdapterView<?> cells, int position) {
		// Builds a fresh cell view, so the label reflects the adapter's current data.
		View cell = cells.getAdapter().getView(position, null, (ViewGroup) cells);
		return ((TextView) cell.findViewById(R.id.tv_view_count)).getText().toString();
	}

	@Test
	public void withoutWifiTheTipComesFirstAndDontRemindIsKept() {
		Phone.wifi(false);
		LearnGridView grid = openBannerGrid();
		TipWifiView tip = (TipWifiView) tapVideo(grid, URL_12);
		tip.findViewById(R.id.tv_back).performClick();
		assertTrue(tip.isFinishing());
		// Back on the tip screen closes it without starting the player.
		assertNull(shadowOf(tip).getNextStartedActivity());

		tip = (TipWifiView) tapVideo(grid, URL_12);
		View select = tip.findViewById(R.id.iv_select);
		select.performClick();
		// Two clicks toggle the box back off; the preference is stored as false even though it
		// defaults to true here, so a false value proves it was written.
		select.performClick();
		assertFalse(select.isSelected());
		assertFalse(app.getSharedPreferences("PrefName", 0).getBoolean("no_wifi_tip", true));
		select.performClick();
		assertTrue(select.isSelected());
		// Continue on the tip screen opens the player and closes the tip.
		VideoViewer player = (VideoViewer) Phone.tap(tip, R.id.tv_goon);
		assertTrue(tip.isFinishing());
		assertEquals(URL_12, played(player, R.id.videoWindow));
		// A video from the grid is no plan day: the first plan's day 1 stays unwatched.
		assertFalse(app.getSharedPreferences("primary", 0).contains("0"));

		// With the box checked, the next tap opens the player directly.
		assertEquals(VideoViewer.class, tapVideo(grid, URL_12).getClass());
	}

	@Test
	public void withoutWifiADownloadedVideoOpensAtOnceAndPlaysTheLocalFile() throws Exception {
		Phone.wifi(false);
		// The local name is the URL's last path segment, URL-decoded.
		String name = URLDecoder.decode(URL_12.substring(URL_12.lastIndexOf('/') + 1), "UTF-8");
		File local = new File(DBConst.PATH_VIDEO, name);
		local.getParentFile().mkdirs();
		// An empty file is enough for the player to treat the video as downloaded and play the
		// local path.
		new FileOutputStream(local).close();
		LearnGridView grid = openBannerGrid();
		VideoViewer player = (VideoViewer) tapVideo(grid, URL_12);
		assertEquals(local.getPath(), played(player, R.id.videoWindow));
		assertEquals("已下载", text(player, R.id.tv_download_text));
	}

	@Test
	public void aFavouriteShowsInFavoriteViewAndGoesWhenUnfavoured() {
		Phone.wifi(true);
		VideoViewer player = (VideoViewer) tapVideo(openBannerGrid(), URL_12);
		player.findViewById(R.id.iv_favor).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(player.findViewById(R.id.iv_favor).isSelected());

		// The favourite is reached from the personal centre of the same main screen.
		FavoriteView favorites = (FavoriteView) Phone.tap(Phone.personalCentre(main), R.id.rl_favor);
		AdapterView<?> cells = grid(favorites, R.id.ll_content);
		assertEquals(1, cells.getAdapter().getCount());
		VideoViewer again = (VideoViewer) tapItem(favorites, cells, position(cells, URL_12));
		assertEquals(URL_12, played(again, R.id.videoWindow));
		View favor = again.findViewById(R.id.iv_favor);
		assertTrue(favor.isSelected());
		favor.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(favor.isSelected());

		again.findViewById(R.id.iv_back).performClick();
		resume(favorites);
		// Resuming reloads the favourites, which are now empty, and a toast says so.
		assertEquals(0, cells.getAdapter().getCount());
		assertEquals("还没有收藏视频", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDownloadFromTheStandInLandsAndDownloadedViewListsPlaysAndDeletesIt() throws Exception {
		Phone.wifi(true);
		// The catalogue's warm-up video, served by the stand-in under the same file name.
		String name = "热身_慢跑热身.mp4";
		// The server serves the file under /static/ with its name URL-encoded.
		String url = HttpUrls.SERVER + "/static/" + URLEncoder.encode(name, "UTF-8");
		Activity learn = learnTab();
		ContentValues row = new ContentValues();
		row.put("video_num", 12);
		row.put("video_name", "慢跑热身");
		row.put("trick_content", "\"循序渐进\"");
		row.put("video_url", url);
		row.put("gif_url", "warm_pt");
		// Adds a category-12 row, so the banner grid lists this video beside the catalogue's one.
		assertTrue(MobiService.mTabCollection.videoTable.insert(row) > 0);
		LearnGridView grid = (LearnGridView) Phone.tap(learn, R.id.iv_lindan);

		final VideoViewer player = (VideoViewer) tapVideo(grid, url);
		assertEquals("下载", text(player, R.id.tv_download_text));
		player.findViewById(R.id.rl_download).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// Waits until the download finishes; the saved bytes must match the server's file and no
		// .temp file may remain.
		Phone.waitFor("the downloaded status", () -> text(player, R.id.tv_download_text).equals("已下载"));
		assertTrue(player.findViewById(R.id.rl_download).isSelected());
		File file = new File(DBConst.PATH_VIDEO, name);
		assertArrayEquals(MobiServer.staticBytes(name), Files.readAllBytes(file.toPath()));
		assertFalse(new File(DBConst.PATH_VIDEO, name + ".temp").exists());

		DownloadedView downloads = (DownloadedView) Phone.tap(Phone.personalCentre(main), R.id.rl_video_downloaded);
		AdapterView<?> rows = grid(downloads, R.id.ll_download);
		assertEquals(1, rows.getAdapter().getCount());
		View item = rows.getAdapter().getView(0, null, (ViewGroup) rows);
		assertEquals(name, ((TextView) item.findViewById(R.id.tv_video_name)).getText().toString());
		// The thumbnail is the drawable named by the row's gif_url.
		assertEquals(R.drawable.warm_pt, shadowOf(((ImageView) item.findViewById(R.id.iv_video_thumbnail)).getDrawable())
				.getCreatedFromResId());

		VideoViewOnly only = (VideoViewOnly) tapItem(downloads, rows, 0);
		// A downloaded row opens the plain player on the local file path.
		assertEquals(file.getPath(), shadowOf((VideoView) only.findViewById(R.id.vv)).getVideoPath());

		// The delete button on a view built by getView still removes the file; the list, read
		// again, is empty.
		item.findViewById(R.id.iv_delete_file).performClick();
		assertFalse(file.exists());
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(downloads, R.id.ll_download).getAdapter().getCount());
	}

	@Test
	public void downloadsOpenEmptyWhenTheVideoFolderIsAFile() throws Exception {
		File folder = new File(DBConst.PATH_VIDEO);
		// Replaces the video folder with a plain file, so listing it gives no files; the finally
		// block removes the file so later tests are not affected.
		folder.delete();
		folder.getParentFile().mkdirs();
		new FileOutputStream(folder).close();
		try {
			DownloadedView downloads = (DownloadedView) Phone.tap(Phone.personalCentre(Phone.startApp()), R.id.rl_video_downloaded);
			assertEquals(0, grid(downloads, R.id.ll_download).getAdapter().getCount());
		} finally {
			folder.delete();
		}
	}
}
