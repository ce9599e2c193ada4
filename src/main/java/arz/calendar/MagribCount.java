/*
 * Fills every placed instance of a widget with a countdown to maghrib, a countdown to the next
 * prayer, today's Hijri date and a progress bar from one prayer time to maghrib. All values come
 * from the SharedPreferences file named by R.string.stcount: sunset-adjust, prayer_time, nextpray,
 * nextalarm, dhalarm, language and a few flags. onReceive and onUpdate both end in updateWidget
 * for each widget id. updateWidget parses the stored strings, then builds and pushes one
 * RemoteViews, even when parsing fails partway.
 */
package arz.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * AppWidget that counts down to maghrib and to the next prayer.
 */
public class MagribCount extends AppWidgetProvider {

    /**
     * Static and reassigned on each updateWidget call, so it always points at the stcount file.
     */
    static SharedPreferences prefs = null;

    static int[] backgroundIds = {
            R.drawable.transparent, R.drawable.allah, R.drawable.pachakubba,
            R.drawable.flr, R.drawable.fadingblk, R.drawable.whitecircle,
            R.drawable.roundbutton, R.drawable.goldcircle, R.drawable.greencircle,
            R.drawable.imagecrcl1, R.drawable.imagecrcl};

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        prefs = context.getSharedPreferences(context.getString(R.string.stcount), 0);

        String sunsetTime = prefs.getString("sunset-adjust", "");

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews("arz.calendar", R.layout.magribcount);
        try {

            // sunset-adjust is read as a 24-hour "H:MM" string; the empty default gives indexOf
            // -1, so substring throws and the catch below takes over.
            int maghribHour = Integer.parseInt(sunsetTime.substring(0, sunsetTime.indexOf(":")));
            int maghribMinute = Integer.parseInt(sunsetTime.substring(sunsetTime.indexOf(":") + 1));

            Intent intent1 = new Intent(context, AHWidget.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Setting the data to the intent's own URI gives the intent a data value to be
            // compared by.
            intent1.setData(Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME)));

            String prayerTimes = prefs.getString("prayer_time", "");
            // prayer_time is read as hour, colon, minutes, space, "am" or "pm", comma, then any
            // further text.
            int prayerHour = Integer.valueOf(prayerTimes.substring(0, prayerTimes.indexOf(":")));

            int prayerMinute = Integer.valueOf(prayerTimes.substring(prayerTimes.indexOf(":") + 1, prayerTimes.indexOf(" ")));

            String amPm = prayerTimes.substring(prayerTimes.indexOf(" ") + 1, prayerTimes.indexOf(","));

            if (amPm.equals("pm")) prayerHour += 12;

            // Converts to 24-hour time: "12:05 am" stays 12 above and becomes (12 + 12) % 24 = 0,
            // "12:05 pm" becomes 24 and then 36 % 24 = 12, and other hours pass unchanged.
            if (prayerHour % 12 == 0) prayerHour = (prayerHour + 12) % 24;

            int lang = prefs.getInt("language", 0);

            Calendar calendar = Calendar.getInstance();

            int prayerInMinutes = (prayerHour * 60) + prayerMinute;
            int maghribInMinutes = (maghribHour * 60) + maghribMinute;
            // Example: a prayer at 15:40 and maghrib at 18:30 give 1110 - 940 = 170 minutes.
            int dur = maghribInMinutes - prayerInMinutes;
            // time to maghrib
            int timNow = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
            // Becomes negative once maghrib has passed today.
            int durNow = maghribInMinutes - timNow;

            int fromHour = prayerHour;
            // Borrows an hour when maghrib's minutes are smaller. In the example above fromHour is
            // 16, so the message reads 2 hours and 170 % 60 = 50 minutes.
            if (maghribMinute < prayerMinute) {
                fromHour = prayerHour + 1;
            }

            // count down to maghrib
            calendar.set(Calendar.HOUR_OF_DAY, maghribHour);
            calendar.set(Calendar.MINUTE, maghribMinute);
            calendar.set(Calendar.SECOND, 0);

            // The calendar now holds today's maghrib time, so this is negative after maghrib.
            long duration = calendar.getTimeInMillis() - System.currentTimeMillis();

            // Only nextpray values 1 to 4 run the maghrib countdown; any other value sets duration
            // to 0, which stops the chronometer and brings in the static text set further down.
            if (prefs.getInt("nextpray", 0) < 1 || prefs.getInt("nextpray", 0) > 4) {
                duration = 0;
            }

