/*
 * Robolectric tests of the messaging service, the calendar notification and the floating view,
 * which all meet in the "st_dcount" preferences they write and read. Each incoming message is
 * built as an intent and run through a real service start. The main looper is then idled so that
 * posted work completes before the assertions.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import arz.calendar.islamicmessages.MyService;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Application app;
	SharedPreferences prefs;
	NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void stopServing() {
		// Cleared after each test so the storage directory set by the picture test does not carry
		// into the next one.
		System.clearProperty("firebase.storage.dir");
	}

	/** Hands a data message to the messaging service as the messaging host does. */
	MyFirebaseMessagingService receive(String title, String text) {
		Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
				.putExtra("from", "/topics/all").putExtra("title", title).putExtra("text", text);
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	@Test
	public void settingsMessagesChangeThePreferencesTheirReadersRead() {
		// Setting messages carry "key@#value" in the text, and the title names the preference type
		// to write.
		receive("SetText", "sunset-adjust@#18:40");
		receive("SetInt", "Tahajud+@#-45");
		receive("SetInt", "daycount@#10");
		receive("SetInt", "addaycount@#5");
		receive("SetLong", "sa30st@#17253");
		receive("ClearFlag", "calwarn");
		receive("QuickFix", "");
		assertEquals("18:40", prefs.getString("sunset-adjust", ""));
		assertEquals(-45, prefs.getInt("Tahajud+", 0));
		// 15 is expected rather than the 5 sent, because the daycount of 10 sent just before is
		// added in.
		assertEquals(15, prefs.getInt("addaycount", 0));
		assertEquals(17253, prefs.getLong("sa30st", 0));
		assertTrue(!prefs.getBoolean("calwarn", true));
		assertEquals(4, prefs.getInt("hijri-method", 0));
		receive("SetFlag", "popv");
		// Sent twice and still true, so SetFlag sets the flag rather than toggling it.
		receive("SetFlag", "popv");
		assertTrue(prefs.getBoolean("popv", false));
	}

	@Test
	public void aSetMonMessageChangesTheMonthTableAndTheHijriDate() throws Exception {
		receive("SetLong", "sa30st@#17253");
		HijriCalendar before = new HijriCalendar(app);
		int[] date = before.toHijri(before.toDayNumber(2019, 6, 20));
		receive("SetMon", "sa30@#17266");
		JSONArray table = new JSONArray(prefs.getString("sa30", ""));
		assertEquals("17266", table.getString(12));
		assertEquals(17266, prefs.getLong("sa30limit", 0));
		// A fresh HijriCalendar is built after the SetMon message, so this date reflects the
		// stored table.
		HijriCalendar after = new HijriCalendar(app);
		assertNotEquals(date[2], after.toHijri(after.toDayNumber(2019, 6, 20))[2]);
	}

	@Test
	public void aServerMessageIsPostedAndKept() throws Exception {
		receive("ServerHCMsg0 Jumu'ah", "Read Al-Kahf today");
		// Server messages post under notification id 3, with the title taken from the part of the
		// message title after the first space.
		Notification posted = shadowOf(notifications).getNotification(3);
		assertEquals("Jumu'ah", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Read Al-Kahf today", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("[\"Jumu'ah\"]", prefs.getString("messagestitle", ""));
		receive("ServerHCMsg1 other", "not for this install");
		// The second message is not kept, so the stored list still holds one entry.
		assertEquals(1, new JSONArray(prefs.getString("messages", "")).length());
	}

	@Test
	public void aPictureMessageDownloadsThroughStorageThenPosts() throws Exception {
		// A 4 by 4 JPEG serves as the stored picture, and firebase.storage.dir points the download
		// at the temporary folder.
		try (FileOutputStream out = new FileOutputStream(folder.newFile("a12.jpg"))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		System.setProperty("firebase.storage.dir", folder.getRoot().getPath());
		// The text splits at "-pic@". The part before it is posted, and a12 names the file that is
		// fetched and saved as pics.jpg.
		MyFirebaseMessagingService service = receive("ServerHCMsg0 Masjid", "New picture-pic@a12");
		assertNotNull(service.pictureBitmap);
		assertTrue(new File(app.getFilesDir(), "pics.jpg").exists());
		assertEquals("New picture", shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TEXT));
	}

	/** Moves the Hijri date with "hijri-adjust" until today is the given date. */
	void makeToday(String hijriDate) {
		Calendar now = Calendar.getInstance();
		// A Hijri year has about 354 days, so 400 adjustments reach every date. If none matches,
		// the loop ends quietly with 399 stored.
		for (int adjust = 0; adjust < 400; adjust++) {
			prefs.edit().putInt("hijri-adjust", adjust).commit();
			String today = new HijriCalendar(app).formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
			if (today.endsWith("- " + hijriDate)) return;
		}
	}

	@Test
	public void theCalendarNotificationOnAnEventOrRamadhanDayAndNoneWithCalwarnOff() {
		makeToday("Shawwal 1");
		// Calendar notifications use id 2. With 5 as the second argument on a Ramadhan day, the
		// test reads the title from the custom content view.
		MyBroadcast.showCalendarNotification(app, 0);
		Notification eid = shadowOf(notifications).getNotification(2);
		assertTrue(eid.extras.getString(Notification.EXTRA_TITLE).startsWith("Eid al-Fitr"));
		assertEquals("Eid Mubarak! The fast is over.", eid.extras.getString(Notification.EXTRA_TEXT));

		makeToday("Ramadhan 21");
		MyBroadcast.showCalendarNotification(app, 5);
		View shown = shadowOf(notifications).getNotification(2).contentView.apply(app, null);
		assertEquals("Ramadhan Kareem", ((TextView) shown.findViewById(R.id.nottitle)).getText().toString());

		// A stored list of 14 events keeps one block of 14 details a language.
		makeToday("Safar 2");
		JSONArray dates = new JSONArray(), details = new JSONArray();
		// Only entry 13 matches today. With 14 details per language and language 1, it reads
		// detail 14 + 13 = 27, and the text posted is the part after the newline, "body 27".
		for (int i = 0; i < 14; i++) dates.put(i == 13 ? "Safar 2" : "Safar 30");
		for (int i = 0; i < 42; i++) details.put("Event " + i + ":\nbody " + i);
		prefs.edit().putString("fbeventslist", dates.toString()).putString("fbeventdetails", details.toString()).putInt("language", 1).commit();
		MyBroadcast.showCalendarNotification(app, 0);
		assertEquals("body 27", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));

		// Cleared first so a notification from the earlier steps cannot satisfy the null check.
		notifications.cancelAll();
		prefs.edit().putBoolean("calwarn", false).commit();
		MyBroadcast.showCalendarNotification(app, 0);
		assertNull(shadowOf(notifications).getNotification(2));
	}

	@Test
	public void unlockingWithPopvShowsTheFloatingDate() {
		prefs.edit().putBoolean("popv", true).putString("hjfloat", "Rajab\n06").commit();
		// Overlay permission is granted so the unlock broadcast starts MyService.
		ShadowSettings.setCanDrawOverlays(true);
		new MyBroadcast().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), started.getComponent().getClassName());

		// newmsg alone adds nothing because popvm is unset, so the view shows only the stored
		// date. The tap is what clears newmsg and stops the service.
		prefs.edit().putBoolean("newmsg", true).commit();
		MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
		WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		View floating = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().get(0);
		assertEquals("Rajab\n06", ((TextView) floating).getText().toString());
		floating.performClick();
		assertTrue(!prefs.getBoolean("newmsg", true));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
