/*
 * Turns timestamps into display text: absolute dates, a relative label for chat-style lists, and
 * "time ago" strings for posts, plus checks of today's calendar date against fixed days in May.
 * The static formatters are shared by every call. The 12/24-hour time pattern is chosen on the
 * first getDisplaytime call and kept afterwards.
 */
package com.fentalix.custom.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.fentalix.custom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static final String TAG = "DateUtil";
	/**
	 * Month-day and year-month-day patterns use the default locale and time zone at class load.
	 */
	private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("MM-dd");
	private static SimpleDateFormat mTimeFormatter = null;
	private static SimpleDateFormat mDateYearFormatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Picks a label for date relative to base, both in milliseconds. A future date gives MM-dd.
	 * Under one day, it gives time of day if the day-of-month matches, otherwise the previous-day
	 * string; for example, 23:50 against a base of 00:30 the next day gives a 40-minute gap on a
	 * different day, so the previous-day string. Under seven days, it gives the weekday name.
	 * Anything older gives a date, with the year added only if it differs.
	 */
	public static String getDisplaytime(long date, long base, Context context) {

		// Lazily created once, so a later change of the device's 24-hour setting is not picked up.
		if (mTimeFormatter == null) {
			mTimeFormatter = new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm");
		}

		String display = "";
		long gap = base - date;

		Calendar dateCal = Calendar.getInstance();
		dateCal.setTimeInMillis(date);
		int dateDay = dateCal.get(Calendar.DAY_OF_MONTH);
		int dateDayOfWeek = dateCal.get(Calendar.DAY_OF_WEEK);
		int dateYear = dateCal.get(Calendar.YEAR);

		Calendar baseCal = Calendar.getInstance();
		baseCal.setTimeInMillis(base);
		int baseDay = baseCal.get(Calendar.DAY_OF_MONTH);
		int baseDayOfWeek = baseCal.get(Calendar.DAY_OF_WEEK);
		int baseYear = baseCal.get(Calendar.YEAR);

		if (gap < 0) {
			display = mDateFormatter.format(new Date(date));
		} else if (gap < DateUtils.DAY_IN_MILLIS) {
			if (dateDay == baseDay) {
				display = context.getString(getAmPmEvening(date)) + mTimeFormatter.format(new Date(date));
			} else {
				display = context.getString(R.string.last_day);
			}
		} else if (gap < 7 * DateUtils.DAY_IN_MILLIS) {
			// A gap just under seven days can land on the same weekday, e.g. Monday 00:01 against
			// the next Monday 00:00. A weekday name would then be misleading, so a date is shown
			// instead.
			if (baseDayOfWeek != dateDayOfWeek) {
				// Calendar.DAY_OF_WEEK runs 1 = Sunday through 7 = Saturday.
				switch (dateDayOfWeek) {
				case 1:
					display = context.getString(R.string.sunday_of_week);
					break;
				case 2:
					display = context.getString(R.string.monday_of_week);
					break;
				case 3:
					display = context.getString(R.string.tuesday_of_week);
					break;
				case 4:
					display = context.getString(R.string.wednesday_of_week);
					break;
				case 5:
					display = context.getString(R.string.thursday_of_week);
					break;
				case 6:
					display = context.getString(R.string.friday_of_week);
					break;
				case 7:
					display = context.getString(R.string.saturday_of_week);
					break;
				default:
					break;
				}
			} else {
				if (dateYear == baseYear) {
					display = mDateFormatter.format(new Date(date));
				} else {
					display = mDateYearFormatter.format(new Date(date));
				}
			}
		} else if (dateYear == baseYear) {
			display = mDateFormatter.format(new Date(date));
		} else {
			display = mDateYearFormatter.format(new Date(date));
		}
		return display;
	}

	/**
	 * Returns a string resource id, not text; AM_PM is 0 before noon.
	 */
	public static int getAmPmEvening(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		int ampm = cal.get(Calendar.AM_PM);
		return ampm == 0 ? R.string.ampm_am : R.string.ampm_pm;
	}

	/**
	 * Every call overwrites the stored value with the current time in seconds. The result is the
	 * value saved by the previous call, or now if nothing was stored yet.
	 */
	public static String getLastInviteTime(Context context) {
		String time = PreferencesUtils.getLastInviteTime(context);
		PreferencesUtils.setLastInviteTime(context, System.currentTimeMillis() / 1000);
		return TextUtils.isEmpty(time) ? System.currentTimeMillis() / 1000 + "" : time;
	}

	/**
	 * Date(long) reads the argument as milliseconds. The pattern uses '/' between month and day.
	 */
	public static String unixtimeToDayTime(long unixtime) {
		SimpleDateFormat mDateYearFormatter = new SimpleDateFormat("yyyy-MM/dd");
		return mDateYearFormatter.format(new Date(unixtime));

	}

	public static String unixtimeToMinutesTime(long unixtime) {
		SimpleDateFormat mDateYearFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return mDateYearFormatter.format(new Date(unixtime));

	}

	/**
	 * Thresholds are in seconds: under 60 gives just-now, under 3600 gives whole minutes, under 24
	 * hours gives whole hours, then whole days. For example, 5400 s gives 1 hour. A future date
	 * has negative distance and so reads as just-now.
	 */
	public static String circleDateToString(String dateString, Activity context) {

		Date date = new Date(dateString);
		String displayTime = "";

		try {
			long unix = date.getTime();
			long now = System.currentTimeMillis();

			long distance = (now - unix) / (1000);
			if (distance < 60) {
				displayTime = context.getString(R.string.just_now);
			} else if (distance < 60 * 60) {
				int minutes = (int) (distance / 60);
				displayTime = minutes + context.getString(R.string.minutes_ago);
			} else if (distance / 3600 < 24) {
				int hours = (int) (distance / 3600);
				displayTime = hours + context.getString(R.string.hours_ago);
			} else {
				int days = (int) (distance / 86400);
				displayTime = days + context.getString(R.string.days_ago);
			}

		} catch (Exception ex) {
			System.out.println("String to Date error" + ex.getMessage());
		}
		return displayTime;

	}

	/**
	 * True when the parsed date is less than 24 hours before now; future dates also return true.
	 */
	public static boolean isNew(String dateString, Activity context) {

		Date date = new Date(dateString);

		long unix = date.getTime();
		long now = System.currentTimeMillis();

		long distance = (now - unix) / (1000);
		float f = (((float) distance) / (3600));
		//一天以内的
		return f < 24;

	}

	public static boolean isYouthDay() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so compare with Calendar.MAY rather than 5.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return (month == Calendar.MAY && (day == 4)) ? true : false;
	}

	public static boolean isLixia() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return (month == Calendar.MAY && (day == 6)) ? true : false;
	}

	public static boolean isMotherDay() {

		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		return (month == Calendar.MAY && (day == 10)) ? true : false;
	}

	public static boolean isWuyi() {

		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Covers May 1 through May 3 inclusive.
		return (month == Calendar.MAY && ((day >= 1) && (day <= 3))) ? true : false;
	}
}
