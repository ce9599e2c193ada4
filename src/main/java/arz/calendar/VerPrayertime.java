/*
 * Draws a home-screen widget with the day's prayer times. It tints the cell of the prayer whose
 * period is running, keeps a per-prayer tap state and posts an alert once a period is well under
 * way. Every broadcast with an action goes through onReceive, which applies the tapped button's
 * change to the private "st_dcount" preferences and then calls onUpdate to redraw each widget id
 * through updateWidget. updateWidget parses the comma-separated time string into hours.minutes
 * numbers, compares them with the clock and writes the states back as St0 to St7. The static
 * fields carry state between these calls, and face reads prefs, which updateWidget and onReceive
 * assign first.
 */
package arz.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import prayertimes.PrayerTimeCalculator;

public class VerPrayertime extends AppWidgetProvider {
    /**
     * Assigned before every post or cancel; the alert always uses notification id 1, so a new
     * alert replaces the previous one.
     */
    static NotificationManager notificationManager = null;
    /**
     * Reassigned at the start of updateWidget and onReceive; face reads it, so one of them must
     * have run in this process first.
     */
    static SharedPreferences prefs;
    /**
     * Sound flags for slots 0 to 6, reloaded on every redraw from preferences keyed by the
     * first-language prayer names; slot 1 is loaded but has no icon.
     */
    static boolean[] soundOn = {false, false, false, false, false, false, false};
    /**
     * Parsed times as "hh.mm am" strings: slots 0 to 5 come from the time string, and 6 to 8 are
     * copies of slot 0 so Isha and Tahajud can end at Fajr.
     */
    static String[] prayertimes = {"", "", "", "", "", "", "", "", ""};

    /**
     * Per-slot state saved as St0 to St7: 0 untouched, 1 tapped, 2 tapped while its period ran
     * (green mark), 3 period ended without reaching 2 (red mark).
     */
    static int[] prayerStates = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Backgrounds for the date and status views, picked by "backg", which onReceive cycles through
     * 0 to 7 to match these eight entries.
     */
    static int[] clasimg = {R.drawable.clasi4, R.drawable.clasi10, R.drawable.clasi2, R.drawable.clasi3, R.drawable.clasi11, R.drawable.clasi5, R.drawable.clasi9, R.drawable.clasi12};
    /**
     * Text cell ids by slot; slots 1 and 6 hold 0 because they have no cell.
     */
    static int[] primg3 = {R.id.Fajr, 0, R.id.Dhuhr, R.id.Asr, R.id.Magrib, R.id.Isha, 0, R.id.Tahjud};
    /**
     * Ten widget backgrounds picked by "backmg", which onReceive cycles modulo 10.
     */
    static int[] backgrimgs = {R.drawable.kaaba, R.drawable.kubba, R.drawable.orangels, R.drawable.yelowls,
            R.drawable.makkahls, R.drawable.purplels, R.drawable.bluels, R.drawable.clearday, R.drawable.dayls,
            R.drawable.redls};
    /**
     * Mark ids by slot; each mark is also the button that sends updatewidgeup plus its slot
     * number.
     */
    static int[] primg0 = {R.id.Fajr1, 0, R.id.Dhuhr1, R.id.Asr1, R.id.Magrib1, R.id.Isha1, 0, R.id.Tahjud1};
    /**
     * Sound icon ids for slots 0 to 6; each click sends updatewidgeset plus the slot number.
     */
    static int[] primg1 = {R.id.Fajr2, 0, R.id.Dhuhr2, R.id.Asr2, R.id.Magrib2, R.id.Isha2, R.id.Tahjud2};
    /**
     * Language index: it offsets prayerNames by lang*7, statusNames by lang*9 and monthNames by
     * lang*12, and value 1 puts the label before the name in titles.
     */
    static int lang = 0;
    static boolean tpr = true;

