/*
 * Computes seven times for a day with a standard solar approximation. The sun's declination and
 * the equation of time at local noon give Dhuhr, and span turns each depression angle into hours
 * before or after Dhuhr. The row chosen by the "method" preference supplies the Fajr and Isha
 * angles. Each prayer's "+" preference then shifts its minute count before formatting.
 */
package prayertimes;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

import arz.calendar.IslamicMessages;

/**
 * The day's prayer times from the sun's position for a date, a place and the Calendar's time zone.
 */
public class PrayerTimeCalculator {

	/**
	 * One row per entry of IslamicMessages.methodNames: Fajr angle, then Isha angle, or Isha
	 * minutes after Maghrib where the third value is 1.
	 */
	static final double[][] METHODS = {
		{18, 17, 0}, {18.5, 90, 1}, {15, 15, 0}, {19.5, 17.5, 0},
		{18, 18, 0}, {17.7, 14, 0}, {16, 14, 0}, {19.5, 90, 1},
		{18, 17.5, 0}, {18, 90, 1}, {20, 18, 0}, {12, 12, 0},
		{18, 17, 0}, {16, 15, 0}, {20, 18, 0}, {20, 18, 0}};

	/** Umm al-Qura, for the default place, Madinah, while no "method" is stored. */
	public static final int DEFAULT_METHOD = 1;

	/**
	 * Seven comma-separated "hh:mm am" fields: Fajr, Sunrise, Dhuhr, Asr, Maghrib, Sunset, Isha.
	 * Each prayer is moved by its own "+" preference in minutes. Returns "" where the sun reaches
	 * no such angle that day.
	 */
	public static String getPrayerTimes(Context context, Calendar day, double latitude, double longitude) {
		SharedPreferences prefs = context.getSharedPreferences("st_dcount", 0);
		double[] method = METHODS[prefs.getInt("method", DEFAULT_METHOD)];
		// The offset in hours at that instant, daylight time included: a UTC+3 zone gives 3.0.
		double zone = day.getTimeZone().getOffset(day.getTimeInMillis()) / 3600000.0;

		// Days from 1 January 2000, 12:00 UT, at local noon of the given date.
		Calendar noon = Calendar.getInstance(day.getTimeZone());
		// clear drops the seconds and milliseconds that getInstance carried, so only the date and
		// 12:00 remain.
		noon.clear();
		noon.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 12, 0);
		// For 1 January 2000 at 12:00 UT, the epoch milliseconds divided by 86400000 give 10957.5,
		// so d is 0.
		double d = (noon.getTimeInMillis() / 86400000.0) - 10957.5;

		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = 280.459 + 0.98564736 * d;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double declination = Math.asin(Math.sin(e) * Math.sin(l));
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double equation = fix(q / 15 - ra, 24);
		// fix wraps the difference into 0..24 and this step moves it into -12..12, so a difference
		// of 23.9 hours becomes -0.1.
		if (equation > 12) equation -= 24;

		double phi = Math.toRadians(latitude);
		double dhuhr = 12 + zone - longitude / 15 - equation;
		double sunset = span(0.833, phi, declination);
		// Asr uses a shadow factor of one. The angle is negated because the sun is above the
		// horizon then, while span expects an angle below it.
		double asr = span(-Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.abs(phi - declination))))), phi, declination);
		double fajr = span(method[0], phi, declination);
		// Where the third value is 1, Isha is a fixed number of minutes after sunset: 90 gives
		// sunset + 1.5 hours.
		double isha = method[2] == 1 ? sunset + method[1] / 60 : span(method[1], phi, declination);
		double[] times = {dhuhr - fajr, dhuhr - sunset, dhuhr, dhuhr + asr, dhuhr + sunset, dhuhr + sunset, dhuhr + isha};
		// Maps each time to its prayerNames index for the "+" shift. Sunset, at -1, is never
		// shifted, so it can differ from Maghrib.
		int[] adjusted = {0, 1, 2, 3, 4, -1, 5};

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < times.length; i++) {
			if (Double.isNaN(times[i])) return "";
			int minutes = (int) Math.round(times[i] * 60);
			if (adjusted[i] >= 0) minutes += prefs.getInt(IslamicMessages.prayerNames[adjusted[i]] + "+", 0);
			// The NaN check comes before rounding, since a cast of NaN to int gives 0. fix keeps
			// negative values in range where % would not: -10 minutes becomes 1430, printed "11:50
			// pm". 0 prints "12:00 am" and 750 prints "12:30 pm".
			minutes = (int) fix(minutes, 1440);
			int hour = minutes / 60 % 12;
			out.append(i > 0 ? "," : "").append(String.format(Locale.ENGLISH, "%02d:%02d %s",
					hour == 0 ? 12 : hour, minutes % 60, minutes < 720 ? "am" : "pm"));
		}
		return out.toString();
	}

	/** Hours from noon until the sun stands at the given angle below the horizon. */
	static double span(double angle, double phi, double declination) {
		double cos = (-Math.sin(Math.toRadians(angle)) - Math.sin(declination) * Math.sin(phi))
				/ (Math.cos(declination) * Math.cos(phi));
		return cos < -1 || cos > 1 ? Double.NaN : Math.toDegrees(Math.acos(cos)) / 15;
	}

	static double fix(double value, double range) {
		return value - range * Math.floor(value / range);
	}
}
