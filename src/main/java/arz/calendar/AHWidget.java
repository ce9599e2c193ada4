/*
 * Shows a fixed header with today's Hijri date, plus a pair of Gregorian and Hijri date rows that
 * always stay in step. Every picker tap opens the shared popup through DatePickerFillTask. The
 * chosen row comes back into onPickerItemClick, which routes to showGregorian or showHijri. Both
 * of those store the Gregorian fields and hijriDate before show() repaints every text view. The
 * sunset time lives only in preferences under "sunset-adjust" as "H:M" and is re-read on each
 * repaint. popup, adapter, displayMetrics, prefs and languageIndex are set in onCreate and then
 * shared with the picker task, so onCreate must run before any picker opens.
 */
package arz.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

/**
 * The launcher: today's Gregorian and Hijri dates, a converter between them through the shared
 * picker popup, the time at which the Hijri date moves on, and the way to the other screens.
 */
public class AHWidget extends AppCompatActivity {
	PopupWindow popup;
	ListView listView;
	ArrayAdapter<String> adapter;
	DisplayMetrics displayMetrics;
	SharedPreferences prefs;
	int languageIndex;
	/** Days in the Hijri month shown, the length of the day1 picker. */
	int monthLength;
	FirebaseCrashlytics crashlytics;
	HijriCalendar hijri;
	/**
	 * Gregorian date on show, with a 1-based month; the picker listeners read month and year from
	 * here when clicked.
	 */
	int year, month, day;
	/**
	 * Holds {year, month, day} of the Hijri date on show; show() derives monthLength from it.
	 */
	int[] hijriDate;

