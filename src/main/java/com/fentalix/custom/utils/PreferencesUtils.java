/*
 * Keeps two values, each in its own private preferences file named after its key: a message
 * counter that reads as 0 when absent and is reset by removing it, and the last invite time saved
 * as a decimal string. Each write commits at once, blocking until saved.
 */
package com.fentalix.custom.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	public final static String MESSAGE_COUNT = "message_count";
	
	public static final String LAST_INVITE_TIME = "last_invite_time";

	public final static int MESSAGE_DEFAULT_NUMBER = 1;
	/**
	 * Adds MESSAGE_DEFAULT_NUMBER to the stored count, so 0 becomes 1. The read and the write are
	 * separate steps.
	 */
	public static void setMessageCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int count = getMessageCount(context);
		editor.putInt(MESSAGE_COUNT, count + MESSAGE_DEFAULT_NUMBER);
		editor.commit();
	}
	public static int getMessageCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		// Returns 0 both before the first count and after removeMessageCount.
		return settings.getInt(MESSAGE_COUNT, 0);
	}
	
	public static void removeMessageCount(Context context) {
		SharedPreferences settings = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(MESSAGE_COUNT);
		editor.commit();
	}
	
	public static void setLastInviteTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as text, so 1500 is saved as "1500" and callers parse it back themselves.
		editor.putString(LAST_INVITE_TIME, String.valueOf(time));
		editor.commit();
	}
	
	public static String getLastInviteTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		// null until setLastInviteTime has run once.
		return settings.getString(LAST_INVITE_TIME, null);
	}
}
