/*
 * Drives the circle tab end to end through Phone. Each test starts the app, opens the tab and
 * waits on the screen's new_page counter, which these tests see at 1 after the first page, 2 after
 * a load-more and 0 right after a pull is released. Rows are read through the list's wrapped
 * adapter, so indexes count posts, not header or footer views. The server runs for the whole class
 * through WithServer, so view counts and comments made by one test stay for later ones. Tests that
 * read the circle log clear its database tables first. Pages given to a WebView are fetched over
 * plain HTTP by get.
 */
package com.fentalix.custom.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.component.PullDownListview;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.notifacation.NotificationItemView;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.view.CircleDetailCommentView;
import com.fentalix.custom.view.CircleItemDetailView;
import com.fentalix.custom.view.CircleLogView;
import com.fentalix.custom.view.MobiCircleView;
import com.fentalix.custom.view.ShareCircleItemView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * The circle tab from the app's start: the stand-in's posts by tab and level, paging, the retry
 * panel, a post with its share data and counts, favour and the circle log, comments, and a
 * pushed post. The WebView of Robolectric fetches nothing: the tests fetch the page it was
 * given, as the phone's WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends WithServer {
	@Test
	public void firstVisitAsksTheLevelAndTheFeedLoadsMoreUntilAll() {
		// openCircle has already waited for the first page, and the first-visit level panel must
		// still be showing because no level has been chosen yet.
		MobiCircleView circle = openCircle(start());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.rl_first_in).getVisibility());
		// The newest ten of level 0, the level a visitor who chose none sees.
		assertEquals(10, rows(circle).getCount());
		assertEquals("正手握拍的要领", text(row(circle, 0), R.id.title));
		assertEquals("羽毛球拍怎么选", text(row(circle, 9), R.id.title));
		assertEquals("正手握拍的要领", ((TextView) circle.findViewById(R.id.tv_one)).getText().toString());
		// Row 0 carries the new-post mark and row 5 does not, which brackets where the mark stops.
		assertEquals(View.VISIBLE, row(circle, 0).findViewById(R.id.iv_new_icon).getVisibility());
		assertEquals(View.GONE, row(circle, 5).findViewById(R.id.iv_new_icon).getVisibility());

		// Choosing on the panel hides it and selects the matching level in the header selector;
		// chooseFirstLevel waits on the same counter as openCircle.
		chooseFirstLevel(circle, R.id.tv_level_f1);
		assertEquals(View.GONE, circle.findViewById(R.id.rl_first_in).getVisibility());
		assertTrue(circle.findViewById(R.id.tv_level_1).isSelected());

		// The last view of the outer adapter, past every post, is the load-more footer.
		View footer = footer(circle);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The second page adds two posts, so the count goes from 10 to 12; a page shorter than ten
		// marks the tab as all loaded.
		Phone.waitFor("the second page", () -> circle.new_page == 2);
		assertEquals(12, rows(circle).getCount());
		assertEquals("打完球如何放松", text(row(circle, 11), R.id.title));
		// The short page marked the tab all loaded: the next load-more asks nothing.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("已全部加载", text(footer, R.id.xlistview_footer_hint_textview));
		// new_page is still 2, which shows the second tap sent no request.
		assertEquals(2, circle.new_page);
	}

	@Test
	public void atRestTheFeedStartsAtTheTopAndAPullShowsTheStripAndRefreshes() {
		// The user's taps have put the phone in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Touch mode is set before the screen opens.
		MobiCircleView circle = openCircle(start());
		chooseFirstLevel(circle, R.id.tv_level_f1);
		PullDownListview list = (PullDownListview) circle.findViewById(R.id.pd_list);
		// The list's first child is the pull strip; at rest its height is 0, so the first post row
		// sits just one divider below the top.
		View strip = list.getChildAt(0);
		assertEquals(0, strip.getHeight());
		assertEquals(list.getDividerHeight(), list.getChildAt(1).getTop());

		// All events share the down time t. The moves go from y 150 to 500 in steps of 50, which
		// is eight moves pulling 400 pixels below the down point.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// idle runs what the list posted during the moves, so the strip's grown height can be
		// read.
		Phone.idle();
		assertTrue(strip.getHeight() > 0);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		// Releasing the pull starts a refresh that sets new_page to 0 at once; it comes back to 1
		// when the first page, again ten rows, has loaded.
		assertEquals(0, circle.new_page);
		Phone.waitFor("the first page again", () -> circle.new_page == 1);
		assertEquals(10, rows(circle).getCount());
	}

	@Test
	public void tabsAndLevelsListTheirPosts() {
		// Five GETs of post 7 give it five views on the server, and the most-viewed order is
		// checked against that count.
		for (int i = 0; i < 5; i++) {
			get(postUrl(7));
		}
		// Two comments on post 9 are sent from outside the app to raise its comment count for the
		// most-commented order.
		comment(9, "%E8%AE%B2%E5%BE%97%E5%A5%BD");
		comment(9, "%E5%AD%A6%E5%88%B0%E4%BA%86");
		MobiCircleView circle = openCircle(start());
		chooseFirstLevel(circle, R.id.tv_level_f1);
		PullDownListview list = (PullDownListview) circle.findViewById(R.id.pd_list);

		// Each ordering tab reloads the feed, so the test waits on the first row's title rather
		// than on new_page.
		list.getHotRl().performClick();
		Phone.waitFor("the most viewed first", () -> text(row(circle, 0), R.id.title).equals("挑球挑得又高又远"));
		assertEquals("5次浏览", text(row(circle, 0), R.id.scan_num));
		list.getCommentRl().performClick();
		Phone.waitFor("the most commented first", () -> text(row(circle, 0), R.id.title).equals("平抽挡的节奏"));

		// circle_head opens the level selector, which closes as soon as a level is tapped, before
		// the load finishes.
		circle.findViewById(R.id.circle_head).performClick();
		assertEquals(View.VISIBLE, circle.findViewById(R.id.rl_level).getVisibility());
		circle.findViewById(R.id.tv_level_3).performClick();
		assertEquals(View.GONE, circle.findViewById(R.id.rl_level).getVisibility());
		// tv_level_3 asks for the feed the wait calls level 2, which has two posts.
		Phone.waitFor("the posts of level 2", () -> rows(circle).getCount() == 2);
		assertEquals("连续进攻的节奏", text(row(circle, 0), R.id.title));
		assertTrue(circle.findViewById(R.id.tv_level_3).isSelected());
	}

	@Test
	public void failedRequestShowsTheRetryPanelAndRetryLoads() {
		// A first visit with a level chosen, then back, makes the second visit skip the
		// first-visit panel and go straight to its request.
		Activity main = start();
		MobiCircleView first = openCircle(main);
		chooseFirstLevel(first, R.id.tv_level_f1);
		first.onBackPressed();
		// Stopping the server makes the next request fail. The finally block restarts it even when
		// an assertion fails, so later tests and stopServer still have a server.
		server.stop();
		MobiCircleView circle;
		try {
			main.findViewById(R.id.channel2).performClick();
			circle = (MobiCircleView) Phone.follow(main);
			assertEquals(View.GONE, circle.findViewById(R.id.rl_first_in).getVisibility());
			View retry = circle.findViewById(R.id.refresh);
			// The retry view is animated while a request is out, and the wait ends when that
			// animation is gone.
			Phone.waitFor("the failed request", () -> retry.getAnimation() == null);
			assertEquals(View.VISIBLE, circle.findViewById(R.id.rl_circle_nodata).getVisibility());
			assertEquals(View.GONE, circle.findViewById(R.id.pd_list).getVisibility());
		} finally {
			server = Phone.startServer();
		}
		// Retrying against the restarted server loads the first page and swaps the no-data panel
		// back for the list.
		circle.findViewById(R.id.refresh).performClick();
		Phone.waitFor("the first page", () -> circle.new_page == 1);
		assertEquals(View.GONE, circle.findViewById(R.id.rl_circle_nodata).getVisibility());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.pd_list).getVisibility());
		assertEquals(10, rows(circle).getCount());
	}

	@Test
	public void postLoadsWithItsShareDataAndLeavingBringsItsCountsIntoTheFeed() {
		MobiCircleView circle = openCircle(start());
		chooseFirstLevel(circle, R.id.tv_level_f1);
		// In this feed row 1 opens post 2 and row 2 opens post 3, as the URL asserts show.
		CircleItemDetailView post = (CircleItemDetailView) openRow(circle, 1);
		// The page title is the name of the level chosen on the first-visit panel.
		assertEquals("初级", ((TextView) post.findViewById(R.id.tv_page_title)).getText().toString());
		WebView page = (WebView) post.findViewById(R.id.item_detail_ww);
		// Robolectric's WebView only records the URL it was asked to load.
		assertEquals(postUrl(2), shadowOf(page).getLastLoadedUrl());
		// The body and then the thumb are stored.
		Phone.waitFor("the share data", () -> prefs().getString("circle_item_share_thumb", "")
				.equals(HttpUrls.SERVER + "/client/post_image?postid=2&kind=share"));
		assertEquals("拇指顶住拍柄的宽面，换握要在引拍时完成。", prefs().getString("circle_item_share_body", ""));
		// isGetShare is a static flag on the post screen.
		assertTrue(CircleItemDetailView.isGetShare);

		// The GET in browse counts one view and the empty POST to the post URL counts one like;
		// both show in the feed row after the screen is left.
		assertTrue(browse(page).contains("反手握拍怎样换"));
		assertEquals(200, Phone.post(postUrl(2), ""));
		post.findViewById(R.id.iv_back).performClick();
		assertTrue(post.isFinishing());
		// The feed's row counts are refreshed only after the post screen finishes, and they arrive
		// asynchronously, hence the wait.
		Phone.waitFor("the new counts in the feed", () -> text(row(circle, 1), R.id.scan_num).equals("1次浏览"));
		assertEquals("1赞", text(row(circle, 1), R.id.zan_num));
	}

	@Test
	public void favouredAndSharedPostsShowInTheCircleLogAndOpen() {
		Activity main = start();
		// The database outlives a test: the log starts empty.
		MobiService.mTabCollection.mCircleFavorTable.delete(null, null);
		MobiService.mTabCollection.mCircleShareTable.delete(null, null);
		MobiCircleView circle = openCircle(main);
		chooseFirstLevel(circle, R.id.tv_level_f1);
		CircleItemDetailView post = (CircleItemDetailView) openRow(circle, 2);
		View favor = post.findViewById(R.id.iv_favor);
		favor.performClick();
		assertTrue(favor.isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Shared through the sheet's WeChat button, which records the share.
		Phone.waitFor("the share data", () -> prefs().getString("circle_item_share_thumb", "")
				.equals(HttpUrls.SERVER + "/client/post_image?postid=3&kind=share"));
		// The wait before the share makes sure the stored share data is for post 3 when the sheet
		// reads it.
		post.findViewById(R.id.iv_share).performClick();
		final ShareCircleItemView sheet = (ShareCircleItemView) Phone.follow(post);
		// bmp is the sheet's private thumbnail field, read by reflection; the WeChat button is
		// tapped only once it holds a bitmap.
		Phone.waitFor("the shared thumbnail", () -> ReflectionHelpers.getField(sheet, "bmp") != null);
		sheet.findViewById(R.id.iv_weixin).performClick();
		assertTrue(sheet.isFinishing());
		// api is the sheet's private IWXAPI field; the first request in its sent list is the share
		// just made.
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((IWXAPI) ReflectionHelpers.getField(sheet, "api")).sent.get(0);
		assertEquals(postUrl(3), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("发高远球的站位", req.message.title);
		// The share description is the body stored in preferences by the post screen.
		assertEquals(prefs().getString("circle_item_share_body", ""), req.message.description);
		assertTrue(req.message.thumbData.length > 0);
		post.findViewById(R.id.iv_back).performClick();

		// personalCentre goes from the main screen through the learn tab to the personal centre,
		// where the log is opened.
		Activity me = Phone.personalCentre(main);
		me.findViewById(R.id.rl_mobi_circlelog).performClick();
		CircleLogView log = (CircleLogView) Phone.follow(me);
		ListView favoured = (ListView) log.findViewById(R.id.list_favor);
		assertEquals(1, favoured.getAdapter().getCount());
		View first = favoured.getAdapter().getView(0, null, favoured);
		assertEquals("发高远球的站位", text(first, R.id.title));
		// The favour was made today, so the day column is today's date in MM/dd form.
		assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), text(first, R.id.day));

		// Opening a logged post passes its URL as circle_item_url, and its favour button comes up
		// already selected.
		favoured.performItemClick(first, 0, favoured.getAdapter().getItemId(0));
		CircleItemDetailView again = (CircleItemDetailView) Phone.follow(log);
		assertEquals(postUrl(3), again.getIntent().getStringExtra("circle_item_url"));
		View favorAgain = again.findViewById(R.id.iv_favor);
		assertTrue(favorAgain.isSelected());
		favorAgain.performClick();
		assertFalse(favorAgain.isSelected());
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.iv_back).performClick();
		// Pausing and resuming the log makes it reread its lists; with the only favour removed,
		// the empty-log panel shows.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(log);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(log);
		assertEquals(View.VISIBLE, log.findViewById(R.id.rl_no_log).getVisibility());

		// The shared list still has the share made above, so switching to it hides the empty
		// panel.
		log.findViewById(R.id.tv_share_circle_item).performClick();
		assertEquals(View.GONE, log.findViewById(R.id.rl_no_log).getVisibility());
		ListView sharedList = (ListView) log.findViewById(R.id.list_share);
		View share = sharedList.getAdapter().getView(0, null, sharedList);
		assertEquals("发高远球的站位", text(share, R.id.title));
		sharedList.performItemClick(share, 0, sharedList.getAdapter().getItemId(0));
		assertEquals(postUrl(3), Phone.follow(log).getIntent().getStringExtra("circle_item_url"));
	}

	@Test
	public void circleLogRowsBetweenTheFirstAndTheLastShowBothTimelineDots() {
		Activity main = start();
		// Only the favour table is cleared, because only favourites are counted here.
		MobiService.mTabCollection.mCircleFavorTable.delete(null, null);
		MobiCircleView circle = openCircle(main);
		chooseFirstLevel(circle, R.id.tv_level_f1);
		// Favouring rows 0, 1 and 2 in turn gives the log three rows.
		for (int i = 0; i < 3; i++) {
			Activity post = openRow(circle, i);
			post.findViewById(R.id.iv_favor).performClick();
			post.findViewById(R.id.iv_back).performClick();
		}
		Activity me = Phone.personalCentre(main);
		me.findViewById(R.id.rl_mobi_circlelog).performClick();
		ListView favoured = (ListView) Phone.follow(me).findViewById(R.id.list_favor);
		ListAdapter rows = favoured.getAdapter();
		assertEquals(3, rows.getCount());
		// Scrolling hands the first or the last row's view to the middle row.
		for (int end : new int[] { 0, 2 }) {
			// Row 1 is bound into the view first built for row 0, then for row 2, as a scrolling
			// list reuses views. The middle row must show both dots whichever end row's view it
			// was given.
			View middle = rows.getView(1, rows.getView(end, null, favoured), favoured);
			assertEquals(View.VISIBLE, middle.findViewById(R.id.dot_above).getVisibility());
			assertEquals(View.VISIBLE, middle.findViewById(R.id.dot_below).getVisibility());
		}
	}

	@Test
	public void commentReachesTheServerAndThePostReloads() {
		MobiCircleView circle = openCircle(start());
		chooseFirstLevel(circle, R.id.tv_level_f1);
		CircleItemDetailView post = (CircleItemDetailView) openRow(circle, 3);
		WebView page = (WebView) post.findViewById(R.id.item_detail_ww);
		// A reload puts a new client on the WebView, so this reference is what the final wait
		// compares against.
		WebViewClient loaded = shadowOf(page).getWebViewClient();
		post.findViewById(R.id.detail_comment).performClick();
		CircleDetailCommentView box = (CircleDetailCommentView) Phone.follow(post);
		EditText text = (EditText) box.findViewById(R.id.et_comment);
		View send = box.findViewById(R.id.send_comment);

		// Blank text and text over 200 characters are not sent; the box stays, with the text.
		text.setText("   ");
		// Text of spaces only counts as blank and is not sent.
		send.performClick();
		assertFalse(box.isFinishing());
		// 201 copies of one character, one over the 200 limit.
		String tooLong = new String(new char[201]).replace('\0', '好');
		text.setText(tooLong);
		send.performClick();
		assertFalse(box.isFinishing());
		assertEquals(tooLong, text.getText().toString());

		text.setText("好文章 受益匪浅");
		send.performClick();
		assertTrue(box.isFinishing());
		// A sent comment finishes the box and reloads the post; the client changing is the sign
		// the reload has started.
		Phone.waitFor("the post to reload", () -> shadowOf(page).getWebViewClient() != loaded);
		String html = browse(page);
		// The refetched page lists the comment and a count of 1. The trailing < stops the check
		// from matching a count such as 10.
		assertTrue(html.contains("<li>好文章 受益匪浅</li>"));
		assertTrue(html.contains("评论 1<"));
	}

	@Test
	public void pushedPostOpensWithFavourAndComment() throws Exception {
		Activity main = start();
		MobiService.mTabCollection.mCircleFavorTable.delete(null, null);
		JSONObject push = new JSONObject();
		// The push holds the post's URL, title and two image URLs as a JSON string in the
		// custom_content extra.
		push.put("circle_item_url", postUrl(13));
		push.put("circle_item_title", "突击杀球的时机");
		push.put("circle_item_thumb_url", HttpUrls.SERVER + "/client/post_image?postid=13&kind=thumb");
		push.put("circle_item_share_thumb_url", HttpUrls.SERVER + "/client/post_image?postid=13&kind=share");
		Intent clicked = new Intent(RuntimeEnvironment.getApplication(), NotificationItemView.class)
				.putExtra("custom_content", push.toString());
		// Opened directly, as a tap on the notification would do, not through the circle tab.
		NotificationItemView post = Phone.open(NotificationItemView.class, clicked);
		// No level chosen yet: the first level, as the circle tab reads it.
		assertEquals("初级", ((TextView) post.findViewById(R.id.tv_page_title)).getText().toString());
		WebView page = (WebView) post.findViewById(R.id.item_detail_ww);
		assertEquals(postUrl(13), shadowOf(page).getLastLoadedUrl());
		// The body check ties the loaded share data to post 13, not to an earlier post.
		Phone.waitFor("the share data", () -> NotificationItemView.isGetShare
				&& prefs().getString("circle_item_share_body", "").equals("对方挑球不到位时，抢高点起跳，重扣对方身体。"));

		post.findViewById(R.id.iv_favor).performClick();
		// The favour is checked by URL in the service's table.
		assertTrue(MobiService.mTabCollection.getCircleFavorItem(postUrl(13)));

		WebViewClient loaded = shadowOf(page).getWebViewClient();
		post.findViewById(R.id.detail_comment).performClick();
		CircleDetailCommentView box = (CircleDetailCommentView) Phone.follow(post);
		((EditText) box.findViewById(R.id.et_comment)).setText("收到推送就来看了");
		box.findViewById(R.id.send_comment).performClick();
		Phone.waitFor("the post to reload", () -> shadowOf(page).getWebViewClient() != loaded);
		assertTrue(browse(page).contains("<li>收到推送就来看了</li>"));

		// The same post from the circle log, still before any level is chosen.
		Activity me = Phone.personalCentre(main);
		me.findViewById(R.id.rl_mobi_circlelog).performClick();
		CircleLogView log = (CircleLogView) Phone.follow(me);
		ListView favoured = (ListView) log.findViewById(R.id.list_favor);
		favoured.performItemClick(favoured.getAdapter().getView(0, null, favoured), 0, favoured.getAdapter().getItemId(0));
		// The log opens the post without any level chosen, and it still shows the first level's
		// name. The decor view is passed because text takes a View.
		assertEquals("初级", text(Phone.follow(log).getWindow().getDecorView(), R.id.tv_page_title));
	}

	@Test
	public void pushedPageWithoutAPostIdOpensAndTakesAComment() throws Exception {
		// The app is started first so the service and main screen are up, as startApp leaves them.
		start();
		JSONObject push = new JSONObject();
		// The page URL has no postid parameter; the test checks only that it loads and that a
		// comment is sent and the box closes.
		push.put("circle_item_url", HttpUrls.MOBI_ACTIVITY);
		push.put("circle_item_title", "本周活动");
		NotificationItemView post = Phone.open(NotificationItemView.class,
				new Intent(RuntimeEnvironment.getApplication(), NotificationItemView.class).putExtra("custom_content", push.toString()));
		assertEquals(HttpUrls.MOBI_ACTIVITY, shadowOf((WebView) post.findViewById(R.id.item_detail_ww)).getLastLoadedUrl());
		post.findViewById(R.id.detail_comment).performClick();
		CircleDetailCommentView box = (CircleDetailCommentView) Phone.follow(post);
		((EditText) box.findViewById(R.id.et_comment)).setText("活动不错");
		box.findViewById(R.id.send_comment).performClick();
		assertTrue(box.isFinishing());
	}

	/** Starts the app; returns the main screen. */
	private static Activity start() {
		return Phone.startApp();
	}

	/** Taps the circle tab and waits for its first page. */
	private static MobiCircleView openCircle(Activity main) {
		main.findViewById(R.id.channel2).performClick();
		final MobiCircleView circle = (MobiCircleView) Phone.follow(main);
		// The tab counts as open only once its first page has been shown.
		Phone.waitFor("the first page", () -> circle.new_page == 1);
		return circle;
	}

	/** Chooses a level on the first-visit panel and waits for its page. */
	private static void chooseFirstLevel(final MobiCircleView circle, int level) {
		circle.findViewById(level).performClick();
		Phone.waitFor("the level's page", () -> circle.new_page == 1);
	}

	private static ListAdapter rows(MobiCircleView circle) {
		ListView list = (ListView) circle.findViewById(R.id.pd_list);
		// The list wraps its adapter with header and footer views; the wrapped adapter holds only
		// the posts.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The post row at i as the list binds it now. */
	private static View row(MobiCircleView circle, int i) {
		// A null convertView makes the adapter build a fresh view from its current data, so each
		// call shows the latest load.
		return rows(circle).getView(i, null, (ListView) circle.findViewById(R.id.pd_list));
	}

	private static View footer(MobiCircleView circle) {
		ListView list = (ListView) circle.findViewById(R.id.pd_list);
		// The outer adapter's last position is the footer, past every post.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps the post row at i; returns the post screen it opened. */
	private static Activity openRow(MobiCircleView circle, int i) {
		ListView list = (ListView) circle.findViewById(R.id.pd_list);
		// performItemClick takes the position in the outer adapter, so the header count is added;
		// the row view and item id come from the wrapped adapter.
		list.performItemClick(row(circle, i), list.getHeaderViewsCount() + i, rows(circle).getItemId(i));
		return Phone.follow(circle);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static android.content.SharedPreferences prefs() {
		// The share data and level settings read by these tests live in this preferences file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", Context.MODE_PRIVATE);
	}

	private static String postUrl(int id) {
		return HttpUrls.SERVER + "/client/post_two?postid=" + id;
	}

	/** A comment (URL-encoded, as the app sends it) from another phone. */
	private static void comment(int postid, String encoded) {
		// Sent straight to the comment endpoint with the text already URL-encoded and the post id
		// as a JSON string; anything other than 200 fails the test.
		assertEquals(200, Phone.post(HttpUrls.CIRCLE_ITEM_COMMENT,
				"{\"comment\":\"" + encoded + "\",\"postid\":\"" + postid + "\"}"));
	}

	/** What the phone's WebView does with the page it was given: loads it, and tells its client. */
	private static String browse(WebView page) {
		// The shadow runs the client's page-loaded callbacks as a real load would, idle runs what
		// they post, and then the page itself is fetched.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		Phone.idle();
		return get(shadowOf(page).getLastLoadedUrl());
	}

	private static String get(String url) {
		// openStream sends a GET; the whole body is read and decoded as UTF-8, and any IO failure
		// fails the test.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
