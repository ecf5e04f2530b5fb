/*
 * Opens the app-share sheet from the settings screen and checks the message it hands each share
 * SDK. A channel tap finishes the sheet, so openAppShareFromSettings reopens it from one settings
 * screen held in a one-element array. The app is started only on the first call. Each SDK object
 * is read from the sheet's private field with ReflectionHelpers, and its sent list holds the
 * requests it received.
 */
package com.fentalix.custom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.os.Bundle;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.view.ShareAppView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * The share sheets: each channel hands its SDK a message built from what is shared.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest extends WithServer {
	/**
	 * Opens the app share sheet from the settings screen (personal centre, settings row, share row).
	 */
	private static Activity openAppShareFromSettings(Activity[] settings) {
		// settings is a one-slot holder. It is null on the first call, and after that the same
		// settings activity is reused for every reopen.
		if (settings[0] == null) {
			Activity main = Phone.startApp();
			Activity me = Phone.personalCentre(main);
			me.findViewById(R.id.rl_setting).performClick();
			// Phone.follow returns the activity that the click started.
			settings[0] = Phone.follow(me);
		}
		settings[0].findViewById(R.id.rl_share_app).performClick();
		Activity sheet = Phone.follow(settings[0]);
		assertEquals(ShareAppView.class, sheet.getClass());
		return sheet;
	}

	@Test
	public void appShareHandsEachChannelTheAppPage() {
		Activity[] settings = new Activity[1];
		String page = HttpUrls.SHARE_DEFAULT_PAGE;

		// The session and timeline scenes differ only in the icon tapped and the scene field. Both
		// must carry the app page, the title, the description and a thumbnail.
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			Activity sheet = openAppShareFromSettings(settings);
			sheet.findViewById(scene == SendMessageToWX.Req.WXSceneSession ? R.id.iv_weixin : R.id.iv_circle).performClick();
			assertTrue(sheet.isFinishing());
			// api is read from each new sheet, so the request checked belongs to the sheet just
			// tapped.
			IWXAPI api = ReflectionHelpers.getField(sheet, "api");
			SendMessageToWX.Req req = (SendMessageToWX.Req) api.sent.get(0);
			assertEquals(scene, req.scene);
			assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			assertEquals(sheet.getString(R.string.default_shareapp_words), req.message.title);
			assertEquals(sheet.getString(R.string.share_app_content), req.message.description);
			assertNotNull(req.message.thumbData);
		}

		Activity sheet = openAppShareFromSettings(settings);
		sheet.findViewById(R.id.iv_qq).performClick();
		assertTrue(sheet.isFinishing());
		Tencent tencent = ReflectionHelpers.getField(sheet, "mTencent");
		Bundle qq = tencent.shared.get(0);
		assertEquals(page, qq.getString("targetUrl"));
		assertEquals(sheet.getString(R.string.share_app_content), qq.getString("summary"));
		// File.length is 0 for a missing file, so this also requires the image file to exist.
		assertTrue(new File(qq.getString("imageLocalUrl")).length() > 0);

		sheet = openAppShareFromSettings(settings);
		sheet.findViewById(R.id.iv_sina).performClick();
		assertTrue(sheet.isFinishing());
		IWeiboShareAPI weibo = ReflectionHelpers.getField(sheet, "mWeiboShareAPI");
		WebpageObject web = ((SendMultiMessageToWeiboRequest) weibo.sent.get(0)).multiMessage.mediaObject;
		assertEquals(page, web.actionUrl);
		assertEquals(sheet.getString(R.string.default_shareapp_words), web.title);

		sheet = openAppShareFromSettings(settings);
		// Cancel finishes the sheet without sending to any channel.
		sheet.findViewById(R.id.rl_cancel).performClick();
		assertTrue(sheet.isFinishing());
	}
}
