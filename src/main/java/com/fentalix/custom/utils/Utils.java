/*
 * Reads and writes the user's profile and the saved search location in one private preferences
 * file, and adds a few static view helpers. Every getter returns a fixed default when its key has
 * never been written. Every setter commits at once, so a read right after a set sees the new
 * value. An instance keeps no values of its own and looks the preferences up on each call, so two
 * Utils built on the same context see each other's writes.
 */
package com.fentalix.custom.utils;

import java.util.Calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentalix.custom.R;

/**
 * The user's profile and the venue-search location, kept in the "PrefName" preferences. The
 * constructor only keeps the context, so a screen may build it in a field initialiser.
 */
public class Utils {
	/**
	 * Used by getSeekingLocationR when its key has no value; unlike the province and city
	 * defaults, it is not read from resources.
	 */
	private static final String DEFAULT_REGION = "东城区";

	private Context mContext;

	public Utils(Context context) {
		mContext = context;
	}

	/**
	 * Looked up on each call instead of held in a field, so the constructor needs only the
	 * context.
	 */
	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(Key.PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getUserHeadPortrait() {
		return prefs().getString(Constants.USER_HEAD_PORTRAIT_URI, "");
	}

	public void setUserHeadPortrait(Uri uri) {
		// commit writes synchronously and returns only after the write; a null uri throws on
		// toString before anything is stored.
		prefs().edit().putString(Constants.USER_HEAD_PORTRAIT_URI, uri.toString()).commit();
	}

	public String getUserNickName() {
		return prefs().getString(Constants.USER_NICKNAME, "");
	}

	public void setUserNickname(String nickname) {
		prefs().edit().putString(Constants.USER_NICKNAME, nickname).commit();
	}

	public String getUserSignture() {
		return prefs().getString(Constants.USER_SIGNTURE, "");
	}

	public void setUserSignture(String signture) {
		prefs().edit().putString(Constants.USER_SIGNTURE, signture).commit();
	}

	/**
	 * Constants.SEX_MAN, Constants.SEX_WOMAN, or 0 when not set.
	 */
	public int getUserSex() {
		// A profile that never set a sex reads 0, which is neither of the two sex constants.
		return prefs().getInt(Constants.USER_SEX, 0);
	}

	public void setUserSex(int sex) {
		prefs().edit().putInt(Constants.USER_SEX, sex).commit();
	}

	/**
	 * The year of birth.
	 */
	public float getUserBirthday() {
		// Stored as a float; getUserAge uses the default 1970 until a year is set.
		return prefs().getFloat(Constants.USER_INFO_BIRTHDAY, 1970f);
	}

	public void setUserBirthday(float year) {
		prefs().edit().putFloat(Constants.USER_INFO_BIRTHDAY, year).commit();
	}

	public int getUserAge() {
		// The stored year is rounded and subtracted from the current calendar year, and month and
		// day play no part: a stored 1969.6 rounds to 1970, the same as the default.
		return Calendar.getInstance().get(Calendar.YEAR) - Math.round(getUserBirthday());
	}

	/**
	 * Metres.
	 */
	public float getUserHeight() {
		return prefs().getFloat(Constants.USER_INFO_HEIGHT, 1.75f);
	}

	public void setUserHeight(float height) {
		prefs().edit().putFloat(Constants.USER_INFO_HEIGHT, height).commit();
	}

	/**
	 * Kilograms.
	 */
	public float getUserWeight() {
		return prefs().getFloat(Constants.USER_INFO_WEIGHT, 70f);
	}

	public void setUserWeight(float weight) {
		prefs().edit().putFloat(Constants.USER_INFO_WEIGHT, weight).commit();
	}

	public String getUserProvince() {
		return prefs().getString(Constants.USER_INFO_PROVINCE, "");
	}

	public void setUserProvince(String province) {
		prefs().edit().putString(Constants.USER_INFO_PROVINCE, province).commit();
	}

	public String getUserCity() {
		return prefs().getString(Constants.USER_INFO_CITY, "");
	}

	public void setUserCity(String city) {
		prefs().edit().putString(Constants.USER_INFO_CITY, city).commit();
	}

	/**
	 * The saved search province under the given key; never null.
	 */
	public String getSeekingLocationP(String key) {
		// The caller chooses the key, and the default is the resource string, read on each call;
		// the result is never null.
		return prefs().getString(key, mContext.getString(R.string.seeking_default_location_province));
	}

	public String getSeekingLocationC(String key) {
		return prefs().getString(key, mContext.getString(R.string.seeking_default_location_city));
	}

	public String getSeekingLocationR(String key) {
		return prefs().getString(key, DEFAULT_REGION);
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static int dip2pixel(Context context, float dp) {
		// Only forwards to BitmapUtil.getPixel with the arguments swapped into its order.
		return BitmapUtil.getPixel(dp, context);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The bitmap scaled to size x size inside a circle, transparent around it.
	 */
	public static Bitmap createCircleImage(Bitmap source, int size) {
		// ARGB_8888 has an alpha channel, so everything outside the circle stays transparent.
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the destination already has pixels, so the bitmap
		// drawn next appears only inside the circle just painted; drawing it before this mode is
		// set would leave it square.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect takes the whole bitmap and stretches it to size x size, so a source
		// that is not square is distorted, not cropped.
		canvas.drawBitmap(source, null, new Rect(0, 0, size, size), paint);
		return target;
	}
}
