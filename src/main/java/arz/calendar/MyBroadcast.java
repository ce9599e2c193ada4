/*
 * Turns boot, phone-state, unlock and alarm broadcasts into prayer alarms, prayer notifications
 * and a Hijri-calendar notification. onReceive loads the preferences and language. It then
 * reschedules everything on boot, stops the adhan service on a "stop" name, or handles an alarm
 * whose "name" extra is a base prayer name with an optional suffix. A plain-name alarm schedules
 * the "a" alarm, and an "a" alarm may schedule a "p" alarm. schedulePrayerAlarms parses the day's
 * times into the prayerHours and prayerMinutes fields, stores the next prayer time and registers
 * the daily alarms, while the two show methods build the notifications.
 */
package arz.calendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import arz.calendar.islamicmessages.MyService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import prayertimes.PrayerTimeCalculator;

/**
 * Request codes keep the alarm kinds apart: i + 1 for the daily alarms, i + 100 for "a" alarms and
 * i + 10 for "p" alarms, where i is the base prayer index 0 to 6. Notification id 2 is the
 * calendar notice, id 4 the prayer notice, and id 3 is only cancelled here.
 */
public class MyBroadcast extends BroadcastReceiver {
    /**
     * Static and shared by the static and instance methods. onReceive and showCalendarNotification
     * both assign it, and schedulePrayerAlarms and showPrayerNotification use it without loading
     * it, so one of the assigning calls must run first.
     */
    static SharedPreferences prefs = null;
    /**
     * Fetched from the system service again right before each notify or cancel.
     */
    NotificationManager notificationManager = null;

    /**
     * Consulted only when neither the stored entries nor the event list gave a title. Position jj
     * picks the jj-th of four ramadhanNights entries per language, at index language * 4 + jj.
     */
    static String[] ramadhanDates={"Ramadhan 11","Ramadhan 16","Ramadhan 21","Ramadhan 26"};

    /**
     * Indices 0 to 5 hold the six parsed times in 24-hour form, and index 6 is derived from index
     * 0 and the "Tahajud+" offset. schedulePrayerAlarms then moves entries other than 1 ten
     * minutes earlier in place, so afterwards they hold alarm times rather than prayer times.
     */
    int[] prayerHours = {0, 0, 0, 0, 0, 0, 0};
    int[] prayerMinutes = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Set to -1 only on the boot path; any other value sends entry 6 to the next day whatever the
     * time.
     */
    int skipLastAlarm = 0;
    /**
     * Loaded in onReceive and read by showPrayerNotification. prayerNames has a block of 7 names
     * per language, so a localized index is the base index + language * 7.
     */
    int language = 0;

    /**
     * Builds a title list and a text list from stored entries, event dates and fixed Ramadhan and
     * white-day rules, each item ending in ", ". It then posts notification 2 when "calwarn"
     * allows and some text was found. Only i == 5 changes the result, by switching Ramadhan days
     * to the Ramadhan text.
     */
    static void showCalendarNotification(Context context, int i) {
        // Replaces the static prefs used by the instance methods, so any later read in the same
        // broadcast uses this file.
        prefs = context.getSharedPreferences(context.getString(R.string.stcount), Context.MODE_PRIVATE);
        String fbdata = "", fbdata1 = "";

        int language = prefs.getInt("language", 0);

        Calendar calendar=Calendar.getInstance();
        HijriCalendar hijriCalendar = new HijriCalendar(context);
        // a[1] is the month counted from 1 and a[2] the day. Month 1 in language 2 reads
        // hijriMonthNames[0 + 24].
        int[] a = hijriCalendar.toHijri(hijriCalendar.toDayNumber(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH)));
        // Stores the month name, a newline and a two-digit day, so day 7 gives "07". The
        // notification shows it with the newline turned into a space.
        prefs.edit().putString("hjfloat",
                IslamicMessages.hijriMonthNames[a[1] - 1 + (language * 12)] +
                        "\n" + String.format(Locale.ENGLISH, "%02d", a[2])).commit();

