/*
 * Drives the personal-centre screens through Robolectric and checks what they show and what they
 * save, starting each test from the app's launch. Screens are chained with Phone.tap, and each
 * returned activity is used as the next screen. back and resume imitate closing the top screen, so
 * the screen under it refreshes from saved data. Profile data goes in and out through Utils, so a
 * value saved on one screen is read back on another. Photo flows are driven by answering each
 * started-for-result intent with receiveResult, in the order the screen starts them.
 */
package com.fentalix.custom.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentalix.custom.Phone;
import com.fentalix.custom.R;
import com.fentalix.custom.utils.Utils;
import com.fentalix.custom.view.AccountView;
import com.fentalix.custom.view.ActionActivity;
import com.fentalix.custom.view.BirthdayChooseView;
import com.fentalix.custom.view.CircleLogView;
import com.fentalix.custom.view.CitiesView;
import com.fentalix.custom.view.DownloadedView;
import com.fentalix.custom.view.FavoriteView;
import com.fentalix.custom.view.GetPhotoView;
import com.fentalix.custom.view.HeightChooseView;
import com.fentalix.custom.view.NewCharacterView;
import com.fentalix.custom.view.PersonalDataEditView;
import com.fentalix.custom.view.SelfInfoView;
import com.fentalix.custom.view.SettingView;
import com.fentalix.custom.view.ShareAppView;
import com.fentalix.custom.view.WeightChooseView;
import com.tencent.android.tpush.XGPushManager;