	/** The time shown while "sunset-adjust" is unset. */
	static final String DEFAULT_SUNSET = "18:0";
	/**
	 * Each of these views opens the picker popup, and onPickerItemClick tells the pickers apart by
	 * these same ids.
	 */
	static final int[] PICKERS = {R.id.day, R.id.monthtext, R.id.year, R.id.day1, R.id.month1txt, R.id.year1, R.id.chhour, R.id.chmin};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ahwidget);
		prefs = getSharedPreferences(getString(R.string.stcount), MODE_PRIVATE);
		languageIndex = prefs.getInt("language", 0);
		displayMetrics = getResources().getDisplayMetrics();
		crashlytics = FirebaseCrashlytics.getInstance();
		adapter = new ArrayAdapter<>(this, R.layout.listview);
		popup = new PopupWindow(getLayoutInflater().inflate(R.layout.popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		hijri = new HijriCalendar(this);
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1; the header set here is not touched again when
		// the pickers change the rows.
		int[] todayHijri = hijri.toHijri(hijri.toDayNumber(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)));
		((TextView) findViewById(R.id.gcounter)).setText(todayHijri[2] + " "
				+ IslamicMessages.hijriMonthNames[todayHijri[1] - 1 + languageIndex * 12] + " " + todayHijri[0]);
		showGregorian(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
		// The anonymous listener reads the month and year fields at click time, not at
		// registration, so the day picker always sizes itself to the Gregorian month currently
		// shown.
		for (final int id : PICKERS) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DatePickerFillTask(AHWidget.this, id, month, year).run();
				}
			});
		}
	}

	/** Shows the Gregorian date and the Hijri date it falls on. */
	void showGregorian(int y, int m, int d) {
		year = y;
		month = m;
		day = d;
		hijriDate = hijri.toHijri(hijri.toDayNumber(y, m, d));
		show();
	}

	/** Shows the Hijri date and converts it back to the Gregorian side. */
	void showHijri(int y, int m, int d) {
		// The Hijri day count is moved onto the Gregorian day-number scale by adding the day
		// number of 15 July 622 less one, so a Hijri count of 1 lands on that day.
		Calendar gregorian = hijri.fromDayNumber(hijri.hijriToDayNumber(y, m, d) - 1 + hijri.toDayNumber(622, 7, 15));
		year = gregorian.get(Calendar.YEAR);
		month = gregorian.get(Calendar.MONTH) + 1;
		day = gregorian.get(Calendar.DATE);
		hijriDate = new int[]{y, m, d};
		show();
	}

	void show() {
		int y = hijriDate[0], m = hijriDate[1];
		// Counts the days from the first of this Hijri month to the first of the next; for month
		// 12 the next first is month 1 of year y + 1, since 12 % 12 + 1 is 1.
		monthLength = (int) (hijri.hijriToDayNumber(m == 12 ? y + 1 : y, m % 12 + 1, 1) - hijri.hijriToDayNumber(y, m, 1));
		((TextView) findViewById(R.id.day)).setText("" + day);
		((TextView) findViewById(R.id.monthtext)).setText(IslamicMessages.monthNames[month - 1 + languageIndex * 12]);
		((TextView) findViewById(R.id.year)).setText("" + year);
		((TextView) findViewById(R.id.day1)).setText("" + hijriDate[2]);
		((TextView) findViewById(R.id.month1txt)).setText(IslamicMessages.hijriMonthNames[m - 1 + languageIndex * 12]);
		((TextView) findViewById(R.id.year1)).setText("" + y);
		// An unset key falls back to DEFAULT_SUNSET, and the value is split at its first colon
		// into the hour and minute shown.
		String adjust = prefs.getString("sunset-adjust", DEFAULT_SUNSET);
		((TextView) findViewById(R.id.chhour)).setText(adjust.substring(0, adjust.indexOf(":")));
		((TextView) findViewById(R.id.chmin)).setText(adjust.substring(adjust.indexOf(":") + 1));
	}

	/** A row picked in the popup opened from viewId; see DatePickerFillTask for the rows. */
	void onPickerItemClick(int position, int viewId) {
		String adjust = prefs.getString("sunset-adjust", DEFAULT_SUNSET);
		// Positions are 0-based: day and month rows start at 1, Gregorian years at 622 and Hijri
		// years at 1, so position 0 of the Gregorian year picker is 622.
		if (viewId == R.id.day) showGregorian(year, month, 1 + position);
		else if (viewId == R.id.monthtext) showGregorian(year, 1 + position, day);
		else if (viewId == R.id.year) showGregorian(622 + position, month, day);
		else if (viewId == R.id.day1) showHijri(hijriDate[0], hijriDate[1], 1 + position);
		else if (viewId == R.id.month1txt) showHijri(hijriDate[0], 1 + position, hijriDate[2]);
		else if (viewId == R.id.year1) showHijri(1 + position, hijriDate[1], hijriDate[2]);
		else {
			// The hour rows are 1 to 12 of the evening; the time is kept as 24-hour "H:M".
			String time = viewId == R.id.chhour ? ((1 + position) % 12 + 12) + adjust.substring(adjust.indexOf(":"))
					: adjust.substring(0, adjust.indexOf(":") + 1) + position;
			// Row "12" (position 11) gives 12 % 12 + 12 = 12 and row "6" gives 18, while a minute
			// row keeps "H:" and appends the position, e.g. "18:" + 5 = "18:5"; commit() writes
			// synchronously, so show() reads the new value back at once.
			prefs.edit().putString("sunset-adjust", time).commit();
			show();
		}
		// Runs on every branch, after the display has been updated.
		popup.dismiss();
	}

	/** The buttons to the other screens. */
	public void openScreen(View v) {
		// Any id other than the three listed, the asmabtn one included, opens Tasbih.
		Class<?> screen = v.getId() == R.id.prayerbtn ? PrayerTimeSetting.class
				: v.getId() == R.id.quranbtn ? Quran.class : v.getId() == R.id.sadaqabtn ? Sadaqa.class : Tasbih.class;
		// commit() stores the flag before the activity starts: 1 for asmabtn and 0 for any other
		// button reaching Tasbih.
		if (screen == Tasbih.class) prefs.edit().putInt("asamaul", v.getId() == R.id.asmabtn ? 1 : 0).commit();
		startActivity(new Intent(this, screen));
	}
}
