package arz.calendar;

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

/**
 * Plays the azan for a prayer alarm and keeps a foreground notification up. Once playback and the
 * follow-up broadcast are finished, it stops itself.
 */
public class AzanSvc extends Service {
    MediaPlayer player = null;
    /**
     * Index 3 (value 0) is never used as a resource and plays the default ringtone instead. Index
     * length-2 plays a custom file. The last entry is used for actions ending in "p".
     */
    int[] azanSounds = new int[]{R.raw.qitaami, R.raw.azan21, R.raw.jazairi, 0, R.raw.pak, R.raw.mustapha, R.raw.madinah, R.raw.makkah, R.raw.hosari, R.raw.malay, R.raw.fajr, R.raw.aqsa, 0, R.raw.iqamat};
    SharedPreferences prefs;
    int language = 0;
    int azanIndex = 0;
    boolean running = false;
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AzanSvc.this.stopSelf();
        }
    };
    
    /**
     * day is language*7 + prayer. prayerNames[day] is the localized name, while prayerNames[day %
     * 7] is the first-language name that the action strings are built from.
     */
    public void showNotification(Context c, int day, String name) {
        // An action with the "a" suffix marks a reminder. For prayer 1 that reminder is titled
        // with the alternate name.
        boolean adhan = name.equals(IslamicMessages.prayerNames[1] + "a");
        Intent stopIntent = new Intent(c, MyBroadcast.class);
        stopIntent.putExtra("name", "stop");
        PendingIntent pi = PendingIntent.getBroadcast(c, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean counting = true;
        
        Intent i = new Intent(c, PrayerTimeSetting.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using day + 1 as the request code gives each day value its own PendingIntent.
        PendingIntent pii = PendingIntent.getActivity(c, day + 1, i, 201326592);
        RemoteViews nt = new RemoteViews(c.getPackageName(),
                this.language % 9 == 1 ? R.layout.notifya : R.layout.notify);
        String title = this.language == 1 ? IslamicMessages.azanTitles[this.language] + " " + (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[day]) : (adhan ? IslamicMessages.dhuhaNames[this.language] : IslamicMessages.prayerNames[day]) + " " + IslamicMessages.azanTitles[this.language];
        String reminderAction = IslamicMessages.prayerNames[day % 7] + "a";
        String action = name;
        if (action.equals(reminderAction) && !adhan && day % 7 != 6) {
            title = this.language == 1 ? IslamicMessages.reminderTitles[this.language] + " " + IslamicMessages.prayerNames[day] : IslamicMessages.prayerNames[day] + " " + IslamicMessages.reminderTitles[this.language];
        }
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(6, -3);
        String dateKey = threeDaysAgo.get(1) + "-" + threeDaysAgo.get(2) + "-" + threeDaysAgo.get(5);
        boolean viewed = false;
        // The reminder note is added only when the stored "viewedthis" value equals the key built
        // just above.
        if (this.prefs.getString("viewedthis", "-").equals(dateKey)) {
            viewed = true;
        }
        nt.setTextViewText(R.id.nottext, IslamicMessages.azanTexts[this.language] + (viewed ? "\n" + IslamicMessages.viewedTexts[this.language] : ""));
        if (action.equals(IslamicMessages.prayerNames[day % 7])) {
            int lang = this.language;
            String str = (lang == 3 || lang >= 5) ? (adhan ? IslamicMessages.dhuhaNames[lang] : IslamicMessages.prayerNames[day]) + " " + IslamicMessages.prayerTimeLabels[this.language] : IslamicMessages.prayerTimeLabels[lang] + " " + (adhan ? IslamicMessages.dhuhaNames[lang] : IslamicMessages.prayerNames[day]);
            title = str;
            nt.setTextViewText(R.id.nottext, IslamicMessages.greetingTexts[this.language] + " ❤❤❤");
        }
        nt.setTextViewText(R.id.nottitle, title);
        // This holds the milliseconds left until "nextalarm". It is 0 when nothing is stored,
        // because the default is now.
        long time = this.prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();
        if (action.equals(IslamicMessages.prayerNames[6])) {
            // The stored minute offset, with a default of -30, is added: -30 gives -1,800,000 ms.
            time += this.prefs.getInt("Tahajud+", -30) * 60000;
        }
        if (day % 7 == 1 && !adhan) {
            nt.setTextViewText(R.id.nottitle, IslamicMessages.prayerNames[day]);
            nt.setTextViewText(R.id.nottext, IslamicMessages.alternateTexts[this.language]);
            // Zero time turns the countdown off, and the chronometer format becomes the current
            // HH:mm instead.
            time = 0;
        }
        nt.setOnClickPendingIntent(R.id.stop, pi);
        if (time == 0) {
            counting = false;
        }
        String format2 = counting ? " %s" : new SimpleDateFormat("HH:mm").format(new Date());
        if (action.equals(IslamicMessages.prayerNames[day % 7] + "a")) {
            nt.setTextViewText(R.id.tmr, IslamicMessages.prayerNames[((day + 1) % 7) + (this.language * 7)]);
        }
        nt.setTextViewText(R.id.tmr1, IslamicMessages.prayerNames[(this.language * 7) + (day % 7)]);
        // Below API 24 the chronometer counts up from the remaining time. From API 24 its base is
        // set in the future and it counts down to zero.
        nt.setChronometer(R.id.time, SystemClock.elapsedRealtime() - time, format2, counting);
        if (Build.VERSION.SDK_INT >= 24) {
            nt.setChronometer(R.id.time, SystemClock.elapsedRealtime() + time, format2, counting);
            nt.setChronometerCountDown(R.id.time, true);
        }
        String channel = IslamicMessages.reminderTitles[this.language];
        NotificationManager notificationManager = (NotificationManager) c.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel again with the same id is allowed. It refreshes the channel's
            // name to the current language.
            NotificationChannel androidChannel = new NotificationChannel("arz.iem", channel, 4);
            androidChannel.enableLights(true);
            androidChannel.setLightColor(Color.RED);
            androidChannel.setImportance(4);
            androidChannel.setShowBadge(true);
            androidChannel.setLockscreenVisibility(1);
            notificationManager.createNotificationChannel(androidChannel);
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(c, "arz.iem");
        notiBuilder.setSmallIcon(R.drawable.ic_st);
        int msgIcon = R.drawable.pstop;
        notiBuilder.setColor(-1);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(IslamicMessages.azanTexts[this.language]);
        notiBuilder.addAction(msgIcon, IslamicMessages.stopActionLabels[0], pi);
        if (action.equals(IslamicMessages.prayerNames[day % 7])) {
            notiBuilder.setContentText(IslamicMessages.greetingTexts[this.language] + " ❤❤❤");
        }
        if (day % 7 == 1 && !adhan) {
            notiBuilder.setContentTitle(IslamicMessages.prayerNames[day]);
            notiBuilder.setContentText(IslamicMessages.alternateTexts[this.language]);
        }
        notiBuilder.setContent(nt);
        notiBuilder.setContentIntent(pii);
        try {
            // Both branches use id 4, so notify replaces the foreground notification instead of
            // adding a second one.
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
     * Sends "update_widget" to each of the four widget providers. Each intent has its own target
     * class, so the shared request code 0 does not merge them.
     */
    public void updateWidgets() {
        Intent updateIntent1 = new Intent(this, DWidget.class);
        updateIntent1.setAction("update_widget");
        PendingIntent pendingUpdate1 = PendingIntent.getBroadcast(this, 0, updateIntent1, 335544320);
        try {
            pendingUpdate1.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent2 = new Intent(this, DWidget1.class);
        updateIntent2.setAction("update_widget");
        PendingIntent pendingUpdate2 = PendingIntent.getBroadcast(this, 0, updateIntent2, 335544320);
        try {
            pendingUpdate2.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent21 = new Intent(this, CalWidget.class);
        updateIntent21.setAction("update_widget");
        PendingIntent pendingUpdate21 = PendingIntent.getBroadcast(this, 0, updateIntent21, 335544320);
        try {
            pendingUpdate21.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        Intent updateIntent22 = new Intent(this, CalWidget1.class);
        updateIntent22.setAction("update_widget");
        PendingIntent pendingUpdate22 = PendingIntent.getBroadcast(this, 0, updateIntent22, 335544320);
        try {
            pendingUpdate22.send();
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
        PendingIntent doa = PendingIntent.getBroadcast(getApplicationContext(), 0, doaIntent, 335544320);
        try {
            doa.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        // Clears the "iqamat" flag so the next completion does not treat a fresh azan as the
        // iqamat.
        this.prefs = getSharedPreferences("st_dcount", 0);
        this.prefs.edit().putBoolean("iqamat", false).commit();
        MediaPlayer mediaPlayer = this.player;
        // A player still held is released, playing or not. After completion the listeners have
        // already released it and set it to null.
        if (mediaPlayer != null) {
            this.player.release();
        }
        try {
            // This can fail when the receiver was never registered, because the early returns in
            // onStartCommand skip registration.
            unregisterReceiver(this.stopReceiver);
        } catch (Exception e) {
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int day = 0;
        this.prefs = getSharedPreferences("st_dcount", 0);
        boolean always = this.prefs.getBoolean("always", false);
        this.language = this.prefs.getInt("language", 0);
        // Without an action there is no prayer to play, so the service only posts the notification
        // for day 0 and stops.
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
            // After boot it only refreshes the notification and widgets. It plays no sound.
            if (action.equals("bootcomp")) {
                this.azanIndex = -1;
                showNotification(this, 0, "");
                updateWidgets();
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
            // Every prayer name contained in the action is checked, and the last match sets day
            // and the sound. The default sound is index 10 for prayer 0 and 0 for the others.
            for (int da = 0; da < 7; da++) {
                if (action.contains(IslamicMessages.prayerNames[da])) {
                    this.azanIndex = this.prefs.getInt(IslamicMessages.prayerNames[da] + "Azan", da == 0 ? 10 : 0);
                    if (da == 1) {
                        // Prayer 1 always uses index 3, the default ringtone, whatever is saved.
                        this.azanIndex = 3;
                    }
                    day = da;
                }
            }
            this.prefs.edit().putString("azan" + action, Calendar.getInstance().getTime().toString()).commit();
            // The notification is posted before audio setup, so it is up even if playback fails.
            showNotification(this, (this.language * 7) + day, action);
            registerReceiver(this.stopReceiver, new IntentFilter("AlarmStop"));
            AudioManager audio1 = (AudioManager) getSystemService("audio");
            // Sound plays only when "always" is set or the ringer mode equals 2. Vibration below
            // runs in any mode other than 0.
            if (always || audio1.getRingerMode() == 2) {
                try {
                    // A player still held from an earlier alarm is released before it is replaced.
                    if (this.player != null) this.player.release();
                    this.player = new MediaPlayer();
                    this.player.setAudioStreamType(4);
                    if (action.contains(IslamicMessages.prayerNames[day] + "p")) {
                        this.prefs.edit().putBoolean("iqamat", true).commit();
                        this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[this.azanSounds.length - 1]));
                    } else if (this.azanIndex == this.azanSounds.length - 2) {
                        // The file name uses a 1-based prayer number: prayer 0 reads custom_1.mp3.
                        // If the file is absent, the first built-in sound plays.
                        String path = getDir("azan", 0).getAbsolutePath() + File.separator + "custom_" + (day + 1) + ".mp3";
                        File f2 = new File(path);
                        if (f2.exists()) {
                            this.player.setDataSource(this, Uri.fromFile(f2));
                        } else {
                            this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[0]));
                        }
                    } else if (this.azanIndex != 3) {
                        this.player.setDataSource(this, Uri.parse("android.resource://arz.calendar/" + this.azanSounds[this.azanIndex]));
                    } else {
                        this.player.setDataSource(this, RingtoneManager.getDefaultUri(4));
                    }
                    this.player.prepare();
                    this.player.start();
                    Log.e("", "notific sound done");
                    // This final copy of day lets the listeners below name the prayer for the
                    // follow-up broadcast.
                    final int prayerIndex = day;
                    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                mp.release();
                                AzanSvc.this.player = null;
                                // The dua is skipped for the ringtone sound, when "nodua" is set,
                                // or after an iqamat. In those cases the "r" broadcast is sent at
                                // once.
                                if (AzanSvc.this.azanIndex == 3 || AzanSvc.this.prefs.getBoolean("nodua", false) || AzanSvc.this.prefs.getBoolean("iqamat", false)) {
                                    AzanSvc.this.prefs.edit().putBoolean("iqamat", false).commit();
                                    AzanSvc.this.finishAzan(prayerIndex);
                                    return;
                                }
                                // play the dua after the azan
                                AzanSvc.this.player = new MediaPlayer();
                                AzanSvc.this.player.setAudioStreamType(4);
                                AzanSvc.this.player.setDataSource(AzanSvc.this.getApplicationContext(), Uri.parse("android.resource://arz.calendar/2131689574"));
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
                    finishAzan(day);
                }
            } else {
                // Nothing plays in silent or vibrate mode, so the azan ends at once.
                finishAzan(day);
            }
            if (audio1.getRingerMode() != 0) {
                ((Vibrator) getSystemService("vibrator")).vibrate(1000);
            }
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