        String converted = hijriCalendar.formatDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));

        // todayDate starts two characters after the first "-" and is compared below with strings
        // such as "Ramadhan 11" and "Shawwal 1", so it must come out in that month-space-day form.
        String todayDate=converted.substring(converted.indexOf("-") + 2, converted.length());
        String[] dates = IslamicMessages.eventDates;
        String[] details = IslamicMessages.eventDetails;

        try {
            // A missing key reads as "[]", an empty array, which fails the length test and keeps
            // the built-in lists.
            JSONArray fbeventslist = new JSONArray(prefs.getString("fbeventslist" , "[]")) ;
            JSONArray ll1=new JSONArray( prefs.getString("fbeventdetails" , "[]"));
            // Stored lists replace the built-in ones only when there is one details entry per
            // event per language and no fewer events than built in, as in the widgets. Otherwise,
            // or on a JSONException, the built-ins stay.
            if (fbeventslist.length() >= IslamicMessages.eventDates.length && fbeventslist.length() * IslamicMessages.languages.length == ll1.length()) {
                dates = new String[fbeventslist.length()];
                for (int ii = 0; ii < fbeventslist.length(); ii++) {
                    // toString turns any JSON element into text, not only strings.
                    dates[ii] = fbeventslist.get(ii).toString();
                }
                details = new String[ll1.length()];
                for (int jj = 0; jj < ll1.length(); jj++) {
                    details[jj] = ll1.get(jj).toString();
                }
            }
        } catch (JSONException e) {
        }

        // Reads keys "0", "1", ... until one is empty. Each entry needs "- " before its date and
        // "\n@*" after its title, or substring throws; its text lies between the two.
        for(int ii=0;!prefs.getString(""+ii,"").equals("");ii++)
        {String strTemp = prefs.getString(""+ii,"");
            // Example: the entry "Title\n@*Body- Shawwal 1" has the date "Shawwal 1", the title
            // "Title" and the text "Body".
            if( strTemp.substring(strTemp.indexOf("- ") + 2, strTemp.length()).equals(todayDate)) {
               fbdata = fbdata + strTemp.substring(0, strTemp.indexOf("\n@*")) + ", ";
                fbdata1 = fbdata1 + strTemp.substring(strTemp.indexOf("\n@*") + 3, strTemp.indexOf("- ")) + ", ";
            }
        }
        for (int i1 = 0; i1 < dates.length; i1++) {
            if (dates[i1].equals(todayDate)) {
                // Details for a language start at language * dates.length. The text before the
                // first newline, minus its last character, is the title, and the rest is the body.
                // Only the first match sets the title.
                String strTemp = details[i1 + language*dates.length];
                // Example: the details "Eid,\nText" give the title "Eid" and the body "Text".
                if (fbdata.equals(""))
                    fbdata = fbdata + strTemp.substring(0,strTemp.indexOf("\n")-1) + ", ";
                fbdata1 = fbdata1 + strTemp.substring(0 + strTemp.indexOf("\n")+1, strTemp.length()) + ", ";
            }
        }
        // some ramadhan dates
        if(fbdata.equals(""))
            for (int jj=0;jj<ramadhanDates.length;jj++)
        {
            if( ramadhanDates[jj].equals(todayDate)) {
                // The four dates differ, so at most one matches. This assigns the title rather
                // than appending it, and splits title and body the same way as the event details.
                fbdata=IslamicMessages.ramadhanNights[language*4+jj];
                fbdata=fbdata.substring(0,fbdata.indexOf("\n")-1)+", ";
                fbdata1 = fbdata1 + IslamicMessages.ramadhanNights[language*4+jj].substring(0+IslamicMessages.ramadhanNights[language*4+jj].indexOf("\n")+1) + ", ";
            }
        }
        // On the call with i == 5, any Ramadhan day replaces all earlier text. The title becomes
        // the Ramadhan text for the language. The body is the second-block text followed by
        // todayDate from index 8, so "Ramadhan 16" contributes " 16".
        if ((i == 5) && todayDate.contains("Ramadhan")) {
            fbdata = IslamicMessages.ramadhanTexts[language] + " ";
            fbdata1 = IslamicMessages.ramadhanTexts[language+IslamicMessages.languages.length] + todayDate.substring(8) + ", ";
        }
        // Days 13, 14 and 15 replace both strings with the white-days title and fixed Arabic text.
        // Ramadhan, Dul-Hijjah and Shaban 15 are excluded. The digits are matched anywhere in
        // todayDate.
        if((todayDate.contains("13") || todayDate.contains("14") || todayDate.contains("15")) &&
                !todayDate.contains("Ramadhan") && !(todayDate.contains("15") && todayDate.contains("Shaban")) &&
                !todayDate.contains("Dul-Hijjah")){
            fbdata = IslamicMessages. whiteDaysTitles[language] + "  ";
            fbdata1 = "الأيام البيض" + "  ";
        }
        // "calwarn" defaults to on. Every path that fills fbdata1 also fills fbdata, so both
        // strings are non-empty here.
        if (prefs.getBoolean("calwarn",true)&& !fbdata1.equals("")) {

            Intent intent1= new Intent(context, AHWidget.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tapping the notification and its stop action both open AHWidget as an activity.
            PendingIntent pintent2 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews;

            // language % 9 == 1 picks the alternate layout notifya, for example for language 1 or
            // 10.
            remoteViews = new RemoteViews(context.getPackageName(), (language % 9 == 1) ? R.layout.notifya : R.layout.notify);
            // The custom view drops the final ", " from each string. The standard title set below
            // drops only the last character, so "Eid, " shows as "Eid," there.
            remoteViews.setTextViewText(R.id.nottitle, fbdata.substring(0, fbdata.length()-2));
            remoteViews.setTextViewText(R.id.nottext, fbdata1.substring(0, fbdata1.length()-2));
            remoteViews.setOnClickPendingIntent(R.id.stop, pintent2);
            remoteViews.setTextViewText(R.id.tmr1, prefs.getString("hjfloat", "").replace("\n", " "));

            Uri alert =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // on Eid days play the bundled sound instead
            if (todayDate.equals("Shawwal 1") || todayDate.equals("Dul-Hijjah 10")) {
                // Resource URI built from the package name and the id of the bundled eid sound.
                alert =Uri.parse("android.resource://arz.calendar/" + R.raw.eid);
            }

            CharSequence name = IslamicMessages.calendarChannelNames[language];// The user-visible name of the channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android keeps the user's settings for an existing channel id and only updates
                // its name. The lights, badge and importance set here therefore apply only when
                // "arz.iem2" is first created.
                NotificationChannel mChannel = new NotificationChannel("arz.iem2", name, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "arz.iem2");
            builder.setSmallIcon(R.drawable.ic_stc);
            builder.setColor(0xFF222222);
            builder.setSound(alert);
            builder.setAutoCancel(true);
            builder.setContentTitle(fbdata.substring(0, fbdata.length()-1));
            builder.setContentText(fbdata1.substring(0, fbdata1.length()-2));
            builder.setContentIntent(pintent2);
            // The stop button in the custom view is hidden, and the same intent is offered as a
            // notification action instead.
            remoteViews.setViewVisibility(R.id.stop,View.GONE);
            builder.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0],pintent2);
            builder.setContent(remoteViews);
            builder.setContentIntent(pintent2);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try{
                // The fixed id makes each call replace the previous calendar notification. On
                // NullPointerException a second notification without the custom view goes out
                // under the same id, with its text cut by four characters instead of two.
                manager.notify(2,builder.build());
            }catch (NullPointerException e)
            {
                NotificationCompat.Builder builderx = new NotificationCompat.Builder(context, "arz.iem2");
                builderx.setSmallIcon(R.drawable.ic_stc);
                builderx.setColor(0xFF222222);
                builderx.setSound(alert);
                builderx.setAutoCancel(true);
                builderx.setContentTitle(fbdata.substring(0, fbdata.length() - 1));
                builderx.setContentText(fbdata1.substring(0, fbdata1.length() - 4));
                builderx.setContentIntent(pintent2);
                manager.notify(2,builderx.build());
            }
        }

    }

    /**
     * Posts prayer notification 4 for the alarm named title. i is the localized index, so i % 7
     * gives the base prayer that title is matched against and prayerNames[i] gives the name shown.
     * The suffix picks the wording: a plain name shows the prayer-time label and greeting, and an
     * "a" name other than entries 1 and 6 the reminder title. Every other name gets the adhan
     * title. A chronometer shows the time left until the stored next alarm.
     */
    public void showPrayerNotification(Context context, int i, String title) {
        boolean dhuhaTime = title.equals(IslamicMessages.prayerNames[1] + "a");
        // "dhuha-time" is true only for entry 1's "a" alarm or entry 2's plain alarm, and false
        // for every other notification.
        if (dhuhaTime || title.equals(IslamicMessages.prayerNames[2]))
            prefs.edit().putBoolean("dhuha-time", true).commit();
        else
            prefs.edit().putBoolean("dhuha-time", false).commit();

        Intent myIntent = new Intent(context, MyBroadcast.class);
        myIntent.putExtra("name", "stop");
        // Request code 0 with the "stop" name routes back into onReceive, which stops AzanSvc and
        // cancels notification 4.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Intent notificationIntent = new Intent(context, PrayerTimeSetting.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code i + 1 gives each localized prayer index its own activity PendingIntent.
        PendingIntent pintent2 = PendingIntent.getActivity(context, i + 1, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), (language % 9 == 1) ? R.layout.notifya : R.layout.notify);
        // Language 1 puts the adhan title before the prayer name, and other languages put it
        // after. For entry 1's "a" alarm the dhuha name replaces the prayer name.
        String nextPr = (language == 1) ?
                        IslamicMessages.azanTitles[language] + " " +
                        (dhuhaTime ? IslamicMessages.dhuhaNames[language]: IslamicMessages.prayerNames[i]) :
                        (dhuhaTime ? IslamicMessages.dhuhaNames[language]: IslamicMessages.prayerNames[i]) +
                                " " + IslamicMessages.azanTitles[language];

        if ((title.equals(IslamicMessages.prayerNames[i % 7] + "a") && !dhuhaTime) && (i % 7 != 6))
            nextPr = (language == 1) ? IslamicMessages.reminderTitles[language] + " " + IslamicMessages.prayerNames[i]
                    : IslamicMessages.prayerNames[i] + " " + IslamicMessages.reminderTitles[language];

        Calendar c1 = Calendar.getInstance();
        // viewed holds only if "viewedthis" stores the date three days ago as year-month-day,
        // using Calendar's 0-based month, so January is stored as month 0.
        c1.add(Calendar.DAY_OF_YEAR, -3);

        // append the extra text when the stored view date is three days ago
        boolean viewed = prefs.getString("viewedthis", "-").
                equals(c1.get(Calendar.YEAR) + "-" + c1.get(Calendar.MONTH) + "-" + c1.get(Calendar.DAY_OF_MONTH));
        remoteViews.setTextViewText(R.id.nottext, IslamicMessages.azanTexts[language] +
                ((viewed) ? "\n" + IslamicMessages.viewedTexts[language] : ""));

        // A plain-name alarm shows the prayer-time label after the name in language 3 and in
        // languages 5 and above, and before it in the others. Its text becomes the greeting.
        if (title.equals(IslamicMessages.prayerNames[i % 7])) {
            if (language == 3 || language >= 5) {
                nextPr = (dhuhaTime ? IslamicMessages.dhuhaNames[language]: IslamicMessages.prayerNames[i]) + " " + IslamicMessages.prayerTimeLabels[language];
            } else
                nextPr = IslamicMessages.prayerTimeLabels[language] + " " + (dhuhaTime ? IslamicMessages.dhuhaNames[language]: IslamicMessages.prayerNames[i]);
            remoteViews.setTextViewText(R.id.nottext, IslamicMessages.greetingTexts[language] + " ❤❤❤");
        }
        remoteViews.setTextViewText(R.id.nottitle, nextPr);

        // Milliseconds from now to the stored "nextalarm". A missing value gives about zero,
        // because the default is the current time.
        long h1 = prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();

        // Entry 6 shifts by the "Tahajud+" minutes, default -30, which takes 1,800,000 ms off.
        if (title.equals(IslamicMessages.prayerNames[6]))
            h1 += prefs.getInt("Tahajud+", -30) * 60 * 1000;
        // Entry 1's plain alarm shows its name with the dhuha label and a fixed 20-minute
        // countdown. This matches the 20 minutes onReceive waits before firing its "a" alarm.
        if (i % 7 == 1 && !dhuhaTime) {
            remoteViews.setTextViewText(R.id.nottitle, IslamicMessages.prayerNames[i]);
            if (language == 3 || language >= 5) {
                remoteViews.setTextViewText(R.id.nottext,  IslamicMessages.dhuhaNames[language]
                                                    + " " + IslamicMessages.prayerTimeLabels[language]);
            } else
                remoteViews.setTextViewText(R.id.nottext,  IslamicMessages.prayerTimeLabels[language] + " " + IslamicMessages.dhuhaNames[language]);
            h1 = 20 * 60 * 1000;
        }
        remoteViews.setOnClickPendingIntent(R.id.stop, pendingIntent);

        // A non-zero h1 uses " %s" to show the chronometer's running time. At zero a fixed clock
        // string taken now is shown.
        String format = (h1 != 0) ?" %s" :  new SimpleDateFormat("HH:mm").format(new Date());

        // tmr shows the next prayer and tmr1 this one, both in the current language. (i + 1) % 7
        // wraps entry 6 around to entry 0.
        remoteViews.setTextViewText(R.id.tmr, IslamicMessages.prayerNames[(i + 1) % 7 + (language * 7)]);
        remoteViews.setTextViewText(R.id.tmr1, IslamicMessages.prayerNames[(i) % 7 + (language * 7)]);

        // Below Android N the chronometer counts up from the base now - h1. From N the base is
        // reset to now + h1 and counts down, reaching zero at the alarm.
        remoteViews.setChronometer(R.id.time, SystemClock.elapsedRealtime() - h1,
                format, (h1 != 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteViews.setChronometer(R.id.time, SystemClock.elapsedRealtime() + h1,
                    format, (h1 != 0));
            remoteViews.setChronometerCountDown(R.id.time, true);
        }
        CharSequence name = IslamicMessages.reminderTitles[language];// The user-visible name of the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // As with "arz.iem2", settings on an existing "arz.iem" channel are not changed by
            // this call.
            NotificationChannel mChannel = new NotificationChannel("arz.iem", name, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "arz.iem");
        builder.setSmallIcon(R.drawable.ic_st);
        builder.setColor(Color.WHITE);
        // The standard title and text repeat the custom view's choices, without the viewed note.
        builder.setContentTitle(nextPr);
        builder.setContentText(IslamicMessages.azanTexts[language]);
        if (title.equals(IslamicMessages.prayerNames[i % 7]))
            builder.setContentText(IslamicMessages.greetingTexts[language] + " ❤❤❤" );

        if (i % 7 == 1 && !dhuhaTime) {
            builder.setContentTitle(IslamicMessages.prayerNames[i] );
            if (language == 3 || language >= 5) {
                builder.setContentText(IslamicMessages.dhuhaNames[language] + " " + IslamicMessages.prayerTimeLabels[language]);
            } else
                builder.setContentText(IslamicMessages.prayerTimeLabels[language] + " " + IslamicMessages.dhuhaNames[language]);
        }
        builder.setContentIntent(pendingIntent);

        builder.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0], pendingIntent);
        builder.setContent(remoteViews);
        // This later call replaces the stop intent set just above, so a tap opens
        // PrayerTimeSetting and only the action button sends "stop".
        builder.setContentIntent(pintent2);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // "stop" cancels this same id 4. On NullPointerException a builder without the custom
            // view is tried next, and its content intent stays the stop broadcast. A failure there
            // is only logged.
            notificationManager.notify(4, builder.build());
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().log("Bcnot1 crashed");

            FirebaseCrashlytics.getInstance().recordException(e);
            NotificationCompat.Builder builderx = new NotificationCompat.Builder(context, "arz.iem");
            builderx.setSmallIcon(R.drawable.ic_st);
            builderx.setColor(Color.WHITE);
            builderx.setContentTitle(nextPr);
            builderx.setContentText(IslamicMessages.azanTexts[language]);
            if (title.equals(IslamicMessages.prayerNames[i % 7]))
                builderx.setContentText(IslamicMessages.greetingTexts[language] + " ❤❤❤" );

            if (i % 7 == 1 && !dhuhaTime) {
                builderx.setContentTitle(IslamicMessages.prayerNames[i] );
                if (language == 3 || language >= 5) {
                    builderx.setContentText(IslamicMessages.dhuhaNames[language] + " " + IslamicMessages.prayerTimeLabels[language]);
                } else
                    builderx.setContentText(IslamicMessages.prayerTimeLabels[language] + " " + IslamicMessages.dhuhaNames[language]);
            }
            builderx.setContentIntent(pendingIntent);
            try {
                notificationManager.notify(4, builderx.build());
            } catch (Exception e1) {
                FirebaseCrashlytics.getInstance().log("Bcnot2 crashed");
                FirebaseCrashlytics.getInstance().recordException(e1);
            }
        }

        // Only entry 1's plain alarm with viewed set opens PrayerTimeSetting directly.
        if (viewed)
            if(title.equals(IslamicMessages.prayerNames[1]))
                context.startActivity(notificationIntent);
    }

    /**
     * Computes today's times, caches them or falls back to the cache, parses them into the fields,
     * and stores "nextpray" and "nextalarm". With ignoreAlarms true it stops there, which
     * onReceive uses to refresh "nextalarm" before reading it. Otherwise it registers seven alarms
     * with request codes 1 to 7.
     */
    public void schedulePrayerAlarms(Context context, boolean ignoreAlarms) {
        Calendar calendar = Calendar.getInstance();
        // reset the daily counters once per day
        if (!prefs.getString("ltoday", "-").equals(calendar.get(Calendar.YEAR) +
                "-" + calendar.get(Calendar.MONTH) +
                "-" + calendar.get(Calendar.DAY_OF_MONTH))) {
            // The day key uses Calendar's 0-based month, and the counter writes below run once for
            // each new key.
            prefs.edit().putString("ltoday", calendar.get(Calendar.YEAR) +
                    "-" + calendar.get(Calendar.MONTH) +
                    "-" + calendar.get(Calendar.DAY_OF_MONTH)).commit();

            // noads must be worked out before "loves-a" and "nodays" are reset, since it reads
            // both.
            prefs.edit().putBoolean("noads", prefs.getLong("loves-a", 0)>99 && prefs.getBoolean("nodays", false)).commit();
            prefs.edit().putLong("loves-a", 0).commit();
            prefs.edit().putBoolean("z79", (prefs.getLong("loves", 0) < 99)).commit();
            prefs.edit().putBoolean("nodays", false).commit();
        }

        // The coordinates are stored as strings, and missing ones fall back to the fixed defaults.
        // A non-numeric stored value makes Double.valueOf throw.
        String time = PrayerTimeCalculator.getPrayerTimes(context, calendar,
                Double.valueOf(prefs.getString("Latitude", "" + 24.4683)),
                Double.valueOf(prefs.getString("Longitude", "" + 39.6108)));

        // A result counts as valid only with a ":" and a "," after its first character. A valid
        // result is cached in "prayer_time", and an invalid one is replaced by the cache.
        if (time.equals("") || time.indexOf(":") < 1 || time.indexOf(",") < 1) {
            time = prefs.getString("prayer_time", "");
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("prayer_time", time);
            editor.commit();
        }

        // When the cache is empty or invalid as well, nothing is parsed or scheduled and the
        // arrays keep their earlier values.
        if (time.equals("") || time.indexOf(":") < 1 || time.indexOf(",") < 1)
            return;

        // find the next prayer and store its alarm time
        int nextPrayerNo = -1;
        // startingTimeStamp is entry 0's hour. timeStampOffset becomes 24 when now is earlier than
        // that hour, so a current time after midnight compares against the shifted evening hours.
        int startingTimeStamp = 0, timeStampOffset = 0;

        // time is a comma-separated list of fields such as "h:mm am", and each pass consumes its
        // head. The field after entry 4 is skipped, so entry 5 comes from the seventh field.
        for (int i = 0; i < 6; i++) {
            int hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
            int minute = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.indexOf(" ")));
            String amPm = time.substring(time.indexOf(" ") + 1, (i < 5) ? time.indexOf(",") : time.length());

            if (amPm.equals("pm"))
                hour += 12;

            // "12:10 am" gives 12, then (12 + 12) % 24 = 0. "12:10 pm" gives 24, then 12. "1:05
            // pm" gives 13.
            if (hour % 12 == 0) {
                hour += 12;
                hour = hour % 24;
            }

            if (i == 0)
                startingTimeStamp = hour;
            else {
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < startingTimeStamp)
                    timeStampOffset = 24;
            }

            // Hours before entry 0's hour count as the next day by adding 24. Entry i has passed
            // when its hour is before the current hour, or in the same hour at or before the
            // current minute, so nextPrayerNo ends as the last passed entry.
            int tmpTimeStamp = hour < startingTimeStamp ? hour + 24 : hour;
            if (tmpTimeStamp < Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + timeStampOffset)
                nextPrayerNo = i;
            if (tmpTimeStamp == Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + timeStampOffset) {
                if (minute <= Calendar.getInstance().get(Calendar.MINUTE))
                    nextPrayerNo = i;
            }

            // An entry becomes the next prayer when the one before it has passed and it has not.
            // Entry 0 is always written first, so if all have passed, entry 0 at tomorrow's time
            // stays. At 14:00 with entries at 5, 6, 12, 15, 18 and 20 o'clock, entry 2 is the last
            // passed and entry 3 is stored.
            if (nextPrayerNo == i - 1 || i == 0) {
                Calendar fixedAzanTime = Calendar.getInstance();
                // A time already reached today moves to tomorrow, so the stored "nextalarm" is
                // later than now.
                if (((fixedAzanTime.get(Calendar.HOUR_OF_DAY) > hour) || ((fixedAzanTime.get(Calendar.HOUR_OF_DAY) == hour) && (fixedAzanTime.get(Calendar.MINUTE) >= minute))))
                    fixedAzanTime.add(Calendar.DATE, 1);

                fixedAzanTime.set(Calendar.HOUR_OF_DAY, hour);
                fixedAzanTime.set(Calendar.MINUTE, minute);
                fixedAzanTime.set(Calendar.SECOND, 0);
                prefs.edit().putInt("nextpray", i).commit();
                prefs.edit().putLong("nextalarm", fixedAzanTime.getTimeInMillis()).commit();
            }

            // Parses the same field again into the arrays with the same 12-to-24-hour conversion,
            // then cuts time past its comma for the next pass.
            prayerHours[i] = Integer.valueOf(time.substring(0, time.indexOf(":")));
            time = time.substring(time.indexOf(":") + 1);
            prayerMinutes[i] = Integer.valueOf(time.substring(0, time.indexOf(" ")));
            time = time.substring(time.indexOf(" ") + 1);
            amPm = (i == 5 ? time : time.substring(0, time.indexOf(",")));
            if (amPm.equals("pm"))
                prayerHours[i] += 12;
            if (prayerHours[i] % 12 == 0)
                prayerHours[i] = (prayerHours[i] + 12) % 24;

            if (i != 5) time = time.substring(time.indexOf(",") + 1);
            if (i == 4) time = time.substring(time.indexOf(",") + 1);
        }

        if (ignoreAlarms)
            return;

        // Entry 6 is entry 0's time plus the "Tahajud+" minutes, borrowing an hour when the sum is
        // negative. Entry 0 at 4:20 gives 3:50. At 0:20 the hour is first taken as 24, which gives
        // 23:50.
        prayerMinutes[6] = prefs.getInt("Tahajud+", -30);
        prayerHours[6] = prayerHours[0] == 0 ? 24 : prayerHours[0];
        prayerHours[6] -= ((prayerMinutes[0] + prayerMinutes[6] >= 0) ? 0 : 1);
        prayerMinutes[6] = ((prayerMinutes[0] + prayerMinutes[6] >= 0) ? prayerMinutes[0] : 60 + prayerMinutes[0])
                + prayerMinutes[6];

        Calendar previousCalendar = Calendar.getInstance();
        // Each pass registers one alarm for entry i under request code i + 1. Its name extra is
        // the base prayer name, or that name plus "a".
        for (int i = 0; i < 7; i++) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, MyBroadcast.class);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());

            // cancel the alarm registered for the following entry
            Intent cancelIntent = new Intent(context, MyBroadcast.class);
            // PendingIntent matching ignores extras, so this cancel targets request code i + 1,
            // the code entry i registers again below.
            cancelIntent.putExtra("name", IslamicMessages.prayerNames[i + 1]);
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, i + 1, cancelIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent1);

            myIntent.putExtra("name", IslamicMessages.prayerNames[i]);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i + 1, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            boolean laterToday;
            // Entry 6 goes to tomorrow unless skipLastAlarm is -1, and any other entry goes to
            // tomorrow once its time today is reached. laterToday records whether the entry stays
            // today.
            if ((skipLastAlarm != -1 && i == 6 )|| (calendar1.get(Calendar.HOUR_OF_DAY) > prayerHours[i] ||
                    ((calendar1.get(Calendar.HOUR_OF_DAY) == prayerHours[i]) && calendar1.get(Calendar.MINUTE) >= prayerMinutes[i]))) {
                calendar1.add(Calendar.DAY_OF_MONTH, 1);
                laterToday = false;
            } else
                laterToday = true;

            if(i!=1)    // no reminder for dhuha
            {
                // set adhan reminder
                if (prayerMinutes[i] < 10) {
                    // Moves the time ten minutes earlier, borrowing an hour when needed: 5:05
                    // becomes 4:55, and 0:05 becomes 23:55.
                    prayerHours[i] = (prayerHours[i] + 23) % 24;
                    prayerMinutes[i] = (prayerMinutes[i] + 50) % 60;
                } else {
                    prayerMinutes[i] = prayerMinutes[i] - 10;
                }
                // If the earlier time has passed today but the entry itself has not, the ten
                // minutes are added back. The alarm is then registered as the "a" alarm at the
                // entry's own time under code i + 100, after any alarm already there is cancelled,
                // so 4:55 goes back to 5:05.
                if ((calendar1.get(Calendar.HOUR_OF_DAY) > prayerHours[i] ||
                        ((calendar1.get(Calendar.HOUR_OF_DAY) == prayerHours[i]) && calendar1.get(Calendar.MINUTE) >= prayerMinutes[i]))
                        && laterToday) {
                    if (prayerMinutes[i] > 50) {
                        prayerHours[i] = (prayerHours[i] + 25) % 24;
                        prayerMinutes[i] = (prayerMinutes[i] + 10) % 60;
                    } else {
                        prayerMinutes[i] = prayerMinutes[i] + 10;
                    }

                    myIntent.putExtra("name", IslamicMessages.prayerNames[i] + "a");
                    pendingIntent = PendingIntent.getBroadcast(context, i + 100, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }
            }

            // calendar1 keeps the date chosen above, and only the time of day is replaced.
            calendar1.set(Calendar.HOUR_OF_DAY, prayerHours[i]);
            calendar1.set(Calendar.MINUTE, prayerMinutes[i]);
            calendar1.set(Calendar.SECOND, 0);

            if (calendar1.after(Calendar.getInstance()))
                previousCalendar.before(Calendar.getInstance());

            Log.e ("xxxh---------------",IslamicMessages.prayerNames[i]+":"+calendar1.getTime());
            // Records the scheduled time under "setazan" plus the name actually registered,
            // whether that is the plain name or the name with "a".
            prefs.edit().putString("setazan"+myIntent.getStringExtra("name"),
                    calendar1.getTime().toString()).commit();

            // From API 23 an alarm-clock alarm is used, with AHWidget as its display intent. If
            // that call throws, or below API 23, a wake-up alarm within a 10-second window is set
            // instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Intent viewIntent = new Intent(context, AHWidget.class);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                try {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar1.getTimeInMillis(), viewPendingIntent),
                            pendingIntent);
                } catch (Exception  e) {
                    FirebaseCrashlytics.getInstance().log("alarm1 crashed");
                    FirebaseCrashlytics.getInstance().recordException(e);
                    alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), 10000, pendingIntent);
                }
            } else alarmManager.setWindow(AlarmManager.RTC_WAKEUP,
                    calendar1.getTimeInMillis(), 10000, pendingIntent);
            previousCalendar = calendar1;
        }
    }

    /**
     * Loads prefs and language before anything else, since schedulePrayerAlarms and
     * showPrayerNotification read those fields. System actions are handled first. After that the
     * "name" extra selects "disable", "stop" or a prayer alarm matched in the loop.
     */
    @Override
    public void onReceive(final Context context, final Intent receivedIntent) {
        prefs = context.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
        language = prefs.getInt("language", 0);


        Log.e("-------------------","////////////////////");

        if (receivedIntent.getAction() != null) {
            Log.e("-------------------",receivedIntent.getAction());

            if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(receivedIntent.getAction())) {
                // -1 allows entry 6 to be scheduled for later today while all alarms are
                // registered again after the restart.
                skipLastAlarm = -1;
                schedulePrayerAlarms(context, false);
                showCalendarNotification(context, 0);

                {
                    // Each widget receiver gets an explicit "update_widget" broadcast, sent
                    // through a PendingIntent made with FLAG_CANCEL_CURRENT and fired at once.
                    Intent intent = new Intent(context, PrayerStatus.class);
                    intent.setAction("update_widget");
                    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                {
                    Intent intent = new Intent(context, VerPrayertime.class);
                    intent.setAction("update_widget");
                    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                {
                    Intent intent = new Intent(context, VerPrayertimebig.class);
                    intent.setAction("update_widget");
                    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }

                {
                    Intent intent = new Intent(context, NewClock.class);
                    intent.setAction("update_widget");
                    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    try {
                        pIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                return;

            } else if ("android.intent.action.PHONE_STATE".equalsIgnoreCase(receivedIntent.getAction())) {
                // A phone-state change is turned into the "stop" path below, which stops AzanSvc
                // and removes notification 4.
                receivedIntent.putExtra("name", "stop");
            } else if ("android.intent.action.PACKAGE_REPLACED".equalsIgnoreCase(receivedIntent.getAction()) ||
                    "android.intent.action.MY_PACKAGE_REPLACED".equalsIgnoreCase(receivedIntent.getAction())) {
                // nothing special on package update
            } else if ("android.intent.action.USER_PRESENT".equalsIgnoreCase(receivedIntent.getAction())){
                // Unlocking starts MyService when either flag is set. From Android M it also needs
                // the overlay permission, and without it nothing starts.
                boolean popv = prefs.getBoolean("popv", false);

                boolean popvm=prefs.getBoolean("popvm",false);

                if ((popv|| popvm))
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if(Settings.canDrawOverlays(context))
                            context.startService(new Intent(context, MyService.class));
                    } else context.startService(new Intent(context, MyService.class));
                return;
            }
        }

        // Package-replaced and any other intents continue here, and without a "name" extra nothing
        // more happens.
        if (receivedIntent.getStringExtra("name") == null) return;
        Log.e("-------------------",receivedIntent.getStringExtra("name"));
        if (receivedIntent.getStringExtra("name").equals("disable")) {
            // "disable" sets "fbnotify" and removes notification 3.
            prefs.edit().putBoolean("fbnotify", true).commit();
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(3);
            }
            return;
        } else if (receivedIntent.getStringExtra("name").equals("stop")) {
            // stopService matches the service component, so the action set here does not affect
            // which service stops.
            Intent intent=new Intent(context,AzanSvc.class);
            intent.setAction(receivedIntent.getStringExtra("name"));
            context.stopService(intent);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(4);
            return;
        }

        // Tests the name against each base prayer in order, and the first match wins. An "r"
        // suffix only shows a notification titled with the "p" form. Any name containing the
        // prayer name runs the alarm chain.
        for (int i = 0; i < 7; i++) {
            if (receivedIntent.getStringExtra("name").equals(IslamicMessages.prayerNames[i] + "r")) {
                showPrayerNotification(context, i + language*7, IslamicMessages.prayerNames[i] + "p");
                return;
            } else if (receivedIntent.getStringExtra("name").contains(IslamicMessages.prayerNames[i])) {
                // Records when this alarm fired, then refreshes "nextalarm" without touching any
                // alarms, so the reads below use a fresh value.
                prefs.edit().putString("alarm"+receivedIntent.getStringExtra("name"),Calendar.getInstance().getTime().toString()).commit();
                schedulePrayerAlarms(context, true);
                // A suffixed alarm starts AzanSvc when that prayer's own preference is on, except
                // for entry 1. Plain alarms and every other case show a notification if "prnot",
                // default on, allows it.
                if (prefs.getBoolean(IslamicMessages.prayerNames[i], false) &&
                        i != 1 &&
                        (!receivedIntent.getStringExtra("name").equals(IslamicMessages.prayerNames[i]))) {
                    Intent svc=new Intent(context,AzanSvc.class);
                    svc.setAction(receivedIntent.getStringExtra("name"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O a background start must be a foreground-service start,
                        // and the service then has to call startForeground promptly.
                        context.startForegroundService(svc);
                    } else {context.startService(svc);}

                } else if(prefs.getBoolean("prnot",true)){
                    showPrayerNotification(context, i + language*7, receivedIntent.getStringExtra("name"));
                }

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent myIntent = new Intent(context, MyBroadcast.class);
                PendingIntent pendingIntent = null;
                long alarmTime = 0;
                long cTime = System.currentTimeMillis();

                // Plain alarm: the "a" alarm follows after the time left to "nextalarm", so firing
                // at 11:50 with "nextalarm" at 12:00 gives 600,000 ms. Entry 6 adds the "Tahajud+"
                // offset. Entry 1 uses a fixed 20 minutes and stores that absolute time in
                // "dhalarm".
                if (receivedIntent.getStringExtra("name").equals(IslamicMessages.prayerNames[i])) {
                    alarmTime = prefs.getLong("nextalarm", cTime) - cTime;
                    if (i == 6)
                        alarmTime += prefs.getInt("Tahajud+", -30) * 60 * 1000;
                    if (i == 1)
                        alarmTime = 20 * 60 * 1000;

                    if (i == 1)
                        prefs.edit().putLong("dhalarm", alarmTime + cTime).commit();

                    // schedule the adhan reminder
                    myIntent.putExtra("name", IslamicMessages.prayerNames[i] + "a");
                    pendingIntent = PendingIntent.getBroadcast(context, i + 100, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }

                if (receivedIntent.getStringExtra("name").equals(IslamicMessages.prayerNames[i] + "a")) {
                    // "a" alarm: the "p" alarm follows after this prayer's "+p" minutes, but only
                    // when "ptnotify" is on, so 5 minutes gives 300,000 ms. Otherwise alarmTime
                    // stays 0 and no alarm is set.
                    alarmTime = 60000L * (prefs.getBoolean("ptnotify", false) ? prefs.getInt(IslamicMessages.prayerNames[i] + "+p", 0) : 0L);
                    myIntent.putExtra("name", IslamicMessages.prayerNames[i] + "p"); //reminder for the next prayer
                    pendingIntent = PendingIntent.getBroadcast(context, i + 10, myIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(pendingIntent);
                }


                // Other suffixes leave alarmTime at 0, and a zero or negative delay also schedules
                // nothing.
                if (alarmTime > 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Intent intent1= new Intent(context, AHWidget.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pintent2 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                        try {
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(cTime+alarmTime, pintent2), pendingIntent);
                        } catch (Exception  e) {
                            FirebaseCrashlytics.getInstance().log("alarm crashed");

                            FirebaseCrashlytics.getInstance().recordException(e);
                            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, cTime + alarmTime, 10000, pendingIntent);
                        }
                    }
                    else alarmManager.setWindow(AlarmManager.RTC_WAKEUP, cTime + alarmTime, 10000, pendingIntent);
                }

                // Only "a" alarms go on from here. Plain, "p" and other matching names end after
                // their notification or service start.
                if (!receivedIntent.getStringExtra("name").equals(IslamicMessages.prayerNames[i] + "a"))
                    return;

                // After the "a" alarm of entry 5 or 6, all daily alarms are registered again and
                // the calendar notification is shown. i is passed on, so entry 5 selects the
                // Ramadhan text.
                if((i==5) ||(i==6)){
                    schedulePrayerAlarms(context, false);
                    showCalendarNotification(context,i); }
                // "nextpray" wraps modulo 6 over entries 0 to 5, so after entry 5 it becomes 0.
                // Entry 6 leaves it unchanged.
                if(i!=6)
                    prefs.edit().putInt("nextpray", (i + 1) % 6).commit();
            }

            {
                // These refresh broadcasts sit inside the loop, so one set is sent on each pass
                // that does not return.
                Intent intent = new Intent(context, PrayerStatus.class);
                intent.setAction("update_widget");
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            {
                Intent intent = new Intent(context, VerPrayertime.class);
                intent.setAction("update_widget");
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
            {
                Intent intent = new Intent(context, VerPrayertimebig.class);
                intent.setAction("update_widget");
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

            {
                Intent intent = new Intent(context, NewClock.class);
                intent.setAction("update_widget");
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }

            {
                // MagribCount is refreshed here but not on the boot path.
                Intent intent = new Intent(context, MagribCount.class);
                intent.setAction("update_widget");
                PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }


        // refresh the stored hijri date
        Calendar calendar = Calendar.getInstance();
        // Reached by unmatched names and by "a" alarms that finish the loop. It stores "hjdate"
        // from the three parts of a and rewrites "hjfloat" as showCalendarNotification does,
        // through whichever file prefs now points to.
        HijriCalendar hijriCalendar = new HijriCalendar(context);
        int a[] = hijriCalendar.toHijri(hijriCalendar.toDayNumber(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH)));

        prefs.edit().putString("hjdate", a[0] + "\n" + a[1] + " : " + a[2]).commit();
        prefs.edit().putString("hjfloat",
                IslamicMessages.hijriMonthNames[a[1] - 1 + language * 12] +
                        "\n" + String.format(Locale.ENGLISH, "%02d", a[2])).commit();
    }

}