    /**
     * Formats one zero-padded "hh:mm am" entry. With "24hrs" on, it adds 12 for pm, then maps 12
     * am to 0 and 12 pm back to 12: "12:30 am" gives (12+12)%24 = 0, shown as "00:30"; "12:15 pm"
     * gives 24, then 36%24 = 12; "07:05 pm" gives 19. The rebuilt text has no am/pm. When
     * language%9 is 1, any am/pm left is replaced by a single Arabic letter.
     */
    public static String face(String t) {
        if (prefs.getBoolean("24hrs", false)) {

            // Hours and minutes are read at fixed positions, so a single-digit hour without a
            // leading zero would misparse.
            int hr = Integer.valueOf(t.substring(0, 2));
            int mn = Integer.valueOf(t.substring(3, 5));

            hr += t.contains("pm") ? 12 : 0;
            hr = hr % 12 == 0 ? (hr + 12) % 24 : hr;
            t = (hr < 10 ? "0" + hr : hr) + ":" + (mn < 10 ? "0" + mn : mn);
        }
        String tx = (prefs.getInt("language", 0) % 9) == 1 ? t.replace("am", "ص") : t;
        tx = (prefs.getInt("language", 0) % 9) == 1 ? tx.replace("pm", "م") : tx;
        return tx;
    }

