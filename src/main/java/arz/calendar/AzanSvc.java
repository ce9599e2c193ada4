/*
 * Foreground service that announces a prayer time. It posts a custom notification with a
 * countdown, plays the chosen azan on the alarm stream, may follow it with a dua, then broadcasts
 * a follow-up to MyBroadcast and stops itself. onStartCommand reads language and sound choices
 * from the "st_dcount" preferences, picks the prayer from the intent action and calls
 * showNotification before starting playback. MediaPlayer completion listeners chain azan, dua and
 * finishAzan, sharing the player, azanIndex and prefs fields. An "AlarmStop" broadcast or
 * finishAzan stops the service, and onDestroy clears the iqamat flag, releases any player and
 * unregisters the receiver.
 */
package arz.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AzanSvc extends Service {
    MediaPlayer player = null;
    /**
     * Indexed by azanIndex. The last entry is the iqamat sound, and index length-2 selects a
     * custom file instead of its own entry. Index 3 is played as the default alarm ringtone rather
     * than from this table.
     */
    int[] azanSounds = new int[]{R.raw.qitaami, R.raw.azan21, R.raw.jazairi, 0, R.raw.pak, R.raw.mustapha, R.raw.madinah, R.raw.makkah, R.raw.hosari, R.raw.malay, R.raw.fajr, R.raw.aqsa, 0, R.raw.iqamat};
    SharedPreferences prefs;
    int language = 0;
    int azanIndex = 0;
    boolean running = false;
    /**
     * Registered for "AlarmStop" in onStartCommand; stopping the service leads to onDestroy, which
     * releases the player.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AzanSvc.this.stopSelf();
        }
    };
    
    /**
     * nameIndex is language*7 + prayer. prayerNames[nameIndex] is the localized name, while
     * prayerNames[nameIndex % 7] is the first-language name that the action strings are built from.
     */
    public void showNotification(Context c, int nameIndex, String action) {
        // True only for prayer 1's "a" action; in that case the titles below use dhuhaNames
        // instead of the prayer name.
        boolean adhan = action.equals(IslamicMessages.prayerNames[1] + "a");
        Intent stopIntent = new Intent(c, MyBroadcast.class);
        stopIntent.putExtra("name", "stop");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share and refresh one
        // stop PendingIntent.
        PendingIntent stopPending = PendingIntent.getBroadcast(c, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Decides whether the chronometer runs; it is cleared below when no time remains.
        boolean counting = true;
        
        Intent settingsIntent = new Intent(c, PrayerTimeSetting.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using nameIndex + 1 as the request code gives each name its own PendingIntent.
        PendingIntent settingsPending = PendingIntent.getActivity(c, nameIndex + 1, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews views = new RemoteViews(c.getPackageName(),
                this.language % 9 == 1 ? R.layout.notifya : R.layout.notify);
        // For language 1 the azan title goes before the name; for all other languages it goes
        // after.
        String title = this.language == 1 ? IslamicMessages.azanTitles[this.language] + " " + (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[nameIndex]) : (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[nameIndex]) + " " + IslamicMessages.azanTitles[this.language];
        String reminderAction = IslamicMessages.prayerNames[nameIndex % 7] + "a";
        // Only reminder actions for the first-language name of this slot switch to the reminder
        // title. For example, nameIndex 9 (language 1, slot 2) matches prayerNames[2] + "a". Slot
        // 6 and the adhan case keep the azan title.
        if (action.equals(reminderAction) && !adhan && nameIndex % 7 != 6) {
            title = this.language == 1 ? IslamicMessages.reminderTitles[this.language] + " " + IslamicMessages.prayerNames[nameIndex] : IslamicMessages.prayerNames[nameIndex] + " " + IslamicMessages.reminderTitles[this.language];
        }
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_YEAR, -3);
        // Calendar.MONTH is zero-based, so the month field of this key runs 0 to 11. The key must
        // match that same format in "viewedthis" to count.
        String dateKey = threeDaysAgo.get(Calendar.YEAR) + "-" + threeDaysAgo.get(Calendar.MONTH) + "-" + threeDaysAgo.get(Calendar.DAY_OF_MONTH);
        boolean viewed = false;
        if (this.prefs.getString("viewedthis", "-").equals(dateKey)) {
            viewed = true;
        }
        // When the stored key matches, the viewed text is appended on a second line.
        views.setTextViewText(R.id.nottext, IslamicMessages.azanTexts[this.language] + (viewed ? "\n" + IslamicMessages.viewedTexts[this.language] : ""));
        // An action equal to the bare first-language name marks the prayer time itself. Its label
        // goes after the name for languages 3 and 5 and up, and before it otherwise. The body
        // becomes the greeting.
        if (action.equals(IslamicMessages.prayerNames[nameIndex % 7])) {
            title = (this.language == 3 || this.language >= 5) ? (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[nameIndex]) + " " + IslamicMessages.prayerTimeLabels[this.language] : IslamicMessages.prayerTimeLabels[this.language] + " " + (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[nameIndex]);
            views.setTextViewText(R.id.nottext, IslamicMessages.greetingTexts[this.language] + " ❤❤❤");
        }
        views.setTextViewText(R.id.nottitle, title);
        // Milliseconds left until the stored next alarm. Without that preference the default is
        // the current time, giving roughly zero.
        long time = this.prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();
        if (action.equals(IslamicMessages.prayerNames[6])) {
            // Shifts the countdown by the "Tahajud+" offset in minutes. The default -30 subtracts
            // 1,800,000 ms.
            time += this.prefs.getInt("Tahajud+", -30) * 60000;
        }
        // Slot 1, outside the adhan case, shows only the name and the alternate text. Setting time
        // to 0 stops the chronometer below.
        if (nameIndex % 7 == 1 && !adhan) {
            views.setTextViewText(R.id.nottitle, IslamicMessages.prayerNames[nameIndex]);
            views.setTextViewText(R.id.nottext, IslamicMessages.alternateTexts[this.language]);
            time = 0;
        }
        views.setOnClickPendingIntent(R.id.stop, stopPending);
        if (time == 0) {
            counting = false;
        }
        // When counting, " %s" shows the timer value. Otherwise the format is the current HH:mm
        // clock string, which has no %s, so the view shows that fixed time.
        String format = counting ? " %s" : new SimpleDateFormat("HH:mm").format(new Date());
        if (action.equals(IslamicMessages.prayerNames[nameIndex % 7] + "a")) {
            // The next slot wraps around: nameIndex 13 (language 1, slot 6) gives (14 % 7) + 7 =
            // 7, the first name in language 1.
            views.setTextViewText(R.id.tmr, IslamicMessages.prayerNames[((nameIndex + 1) % 7) + (this.language * 7)]);
        }
        views.setTextViewText(R.id.tmr1, IslamicMessages.prayerNames[(this.language * 7) + (nameIndex % 7)]);
        // Below API 24 the chronometer starts at the remaining time and counts up. From 24 the
        // next call replaces the base so it counts down instead. For example, 600000 ms shows
        // 10:00 falling to zero at the alarm.
        views.setChronometer(R.id.time, SystemClock.elapsedRealtime() - time, format, counting);
        if (Build.VERSION.SDK_INT >= 24) {
            views.setChronometer(R.id.time, SystemClock.elapsedRealtime() + time, format, counting);
            views.setChronometerCountDown(R.id.time, true);
        }
        String channel = IslamicMessages.reminderTitles[this.language];
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists only updates its name. The light,
            // importance and lockscreen settings take effect only on first creation.
            NotificationChannel androidChannel = new NotificationChannel("arz.iem", channel, NotificationManager.IMPORTANCE_HIGH);
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            androidChannel.setShowBadge(true);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(androidChannel);
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(c, "arz.iem");
        notiBuilder.setSmallIcon(R.drawable.ic_st);
        notiBuilder.setColor(Color.WHITE);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(IslamicMessages.azanTexts[this.language]);
        // The stop button label always comes from language 0, whatever language is set.
        notiBuilder.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0], stopPending);
        // These builder calls repeat the text rules applied to the RemoteViews above, so the
        // standard title and text agree with the custom view.
        if (action.equals(IslamicMessages.prayerNames[nameIndex % 7])) {
            notiBuilder.setContentText(IslamicMessages.greetingTexts[this.language] + " ❤❤❤");
        }
        if (nameIndex % 7 == 1 && !adhan) {
            notiBuilder.setContentTitle(IslamicMessages.prayerNames[nameIndex]);
            notiBuilder.setContentText(IslamicMessages.alternateTexts[this.language]);
        }
        notiBuilder.setContent(views);
        notiBuilder.setContentIntent(settingsPending);
        try {
            // When running is set, the notification with id 4 is replaced through notify.
            // Otherwise the service is promoted to the foreground with it.
            if (this.running) {
                notificationManager.notify(4, notiBuilder.build());
            } else {
                startForeground(4, notiBuilder.build());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Aznot2 crashed");
            crashlytics.recordException(ex);
        }
        Log.e("", "notific done");
    }
    
    /**
     * Sends "update_widget" to each of four widget providers. The PendingIntents share request
     * code 0 but target different classes, so they stay distinct. A canceled send is only printed,
     * and the next provider is still tried.
     */
    public void updateWidgets() {
        Intent updateIntent1 = new Intent(this, DWidget.class);
        updateIntent1.setAction("update_widget");
        PendingIntent pendingUpdate1 = PendingIntent.getBroadcast(this, 0, updateIntent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingUpdate1.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent2 = new Intent(this, DWidget1.class);
        updateIntent2.setAction("update_widget");
        PendingIntent pendingUpdate2 = PendingIntent.getBroadcast(this, 0, updateIntent2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingUpdate2.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent3 = new Intent(this, CalWidget.class);
        updateIntent3.setAction("update_widget");
        PendingIntent pendingUpdate3 = PendingIntent.getBroadcast(this, 0, updateIntent3, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingUpdate3.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent4 = new Intent(this, CalWidget1.class);
        updateIntent4.setAction("update_widget");
        PendingIntent pendingUpdate4 = PendingIntent.getBroadcast(this, 0, updateIntent4, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingUpdate4.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Ends the azan: releases a player still held, sends the prayer's "r" follow-up to
     * MyBroadcast, which posts the next notification, and stops the service.
     */
    void finishAzan(int prayerIndex) {
        if (this.player != null) this.player.release();
        this.player = null;
        Intent doaIntent = new Intent(getApplicationContext(), MyBroadcast.class);
        doaIntent.putExtra("name", IslamicMessages.prayerNames[prayerIndex] + "r");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
        // prayer name in the extra is always the current one.
        PendingIntent doa = PendingIntent.getBroadcast(getApplicationContext(), 0, doaIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            doa.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        // Stopping leads to onDestroy, which resets the iqamat flag and unregisters the stop
        // receiver.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        // Reloaded here so prefs is set even if onStartCommand never ran.
        this.prefs = getSharedPreferences("st_dcount", MODE_PRIVATE);
        // Cleared so that a later azan does not skip its dua because of an iqamat that was
        // interrupted.
        this.prefs.edit().putBoolean("iqamat", false).commit();
        // A player still held is released, playing or not. After completion the listeners have
        // already released it and set it to null.
        if (this.player != null) {
            this.player.release();
        }
        try {
            // The receiver is registered only on the prayer path, so unregistering on other paths
            // throws. The exception is swallowed.
            unregisterReceiver(this.stopReceiver);
        } catch (Exception e) {
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int prayer = 0;
        this.prefs = getSharedPreferences("st_dcount", MODE_PRIVATE);
        // When set, sound plays whatever the ringer mode is.
        boolean always = this.prefs.getBoolean("always", false);
        this.language = this.prefs.getInt("language", 0);
        // Without an action there is no prayer to play, so the service only posts the notification
        // for prayer 0 and stops.
        if (intent == null) {
            showNotification(this, 0, "");
            stopSelf();
            return START_NOT_STICKY;
        } else if (intent.getAction() == null) {
            showNotification(this, 0, "");
            stopSelf();
            return START_NOT_STICKY;
        } else {
            String action = intent.getAction();
            // After a boot the service only refreshes the notification and widgets, then drops its
            // foreground state and stops without playing.
            if (action.equals("bootcomp")) {
                this.azanIndex = -1;
                showNotification(this, 0, "");
                updateWidgets();
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
            // Every prayer name contained in the action is checked, and the last match sets prayer
            // and the sound. The default sound is index 10 for prayer 0 and 0 for the others.
            for (int i = 0; i < 7; i++) {
                if (action.contains(IslamicMessages.prayerNames[i])) {
                    // A missing preference gives 10 for prayer 0 and 0 for the others.
                    this.azanIndex = this.prefs.getInt(IslamicMessages.prayerNames[i] + "Azan", i == 0 ? 10 : 0);
                    if (i == 1) {
                        // Prayer 1 always uses index 3, which plays the default alarm ringtone and
                        // skips the dua.
                        this.azanIndex = 3;
                    }
                    prayer = i;
                }
            }
            // Records when this action last fired, under "azan" followed by the action.
            this.prefs.edit().putString("azan" + action, Calendar.getInstance().getTime().toString()).commit();
            showNotification(this, (this.language * 7) + prayer, action);
            registerReceiver(this.stopReceiver, new IntentFilter("AlarmStop"));
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Sound plays only when "always" is set or the ringer mode is normal. Vibration below
            // runs in any mode but silent.
            if (always || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                try {
                    // A player still held from an earlier alarm is released before it is replaced.
                    if (this.player != null) this.player.release();
                    this.player = new MediaPlayer();
                    this.player.setAudioStreamType(AudioManager.STREAM_ALARM);
                    // An action containing the name followed by "p" plays the last table entry and
                    // sets "iqamat", so the completion listener skips the dua.
                    if (action.contains(IslamicMessages.prayerNames[prayer] + "p")) {
                        this.prefs.edit().putBoolean("iqamat", true).commit();
                        this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[this.azanSounds.length - 1]));
                    } else if (this.azanIndex == this.azanSounds.length - 2) {
                        String path = getDir("azan", MODE_PRIVATE).getAbsolutePath() + File.separator + "custom_" + (prayer + 1) + ".mp3";
                        File custom = new File(path);
                        if (custom.exists()) {
                            this.player.setDataSource(this, Uri.fromFile(custom));
                        } else {
                            this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[0]));
                        }
                    } else if (this.azanIndex != 3) {
                        this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[this.azanIndex]));
                    } else {
                        this.player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    }
                    // prepare() is synchronous, so start() follows only once the source has
                    // loaded. A failure falls into the catch below.
                    this.player.prepare();
                    this.player.start();
                    Log.e("", "notific sound done");
                    // This final copy of prayer lets the listeners below name it for the
                    // follow-up broadcast.
                    final int prayerIndex = prayer;
                    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                mp.release();
                                AzanSvc.this.player = null;
                                // The dua is skipped for index 3, when "nodua" is set, or after an
                                // iqamat. In those cases the iqamat flag is cleared here, since
                                // this completion consumes it.
                                if (AzanSvc.this.azanIndex == 3 || AzanSvc.this.prefs.getBoolean("nodua", false) || AzanSvc.this.prefs.getBoolean("iqamat", false)) {
                                    AzanSvc.this.prefs.edit().putBoolean("iqamat", false).commit();
                                    AzanSvc.this.finishAzan(prayerIndex);
                                    return;
                                }
                                // play the dua after the azan
                                AzanSvc.this.player = new MediaPlayer();
                                AzanSvc.this.player.setAudioStreamType(AudioManager.STREAM_ALARM);
                                AzanSvc.this.player.setDataSource(AzanSvc.this.getApplicationContext(), Uri.parse("android.resource://arz.calendar/" + R.raw.dua));
                                AzanSvc.this.player.prepare();
                                AzanSvc.this.player.start();
                                AzanSvc.this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        AzanSvc.this.player = null;
                                        AzanSvc.this.finishAzan(prayerIndex);
                                    }
                                });
                            } catch (IOException e) {
                                // The dua can't play, so the azan ends as if it had played.
                                AzanSvc.this.finishAzan(prayerIndex);
                            }
                        }
                    };
                    this.player.setOnCompletionListener(completionListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log("azan play crashed");
                    crashlytics.recordException(e);
                    // The azan can't play, so it ends at once.
                    finishAzan(prayer);
                }
            } else {
                // Nothing plays in silent or vibrate mode, so the azan ends at once.
                finishAzan(prayer);
            }
            // Vibrates for one second in normal or vibrate mode. This runs even after finishAzan
            // has already asked the service to stop.
            if (audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
            }
            // The default Service result is sticky, so a restart can arrive with a null intent,
            // which the first branch handles.
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
