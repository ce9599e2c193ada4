/*
 * Draws every instance of the prayer status widget from the "st_dcount" preferences: each shown
 * slot gets its name in the stored language and a circle chosen by its stored state. Any broadcast
 * the provider receives redraws all instances, whatever its action. The whole widget opens the
 * prayer time settings when tapped.
 */
package arz.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

/**
 * The day's prayers, each marked with the state VerPrayertime keeps in "St0".."St7": done (2),
 * missed (3) or open. Tapping it opens PrayerTimeSetting.
 */
public class PrayerStatus extends AppWidgetProvider {
	/** The "St" slots shown: Fajr, Dhuhr, Asr, Maghrib, Isha and Tahajud. */
	static final int[] SLOTS = {0, 2, 3, 4, 5, 7};

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		SharedPreferences prefs = context.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
		int lang = prefs.getInt("language", 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.prayer_status);
		for (int slot : SLOTS) {
			int state = prefs.getInt("St" + slot, 0);
			// Slot 7 is drawn with name index 6, because Math.min caps it there. Names come in
			// blocks of seven per language, so language 1 with slot 3 reads index 10.
			views.setTextViewText(VerPrayertime.primg3[slot], IslamicMessages.prayerNames[Math.min(slot, 6) + lang * 7]);
			views.setImageViewResource(VerPrayertime.primg0[slot], state == 2 ? R.drawable.greenc : state == 3 ? R.drawable.redc : R.drawable.blackc);
		}
		Intent intent = new Intent(context, PrayerTimeSetting.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All instances share one PendingIntent with request code 0. FLAG_IMMUTABLE is required
		// from Android 12 on.
		views.setOnClickPendingIntent(R.id.dwidget, PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, PrayerStatus.class)));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId);
	}
}
