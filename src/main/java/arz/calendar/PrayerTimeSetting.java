/*
 * Lets the user edit the stored place, the calculation method and the settings for each prayer,
 * and shows the resulting times for a chosen day. Each view in OPTIONS opens a PopupSetupTask
 * popup. A row picked there comes back through applyTimeChange, which writes the preference,
 * closes the popup and calls reschedule. reschedule hands the preferences to MyBroadcast to set
 * the alarms and then redraws through show, so every change ends in a fresh PrayerTimeCalculator
 * result.
 */
package arz.calendar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import prayertimes.PrayerTimeCalculator;

/**
 * The prayer time settings: the place, the calculation method, and each prayer's adjustment,
 * reminder offset and azan sound, picked in the shared popup (PopupSetupTask), with the times of
 * the chosen day.
 */
public class PrayerTimeSetting extends AppCompatActivity {
	/**
	 * Static, so it holds the language read by the latest onCreate. show multiplies it into the
	 * offsets of the name tables.
	 */
	static int languageIndex = 0;
	ListView listView;
	PopupWindow popup;
	ArrayAdapter<String> adapter;
	DisplayMetrics displayMetrics;
	SharedPreferences prefs;
	/** The adjustment rows run from -120 up to lastState - 1 minutes. */
	int lastState = 120;
	int[] azanSoundResIds = new AzanSvc().azanSounds;
	/** Minutes before Fajr that Tahajud may be set to. */
	int[] tahajudOffsets = {-60, -50, -40, -30, -20};
	FirebaseCrashlytics crashLogger;
	/**
	 * Starts at the current moment. The day, month and year pickers change only this Calendar and
	 * never a preference, so the chosen day lasts only as long as this activity.
	 */
	Calendar shownDay = Calendar.getInstance();

