/*
 * Drives the prayer-time chain end to end under Robolectric. The calculator turns a date and place
 * into seven comma-separated 12-hour times, and the settings activity stores its popup picks and
 * the result in the "st_dcount" preferences and schedules seven alarms. The alarm receiver either
 * starts the azan service or posts a notification under id 4, and it schedules the alarms again
 * after boot. Every test reads and writes that same preferences file, which Robolectric empties
 * between tests, so each test starts from the defaults.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import prayertimes.PrayerTimeCalculator;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
	}

	/**
	 * Turns a time such as "03:53 pm" into minutes after midnight. The hour "03" is taken modulo
	 * 12 and gets 12 added for "pm", so 15*60+53 = 953. "12:28 pm" becomes 0+12, so 748, and
	 * "12:05 am" becomes 0, so 5. It depends on the zero-padded "hh:mm am" layout that the regex
	 * check below asserts.
	 */
	static int minutes(String field) {
		int hour = Integer.parseInt(field.substring(0, 2)) % 12 + (field.endsWith("pm") ? 12 : 0);
		return hour * 60 + Integer.parseInt(field.substring(3, 5));
	}

	static Calendar makkahDay() {
		// The calendar is in the place's own zone, so the calculator sees that local day and local
		// time.
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Riyadh"));
		day.set(2024, Calendar.MARCH, 21, 10, 0);
		return day;
	}

	/** Makkah, 21 March 2024: the times known for that day, each within two minutes. */
	@Test
	public void theCalculatorGivesTheKnownTimesOfADayAndPlace() {
		String[] ummAlQura = PrayerTimeCalculator.getPrayerTimes(app, makkahDay(), 21.4225, 39.8262).split(",");
		// The expected times are in minutes, in the same order as the calculator's output. Entries
		// four and five are equal, and the last is 90 minutes after them (18:32 + 90 = 20:02).
		int[] known = {5 * 60 + 7, 6 * 60 + 23, 12 * 60 + 28, 15 * 60 + 53, 18 * 60 + 32, 18 * 60 + 32, 20 * 60 + 2};
		assertEquals(7, ummAlQura.length);
		for (int i = 0; i < 7; i++)
			assertTrue(ummAlQura[i], Math.abs(minutes(ummAlQura[i]) - known[i]) <= 2);
		// Pins the zero-padded two-digit hour and lower-case suffix that minutes() parses by fixed
		// offsets.
		assertTrue(ummAlQura[0].matches("\\d\\d:\\d\\d am"));

		// commit() writes synchronously, so the next calculator call already sees method 0 and the
		// +5 and -3 minute offsets.
		prefs.edit().putInt("method", 0).putInt("Fajr+", 5).putInt("Isha+", -3).commit();
		String[] worldLeague = PrayerTimeCalculator.getPrayerTimes(app, makkahDay(), 21.4225, 39.8262).split(",");
		// Expected 5:10 plus the 5-minute offset, so 315 minutes, within two minutes.
		assertTrue(worldLeague[0], Math.abs(minutes(worldLeague[0]) - (5 * 60 + 10 + 5)) <= 2);
		// Expected 19:42 minus the 3-minute offset, so 1179 minutes.
		assertTrue(worldLeague[6], Math.abs(minutes(worldLeague[6]) - (19 * 60 + 42 - 3)) <= 2);
	}

	@Test
	public void whereTheSunGivesNoSuchTimeTheResultIsEmpty() {
		// Only the date is set, so the time of day is the current one. At 78.2 degrees north near
		// the December solstice the sun stays below the horizon all day.
		Calendar polarNight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		polarNight.set(2024, Calendar.DECEMBER, 21);
		// The whole result is empty rather than a partial list when a time cannot be found.
		assertEquals("", PrayerTimeCalculator.getPrayerTimes(app, polarNight, 78.2, 15.6));
	}

	/**
	 * Clicks the view that opens the activity's shared popup, then clicks the given row of the
	 * popup's list. The click must fill activity.popup synchronously, or the lookup finds the
	 * previous popup or null. The row id passed is the same as the position.
	 */
	static void pick(PrayerTimeSetting activity, int viewId, int position) {
		activity.findViewById(viewId).performClick();
		ListView list = activity.popup.getContentView().findViewById(R.id.listitem);
		list.performItemClick(list, position, position);
	}

	@Test
	public void aPopupPickOrPlaceStoresWhatItsReaderReadsAndSetsTheSevenAlarms() {
		PrayerTimeSetting activity = Robolectric.buildActivity(PrayerTimeSetting.class).setup().get();
		// The pairs are row to stored value as the asserts below read them: row 125 gives 5, row
		// 135 gives 15, row 1 gives -50. Changing the option lists shifts these rows.
		pick(activity, R.id.faj2, 125);
		pick(activity, R.id.mag2p, 135);
		pick(activity, R.id.ish3, 7);
		pick(activity, R.id.tah2, 1);
		pick(activity, R.id.methdrop, 3);
		assertEquals(5, prefs.getInt("Fajr+", 0));
		assertEquals(15, prefs.getInt("Maghrib+p", 0));
		assertEquals(7, prefs.getInt("IshaAzan", 0));
		assertEquals(-50, prefs.getInt("Tahajud+", 0));
		assertEquals(3, prefs.getInt("method", 0));
		// No place was stored, so the stored times must equal a fresh calculation for today at
		// these coordinates. This shows that a pick recalculates and stores the result.
		assertEquals(PrayerTimeCalculator.getPrayerTimes(app, Calendar.getInstance(), 24.4683, 39.6108), prefs.getString("prayer_time", ""));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The shadow alarm manager records every scheduled alarm, so seven means one per stored
		// time.
		assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());

		// Save with an empty field keeps the stored place, so the times still show.
		EditText latitude = activity.findViewById(R.id.latitude);
		// The save button is found as the third child of the latitude field's parent, so
		// reordering that layout breaks this lookup.
		View save = ((ViewGroup) latitude.getParent()).getChildAt(2);
		latitude.setText("21.4225");
		save.performClick();
		latitude.setText("");
		save.performClick();
		// The empty second save did not overwrite the latitude stored by the first save.
		assertEquals("21.4225", prefs.getString("Latitude", ""));
		// A new instance proves the times text is rebuilt from the stored place and not only from
		// the first activity's state.
		PrayerTimeSetting reopened = Robolectric.buildActivity(PrayerTimeSetting.class).setup().get();
		assertTrue(((TextView) reopened.findViewById(R.id.times)).getText().length() > 0);
	}

	@Test
	public void aLeapYearsFebruaryHas29Days() {
		PrayerTimeSetting activity = Robolectric.buildActivity(PrayerTimeSetting.class).setup().get();
		// Relies on year row 2023 naming a leap year and month row 1 naming February.
		pick(activity, R.id.year, 2023);
		pick(activity, R.id.monthtext, 1);
		activity.findViewById(R.id.day).performClick();
		// The day popup's adapter is sized from the chosen month and year.
		assertEquals(29, activity.adapter.getCount());
	}

	/**
	 * ShadowMediaPlayer refuses a data source it has no info for, so each raw clip is registered
	 * under its resource URI with a 1000 ms duration and no preparation delay.
	 */
	static void playable(Context context, int resource) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://arz.calendar/" + resource)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void anAlarmWithTheAzanOnPlaysItThenTheDuaThenTheIqamahNotification() {
		// Turns the azan on for Fajr, which makes the receiver start the service instead of
		// posting a notification.
		prefs.edit().putBoolean("Fajr", true).commit();
		new MyBroadcast().onReceive(app, new Intent(app, MyBroadcast.class).putExtra("name", "Fajra"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AzanSvc.class.getName(), started.getComponent().getClassName());
		// The alarm's "name" extra becomes the service intent's action.
		assertEquals("Fajra", started.getAction());

		playable(app, R.raw.fajr);
		playable(app, R.raw.dua);
		// create() and then startCommand with flags 0 and start id 1 deliver the intent as the
		// system would.
		AzanSvc service = Robolectric.buildService(AzanSvc.class, started).create().startCommand(0, 1).get();
		assertNotNull(service.player);
		assertTrue(service.player.isPlaying());
		// After 1500 ms the 1000 ms azan clip has ended and the dua is now playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(service.player.isPlaying());
		// At 3000 ms the dua has ended too, and only then is the follow-up notification posted
		// under id 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification iqamah = shadowOf(notifications).getNotification(4);
		assertNotNull(iqamah);
		assertEquals("Fajr Azan", iqamah.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void inSilentModeTheServiceSendsTheFollowUpAndStops() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// With the ringer silent, onStartCommand stops the service at once instead of playing
		// anything.
		AzanSvc silent = Robolectric.buildService(AzanSvc.class, new Intent(app, AzanSvc.class).setAction("Fajra")).create().startCommand(0, 1).get();
		assertTrue(shadowOf(silent).isStoppedBySelf());
		// The follow-up notification is only seen after the main looper has run its pending tasks.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Fajr Azan", shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void anAlarmWithTheAzanOffShowsTheNotification() {
		// "Asr" was never set to true, so the receiver takes the notification branch and starts no
		// service.
		new MyBroadcast().onReceive(app, new Intent(app, MyBroadcast.class).putExtra("name", "Asra"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Asr Reminder", shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void afterBootTheAlarmsAreSetAgainAndStopClearsTheNotification() {
		// The boot broadcast recalculates, stores the times and schedules all seven alarms again.
		new MyBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(prefs.getString("prayer_time", "").contains(","));

		new MyBroadcast().onReceive(app, new Intent(app, MyBroadcast.class).putExtra("name", "Asra"));
		// "stop" cancels notification 4 and stops the azan service. The reminder posted just
		// before is what it clears.
		new MyBroadcast().onReceive(app, new Intent(app, MyBroadcast.class).putExtra("name", "stop"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(null, shadowOf(notifications).getNotification(4));
		assertEquals(AzanSvc.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Below API 23 the alarms are set too.
		shadowOf(alarms).getScheduledAlarms().clear();
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to 22 to reach the pre-23 scheduling branch. The finally block
		// restores it so tests that run later see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			new MyBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(7, shadowOf(alarms).getScheduledAlarms().size());
		// Each alarm must carry a PendingIntent, or it could not fire the receiver.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			assertNotNull(alarm.operation);
	}
}
