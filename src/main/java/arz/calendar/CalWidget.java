/*
 * Draws each home-screen instance of the calendar bar: today's Hijri and Gregorian dates in the
 * saved language, on the background picked for that widget id, with a tap that opens AHWidget.
 * onReceive turns every broadcast into a redraw of all ids of the runtime class, and onUpdate
 * calls the instance hook update for each id. update calls the static updateWidget, which looks up
 * the bar index and hands off to the shared draw. Because update is an instance method, CalWidget1
 * can override it to read its own configure activity's preferences while reusing draw.
 */
package arz.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

/**
 * Calendar bar widget: today's Hijri and Gregorian dates on the bar picked in
 * CalWidgetConfigureActivity. Tapping it opens AHWidget.
 */
public class CalWidget extends AppWidgetProvider {

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		int bar = CalWidgetConfigureActivity.getWidgetPref(context, appWidgetId);
		// The configure activity is constructed here only to read its dwlist array, indexed by the
		// saved bar, which supplies the background drawable.
		draw(context, appWidgetManager, appWidgetId, new CalWidgetConfigureActivity().dwlist[bar], bar);
	}

	/** bar is the configure activity's index; 17 takes black text, as its preview shows. */
	static void draw(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int barDrawable, int bar) {
		int language = context.getSharedPreferences(context.getString(R.string.stcount), Context.MODE_PRIVATE).getInt("language", 0);
		HijriCalendar hc = new HijriCalendar(context);
		Calendar cal = Calendar.getInstance();
		int[] hijri = hc.toHijri(hc.toDayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.cal_widget);
		views.setImageViewResource(R.id.mainback, barDrawable);
		views.setTextViewText(R.id.calhijri, hijri[2] + " " + IslamicMessages.hijriMonthNames[hijri[1] - 1 + language * 12] + " " + hijri[0]);
		// Calendar.MONTH is 0-based, so it indexes monthNames directly, without the minus one that
		// the 1-based Hijri month needs.
		views.setTextViewText(R.id.calgreg, cal.get(Calendar.DATE) + " " + IslamicMessages.monthNames[cal.get(Calendar.MONTH) + language * 12] + " " + cal.get(Calendar.YEAR));
		int color = bar == 17 ? 0xff000000 : 0xffffffff;
		views.setTextColor(R.id.calhijri, color);
		views.setTextColor(R.id.calgreg, color);
		Intent intent = new Intent(context, AHWidget.class);
		// A widget starts the activity from outside any activity task, so NEW_TASK is required.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Every instance uses request code 0 and the same intent, so all of them share one
		// PendingIntent.
		views.setOnClickPendingIntent(R.id.mainback, PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		updateWidget(context, appWidgetManager, appWidgetId);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) CalWidgetConfigureActivity.removeWidgetPref(context, appWidgetId);
	}

	/** Every broadcast redraws all instances; a deletion first goes to onDeleted. */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only deletions go to the framework's dispatch, which calls onDeleted; every other
		// action, updates included, is handled by the redraw below.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// getClass() is the runtime class, so a CalWidget1 receiver redraws only CalWidget1
		// instances.
		onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) update(context, appWidgetManager, appWidgetId);
	}
}
