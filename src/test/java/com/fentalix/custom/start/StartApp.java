package com.fentalix.custom.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.component.wavepager.MobiWaveMark;
import com.fentalix.custom.server.MobiServer;
import com.fentalix.custom.view.FeatureIntroView;
import com.fentalix.custom.view.LearnView;

/**
 * The start command (README): starts the stand-in server, launches the app's launcher screen as
 * a phone would, follows the intro's exit button to the main screen and the learn tab, and
 * prints what each screen shows. Run with `mvn -B -ntp test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() {
		MobiServer server = Phone.startServer();
		try {
			FeatureIntroView intro = Phone.open(FeatureIntroView.class);
			print(intro);
			intro.findViewById(R.id.exitBtn).performClick();
			Activity main = Phone.follow(intro);
			print(main);
			Activity learn = Phone.follow(main);
			Phone.waitFor("the categories on the learn tab", () -> LearnView.mMobiWavePager.mMark[3] != null);
			print(learn);
			for (MobiWaveMark mark : LearnView.mMobiWavePager.mMark) {
				if (mark != null) {
					System.out.println("  category " + mark.categoryNameStr + ": " + mark.video_nums
							+ " videos, " + mark.view_count + " views");
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
