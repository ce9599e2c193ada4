/*
 * Checks the home-screen widgets through ShadowAppWidgetManager. Each widget is created with its
 * layout, changed through its configure activity or through intents with action strings that the
 * provider handles, and read back by view text and by the drawable's source resource.
 * Time-dependent widgets are pinned to a local time of day by replacing the default time zone,
 * which is restored after every test. Prayer data comes from the "prayer_time" and "St" keys in
 * the shared preferences.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Seven times in the calculator's "hh:mm am" layout. Dhuhr is third at 11:30 am, Asr fourth at
	 * 03:00 pm and Isha last at 07:00 pm.
	 */
	static final String TIMES = "05:00 am,06:20 am,11:30 am,03:00 pm,05:40 pm,05:40 pm,07:00 pm";
	Application app;
	SharedPreferences prefs;
	AppWidgetManager manager;
	ShadowAppWidgetManager widgets;
	/**
	 * Saved when the test instance is built, so restoreZone can undo localTime.
	 */
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
		manager = AppWidgetManager.getInstance(app);
		widgets = shadowOf(manager);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the local time of day hour:minute through the default time zone. */
	static void localTime(int hour, int minute) {
		// The offset is the wanted milliseconds of the day minus the current UTC milliseconds of
		// the day, so UTC plus the offset gives hour:minute. For example, at 09:15 UTC a target of
		// 12:00 gives 43,200,000 - 33,300,000 = 9,900,000 ms. The offset may be negative, and the
		// clock keeps running from the moment of the call.
		long offset = (hour * 60 + minute) * 60000L - System.currentTimeMillis() % 86400000L;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Local"));
	}

	String text(int widgetId, int viewId) {
		return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	int image(int widgetId, int viewId) {
		// Returns the resource id the image's drawable was created from, so images are compared as
		// R.drawable ids.
		return shadowOf(((ImageView) widgets.getViewFor(widgetId).findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	void send(Class<? extends AppWidgetProvider> provider, String action) throws Exception {
		// Builds the provider by reflection and delivers an explicit intent with the action, as a
		// widget button's broadcast would.
		provider.newInstance().onReceive(app, new Intent(app, provider).setAction(action));
	}

	String todayHijri() {
		HijriCalendar hijri = new HijriCalendar(app);
		Calendar now = Calendar.getInstance();
		String date = hijri.formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
		// Keeps the text after the first "-" plus one more character, so it matches the way the
		// widgets match event dates.
		return date.substring(date.indexOf("-") + 2);
	}

	@Test
	public void dWidgetShowsTheChosenBackgroundAndTodaysEventOrNote() throws Exception {
		int id = widgets.createWidget(DWidget.class, R.layout.dwidgetnew);
		int[] hijri = new HijriCalendar(app).toHijri(new HijriCalendar(app).toDayNumber(Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DATE)));
		assertEquals("" + hijri[2], text(id, R.id.dateday));
		assertEquals(IslamicMessages.hijriMonthNames[hijri[1] - 1], text(id, R.id.datemon));
		// With no events or notes stored, the message stays hidden.
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.msg).getVisibility());

		IslamicWidgetConfigureActivity configure = Robolectric.buildActivity(IslamicWidgetConfigureActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// button8 chooses the gold circle. add_button saves the choice and refreshes the widget.
		configure.findViewById(R.id.button8).performClick();
		configure.findViewById(R.id.add_button).performClick();
		assertEquals(R.drawable.goldcircle, image(id, R.id.mainback));

		JSONArray dates = new JSONArray(), details = new JSONArray();
		// Thirteen dates with today's at index 4, and three details per date. With the default
		// language the widget shows detail 4, and its title is the part before the colon.
		for (int i = 0; i < 13; i++) dates.put(i == 4 ? todayHijri() : "Safar 30");
		for (int i = 0; i < 39; i++) details.put("Event " + i + ":\nbody");
		prefs.edit().putString("fbeventslist", dates.toString()).putString("fbeventdetails", details.toString()).commit();
		send(DWidget.class, "update_widget");
		assertEquals("Event 4", text(id, R.id.msg));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.event).getVisibility());

		// User notes stored under "0" and "1" with today's date take the place of the event. The
		// expected text for "My Wedding" is "Your Wedding".
		prefs.edit().putString("0", "Meeting\n@*- " + todayHijri()).putString("1", "My Wedding\n@*- " + todayHijri()).commit();
		send(DWidget.class, "update_widget");
		assertEquals("Your Wedding", text(id, R.id.msg));
	}

	@Test
	public void dWidget1CyclesItsColourWhenTheYearIsTapped() throws Exception {
		int id = widgets.createWidget(DWidget1.class, R.layout.dwidgetnew1);
		assertEquals(0xff8107ff, ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.widcounter).getBackground()).getColor());
		// Setting 8 and then "updatebkg" wraps the index to 0, and the next tap moves on to the
		// colour after it.
		prefs.edit().putInt("padid", 8).commit();
		send(DWidget1.class, "updatebkg");
		assertEquals(0, prefs.getInt("padid", -1));
		send(DWidget1.class, "updatebkg");
		assertEquals(0xff299905, ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.widcounter).getBackground()).getColor());
		// The counter shows the Hijri year after "AH".
		assertTrue(text(id, R.id.widcounter).startsWith("AH14"));

		JSONArray dates = new JSONArray(), details = new JSONArray();
		for (int i = 0; i < 14; i++) dates.put(i == 4 ? todayHijri() : "Safar 30");
		for (int i = 0; i < 42; i++) details.put("Event " + i + ":\nbody");
		// With 14 dates and language 2 the detail index is 2*14 + 4 = 32, matching the asserted
		// title.
		prefs.edit().putString("fbeventslist", dates.toString()).putString("fbeventdetails", details.toString()).putInt("language", 2).commit();
		send(DWidget1.class, "update_widget");
		assertEquals("Event 32", text(id, R.id.msg));
		assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.msg).getVisibility());
	}

	@Test
	public void newClockCyclesItsSkinAndShowsTheConfiguredText() throws Exception {
		int id = widgets.createWidget(NewClock.class, R.layout.dwidgetnew2);
		assertEquals(R.drawable.clock_skin_numa, image(id, R.id.analogClock1));
		assertEquals("Hijri Calendar", text(id, R.id.msg1));
		NewClockConfigureActivity configure = Robolectric.buildActivity(NewClockConfigureActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		configure.textInput.setText("Home");
		configure.findViewById(R.id.add_button).performClick();
		assertEquals("Home", text(id, R.id.msg1));
		// Skin 9 followed by "updatebkg" wraps back to the first skin, numa, and the next tap
		// moves to blue.
		prefs.edit().putInt("newclock_back", 9).commit();
		send(NewClock.class, "updatebkg");
		assertEquals(R.drawable.clock_skin_numa, image(id, R.id.analogClock1));
		send(NewClock.class, "updatebkg");
		assertEquals(R.drawable.clock_skin_blue, image(id, R.id.analogClock1));
	}

	@Test
	public void magribCountCountsToTheStoredMaghrib() {
		// At local noon with Fajr at 05:00 and the adjusted sunset at 18:30, the span is 13:30, or
		// 810 minutes. The progress is 420/810, about 51, and the range allows for drift.
		localTime(12, 0);
		// "nextpray" 3 labels the next prayer as Asr.
		prefs.edit().putString("sunset-adjust", "18:30").putString("prayer_time", TIMES).putInt("nextpray", 3).commit();
		int id = widgets.createWidget(MagribCount.class, R.layout.magribcount);
		assertEquals("Fasting span 13:30", text(id, R.id.msg));
		assertEquals("Next: Asr", text(id, R.id.widcounter));
		int progress = ((ProgressBar) widgets.getViewFor(id).findViewById(R.id.promag)).getProgress();
		assertTrue("" + progress, progress >= 50 && progress <= 52);
	}

	@Test
	public void verPrayertimeListsTheTimesAndMarksATappedPrayerDone() throws Exception {
		localTime(12, 0);
		prefs.edit().putString("prayer_time", TIMES).commit();
		int id = widgets.createWidget(VerPrayertime.class, R.layout.ver_prayertime);
		// Each prayer's label is its name and its stored time on two lines.
		assertEquals("Dhuhr\n11:30 am", text(id, R.id.Dhuhr));
		// At noon Fajr has passed unmarked, so it gets state 3 and the red circle.
		assertEquals(R.drawable.redc, image(id, R.id.Fajr1));
		assertEquals(3, prefs.getInt("St0", 0));

		// Marking Dhuhr sets state 2, shown as the green circle.
		send(VerPrayertime.class, "updatewidgeup2");
		assertEquals(2, prefs.getInt("St2", 0));
		assertEquals(R.drawable.greenc, image(id, R.id.Dhuhr1));

		// The "set" action turns Asr's azan flag on and shows the sound icon.
		send(VerPrayertime.class, "updatewidgeset3");
		assertTrue(prefs.getBoolean("Asr", false));
		assertEquals(R.drawable.sound, image(id, R.id.Asr2));
		// "updatewidge24" switches the times to 24-hour form, so 03:00 pm becomes 15:00.
		send(VerPrayertime.class, "updatewidge24");
		assertEquals("Asr\n15:00", text(id, R.id.Asr));
		send(VerPrayertime.class, "updatewidgebackmg");
		assertEquals(1, prefs.getInt("backmg", 0));
	}

	@Test
	public void verPrayertimebigRaisesItsReminderOncePartOfThePeriodHasPassed() throws Exception {
		// At 14:30 the Dhuhr period from 11:30 to 15:00 is partly over, which raises exactly one
		// reminder, titled with Dhuhr.
		localTime(14, 30);
		prefs.edit().putString("prayer_time", TIMES).commit();
		int id = widgets.createWidget(VerPrayertimebig.class, R.layout.ver_prayertimebig);
		assertTrue(text(id, R.id.Isha), text(id, R.id.Isha).endsWith("07:00 pm"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertTrue(shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Dhuhr"));
	}

	@Test
	public void calWidgetsDrawOnTheBarTheirConfigureActivitySaved() throws Exception {
		int id = widgets.createWidget(CalWidget.class, R.layout.cal_widget);
		assertEquals(R.drawable.transbar, image(id, R.id.mainback));
		CalWidgetConfigureActivity configure = Robolectric.buildActivity(CalWidgetConfigureActivity.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// button66 chooses the clasi7 bar, which is drawn with black Hijri text.
		configure.findViewById(R.id.button66).performClick();
		configure.findViewById(R.id.add_button).performClick();
		assertEquals(R.drawable.clasi7, image(id, R.id.mainback));
		assertEquals(0xff000000, ((TextView) widgets.getViewFor(id).findViewById(R.id.calhijri)).getCurrentTextColor());
		assertTrue(text(id, R.id.calgreg).endsWith("" + Calendar.getInstance().get(Calendar.YEAR)));

		// The delete broadcast removes the widget's "appwidget_" key from its own preferences
		// file.
		new CalWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(false, app.getSharedPreferences("arz.calendar.CalWidget", 0).contains("appwidget_" + id));

		int id1 = widgets.createWidget(CalWidget1.class, R.layout.cal_widget);
		CalWidgetConfigureActivity1 configure1 = Robolectric.buildActivity(CalWidgetConfigureActivity1.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id1)).setup().get();
		// The second variant's configure activity is separate, and button1 gives the red bar with
		// white text.
		configure1.findViewById(R.id.button1).performClick();
		configure1.findViewById(R.id.add_button).performClick();
		assertEquals(R.drawable.redbar, image(id1, R.id.mainback));
		assertEquals(0xffffffff, ((TextView) widgets.getViewFor(id1).findViewById(R.id.calhijri)).getCurrentTextColor());
	}

	@Test
	public void prayerStatusMarksEachPrayerWithItsState() throws Exception {
		// Stored states are drawn as 2 green, 3 red and 1 black. St7 is the Tahajud slot.
		prefs.edit().putInt("St0", 2).putInt("St2", 3).putInt("St7", 1).commit();
		int id = widgets.createWidget(PrayerStatus.class, R.layout.prayer_status);
		assertEquals(R.drawable.greenc, image(id, R.id.Fajr1));
		assertEquals(R.drawable.redc, image(id, R.id.Dhuhr1));
		assertEquals(R.drawable.blackc, image(id, R.id.Tahjud1));
		assertEquals("Tahajud", text(id, R.id.Tahjud));
		prefs.edit().putInt("St7", 2).commit();
		// The update re-reads the preferences, so the changed Tahajud state shows as green.
		send(PrayerStatus.class, "update_widget");
		assertEquals(R.drawable.greenc, image(id, R.id.Tahjud1));
		assertNotNull(widgets.getViewFor(id));
	}
}