/**
 * The personal centre from the app's start (the learn tab's 我的): profile, body data, settings, and
 * GetPhotoView started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfCenterTest {
	/**
	 * Application context from Robolectric, used for Utils, the cache directory and string
	 * resources whichever activity is on top.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Starts the app through Phone.startApp and hands the result to Phone.personalCentre, so tests
	 * begin from the launch path instead of opening SelfInfoView directly.
	 */
	private static Activity personalCentre() {
		return Phone.personalCentre(Phone.startApp());
	}


	/** The screen on top has closed: the one under it comes back. */
	private static void resume(Activity under) {
		// Pause then resume follows the platform's order for a returning screen; assertions after
		// a back depend on the screen under refreshing its views in these callbacks.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(under);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(under);
		Phone.idle();
	}

	/**
	 * Clicks the shown screen's back control, requires that click to finish it, then brings back
	 * the screen under it. Callers pass backId because it differs per layout.
	 */
	private static void back(Activity shown, int backId, Activity under) {
		shown.findViewById(backId).performClick();
		assertTrue(shown.isFinishing());
		resume(under);
	}

	/**
	 * Reads any TextView, EditText included, as a String. The cast throws if id names another kind
	 * of view, and the call fails if the id is not in the layout.
	 */
	private static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/** Whether the screen shows a saved portrait in place of the layout's placeholder. */
	private static boolean showsPortrait(Activity on) {
		// A bitmap loaded from the saved URI was not created from the placeholder resource, so any
		// created-from id other than head_default counts as a portrait.
		return shadowOf(((ImageView) on.findViewById(R.id.portrait_iv)).getDrawable()).getCreatedFromResId()
				!= R.drawable.head_default;
	}

	/** The width of the kept portrait, opened as MediaStore.Images.Media.getBitmap opens it for the screens. */
	private int keptPortraitWidth() throws Exception {
		// Opens the stored URI string through the ContentResolver, so both file: and content:
		// portraits can be read. Within a test each picture size differs, so the width alone tells
		// which one was kept.
		InputStream in = app.getContentResolver().openInputStream(Uri.parse(new Utils(app).getUserHeadPortrait()));
		try {
			// If the stored data is not an image, decodeStream returns null and getWidth throws,
			// which fails the test.
			return BitmapFactory.decodeStream(in).getWidth();
		} finally {
			in.close();
		}
	}

	/**
	 * Square blank ARGB_8888 bitmap; only its size matters, since the tests read it back as the
	 * kept portrait's width.
	 */
	private static Bitmap picture(int size) {
		return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Writes a square JPEG of the given size to the cache directory at quality 100. The size is
	 * part of the name, so two sizes in one test get separate files, while the same size
	 * overwrites its file.
	 */
	private File jpeg(int size) throws Exception {
		File file = new File(app.getCacheDir(), "photo" + size + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture(size).compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Clicks the first adapter item equal to item through performItemClick. That reaches the
	 * list's OnItemClickListener with a null view, and position and id are both i.
	 */
	private static void pick(ListView list, String item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails with the missing item named, instead of clicking nothing and failing later on an
		// unrelated assertion.
		throw new AssertionError(item + " not in the list");
	}

	@Test
	public void personalCentreShowsSavedProfileAndOpensItsScreens() throws Exception {
		// Values are saved before the app starts, so the personal centre must read them when it is
		// created.
		Utils utils = new Utils(app);
		utils.setUserNickname("小林");
		utils.setUserProvince("广东省");
		utils.setUserCity("广州市");
		// The portrait is stored as a file: URI of a 120-pixel JPEG.
		utils.setUserHeadPortrait(Uri.fromFile(jpeg(120)));
		Activity me = personalCentre();
		assertEquals(SelfInfoView.class, me.getClass());
		assertEquals("小林", text(me, R.id.user_nickname_tv));
		assertEquals("广东省", text(me, R.id.province_name_tv));
		assertEquals("广州市", text(me, R.id.city_name_tv));
		assertTrue(showsPortrait(me));

		// rows and screens are parallel arrays: a click on rows[i] must start screens[i].
		// getNextStartedActivity takes one started intent each time, so checks stay in step with
		// clicks.
		int[] rows = { R.id.rl_user_info, R.id.rl_favor, R.id.rl_setting, R.id.rl_mobi_activity,
				R.id.rl_mobi_circlelog, R.id.rl_video_downloaded };
		Class<?>[] screens = { AccountView.class, FavoriteView.class, SettingView.class, ActionActivity.class,
				CircleLogView.class, DownloadedView.class };
		for (int i = 0; i < rows.length; i++) {
			// Only the started intent is checked and no screen is opened, so every row is clicked
			// on the same personal-centre activity.
			me.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editedProfileAndPickedCityShowInAccountAndSelfInfo() {
		Activity me = personalCentre();
		Activity account = Phone.tap(me, R.id.rl_user_info);
		Activity edit = Phone.tap(account, R.id.edit_icon_iv);
		assertEquals(PersonalDataEditView.class, edit.getClass());
		((EditText) edit.findViewById(R.id.nickname_et)).setText("羽球小将");
		((EditText) edit.findViewById(R.id.signture_et)).setText("每天练一小时");
		// Picks the female sex; the account screen later shows it as the sex_woman_press
		// background.
		edit.findViewById(R.id.woman_icon_iv).performClick();

		Activity cities = Phone.tap(edit, R.id.edit_location_rl);
		assertEquals(CitiesView.class, cities.getClass());
		// The province is picked before the city, and picking the city must finish the cities
		// screen.
		pick((ListView) cities.findViewById(R.id.province), "广东省");
		pick((ListView) cities.findViewById(R.id.city), "深圳市");
		assertTrue(cities.isFinishing());
		// Imitates the return from the cities screen. The edit screen must then show the picked
		// place and still hold the nickname typed before leaving it.
		resume(edit);
		assertEquals("广东省", text(edit, R.id.province_name_tv));
		assertEquals("深圳市", text(edit, R.id.city_name_tv));
		assertEquals("羽球小将", text(edit, R.id.nickname_et));

		// Leaving the edit screen must keep the edits, since the account screen reads them back
		// after it resumes.
		back(edit, R.id.back_icon_iv, account);
		assertEquals("羽球小将", text(account, R.id.user_nickname_tv));
		assertEquals("每天练一小时", text(account, R.id.idiograph_tv));
		assertEquals("广东省", text(account, R.id.province_name_tv));
		assertEquals("深圳市", text(account, R.id.city_name_tv));
		assertEquals(R.drawable.sex_woman_press,
				shadowOf(account.findViewById(R.id.sex_iv).getBackground()).getCreatedFromResId());

		// The personal centre shows the same edits after its own resume, two screens below where
		// they were made.
		back(account, R.id.back_icon_iv, me);
		assertEquals("羽球小将", text(me, R.id.user_nickname_tv));
		assertEquals("广东省", text(me, R.id.province_name_tv));
		assertEquals("深圳市", text(me, R.id.city_name_tv));
	}

	@Test
	public void portraitFromGalleryOrCameraIsCroppedKeptAndShown() throws Exception {
		Robolectric.setupContentProvider(Phone.MediaProvider.class, MediaStore.AUTHORITY);
		Activity account = Phone.tap(personalCentre(), R.id.rl_user_info);
		// No portrait has been saved yet, so the account screen shows the placeholder.
		assertFalse(showsPortrait(account));
		Activity edit = Phone.tap(account, R.id.edit_icon_iv);

		// gallery, then crop
		edit.findViewById(R.id.portrait_iv).performClick();
		// Item 1 of the portrait dialog starts the gallery request; item 0, used further down,
		// starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// Answering the gallery request must make the screen start a crop of exactly the chosen
		// URI.
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());
		// The crop answers with a 200-pixel bitmap in the data extra. The screen must store it, so
		// the kept portrait reads back 200 wide and the edit screen shows it.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(200)));
		assertEquals(200, keptPortraitWidth());
		assertTrue(showsPortrait(edit));

		// camera into the app's file, then crop that file
		edit.findViewById(R.id.portrait_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera returns no data Intent, so the screen must crop the file it gave the camera.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(150)));
		// The stored portrait URI equals the crop's input URI, and the width read from it is 150,
		// so the cropped bitmap was written to that file.
		assertEquals(crop.intent.getData().toString(), new Utils(app).getUserHeadPortrait());
		assertEquals(150, keptPortraitWidth());

		back(edit, R.id.back_icon_iv, account);
		// After going back, the account screen shows the new portrait.
		assertTrue(showsPortrait(account));
	}

	@Test
	public void editScreenKeepsTypedTextAndCameraFileWhenLeftOrRecreated() throws Exception {
		Robolectric.setupContentProvider(Phone.MediaProvider.class, MediaStore.AUTHORITY);
		Activity account = Phone.tap(personalCentre(), R.id.rl_user_info);
		account.findViewById(R.id.edit_icon_iv).performClick();
		// Built with its own ActivityController from the intent the account screen started, so the
		// test can drive the lifecycle and recreate the screen.
		ActivityController<PersonalDataEditView> edit = Robolectric
				.buildActivity(PersonalDataEditView.class, shadowOf(account).getNextStartedActivity()).setup();

		// Another app comes to the front, then the user returns.
		((EditText) edit.get().findViewById(R.id.nickname_et)).setText("球场新人");
		((EditText) edit.get().findViewById(R.id.signture_et)).setText("周末见");
		// Stops and restarts the screen without destroying it; the typed text must still be there
		// after the restart.
		edit.pause().stop().restart().start().resume();
		assertEquals("球场新人", text(edit.get(), R.id.nickname_et));
		assertEquals("周末见", text(edit.get(), R.id.signture_et));

		// The system recreates the screen while the camera is in front.
		edit.get().findViewById(R.id.portrait_iv).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(edit.get()).getNextStartedActivityForResult();
		// recreate destroys the activity and builds a new one from its saved state. edit.get()
		// then returns the new instance, which must still know which camera file to crop.
		edit.recreate();
		// The camera result goes to the new instance, not the one that started the camera.
		shadowOf(edit.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(edit.get()).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(edit.get()).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(150)));
		assertEquals(crop.intent.getData().toString(), new Utils(app).getUserHeadPortrait());
		assertEquals(150, keptPortraitWidth());
	}

	@Test
	public void scalesSetBirthYearHeightAndWeightShownOnReturn() {
		Activity account = Phone.tap(personalCentre(), R.id.rl_user_info);
		Activity year = Phone.tap(account, R.id.age_rl);
		assertEquals(BirthdayChooseView.class, year.getClass());
		// With no saved birth year the scale starts at 1970.
		assertEquals("1970", text(year, R.id.year_value_tv));
		((HorizontalScrollView) year.findViewById(R.id.year_scrollview)).scrollTo(456, 0);
		assertEquals("1990", text(year, R.id.year_value_tv));
		back(year, R.id.back_icon_iv, account);

		Activity height = Phone.tap(account, R.id.height_rl);
		assertEquals(HeightChooseView.class, height.getClass());
		((ScrollView) height.findViewById(R.id.height_scrollview)).scrollTo(0, 491);
		assertEquals("1.60", text(height, R.id.height_value_tv));
		back(height, R.id.back_icon_iv, account);

		Activity weight = Phone.tap(account, R.id.weight_rl);
		assertEquals(WeightChooseView.class, weight.getClass());
		((HorizontalScrollView) weight.findViewById(R.id.weight_scrollview)).scrollTo(421, 0);
		assertEquals("85", text(weight, R.id.weight_value_tv));
		back(weight, R.id.back_icon_iv, account);

		// Age is the current year minus the picked 1990. The expected value is computed the same
		// way, so the assertion holds in any year the test runs.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(account, R.id.age_tv));
		assertEquals("1.60", text(account, R.id.height_tv));
		assertEquals("85", text(account, R.id.weight_tv));
	}

	@Test
	public void birthdayScaleEndsAt2015WhichIsRefused() {
		// Opened on its own rather than from the account screen, so only the saved birthday
		// affects its start.
		BirthdayChooseView year = Phone.open(BirthdayChooseView.class);
		HorizontalScrollView scale = (HorizontalScrollView) year.findViewById(R.id.year_scrollview);
		// Scrolling far to the right lands on the scale's last year, 2015.
		scale.scrollTo(900, 0);
		assertEquals("2015", text(year, R.id.year_value_tv));
		year.findViewById(R.id.back_icon_iv).performClick();
		// Back is refused for 2015. The screen stays open, shows the not-reach toast and leaves
		// the saved birthday at 1970.
		assertFalse(year.isFinishing());
		assertEquals(app.getString(R.string.activity_birthday_choose_not_reach), ShadowToast.getTextOfLatestToast());
		assertEquals(1970f, new Utils(app).getUserBirthday(), 0);

		// A smaller offset picks 2014, which is accepted and saved when back closes the screen.
		scale.scrollTo(625, 0);
		year.findViewById(R.id.back_icon_iv).performClick();
		assertTrue(year.isFinishing());
		assertEquals(2014f, new Utils(app).getUserBirthday(), 0);
	}

	@Test
	public void settingsOpenGuideAndShareSheet() {
		Activity setting = Phone.tap(personalCentre(), R.id.rl_setting);
		assertEquals(app.getString(R.string.setting), text(setting, R.id.tv_title));

		Activity guide = Phone.tap(setting, R.id.rl_new_character);
		assertEquals(NewCharacterView.class, guide.getClass());
		// The guide's exit button closes it.
		guide.findViewById(R.id.exitBtn).performClick();
		assertTrue(guide.isFinishing());

		setting.findViewById(R.id.rl_share_app).performClick();
		// Only the started intent is checked here; ShareSheetTest opens and drives the share
		// sheet.
		assertEquals(ShareAppView.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushSwitchSavedValueAndRegistrationAgreeAfterEachTap() {
		XGPushManager.unregisterPush(app); // the stand-in's state outlives a test
		Activity setting = Phone.tap(personalCentre(), R.id.rl_setting);
		// The screen keeps the switch in the PrefName preferences under push_switch. Reading with
		// a default of true means a missing key counts as on.
		SharedPreferences prefs = setting.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
		ImageView push = (ImageView) setting.findViewById(R.id.push_switch);
		// Selected means off: push is on after start, and the switch is not selected.
		assertFalse(push.isSelected());
		// Each tap flips the state, so starting from on, three taps give off, on, off. After each
		// tap the preference, the push registration and the switch's selected state must agree.
		for (boolean on : new boolean[] { false, true, false }) {
			push.performClick();
			assertEquals(on, prefs.getBoolean("push_switch", true));
			assertEquals(on, XGPushManager.isEnableService(setting));
			assertEquals(!on, push.isSelected());
		}
	}

	@Test
	public void getPhotoViewKeepsPickedOrTakenPhotoAsShownPortraitAndCloses() throws Exception {
		File chosen = jpeg(90);
		GetPhotoView pick = Phone.open(GetPhotoView.class,
				new Intent(app, GetPhotoView.class).setAction(GetPhotoView.ACTION_PICK_PHOTO));
		IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// The pick answers with a file: URI; the screen must keep that image as the portrait and
		// finish.
		shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		assertTrue(pick.isFinishing());
		assertEquals(90, keptPortraitWidth());
		// A newly opened account screen shows the portrait, so it is read from storage and not
		// passed between screens.
		assertTrue(showsPortrait(Phone.open(AccountView.class)));

		GetPhotoView take = Phone.open(GetPhotoView.class,
				new Intent(app, GetPhotoView.class).setAction(GetPhotoView.ACTION_TAKE_PHOTO));
		IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// This camera answers with a 70-pixel bitmap in the data extra, unlike the edit screen's
		// camera, which writes to a file.
		shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(70)));
		assertTrue(take.isFinishing());
		assertEquals(70, keptPortraitWidth());
	}

	@Test
	public void getPhotoViewKeepsThePortraitWhenTheCameraIsCancelledOrReturnsNothing() throws Exception {
		String kept = Uri.fromFile(jpeg(80)).toString();
		new Utils(app).setUserHeadPortrait(Uri.parse(kept));
		// Both a cancel and an OK without a data Intent must close the screen and leave the stored
		// portrait unchanged.
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			GetPhotoView take = Phone.open(GetPhotoView.class,
					new Intent(app, GetPhotoView.class).setAction(GetPhotoView.ACTION_TAKE_PHOTO));
			shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, result, null);
			assertTrue(take.isFinishing());
			assertEquals(kept, new Utils(app).getUserHeadPortrait());
		}
	}
}
