/*
 * Robolectric tests of AHWidget that drive its pickers the way a user does, through the shared
 * popup list. They read the results back from the screen and from the "st_dcount" preferences.
 */
package arz.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AHWidgetTest {

	/** Opens the popup from the given view, as a tap does, and picks a row of it. */
	static void pick(AHWidget activity, int viewId, int position) {
		activity.findViewById(viewId).performClick();
		ListView list = activity.popup.getContentView().findViewById(R.id.listitem);
		// Depends on the click having filled the popup's list. The position also serves as the row
		// id.
		list.performItemClick(list, position, position);
	}

	static String text(AHWidget activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aGregorianDatePickedConvertsToHijriAndBack() {
		AHWidget activity = Robolectric.buildActivity(AHWidget.class).setup().get();
		// Year row 2024 - 622, month row 2 and day row 20 are meant to land on 21 March 2024, the
		// date the expected Hijri value is computed from.
		pick(activity, R.id.year, 2024 - 622);
		pick(activity, R.id.monthtext, 2);
		pick(activity, R.id.day, 20);
		HijriCalendar hijri = new HijriCalendar(activity);
		int[] expected = hijri.toHijri(hijri.toDayNumber(2024, 3, 21));
		assertArrayEquals(new int[]{1445, 9, 11}, expected);
		assertEquals("11", text(activity, R.id.day1));
		assertEquals("Ramadhan", text(activity, R.id.month1txt));
		assertEquals("1445", text(activity, R.id.year1));

		// Picking the first Hijri day moves the Gregorian side ten days back, to 11 March, in the
		// same month and year.
		pick(activity, R.id.day1, 0);
		assertEquals("1", text(activity, R.id.day1));
		assertEquals("11", text(activity, R.id.day));
		assertEquals("March", text(activity, R.id.monthtext));
		assertEquals("2024", text(activity, R.id.year));
		pick(activity, R.id.year1, 1399);
		assertEquals("1980", text(activity, R.id.year));
		assertEquals("July", text(activity, R.id.monthtext));
	}

	@Test
	public void theHourAndMinutePicksStoreTheSunsetTime() {
		AHWidget activity = Robolectric.buildActivity(AHWidget.class).setup().get();
		// Hour row 6 is expected to read 19, so the stored sunset time is "19:45".
		pick(activity, R.id.chhour, 6);
		pick(activity, R.id.chmin, 45);
		assertEquals("19:45", activity.getSharedPreferences("st_dcount", Context.MODE_PRIVATE).getString("sunset-adjust", ""));
		assertEquals("19", text(activity, R.id.chhour));
	}

	@Test
	public void theButtonsOpenTheOtherScreens() {
		AHWidget activity = Robolectric.buildActivity(AHWidget.class).setup().get();
		activity.findViewById(R.id.asmabtn).performClick();
		// getNextStartedActivity returns started intents in order, so each check reads the intent
		// its own click caused.
		assertEquals(Tasbih.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("st_dcount", 0).getInt("asamaul", 0));
		activity.findViewById(R.id.prayerbtn).performClick();
		assertEquals(PrayerTimeSetting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
