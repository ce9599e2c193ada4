/*
 * Receives Firebase Cloud Messaging data messages and acts on their "title" and "text" fields.
 * onMessageReceived dispatches on the title. Control titles write values into the app's private
 * SharedPreferences and return. ServerHC titles end in a notification built by showNotification.
 * When a text holds "-pic", downloadPicture first fetches an image into pictureBitmap and then
 * calls showNotification, so the field must be filled before that method reads it. Every
 * notification uses channel "arz.iem3" and id 3, so a new one replaces the one still shown.
 */
package arz.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Custom layout for the notification, created anew on each showNotification call; which layout
     * is used depends on the language setting.
     */
    RemoteViews remoteViews;
    NotificationManager notificationManager;
    /**
     * Bitmap decoded by the last successful download. showNotification places it only for messages
     * still containing "-pic", so it is current only when downloadPicture has just set it.
     */
    Bitmap pictureBitmap = null;

    /**
     * Chooses the tap action from a ServerHC marker in the title and fills both the custom layout
     * and the plain title and text, so the notification reads the same with either view.
     */
    private void showNotification(String titleu, String messageu) {
        String tfnotify = "", pcomp = "";
        SharedPreferences Prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.stcount), Context.MODE_PRIVATE);
        // Checked before anything is built, so with "calwarn" off or an empty title no channel is
        // created and nothing is posted.
        if(!Prefs.getBoolean("calwarn", true)||titleu.equals("")) return;
        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, AHWidget.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Default tap action opens AHWidget. The marker branches below replace it, and whichever
        // intent is current is also used for the action button and the fallback notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // The modulo keeps the value in 0..8. Only 1 selects the notifya layout; for example, a
        // stored 10 gives 10 % 9 = 1 and also selects notifya.
        int lang = Prefs.getInt("language", 0)%9;
        if (lang==1)
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifya);
        else
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel name is indexed by the stored language value itself, not by the reduced
        // lang.
        String channelName = IslamicMessages.channelNames[Prefs.getInt("language", 0)];
        // Channels exist only from API 26 on. Creating the same id again on later calls does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("arz.iem3", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(android.graphics.Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder m = new NotificationCompat.Builder(context, "arz.iem3");
        m.setSmallIcon(R.drawable.ic_stm);
        m.setColor(0xff222222);
        m.setSound(sound);
        m.setAutoCancel(true);

        // ServerHCBuy titles lose their first 13 characters and tap through to Sadaqa.
        if(titleu.contains("ServerHCBuy")) {
            titleu = titleu.substring(13);
            Intent notificationIntent2 = new Intent(context, Sadaqa.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            m.setContentIntent(contentIntent);
        }
        else if(titleu.equals("ServerHCApp")) {
            // The version is read from characters 3 to 5 of the message; for example, "v: 9.6 new"
            // gives "9.6". Only a value above 9.4 is stored as "update-v" and shown, and it opens
            // the stored "applink" page. Any other value returns without a notification. A text
            // shorter than 6 characters or not numeric there throws to the caller.
            String updatev = messageu.subSequence(3,6).toString();
            if (Float.parseFloat(updatev)>9.4F) {
                Prefs.edit().putFloat("update-v", Float.parseFloat(updatev)).commit();
                titleu = IslamicMessages.updateTitles[Prefs.getInt("language", 0)];
                Uri uri = Uri.parse(Prefs.getString("applink", "http://play.google.com/store/apps/details?id=arz.calendar"));
                // Request code 4 keeps this PendingIntent apart from the code-0 ones used for the
                // default and Sadaqa actions.
                contentIntent = PendingIntent.getActivity(this, 4, new Intent(Intent.ACTION_VIEW, uri), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                m.setContentIntent(contentIntent);
            }else return;
        }
        else if(titleu.equals("ServerHCShare")) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The text before "Msg@" is prefixed with the day text at index language*6+3; for
            // example, language 2 picks entry 15. A text without "Msg@" makes substring throw.
            messageu = IslamicMessages.dayTexts[Prefs.getInt("language", 0) * 6 + 3] + ", " + messageu.substring(0, messageu.indexOf("Msg@"));
            shareIntent.setType("text/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Try this App:\n" + Prefs.getString("applink", "http://play.google.com/store/apps/details?id=arz.calendar"));

            titleu = "جزاك الله خير";

            // The chooser title is Arabic for lang 1, English for stored language 0, and the third
            // wording for any other value.
            contentIntent = PendingIntent.getActivity(this, 4, Intent.createChooser(shareIntent, lang == 1 ? "باستخدام" : (Prefs.getInt("language", 0)==0 ? "Share Using" : "Menggunakan")), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            m.setContentIntent(contentIntent);
        }
        else if(titleu.contains("ServerHCLink")) {
            // Link notifications also need the "fbnotify" setting, which defaults to on.
            if(!Prefs.getBoolean("fbnotify", true)) return;
            // The text has the form title, "Msg@", message, "Link@", target. For example,
            // "HiMsg@Read thisLink@u" gives the title "Hi", the message "Read this" and the target
            // "u". Missing markers make substring throw.
            titleu = messageu.substring(0, messageu.indexOf("Msg@"));
            pcomp = messageu.substring(messageu.indexOf("Link@") + 5);
            messageu = messageu.substring(messageu.indexOf("Msg@") + 4, messageu.indexOf("Link@"));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pcomp));
            if (pcomp.contains("fb://")) {
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pcomp));
                } catch (Exception ex) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pcomp.substring(10)));
                }
            }
            // Request code 5 separates link taps from the code-4 update and share actions.
            contentIntent = PendingIntent.getActivity(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            m.setContentIntent(contentIntent);
        }
        else
            m.setContentIntent(contentIntent);

        // The "hjfloat" preference is shown in view tmr with its newlines turned into spaces, so
        // it stays on one line.
        tfnotify = Prefs.getString("hjfloat", "");
        tfnotify = tfnotify.replace("\n", " ");

        // The picture goes into view enla, and the "-pic" tag with everything after it is cut from
        // the text; for example, "Eid-pic@a1b" shows "Eid".
        if(messageu.contains("-pic")) {
            remoteViews.setBitmap(R.id.enla, "setImageBitmap", pictureBitmap);
            messageu = messageu.substring(0, messageu.indexOf("-pic"));
        }

        // tmr1 and time are blanked because this layout shares them with other notifications that
        // fill them.
        remoteViews.setTextViewText(R.id.tmr1, "");
        remoteViews.setTextViewText(R.id.tmr, tfnotify);
        remoteViews.setTextViewText(R.id.time, "");
        remoteViews.setTextViewText(R.id.nottitle, titleu);
        remoteViews.setTextViewText(R.id.nottext, messageu);
        m.setContentTitle(titleu);
        m.setContentText(messageu);

        // The stop view is hidden, but the action button carries the same contentIntent, so
        // pressing it acts like tapping the notification.
        remoteViews.setViewVisibility(R.id.stop, View.GONE);
        m.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0], contentIntent);
        m.setContent(remoteViews);
        if (pcomp.contains("fb://")) {
            if (titleu.contains("Makkah") || titleu.contains("مكة")) {
                remoteViews.setInt(R.id.enla, "setImageResource", R.drawable.makkahls);
                remoteViews.setInt(R.id.cnt, "setBackgroundColor", 0x99ffffff);
            }
            remoteViews.setInt(R.id.noticon, "setImageResource", R.drawable.fb);

        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Fixed id 3 means each post replaces the previous notification instead of stacking.
            notificationManager.notify(3, m.build());
        }catch (NullPointerException e) {
            // Retry with a plain notification without the custom layout
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // The first failure is logged to Crashlytics under "FMnot1" and the retry failure
            // under "FMnot2", so the two can be told apart.
            crashlytics.log("FMnot1 crashed");
            crashlytics.recordException(e);
            try {
                // A fresh builder leaves out the custom layout, picture and action button. Only
                // title, text, sound and tap action are kept, with the ic_stc small icon.
                m = new NotificationCompat.Builder(context, "arz.iem3");
                m.setSmallIcon(R.drawable.ic_stc);
                m.setColor(0xff222222);
                m.setSound(sound);
                m.setAutoCancel(true);
                m.setContentTitle(titleu);
                m.setContentText(messageu);
                m.setContentIntent(contentIntent);

                notificationManager.notify(3, m.build());
            }catch (Exception ex) {
                crashlytics.log("FMnot2 crashed");
                crashlytics.recordException(ex);
            }
        }
    }
    /**
     * Every branch returns after handling its title. Control titles write with commit() and post
     * no notification. A missing "title" or "text" key, or a malformed payload, throws inside the
     * outer try and is only printed.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        SharedPreferences Prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.stcount), Context.MODE_PRIVATE);
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

        }
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        try {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.stcount), Context.MODE_PRIVATE).edit();
            // AdID_Inter stores the text unchanged as a string under the same key.
            if (remoteMessage.getData().get("title").equals("AdID_Inter")) {
                editor.putString("AdID_Inter", remoteMessage.getData().get("text"));
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("SetFlag")) {
                // While "pop" is still true, it is cleared and the named flag is set. Once "pop"
                // is false, a "popvm" request leaves an already false "popvm" untouched, and any
                // other name is set to true.
                if (Prefs.getBoolean("pop", true)) editor.putBoolean("pop", false).commit();
                else if (remoteMessage.getData().get("text").equals("popvm")&&!Prefs.getBoolean("popvm", true)) return;
                editor.putBoolean(remoteMessage.getData().get("text"), true);
                editor.commit();

                return;
            }
            if (remoteMessage.getData().get("title").equals("ClearFlag")) {
                editor.putBoolean(remoteMessage.getData().get("text"), false);
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("SetInt")) {
                // The text is key@#value; for example, "daycount@#5" stores 5 under "daycount". A
                // missing "@#" or a non-integer value throws.
                editor.putInt(remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#")), Integer.parseInt(remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2)));
                // This second put replaces the first: for example, with daycount 10,
                // "addaycount@#5" stores 15 under "addaycount".
                if(remoteMessage.getData().get("text").contains("addaycount"))
                    editor.putInt(remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#")), Prefs.getInt("daycount", 0) + Integer.parseInt(remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2)));
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("SetLong")) {
                // The value is parsed as a long, so values beyond int range are kept whole.
                editor.putLong(remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#")), Long.parseLong(remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2)));
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("SetText")) {
                // The key ends at the first "@#", so the stored string may itself contain further
                // "@#" pairs.
                editor.putString(remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#")), remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2));
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("SetMon") || remoteMessage.getData().get("title").equals("ClearMon")) {
                // The text is key@#number. The number minus 17253, and minus one more when the key
                // contains "s", gives the array index. For example, "in30@#17260" gives 7, while
                // "sa30@#17260" gives 6.
                String frmn = remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#"));
                try {
                    JSONArray mn = new JSONArray(Prefs.getString(frmn, "[]"));
                    int monv = (int) (Long.parseLong(remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2)) - 17253) - (frmn.contains("s") ?1:0);
                    String[] mpref = {"sa30", "in30", "sea30", "pak30"};
                    // For each position past the array's current end, the loop writes key+"limit"
                    // if the key matches the prefix for "calmeth". The last write equals the given
                    // number, e.g. 17260 in both examples.
                    for (int i=0; i<=monv; i++) {
                        if (mn.length() <= i) {
                            // Only positions before monv are padded with "" here; position monv is
                            // written just below.
                            if (i != monv) mn.put(i, "");
                            if(frmn.equals(mpref[Prefs.getInt("calmeth", 0)]))
                                Prefs.edit().putLong(frmn + "limit", 17253 + i + (frmn.contains("s") ?1:0)).commit();
                        }
                        if (i == monv) {
                            // ClearMon writes "" at that position. SetMon writes the number text
                            // itself.
                            if (remoteMessage.getData().get("title").equals("ClearMon"))
                                mn.put(i, "");
                            else
                                mn.put(i, remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2));
                        }
                    }
                    editor.putString(frmn, mn.toString());
                    editor.commit();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                return;
            }
            if (remoteMessage.getData().get("title").equals("ClearMon")) {
                editor.putString(remoteMessage.getData().get("text").substring(0, remoteMessage.getData().get("text").indexOf("@#")), remoteMessage.getData().get("text").substring(remoteMessage.getData().get("text").indexOf("@#") + 2));
                editor.commit();
                return;
            }
            if (remoteMessage.getData().get("title").equals("QuickFix")) {
                // QuickFix raises hijri-method by one only when it is a multiple of 3. For
                // example, the default 3 becomes 4 and "qck" is set, while 4 is left as it is.
                int method = Prefs.getInt("hijri-method", 3);
                if (method%3==0) {
                    editor.putInt("hijri-method", (method+1)).commit();
                    editor.putBoolean("qck", true).commit();
                }
                return;
            }
            // Non-ServerHCMsg titles go straight to display after their language checks. Only
            // ServerHCMsg messages are added to the stored message history.
            if (!remoteMessage.getData().get("title").contains("ServerHCMsg")) {
                if (remoteMessage.getData().get("title").contains("ServerHCLink")) {
                    // ServerHCLinkM only records the latest title, message and link and raises
                    // "newmsg". Its picture is downloaded, but downloadPicture posts no
                    // notification for this title.
                    if (remoteMessage.getData().get("title").contains("ServerHCLinkM")) {
                        String lnknot = remoteMessage.getData().get("text");
                        Prefs.edit().putString("latestmesg", lnknot.substring(lnknot.indexOf("Msg@") + 4, lnknot.indexOf("Link@"))).commit();
                        Prefs.edit().putString("latestmesgtitle", lnknot.substring(0, lnknot.indexOf("Msg@"))).commit();
                        Prefs.edit().putString("latestmesglink", lnknot.substring(lnknot.indexOf("Link@") + 5)).commit();
                        Prefs.edit().putBoolean("newmsg", true).commit();
                        downloadPicture(remoteMessage.getData().get("title"), remoteMessage.getData().get("text"));
                        return;
                    }
                    // Other link titles must be exactly "ServerHCLink" or "ServerHCLink" followed
                    // by the language value, e.g. "ServerHCLink2" for language 2.
                    if (!remoteMessage.getData().get("title").equals("ServerHCLink" + Prefs.getInt("language", 0)) && !remoteMessage.getData().get("title").equals("ServerHCLink"))
                        return;
                }
                // Buy titles must contain "ServerHCBuy" followed by the current language value.
                if (remoteMessage.getData().get("title").contains("ServerHCBuy"))
                    if (!remoteMessage.getData().get("title").contains("ServerHCBuy" + Prefs.getInt("language", 0))) return;
                if (remoteMessage.getData().get("text").contains("-pic"))
                    downloadPicture(remoteMessage.getData().get("title"), remoteMessage.getData().get("text"));
                else
                    showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("text"));
                return;
            }
            // For the current language, the message is shown, then recorded in two parallel JSON
            // arrays, "messagestitle" and "messages".
            if (remoteMessage.getData().get("title").contains("ServerHCMsg" + Prefs.getInt("language", 0))) {
                // The first 13 characters are dropped from the title before it is shown and
                // stored.
                String title = remoteMessage.getData().get("title").substring(13);
                String text = remoteMessage.getData().get("text");
                if (text.contains("-pic"))
                    downloadPicture(title, text);
                else
                    showNotification(title, text);

                try {
                    JSONArray titles = new JSONArray(Prefs.getString("messagestitle", "[]"));
                    JSONArray ntitles = new JSONArray("[]");
                    JSONArray messages = new JSONArray(Prefs.getString("messages", "[]"));
                    JSONArray nmessages = new JSONArray("[]");
                    // Older entries whose text contains the new text, or is contained in it, are
                    // dropped. For example, a history of ["Eid"] with new "Eid Mubarak" keeps only
                    // "Eid Mubarak".
                    for (int t=0; t<titles.length(); t++) {
                        if(!messages.get(t).toString().contains(text) && !text.contains(messages.get(t).toString()) ) {
                            ntitles.put(titles.get(t));
                            nmessages.put(messages.get(t));
                        }
                    }
                    // The new entry is appended, so both arrays run from oldest to newest.
                    ntitles.put(title);
                    nmessages.put(text);
                    Prefs.edit().putString("messagestitle", ntitles.toString()).commit();
                    Prefs.edit().putString("messages", nmessages.toString()).commit();
                } catch (JSONException ex) { }
                return;
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }
    @Override
    public void onNewToken(String s) {
        Log.e("NEW_TOKEN", s);
    }
    /**
     * The three characters after "-pic@" name the storage object; for example, "Eid-pic@a1b"
     * fetches "a1b.jpg" from the storage root. Every download is saved as pics.jpg in the files
     * directory, replacing the previous one.
     */
    public void downloadPicture(String title, String msg) {
        String imageUrl = msg.substring(msg.indexOf("-pic@") + 5, msg.indexOf("-pic@") + 8) + ".jpg";

        StorageReference reference = FirebaseStorage.getInstance().getReference().child(imageUrl);
        try {
            final File localFile = new File(getFilesDir() + "/" + "pics" + ".jpg");
            // Listeners added without an executor run on the main thread after the download ends,
            // so showNotification is called later, not within this method.
            reference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    Log.e("Download done:", "pics.zip");
                    // A file that does not decode leaves no picture, not the one shown before.
                    pictureBitmap = null;
                    try {
                        // The saved file is decoded through the content resolver from its file
                        // Uri.
                        pictureBitmap = MediaStore.Images.Media.getBitmap(
                                getApplicationContext().getContentResolver(),
                                Uri.fromFile(localFile)
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pictureBitmap != null)
                    Log.e("Download done:", pictureBitmap.getWidth() + ":" + pictureBitmap.getHeight());
                    // Without a picture the message is shown as after a failed download.
                    if (!title.contains("ServerHCLinkM"))
                    showNotification(title, pictureBitmap == null ? msg.replace("-pic", "") : msg);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Stripping "-pic" keeps showNotification from placing an earlier
                    // pictureBitmap; for example, "Eid-pic@a1b" is shown as "Eid@a1b".
                    Log.e("Download fail:", "");
                    if (!title.contains("ServerHCLinkM"))
                    showNotification(title, msg.replace("-pic", ""));
                }
            });
        } catch ( Exception ex) {
            // Errors while starting the download are only logged, and no notification follows.
            Log.e("Download exception:", "----------------");
            ex.printStackTrace();
        }
    }
}
