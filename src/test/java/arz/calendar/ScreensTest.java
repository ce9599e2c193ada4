/*
 * Exercises three screens through their views and the shared "st_dcount" preferences. Tasbih keeps
 * per-counter counts and saves them on pause, and in names mode it plays one clip per name. Sadaqa
 * loads member lists from two Firebase databases on background threads and then caches them, and
 * it saves the user's own profile back. AzanScreen hides its controls on a timer. The asynchronous
 * parts are advanced by idling the main looper, with a timed wait for the Firebase loaders.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Returns the text of the TextView with that id as a String.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aCounterIsCountedSavedAndReadBack() {
		ActivityController<Tasbih> controller = Robolectric.buildActivity(Tasbih.class).setup();
		Tasbih tasbih = controller.get();
		GridView counters = tasbih.findViewById(R.id.tasbih);
		// Row 2 opens its counter panel. Its count is the third line of the saved "zstcount"
		// string.
		counters.performItemClick(counters, 2, 2);
		assertEquals(View.VISIBLE, tasbih.findViewById(R.id.openzikr).getVisibility());
		tasbih.findViewById(R.id.countdown).performClick();
		// Counting down from 0 leaves 0, so the count never goes below zero.
		assertEquals("0", text(tasbih, R.id.count));
		tasbih.findViewById(R.id.countup).performClick();
		tasbih.findViewById(R.id.countup).performClick();
		// Volume up counts one more while the panel is open and returns true to consume the key,
		// which makes 3 with the two taps.
		assertTrue(tasbih.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertEquals("3", text(tasbih, R.id.count));
		tasbih.findViewById(R.id.fulsc).performClick();
		assertEquals("3", text(tasbih, R.id.fulcount));
		// The first back leaves full screen only, and the second back closes the counter panel.
		tasbih.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.INVISIBLE, tasbih.findViewById(R.id.fulcount).getVisibility());
		tasbih.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.INVISIBLE, tasbih.findViewById(R.id.openzikr).getVisibility());
		// With no panel open, volume up is not consumed, so the system keeps its normal behaviour.
		assertTrue(!tasbih.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		// Pausing saves the counts as newline-separated values, here 0, 0, 3 for the first three
		// counters.
		controller.pause();
		assertTrue(tasbih.getSharedPreferences("st_dcount", 0).getString("zstcount", "").startsWith("0\n0\n3\n"));

		// A new instance reads the saved string, so row 2 shows 3 again.
		Tasbih again = Robolectric.buildActivity(Tasbih.class).setup().get();
		GridView list = again.findViewById(R.id.tasbih);
		list.performItemClick(list, 2, 2);
		assertEquals("3", text(again, R.id.count));
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(again.isFinishing());
		assertEquals(AHWidget.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNameIsPlayedWhenTappedAndPlayMovesOnByItself() {
		// A Tasbih is built only to read its clip table. The first 100 ids are registered with
		// ShadowMediaPlayer, each 1000 ms long.
		for (int i = 0; i < 100; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
					Uri.parse("android.resource://arz.calendar/" + new Tasbih().audioIds[i])), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// "asamaul" set to 1 opens the names grid instead of the counters.
		RuntimeEnvironment.getApplication().getSharedPreferences("st_dcount", 0).edit().putInt("asamaul", 1).commit();
		Tasbih names = Robolectric.buildActivity(Tasbih.class).setup().get();
		GridView grid = names.findViewById(R.id.fullscreen_content);
		assertEquals(99, grid.getCount());
		// Tapping row 4 plays clip ala_6, per the data source asserted below.
		grid.performItemClick(grid, 4, 4);
		assertTrue(names.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(names, Uri.parse("android.resource://arz.calendar/" + R.raw.ala_6)), shadowOf(names.mediaPlayer).getDataSource());
		// After 1100 ms the 1000 ms clip has finished, and the player is released and set to null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(null, names.mediaPlayer);

		// Play starts again from the last tapped name, ala_6.
		names.findViewById(R.id.section_bk3).performClick();
		assertEquals(DataSource.toDataSource(names, Uri.parse("android.resource://arz.calendar/" + R.raw.ala_6)), shadowOf(names.mediaPlayer).getDataSource());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// When that clip ends, playback moves on by itself to index 5 and clip ala_7.
		assertEquals(5, names.playIndex);
		assertEquals(DataSource.toDataSource(names, Uri.parse("android.resource://arz.calendar/" + R.raw.ala_7)), shadowOf(names.mediaPlayer).getDataSource());
		names.findViewById(R.id.section_bk5).performClick();
		// The other button resets the play index to 0.
		assertEquals(0, names.playIndex);
	}

	/**
	 * The count is a long because Firebase returns whole numbers as Long, so the map read back
	 * from the database can equal one built here.
	 */
	static Map<String, Object> member(String name, String country, long count) {
		Map<String, Object> member = new HashMap<>();
		member.put("name", name);
		member.put("country", country);
		member.put("count", count);
		return member;
	}

	/** Idles the main looper until the background loaders have filled the list. */
	static void waitFor(java.util.List<?> list, int size) throws InterruptedException {
		// Tries up to 500 times with 10 ms sleeps, about five seconds, letting main-looper
		// callbacks from the loader threads run. On timeout it returns quietly and the following
		// asserts fail instead.
		for (int i = 0; i < 500 && list.size() < size; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs whatever the last callback posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void membersListedFromTheDatabaseAndAProfileSavedBack() throws Exception {
		FirebaseDatabase members = FirebaseDatabase.getInstance();
		// The default database holds the member lists by group.
		members.getReference().child("members/gold/g1").setValue(member("Amina", "Egypt", 0));
		members.getReference().child("members/lovers/l1").setValue(member("Yusuf", "Malaysia", 250));
		members.getReference().child("members/lovers/l2").setValue(member("Maryam", "Jordan", 120));
		members.getReference().child("members/lovers/l3").setValue(member("Bilal", "Ghana", 90));
		// A second database holds the summary: total, member count and the top entries.
		FirebaseDatabase totals = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com");
		totals.getReference().child("membs/total").setValue(460);
		totals.getReference().child("membs/members").setValue(3);
		totals.getReference().child("membs/top0").setValue(member("Yusuf", "Malaysia", 250));
		totals.getReference().child("membs/top1").setValue(member("Maryam", "Jordan", 120));
		totals.getReference().child("membs/top2").setValue(member("Bilal", "Ghana", 90));

		Sadaqa sadaqa = Robolectric.buildActivity(Sadaqa.class).setup().get();
		// The gold list shows two entries per member, so index 1 is the first member's country.
		waitFor(sadaqa.goldList, 2);
		// The lovers list fills to 8 entries: "Members = 3" at index 1, and the first top count,
		// 250, at index 2.
		waitFor(sadaqa.loversList, 8);
		assertEquals("Egypt", sadaqa.goldList.get(1).getText());
		assertEquals("250", sadaqa.loversList.get(2).getText());
		assertEquals("Members = 3", sadaqa.loversList.get(1).getText());
		assertEquals(View.VISIBLE, sadaqa.findViewById(R.id.loves).getVisibility());

		sadaqa.findViewById(R.id.listtitle1).performClick();
		GridView gold = sadaqa.findViewById(R.id.goldlist);
		gold.performItemClick(gold, 0, 0);
		assertEquals(View.INVISIBLE, sadaqa.findViewById(R.id.myinfo).getVisibility());

		sadaqa.findViewById(R.id.listtitle5).performClick();
		// Each tap adds one to "loves", so 100 taps store 100.
		for (int i = 0; i < 100; i++) sadaqa.findViewById(R.id.love2).performClick();
		SharedPreferences prefs = sadaqa.getSharedPreferences("st_dcount", 0);
		assertEquals(100, prefs.getLong("loves", 0));
		// The expected label includes the double space exactly as the activity writes it.
		assertEquals("100 (10+  taps)", text(sadaqa, R.id.love));
		GridView lovers = sadaqa.findViewById(R.id.lovelist);
		lovers.performItemClick(lovers, 0, 0);
		assertEquals(View.VISIBLE, sadaqa.findViewById(R.id.myinfo).getVisibility());
		((EditText) sadaqa.findViewById(R.id.name)).setText("Hamza");
		((EditText) sadaqa.findViewById(R.id.country)).setText("Oman");
		// updatemyinf writes the name, country and tap count under the member id stored in
		// "lovers", and it writes "lovers.txt". The view argument is passed as null.
		sadaqa.updatemyinf(null);
		String id = prefs.getString("lovers", "");
		final Object[] saved = new Object[1];
		// Reads the saved member back once. The listener runs on the main looper, so the idle
		// below must come before the assert.
		members.getReference().child("members/lovers/" + id).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
			@Override
			public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
				saved[0] = snapshot.getValue();
			}

			@Override
			public void onCancelled(com.google.firebase.database.DatabaseError error) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// The count comes back as the 100 taps, as a Long.
		assertEquals(member("Hamza", "Oman", 100), saved[0]);
		assertTrue(sadaqa.openFileInput("lovers.txt") != null);
	}

	@Test
	public void membersLoadPastAMissingCountOrSummaryAndReopenFromTheCache() throws Exception {
		FirebaseDatabase members = FirebaseDatabase.getInstance();
		FirebaseDatabase totals = FirebaseDatabase.getInstance("https://your-project-id.firebaseio.com");
		Map<String, Object> lovers = new HashMap<>();
		lovers.put("l1", member("Yusuf", "Malaysia", 250));
		lovers.put("l2", member("Maryam", "Jordan", 120));
		lovers.put("l3", member("Bilal", "Ghana", 90));
		members.getReference().child("members/lovers").setValue(lovers);
		// Removing one member's count and then the summary's member count and third top entry
		// checks that loading goes past missing fields.
		members.getReference().child("members/lovers/l1/count").setValue(null);
		totals.getReference().child("membs/members").setValue(null);
		totals.getReference().child("membs/top2").setValue(null);
		try {
			Sadaqa first = Robolectric.buildActivity(Sadaqa.class).setup().get();
			// Without the member-count line and the third top entry the list stops at 7, and the
			// count 90 still reaches index 6.
			waitFor(first.loversList, 7);
			assertEquals(7, first.loversList.size());
			assertEquals("90", first.loversList.get(6).getText());

			// The second instance gets a single idle and no wait, so its values must come from the
			// cache the first one wrote.
			Sadaqa cached = Robolectric.buildActivity(Sadaqa.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("250", cached.loversList.get(2).getText());
			assertEquals("120", cached.loversList.get(5).getText());
			assertEquals("90", cached.loversList.get(6).getText());
		} finally {
			// The finally block restores the summary and member data, so tests that run later see
			// the full set.
			members.getReference().child("members/lovers").setValue(lovers);
			totals.getReference().child("membs/members").setValue(3);
			totals.getReference().child("membs/top2").setValue(member("Bilal", "Ghana", 90));
		}
	}

	@Test
	public void azanScreenHidesItsControls() {
		AzanScreen screen = Robolectric.buildActivity(AzanScreen.class).setup().get();
		View controls = screen.findViewById(R.id.fullscreen_content_controls);
		// After 200 ms the controls have been hidden by the initial delayed hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, controls.getVisibility());
		controls.setVisibility(View.VISIBLE);
		// Touching the button puts off the hide. The controls are still visible at 2900 ms and
		// gone by 3100 ms, so the delay falls between those two.
		screen.findViewById(R.id.dummy_button).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, controls.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, controls.getVisibility());
	}
}
