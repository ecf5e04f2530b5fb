package com.fentalix.custom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.fentalix.custom.net.HttpUrls;
import com.fentalix.custom.server.MobiServer;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.view.FeatureIntroView;

/**
 * Does the phone's part for the tests and the start command: opens the screens the app starts,
 * creates MobiService when the app asks for it (Robolectric only records startService), and
 * runs the main looper.
 */
public class Phone {
	private static Application serviceApp;
	/**
	 * The activities and services started so far, newest first.
	 */
	private static List<ContextWrapper> components = new ArrayList<ContextWrapper>();

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// The phone plays any sound or video it is given: a minute long, prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		components.add(0, controller.get());
		controller.setup();
		startAskedService();
		return controller.get();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Starts the app as a phone does: the launcher's intro, then its exit button; returns the main
	 * screen (which has started MobiService and asked for the learn tab).
	 */
	public static Activity startApp() {
		Activity intro = open(FeatureIntroView.class);
		intro.findViewById(R.id.exitBtn).performClick();
		return follow(intro);
	}

	/**
	 * Taps the view and opens the screen the tap started.
	 */
	public static Activity tap(Activity on, int id) {
		on.findViewById(id).performClick();
		return follow(on);
	}

	/**
	 * Opens the personal centre as a user does from the main screen: the learn tab, then its 我的.
	 */
	public static Activity personalCentre(Activity main) {
		main.findViewById(R.id.channel1).performClick();
		Activity learn = follow(main);
		learn.findViewById(R.id.tv_myfavor).performClick();
		return follow(learn);
	}

	/**
	 * POSTs a JSON body to the server, as another phone of the app would; returns the HTTP status.
	 */
	public static int post(String url, String json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("utf-8"));
			out.close();
			return conn.getResponseCode();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens the screen the given one started last, or null when it started none.
	 */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Creates MobiService when the app has asked for it and it is not running in this app.
	 */
	public static void startAskedService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent asked = shadowOf(app).getNextStartedService();
		if (asked != null && asked.getComponent().getClassName().equals(MobiService.class.getName())
				&& serviceApp != app) {
			serviceApp = app;
			ServiceController<MobiService> controller = Robolectric.buildService(MobiService.class, asked);
			components.add(0, controller.get());
			controller.create();
		}
		idle();
	}

	/**
	 * Starts the stand-in server on the port of the app's server setting.
	 */
	public static MobiServer startServer() {
		try {
			return MobiServer.start(URI.create(HttpUrls.SERVER).getPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The activity or service, opened through Phone, whose code is calling registerReceiver.
	 */
	static Context registeringComponent() {
		Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
				.walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
						.filter(c -> ContextWrapper.class.isAssignableFrom(c) && !c.getName().startsWith("android."))
						.findFirst().orElse(null));
		for (ContextWrapper component : components) {
			if (caller != null && caller.isInstance(component)) {
				return component;
			}
		}
		return null;
	}

	/** Wi-Fi on, connected or not: the platform reports a disconnected Wi-Fi as available. */
	public static void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds (at most 10 s): server calls run on their
	 * own threads and post their results back.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * The phone's media store, as far as a camera request with a file Uri needs it: the platform
	 * asks it to scan that file, and it answers with a content Uri for it.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

}