            // Before N the base lies duration before now, so the count-up starts at the remaining
            // time; on N and later the next call moves the base duration ahead and counts down,
            // reaching zero at maghrib.
            views.setChronometer(R.id.time1, SystemClock.elapsedRealtime() - duration, "%s", duration != 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setChronometer(R.id.time1, SystemClock.elapsedRealtime() + duration, "%s", duration != 0);
                views.setChronometerCountDown(R.id.time1, true);
            }

            // tahajjudLabels holds six entries per language.
            int mg = (lang * 6) + prefs.getInt("nextpray", 0);
            String nextPrayer = IslamicMessages.tahajjudLabels[mg];
            // A missing nextalarm defaults to now, so timeLeft becomes about 0 and the clock-time
            // branch below is taken.
            long timeLeft = prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();

            if (nextPrayer.equals(IslamicMessages.prayerNames[6])) {
                // Tahajud+ holds minutes, default -30, converted to milliseconds; -30 moves the
                // target 1,800,000 ms earlier.
                timeLeft = timeLeft + (prefs.getInt("Tahajud+", -30) * 60 * 1000);
            }
            String timeFormat = "";
            // No remaining time, zero or already past, shows the current clock time as static
            // text instead.
            if (timeLeft > 0) timeFormat = " %s";
            else {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                timeFormat = sdf.format(new Date());
            }

            // The third label of each language is replaced by the dhuha name and the dhalarm time
            // unless dhuha-time is set; timeFormat was already chosen from the earlier timeLeft.
            if (nextPrayer.equals(IslamicMessages.tahajjudLabels[(lang * 6) + 2]) && !prefs.getBoolean("dhuha-time", false)) {
                nextPrayer = IslamicMessages.dhuhaNames[lang];
                timeLeft = prefs.getLong("dhalarm", System.currentTimeMillis()) - System.currentTimeMillis();

            }

            views.setTextViewText(R.id.widcounter, IslamicMessages.counterLabels[lang] + nextPrayer);
            // " %s" shows the running time, while a plain "HH:mm" string has no %s and stays
            // fixed, and the chronometer only runs while timeLeft is positive.
            views.setChronometer(R.id.time, SystemClock.elapsedRealtime() - timeLeft, timeFormat, timeLeft > 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                views.setChronometer(R.id.time, SystemClock.elapsedRealtime() + timeLeft, timeFormat, timeLeft > 0);
                views.setChronometerCountDown(R.id.time, true);
            }

            HijriCalendar hc = new HijriCalendar(context);
            // Setting hour and minute kept the calendar on today's date. hijriMonthNames holds 12
            // entries per language, and dt[1] is a 1-based month.
            int[] dt = hc.toHijri(hc.toDayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
            views.setTextViewText(R.id.dateday, IslamicMessages.hijriMonthNames[dt[1] - 1 + (12 * lang)] + " " + dt[2]);

            // Hours are maghribHour - fromHour and minutes are dur % 60; in the example this gives
            // 18 - 16 = 2 and 50.
            String spanText = IslamicMessages.messageLabels[lang] + (maghribHour - fromHour) + ":" + dur % 60;

            views.setTextViewText(R.id.msg, spanText);

            // Replaces the stopped time1 chronometer with fixed text when no maghrib countdown
            // runs.
            if (duration == 0) views.setTextViewText(R.id.time1, "Eat Sensibly");

            // Percent of the span already elapsed. With dur 170 and 60 minutes left, this is 100 *
            // 110 / 170 = 64. A span of 0 counts as fully elapsed.
            views.setProgressBar(R.id.promag, 100, dur == 0 ? 100 : ((100 * (dur - durNow)) / dur), false);

            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0,
                    intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // A tap on the root view opens AHWidget in a new task.
            views.setOnClickPendingIntent(R.id.dwidget, pendingIntent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after an exception too, so the host always gets a view, though it may be only
        // partly filled.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName magwidget = new ComponentName(context, MagribCount.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(magwidget);

            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    };

    // This receives update broadcast
    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context, MagribCount.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // super.onReceive is not called, so every broadcast, whatever its action, redraws all
        // instances of this widget.
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    // Updates every widget instance
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        for (int appWidgetId : appWidgetIds) {
            // Each instance is rebuilt from the same shared preferences, so all of them show the
            // same data.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }
}
