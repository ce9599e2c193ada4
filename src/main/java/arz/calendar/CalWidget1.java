/*
 * Draws the same bar widget as CalWidget, but update is overridden so the bar index and dwlist
 * come from CalWidgetConfigureActivity1, and deletions leave those preferences as they are.
 */
package arz.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/**
 * The calendar bar widget read through CalWidgetConfigureActivity1's own preferences.
 */
public class CalWidget1 extends CalWidget {

	/**
	 * Being static, this method hides CalWidget.updateWidget rather than overriding it; the update
	 * override is what routes calls here.
	 */
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		int bar = CalWidgetConfigureActivity1.getWidgetPref(context, appWidgetId);
		draw(context, appWidgetManager, appWidgetId, new CalWidgetConfigureActivity1().dwlist[bar], bar);
	}

	@Override
	void update(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		updateWidget(context, appWidgetManager, appWidgetId);
	}

	/** CalWidgetConfigureActivity1 keeps its entries; there is nothing of CalWidget's to remove. */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}
}