	/** Views that open the popup; the rows per prayer are in the order of prayerNames. */
	static final int[] OPTIONS = {R.id.method, R.id.method1, R.id.methdrop, R.id.methdrop1,
			R.id.faj2, R.id.faj2p, R.id.faj3, R.id.duh2, R.id.duh2p, R.id.duh3, R.id.asr2, R.id.asr2p, R.id.asr3,
			R.id.mag2, R.id.mag2p, R.id.mag3, R.id.ish2, R.id.ish2p, R.id.ish3, R.id.tah2, R.id.tah3,
			R.id.day, R.id.monthtext, R.id.year};
	/**
	 * Row i matches prayerNames index i, and the names used as preference keys come from the
	 * first, language-0 block. Index 1 has no views. Tahajud's zeros mark the two adjustment views
	 * it lacks; its offset is set through tah2 instead.
	 */
	static final int[][] PRAYER_OPTIONS = {{R.id.faj2, R.id.faj2p, R.id.faj3}, {}, {R.id.duh2, R.id.duh2p, R.id.duh3},
			{R.id.asr2, R.id.asr2p, R.id.asr3}, {R.id.mag2, R.id.mag2p, R.id.mag3}, {R.id.ish2, R.id.ish2p, R.id.ish3}, {0, 0, R.id.tah3}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prayer_time_setting);
		prefs = getSharedPreferences(getString(R.string.stcount), MODE_PRIVATE);
		languageIndex = prefs.getInt("language", 0);
		displayMetrics = getResources().getDisplayMetrics();
		crashLogger = FirebaseCrashlytics.getInstance();
		adapter = new ArrayAdapter<>(this, R.layout.listview);
		popup = new PopupWindow(getLayoutInflater().inflate(R.layout.popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		((EditText) findViewById(R.id.latitude)).setText(prefs.getString("Latitude", "24.4683"));
		((EditText) findViewById(R.id.longitude)).setText(prefs.getString("Longitude", "39.6108"));
		for (final int id : OPTIONS) {
			findViewById(id).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopupSetupTask(PrayerTimeSetting.this, id).run();
				}
			});
		}
		show();
	}

	/** Stores the place typed in and recomputes; keeps the stored place unless both are numbers. */
	public void savePlace(View v) {
		String latitude = ((EditText) findViewById(R.id.latitude)).getText().toString();
		String longitude = ((EditText) findViewById(R.id.longitude)).getText().toString();
		try {
			// Only parsing is checked: "24.5" passes, while "abc" or an empty field throws and
			// leaves both stored values unchanged.
			Double.valueOf(latitude);
			Double.valueOf(longitude);
		} catch (NumberFormatException e) {
			return;
		}
		// commit writes synchronously, so the new place is stored before reschedule computes from
		// it.
		prefs.edit().putString("Latitude", latitude).putString("Longitude", longitude).commit();
		reschedule();
	}

	/** Stores what row position of the popup opened from option means, then recomputes. */
	void applyTimeChange(int position, int option) {
		SharedPreferences.Editor editor = prefs.edit();
		// A method row is stored as the index into METHODS and the method names. Day and year rows
		// get 1 added, so day row 0 sets the 1st. Month row 0 is January, because Calendar counts
		// months from 0.
		if (option == R.id.method || option == R.id.method1 || option == R.id.methdrop || option == R.id.methdrop1)
			editor.putInt("method", position);
		else if (option == R.id.tah2) editor.putInt("Tahajud+", tahajudOffsets[position]);
		else if (option == R.id.day) shownDay.set(Calendar.DATE, position + 1);
		else if (option == R.id.monthtext) shownDay.set(Calendar.MONTH, position);
		else if (option == R.id.year) shownDay.set(Calendar.YEAR, position + 1);
		// Adjustment rows map to minutes as position - 120: row 0 is -120, row 120 is 0 and row
		// 135 is +15. The third view of each prayer stores the row itself as the index of the azan
		// sound.
		for (int i = 0; i < PRAYER_OPTIONS.length; i++) {
			String name = IslamicMessages.prayerNames[i];
			for (int kind = 0; kind < PRAYER_OPTIONS[i].length; kind++) {
				// Tahajud's placeholder zeros never match, because option is always a real,
				// nonzero view id.
				if (PRAYER_OPTIONS[i][kind] != option) continue;
				if (kind == 0) editor.putInt(name + "+", position - 120);
				else if (kind == 1) editor.putInt(name + "+p", position - 120);
				else editor.putInt(name + "Azan", position);
			}
		}
		editor.commit();
		popup.dismiss();
		reschedule();
	}

	/** Stores today's times as "prayer_time", sets the day's alarms and shows the chosen day. */
	void reschedule() {
		MyBroadcast.prefs = prefs;
		new MyBroadcast().schedulePrayerAlarms(this, false);
		show();
	}

	/**
	 * Method and sound names come in blocks per language: 16 method names and
	 * azanSoundResIds.length sound names each. So language 1 with method 2 reads methodNames[18].
	 */
	void show() {
		((TextView) findViewById(R.id.day)).setText("" + shownDay.get(Calendar.DATE));
		((TextView) findViewById(R.id.month)).setText("" + (shownDay.get(Calendar.MONTH) + 1));
		((TextView) findViewById(R.id.monthtext)).setText(IslamicMessages.monthNames[shownDay.get(Calendar.MONTH) + languageIndex * 12]);
		((TextView) findViewById(R.id.year)).setText("" + shownDay.get(Calendar.YEAR));
		((TextView) findViewById(R.id.method)).setText(IslamicMessages.methodNames[prefs.getInt("method", PrayerTimeCalculator.DEFAULT_METHOD) + languageIndex * 16]);
		String times = PrayerTimeCalculator.getPrayerTimes(this, shownDay,
				Double.valueOf(prefs.getString("Latitude", "24.4683")), Double.valueOf(prefs.getString("Longitude", "39.6108")));
		// An empty result, from a sun angle that is never reached, splits into a single field, so
		// the length check leaves the times text empty.
		String[] fields = times.split(",");
		StringBuilder text = new StringBuilder();
		// Six lines come from seven fields. i = 0..4 take fields 0..4 and i = 5 takes field 6,
		// skipping field 5. Each line is labelled prayerNames[i] in the current language block.
		for (int i = 0; fields.length == 7 && i < 6; i++)
			text.append(IslamicMessages.prayerNames[i + languageIndex * 7]).append("  ").append(fields[i < 5 ? i : 6]).append('\n');
		((TextView) findViewById(R.id.times)).setText(text);
		for (int i = 0; i < PRAYER_OPTIONS.length; i++) {
			String name = IslamicMessages.prayerNames[i];
			int[] views = PRAYER_OPTIONS[i];
			if (views.length == 0) continue;
			// The zero checks skip Tahajud's missing adjustment views. Fajr's azan sound defaults
			// to index 10 and every other prayer's to 0.
			if (views[0] != 0) ((TextView) findViewById(views[0])).setText("" + prefs.getInt(name + "+", 0));
			if (views[1] != 0) ((TextView) findViewById(views[1])).setText("" + prefs.getInt(name + "+p", 0));
			((TextView) findViewById(views[2])).setText(IslamicMessages.soundNames[prefs.getInt(name + "Azan", i == 0 ? 10 : 0) + languageIndex * azanSoundResIds.length]);
		}
		((TextView) findViewById(R.id.tah2)).setText("" + prefs.getInt("Tahajud+", -30));
	}
}
