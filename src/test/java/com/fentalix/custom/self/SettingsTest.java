/*
 * Checks the settings screen's outgoing calls: push registration, the update check, feedback and
 * the activities web page. Every screen is reached from the app's start through Phone. Each test
 * asserts on what leaves the app: XGPushManager's registration state, dialogs and toasts,
 * FeedbackAgent's sent list, and the URL the WebView loads.
 */
package com.fentalix.custom.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.WithServer;
import com.fentalix.custom.net.HttpUrls;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.fb.FeedbackAgent;

/**
 * Settings and the activities page from the app's start: push registered at start, update check,
 * feedback and the server's activities page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends WithServer {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The personal centre, opened from the app's start. */
	private static Activity personalCentre() {
		return Phone.personalCentre(Phone.startApp());
	}

	/**
	 * Each call starts the app again and opens a new settings screen.
	 */
	private static Activity settings() {
		return Phone.tap(personalCentre(), R.id.rl_setting);
	}

	/**
	 * Idles after the click so the dialog or toast the check produces is in place before the
	 * caller reads it.
	 */
	private static void checkUpdate(Activity setting) {
		setting.findViewById(R.id.rl_check_update).performClick();
		Phone.idle();
	}

	@Test
	public void startRegistersPushWhileItsSwitchIsOn() {
		XGPushManager.unregisterPush(app); // the stand-in's state outlives a test
		Activity setting = settings();
		// Start registers push because the switch is on by default.
		assertTrue(XGPushManager.isEnableService(app));
		setting.findViewById(R.id.push_switch).performClick();
		// Starting again with the switch off must unregister push.
		Phone.startApp();
		assertFalse(XGPushManager.isEnableService(app));
	}

	@Test
	public void checkUpdateShowsNewerReleaseElseNoneOrNoNetwork() {
		Activity setting = settings();
		// The properties announce a newer version and its notes for this single check. They are
		// cleared right after, so the next check finds no update.
		System.setProperty("mobicustom.update.version", "2");
		System.setProperty("mobicustom.update.text", "新增双打训练计划");
		checkUpdate(setting);
		System.clearProperty("mobicustom.update.version");
		System.clearProperty("mobicustom.update.text");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本：2", shadowOf(dialog).getTitle().toString());
		assertEquals("新增双打训练计划", shadowOf(dialog).getMessage().toString());

		checkUpdate(setting);
		assertEquals(app.getString(R.string.update_noupdate), ShadowToast.getTextOfLatestToast());
		// With no active network the check reports the timeout string instead of no update.
		shadowOf((ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		checkUpdate(setting);
		assertEquals(app.getString(R.string.update_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsTypedAndSent() {
		settings().findViewById(R.id.rl_feedback).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("希望多些双打视频");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		// FeedbackAgent.sent accumulates sent texts, so only its last entry is compared with this
		// test's feedback.
		assertEquals("希望多些双打视频", FeedbackAgent.sent.get(FeedbackAgent.sent.size() - 1));
	}

	@Test
	public void activitiesPageShowsTheServersActivitiesUnderItsTitle() throws Exception {
		Activity page = Phone.tap(personalCentre(), R.id.rl_mobi_activity);
		assertEquals(app.getString(R.string.mobi_activity), ((TextView) page.findViewById(R.id.tv_page_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The page loads HttpUrls.MOBI_ACTIVITY exactly, with nothing appended.
		assertEquals(HttpUrls.MOBI_ACTIVITY, url);
		// Robolectric's WebView fetches nothing: the test fetches the page as the phone's would.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "utf-8").contains("新手免费体验课"));
		page.findViewById(R.id.iv_back).performClick();
		assertTrue(page.isFinishing());
	}
}