    /**
     * Posts the prayer alert. id indexes prayerNames directly, so callers pass lang*7 plus the
     * slot. The custom view has a stop button and a chronometer aimed at the "nextalarm"
     * preference, and on API 26 and later the channel is created first because posting needs it.
     */
    public static void showNotification(Context context, int id) {
        Intent x = new Intent(context, VerPrayertime.class);
        x.setAction("stopnotify");
        // The stopnotify action with request code 0 gives one shared broadcast, which onReceive
        // answers by cancelling notification 1.
        PendingIntent pIntent1 = PendingIntent.getBroadcast(context, 0, x, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent notificationIntent = new Intent(context, PrayerTimeSetting.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, id + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(), lang % 9 == 1 ? R.layout.notifya : R.layout.notify);
        expandedView.setInt(R.id.time, "setTextColor", 0xFFFF5555);
        expandedView.setTextViewText(R.id.nottitle, IslamicMessages.prayerNames[id] + " " + IslamicMessages.prayerTimeLabels[lang]);
        if (lang == 1) expandedView.setTextViewText(R.id.nottitle, IslamicMessages.prayerTimeLabels[lang] + " " + IslamicMessages.prayerNames[id]);
        expandedView.setTextViewText(R.id.nottext, IslamicMessages.azanTexts[lang]);
        expandedView.setOnClickPendingIntent(R.id.stop, pIntent1);
        // Milliseconds until the stored next alarm; with no stored value the default is the
        // current time, so the result is about zero.
        long counting = prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();
        // If counting is exactly zero, the chronometer stays stopped and shows the current time as
        // fixed text; otherwise "%s" shows the running value.
        String tex = (counting == 0) ? new SimpleDateFormat("HH:mm:ss").format(new Date()) : "%s";
        expandedView.setChronometer(R.id.time, SystemClock.elapsedRealtime() - counting, tex, counting != 0);
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and later the base moves to the alarm moment and counts down: with 600000
            // ms left it shows 10:00 and falls. Older versions keep the first base, which starts
            // at counting and counts up.
            expandedView.setChronometer(R.id.time, SystemClock.elapsedRealtime() + counting, tex, counting != 0);
            expandedView.setChronometerCountDown(R.id.time, true);
        }
        android.app.NotificationChannel mChannel;

        CharSequence name = IslamicMessages.prayerTimeLabels[lang];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The builder below uses the same id "arz.iem"; registering an existing channel again
            // does not change its importance.
            mChannel = new NotificationChannel("arz.iem", name, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);

            if (android.os.Build.VERSION.SDK_INT >= 29) {
                mChannel.setAllowBubbles(true);
            }

            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "arz.iem");
        mBuilder.setSmallIcon(R.drawable.ic_st);
        mBuilder.setColor(Color.WHITE);
        mBuilder.setSound(sound);
        mBuilder.setContentTitle(IslamicMessages.prayerNames[id] + " " + IslamicMessages.prayerTimeLabels[lang]);
        if (lang == 1) mBuilder.setContentTitle(IslamicMessages.prayerTimeLabels[lang] + " " + IslamicMessages.prayerNames[id]);
        mBuilder.setContentText(IslamicMessages.azanTexts[lang]);
        mBuilder.setContentIntent(pIntent);
        // The stop label always uses entry 0, whatever the language.
        mBuilder.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0], pIntent1);
        mBuilder.setContent(expandedView);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Rebuilds one widget. It applies the chosen backgrounds and toggles, parses the times, marks
     * past, running and tapped prayers, saves the states and wires every button. onUpdate calls it
     * for each widget id, and each call reloads the states from preferences first.
     */
    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ver_prayertime);
        // prefs and lang are reloaded here so face and showNotification see the current settings.
        prefs = context.getSharedPreferences("st_dcount", context.MODE_PRIVATE);
        lang = prefs.getInt("language", 0);
        SharedPreferences.Editor editor = prefs.edit();
        views.setInt(R.id.date, "setBackgroundResource", clasimg[prefs.getInt("backg", 0)]);
        views.setInt(R.id.sts, "setBackgroundResource", clasimg[prefs.getInt("backg", 0)]);
        views.setInt(R.id.backt, "setBackgroundResource", backgrimgs[prefs.getInt("backmg", 0)]);
        views.setTextViewText(R.id.hrs, prefs.getBoolean("24hrs", false) ? "24" : "12");
        // Shows X when "prwarn" is off; this view's button toggles that flag, which gates the
        // alert below.
        views.setTextViewText(R.id.lang, prefs.getBoolean("prwarn", true) ? "  " : "X");
        for (int i = 0; i < 7; i++) {
            soundOn[i] = prefs.getBoolean(IslamicMessages.prayerNames[i], false);
            if (i != 1)
                views.setInt(primg1[i], "setImageResource", soundOn[i] ? R.drawable.sound : R.drawable.nosound);
        }
        for (int i = 0; i < 8; i++) prayerStates[i] = prefs.getInt("St" + i, 0);

        Calendar cal = Calendar.getInstance();
        // Month names are stored in blocks of twelve per language.
        String m = IslamicMessages.monthNames[cal.get(Calendar.MONTH) + prefs.getInt("language", 0) * 12] + " " +
                cal.get(Calendar.DATE);
        // The stored "hjfloat" text is put on one line and joined to the Gregorian month and day.
        views.setTextViewText(R.id.date, prefs.getString("hjfloat", "").replace("\n", " ") + "/" + m);
        String prayer_time = prefs.getString("prayer_time", "");
        // A usable string has both ':' and ',' after position 0. Otherwise the times are
        // recomputed from the stored coordinates, which default to 24.4683, 39.6108.
        if (prayer_time.equals("") || prayer_time.indexOf(":") < 1 || prayer_time.indexOf(",") < 1) {
            Double lati = Double.valueOf(prefs.getString("Latitude", "24.4683"));
            Double longi = Double.valueOf(prefs.getString("Longitude", "39.6108"));
            prayer_time = PrayerTimeCalculator.getPrayerTimes(context, Calendar.getInstance(), lati, longi);
        }
        // If the string is still unusable, a message is shown and settings open; the states are
        // saved unchanged below.
        if (prayer_time.equals("") || prayer_time.indexOf(":") < 1 || prayer_time.indexOf(",") < 1) {
            views.setTextViewText(R.id.sts, "no data, open application first");
            Intent intent2 = new Intent(context, PrayerTimeSetting.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent2);

        } else {
            // Fields are cut from the front after each comma. Stored copies get '.' for ':', so
            // "05:12 am" becomes "05.12 am", whose first five characters parse as 5.12. The views
            // get the original text through face.
            prayertimes[0] = (prayer_time.substring(0, prayer_time.indexOf(",")));
            prayertimes[0] = prayertimes[0].replace(":", ".");
            views.setTextViewText(R.id.Fajr,
                    IslamicMessages.prayerNames[(lang * 7)] + "\n" + face(prayer_time.substring(0, prayer_time.indexOf(","))));
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            // The second field has no cell; it only serves as the end of the Fajr period.
            prayertimes[1] = prayer_time.substring(0, prayer_time.indexOf(","));
            prayertimes[1] = prayertimes[1].replace(":", ".");
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            prayertimes[2] = prayer_time.substring(0, prayer_time.indexOf(","));
            prayertimes[2] = prayertimes[2].replace(":", ".");
            views.setTextViewText(R.id.Dhuhr,
                    IslamicMessages.prayerNames[2 + (lang * 7)] + "\n" + face(prayer_time.substring(0, prayer_time.indexOf(","))));
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            prayertimes[3] = prayer_time.substring(0, prayer_time.indexOf(","));
            prayertimes[3] = prayertimes[3].replace(":", ".");
            views.setTextViewText(R.id.Asr,
                    IslamicMessages.prayerNames[3 + (lang * 7)] + "\n" + face(prayer_time.substring(0, prayer_time.indexOf(","))));
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            prayertimes[4] = prayer_time.substring(0, prayer_time.indexOf(","));
            prayertimes[4] = prayertimes[4].replace(":", ".");
            views.setTextViewText(R.id.Magrib,
                    IslamicMessages.prayerNames[4 + (lang * 7)] + "\n" + face(prayer_time.substring(0, prayer_time.indexOf(","))));
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            // skip the sixth entry, the last one is Isha
            prayer_time = prayer_time.substring(prayer_time.indexOf(",") + 1);
            // Everything after the skipped field becomes Isha, so the string needs at least seven
            // fields.
            prayertimes[5] = (prayer_time);
            prayertimes[5] = prayertimes[5].replace(":", ".");
            views.setTextViewText(R.id.Isha,
                    IslamicMessages.prayerNames[5 + (lang * 7)] + "\n" + face(prayer_time));

            // These Fajr copies are the period ends for Isha (slot 6) and Tahajud (slot 8), and
            // both move to the next day below.
            prayertimes[7] = prayertimes[0];
            prayertimes[6] = prayertimes[0];
            prayertimes[8] = prayertimes[0];
            int tahajudOffset = prefs.getInt("Tahajud+", -30);
            // The label joins the Fajr name to the raw offset, so -30 shows as "-30" and a
            // positive offset gets no plus sign.
            views.setTextViewText(R.id.Tahjud,
                    IslamicMessages.prayerNames[6 + (lang * 7)] + "\n" + IslamicMessages.prayerNames[0 + (lang * 7)] + tahajudOffset);

            views.setInt(primg0[6], "setImageResource", R.drawable.blackc);
            // Slots 1 and 6 have no cells and are skipped; slot 7 is Tahajud.
            for (int i = 0; i < 8; i++) {
                if (i != 1 && i != 6) {
                    // times are compared as hours.minutes; anything before Fajr counts as the next day
                    Double now, pr, pr2;
                    // 14:05 becomes 14.05; the zero padding keeps 14:05 from reading as 14.5.
                    now = new Double(cal.get(Calendar.HOUR_OF_DAY) + "." +
                            ((cal.get(Calendar.MINUTE)) < 10 ? "0" : "") + (cal.get(Calendar.MINUTE)));
                    pr = new Double(prayertimes[i].substring(0, 5)) + (prayertimes[i].substring(6, 8).equals("pm") ? 12 : 0);
                    pr2 = new Double(prayertimes[i + 1].substring(0, 5)) + (prayertimes[i + 1].substring(6, 8).equals("pm") ? 12 : 0);
                    // After adding 12 for pm, 12.xx drops to 0.xx (12 am), and 24 or more drops
                    // back to 12.xx (12 pm): "12.30 pm" gives 24.30, then 12.30.
                    pr = pr - (pr >= 12 && pr < 13 ? 12 : 0);
                    pr2 = pr2 - (pr2 >= 12 && pr2 < 13 ? 12 : 0);
                    pr = pr - (pr >= 24 ? 12 : 0);
                    pr2 = pr2 - (pr2 >= 24 ? 12 : 0);
                    // Values before Fajr get 24 added so the hours after midnight follow Isha.
                    // With Fajr 5.12, Isha 23.45 and the clock at 00:30, now becomes 24.30 and
                    // falls inside Isha's period, which ends at 29.12.
                    now += now < new Double(prayertimes[0].substring(0, 5)) + (prayertimes[0].substring(6, 8).equals("pm") ? 12 : 0) ? 24 : 0;

                    pr += pr < new Double(prayertimes[0].substring(0, 5)) + (prayertimes[0].substring(6, 8).equals("pm") ? 12 : 0) ? 24 : 0;
                    pr2 += pr2 < new Double(prayertimes[0].substring(0, 5)) + (prayertimes[0].substring(6, 8).equals("pm") ? 12 : 0) ? 24 : 0;
                    // Tahajud starts at Fajr shifted by the configured minutes
                    if (i == 7)
                        pr = (new Double(prayertimes[i].substring(0, 3)) + (prayertimes[i].substring(6, 8).equals("pm") ? 12 : 0)) * 60 + new Double(prayertimes[i].substring(3, 5));
                    if (i == 7) pr += prefs.getInt("Tahajud+", -30);

                    // Example: "05.12 am" reads 5 from "05." and 12, giving 312 minutes; the
                    // default -30 gives 282; then 42/100 + 4 + 24 = 28.42, so Tahajud starts at
                    // 04:42 on the next-day scale.
                    if (i == 7)
                        pr = (double) ((int) (pr % 60)) / 100 + (double) ((int) (pr / 60)) + 24;
                    // Isha and Tahajud end at the next day's Fajr: 5.12 + 24 = 29.12.
                    pr2 += (i == 7 || i == 5) ? 24 : 0;
                    // Defaults for a slot that isn't running: plain mark and translucent black
                    // cell.
                    views.setInt(primg0[i], "setImageResource", R.drawable.blackcn);
                    views.setInt(primg3[i], "setBackgroundColor", 0x55000000);
                    if (pr <= now) {

                        // A tapped slot becomes 2 if its period is still running, or 3 if the tap
                        // came after the period ended.
                        if (prayerStates[i] == 1) {
                            if (pr2 > now) prayerStates[i] = 2;
                            else prayerStates[i] = 3;
                        }
                        if (pr2 > now) {
                            // During Fajr, a nonzero Asr state resets Fajr to 0. The loop then
                            // resets every later slot; Isha leaves Tahajud as it is, and Tahajud
                            // resets nothing because the loop needs i below 6.
                            prayerStates[i] = (i == 0 && prayerStates[3] > 0) ? 0 : prayerStates[i];
                            for (int j = i + 1; i < 6 && j < 8; j++)
                                if (i != 5 || j != 7) prayerStates[j] = 0;
                            double t = now - pr;
                            // ss runs from 60 at the start of the period to about 219 at its end,
                            // computed on hh.mm values: Dhuhr 12.30, Asr 15.45 and now 14.00 give
                            // 1.70/3.15*159 = 85, so ss = 145.
                            int ss = (int) (t / (pr2 - pr) * 159) + 60;
                            if (prayerStates[i] != 2) {
                                views.setTextViewText(R.id.sts, IslamicMessages.statusNames[i + lang * 9] + " " + IslamicMessages.prayerTimeLabels[lang]);
                                if (lang == 1)
                                    views.setTextViewText(R.id.sts, IslamicMessages.prayerTimeLabels[lang] + " " + IslamicMessages.statusNames[i + lang * 9]);
                                // The alert fires once ss passes 110, about a third of the way
                                // through the period. It repeats on each redraw while the slot is
                                // untapped and prwarn is on.
                                if (ss > 110 && prefs.getBoolean("prwarn", true)) {
                                    // Tahajud (i = 7) uses name slot 6 for its notification title.
                                    showNotification(context, lang * 7 + ((i > 5) ? 6 : i));
                                }
                            }
                            // colour moves from green to red as the prayer period passes
                            int rgb = ((229 - ss) << 8) | (ss << 16) | 0xff000000;
                            // Red is ss and green is 229 - ss: 60 gives red 60 and green 169, and
                            // 219 gives red 219 and green 10.
                            views.setInt(primg3[i], "setBackgroundColor", (rgb));
                            views.setInt(primg0[i], "setImageResource", R.drawable.blackc);
                        } else {
                            // A period that ended without a tap is set to 3 and gets the red mark.
                            if (prayerStates[i] != 2) {
                                views.setInt(primg0[i], "setImageResource", R.drawable.redc);
                                prayerStates[i] = 3;
                                views.setTextViewText(R.id.sts, "");
                                views.setInt(primg3[i], "setBackgroundColor", 0x55000000);
                            }
                        }
                    }
                    // Any slot in state 2 shows the green mark and clears the status text.
                    if (prayerStates[i] == 2) {
                        views.setInt(primg0[i], "setImageResource", R.drawable.greenc);
                        views.setTextViewText(R.id.sts, "");
                    }

                }
            }


        }
        // commit writes the states at once so the next broadcast reads them back; this also runs
        // after a parse failure.
        for (int i = 0; i < 8; i++) editor.putInt("St" + i, prayerStates[i]);
        editor.commit();

        // One intent is reused with a new action before each getBroadcast. Different actions keep
        // the pending intents apart, and the widget id as request code keeps widgets apart.
        Intent configIntent = new Intent(context, VerPrayertime.class);
        Intent notificationIntent = new Intent(context, PrayerTimeSetting.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        for (int i = 0; i < 8; i++) {
            // Every text cell opens the settings screen.
            views.setOnClickPendingIntent(primg3[i], pendingIntent);
            configIntent.setAction("updatewidgeup" + i);

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same action and
            // widget id.
            PendingIntent configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(primg0[i], configPendingIntent);

        }
        for (int i = 0; i < 7; i++) {
            configIntent.setAction("updatewidgeset" + i);
            PendingIntent configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(primg1[i], configPendingIntent);

        }
        // The X button sends updatewidgelang, which toggles prwarn.
        configIntent.setAction("updatewidgelang");

        PendingIntent configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.lang, configPendingIntent);
        configIntent.setAction("updatewidgebackg");

        configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.backg, configPendingIntent);
        configIntent.setAction("updatewidgebackmg");

        configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.backmg, configPendingIntent);
        configIntent.setAction("updatewidge24");

        configPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.hrs, configPendingIntent);
        // The built views reach the widget only through this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
        }

    }

    @Override
    public void onEnabled(Context context) {

    }

    /**
     * Handles every broadcast without calling super, so the base class's own dispatch is skipped.
     * The notification actions return early. Button actions each change one preference, and any
     * other action, including the system update, ends in onUpdate for all of this provider's
     * widgets.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("st_dcount", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A broadcast without an action changes nothing and redraws nothing.
        if (intent.getAction() == null) return;
        AppWidgetManager man = AppWidgetManager.getInstance(context);
        String action = intent.getAction();
        // Marks the slot as tapped (2 stays 2) and dismisses the alert without a redraw; only the
        // last character is read, so the slot must be one digit.
        if (action.contains("lnnotify")) {
            int index = Integer.valueOf(action.substring(action.length() - 1, action.length()));
            prayerStates[index] = prefs.getInt("St" + index, 0);
            prayerStates[index] = (prayerStates[index] == 2) ? 2 : 1;

            editor.putInt("St" + index, prayerStates[index]);
            editor.commit();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            Intent notificationIntent = new Intent(context, PrayerTimeSetting.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return;
        }
        // Only dismisses the alert.
        if (action.contains("stopnotify")) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);

            return;

        } else if ("updatewidget".equals(intent.getAction()))
            tpr = false;
        else tpr = true;

        // Same marking as lnnotify, but the redraw that follows may turn 1 into 2 or 3.
        if (action.contains("updatewidgeup")) {
            int index = Integer.valueOf(action.substring(action.length() - 1, action.length()));
            prayerStates[index] = prefs.getInt("St" + index, 0);
            prayerStates[index] = (prayerStates[index] == 2) ? 2 : 1;

            editor.putInt("St" + index, prayerStates[index]);
            editor.commit();

        }
        if (action.contains("updatewidgeset")) {
            int index = Integer.valueOf(action.substring(action.length() - 1, action.length()));

            // This flips the stored value, which a restarted process still has.
            editor.putBoolean(IslamicMessages.prayerNames[index], !prefs.getBoolean(IslamicMessages.prayerNames[index], false));
            editor.commit();

        }
        if (action.contains("updatewidgelang")) {
            boolean bo = prefs.getBoolean("prwarn", true);

            editor.putBoolean("prwarn", !bo);
            editor.commit();

        }
        // Cycles 0 to 7, so 7 wraps to 0; the action "updatewidgebackmg" doesn't contain this
        // text, so the two background buttons never both fire.
        if (action.contains("updatewidgebackg")) {
            int bo = prefs.getInt("backg", 0);

            editor.putInt("backg", (bo + 1) % 8);
            editor.commit();

        }
        if (action.contains("updatewidgebackmg")) {
            int bo = prefs.getInt("backmg", 0);

            editor.putInt("backmg", (bo + 1) % 10);
            editor.commit();

        }
        if (action.contains("updatewidge24")) {
            boolean bo = prefs.getBoolean("24hrs", false);

            editor.putBoolean("24hrs", !bo);
            editor.commit();

        }
        // Redraws every widget of this provider, not only the one that was tapped.
        int[] appWidgetIds = man.getAppWidgetIds(new ComponentName(context, VerPrayertime.class));

        onUpdate(context, man, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {

    }
}
