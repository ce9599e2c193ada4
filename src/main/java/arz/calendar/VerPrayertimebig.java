/*
 * Runs a home-screen widget that shows today's prayer times, colours the current prayer period,
 * tracks a per-prayer status and posts a prayer-time notification. Each tap on the widget is a
 * broadcast with its own action string. onReceive updates the "st_dcount" SharedPreferences and
 * then refreshes every instance through onUpdate, which calls updateWidget. updateWidget reads
 * those preferences, parses the stored time string, works out each slot's state, saves the states
 * back and rebinds every click target. The static fields prefs, language, st and prayertime are
 * shared by all calls, so format_time and showNotification depend on updateWidget or onReceive
 * having set prefs first.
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
import prayertimes.PrayerTimeCalculator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VerPrayertimebig extends AppWidgetProvider {
	/**
	 * Sound flags for slots 0..6, reloaded from preferences on every update; they only choose the
	 * sound or nosound icon.
	 */
	static boolean soundl[]={false,false,false,false,false,false,false};
	/**
	 * Slots 0..5 hold parsed times such as "05.12 am". Slots 6, 7 and 8 are copies of Fajr, so
	 * every slot in the status loop has a following time.
	 */
	static String prayertime[]={"","","","","","","","",""};
	/**
	 * Per-slot status, saved as "St0".."St7": 1 is set by a tap, 2 shows a green icon, 3 a red
	 * icon and 0 neither.
	 */
	static int st[]={0,0,0,0,0,0,0,0};
	/**
	 * Indexed by "backg", which onReceive cycles modulo 8 so it stays within these eight entries.
	 */
	static int backs[]={R.drawable.clasi4,R.drawable.clasi10,R.drawable.clasi2,R.drawable.clasi3,R.drawable.clasi11,R.drawable.clasi5,R.drawable.clasi9,R.drawable.clasi12 };
	/**
	 * Row ids by slot; slots 1 and 6 have no row, which is why the status loop skips them.
	 */
	static int prelid[]={R.id.Fajr,0,R.id.Dhuhr,R.id.Asr,R.id.Magrib,R.id.Isha,0,R.id.Tahjud};
	/**
	 * Indexed by "backmg", which is cycled modulo 10 to match these ten entries.
	 */
	static int backm[]={R.drawable.kaaba,R.drawable.kubba,R.drawable.orangels,R.drawable.yelowls,R.drawable.makkahls,R.drawable.purplels,R.drawable.bluels,R.drawable.clearday,R.drawable.dayls,R.drawable.redls };
	static int preid[]={R.id.Fajr1,0,R.id.Dhuhr1,R.id.Asr1,R.id.Magrib1,R.id.Isha1,0,R.id.Tahjud1};
	/**
	 * Sound toggles for slots 0..6; index 6 is the Tahajjud toggle here, while in the row arrays
	 * Tahajjud is slot 7.
	 */
	static int pretid[]={R.id.Fajr2,0,R.id.Dhuhr2,R.id.Asr2,R.id.Magrib2,R.id.Isha2,R.id.Tahjud2};
	static int language=0;
	static SharedPreferences prefs;
	static NotificationManager mNotificationManager = null;

	/**
	 * Needs prefs to be set and input shaped like "hh:mm am". In 24-hour mode "01:15 pm" gives 13,
	 * so "13:15"; "12:30 am" gives 12, then 24, then "00:30"; "12:05 pm" gives 24, then 36, then
	 * "12:05". Language values congruent to 1 mod 9 swap am/pm for Arabic letters, but 24-hour
	 * output has no suffix left to swap.
	 */
	public static String format_time(String s) {
		if ( prefs.getBoolean("24hrs", false) ) {
			int h=Integer.valueOf(s.substring(0,2)) , m=Integer.valueOf(s.substring(3,5)) ;
			h+=s.contains("pm") ? 12 : 0 ; if ( (h%12)==0 ) { h+=12 ; h=h%24;}
			s = (h<10?"0":"")+h+":"+(m<10?"0":"")+m ;
		}
		return prefs.getInt("language",0)%9==1? s.replace("am","ص").replace("pm","م") : s;
	}

	static boolean fullupdate=true;

	static void updateWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId) {
		int temp, temp2;
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ver_prayertimebig);
		prefs = context.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
		language=prefs.getInt("language",0);
		// Both views take the same "backg" index, which is expected to be in 0..7.
		views.setInt(R.id.date, "setBackgroundResource", backs[prefs.getInt("backg",0)]);
		views.setInt(R.id.sts, "setBackgroundResource", backs[prefs.getInt("backg",0)]);
		views.setInt(R.id.backt, "setBackgroundResource", backm[prefs.getInt("backmg",0)]);
		views.setTextViewText(R.id.hrs, prefs.getBoolean("24hrs",false) ? "24" : "12");
		// This view shows whether prayer warnings ("prwarn") are on: blank when enabled, X when
		// disabled.
		views.setTextViewText(R.id.lang, prefs.getBoolean("prwarn",true) ? "  " : "X" );
		for ( temp=0;temp<7;temp++) {
			// The keys are the first seven prayer names whatever the display language, and these
			// are the same keys onReceive toggles.
			soundl[temp]=prefs.getBoolean(IslamicMessages.prayerNames[temp],false);
			if ( temp!=1 ) {
				if ( soundl[temp] ) views.setInt(pretid[temp], "setImageResource", R.drawable.sound);
				else views.setInt(pretid[temp], "setImageResource", R.drawable.nosound);
			}
		}
		for ( temp=0;temp<8;temp++) st[temp]=prefs.getInt("St"+temp,0);

		Calendar calendar = Calendar.getInstance();
		int mm=calendar.get(Calendar.MONTH);
		int dd=calendar.get(Calendar.DAY_OF_MONTH);
		// Month names are stored in blocks of twelve per language, so language 1 reads index
		// 12+mm.
		String strDay=IslamicMessages.monthNames[mm+prefs.getInt("language",0)*12] +" "+dd;

		views.setTextViewText(R.id.date, prefs.getString("hjfloat","").replace("\n", " ") +"/"+ strDay);

		// no saved prayer times: compute them from the stored location
		String SPt=prefs.getString("prayer_time","");
		// A string counts as usable only if both a colon and a comma appear after its first
		// character. Otherwise the times are recomputed from the stored coordinates, or from the
		// default ones if none are saved.
		if ( SPt.equals("") || SPt.indexOf(":")<1 || SPt.indexOf(",")<1  ) {
			Double Lt=Double.valueOf(prefs.getString("Latitude","24.4683")),
					Ln=Double.valueOf(prefs.getString("Longitude","39.6108"));
			SPt=PrayerTimeCalculator.getPrayerTimes(context,Calendar.getInstance(), Lt, Ln);
		}

		// If the calculation gives nothing usable either, the widget shows a hint, opens the
		// settings screen and skips the status loop.
		if ( SPt.equals("") || SPt.indexOf(":")<1 || SPt.indexOf(",")<1 ) {
			views.setTextViewText(R.id.sts, "no data, open application first");
			Intent intent = new Intent(context, PrayerTimeSetting.class); // starts the PrayerTimeSetting activity
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Ensures the activity is started in a new task
			context.startActivity(intent); // Starts the activity
		} else {
			// The string holds comma-separated "hh:mm am" fields. Colons become dots so that the
			// first five characters parse as a Double such as 5.12. Fields 0, 2, 3 and 4 fill the
			// Fajr, Dhuhr, Asr and Maghrib rows, and field 1 is stored in slot 1 without being
			// shown.
			prayertime[0]=SPt.substring(0,SPt.indexOf(","));		prayertime[0]=prayertime[0].replace(":",".");
			views.setTextViewText(R.id.Fajr, IslamicMessages.prayerNames[language*7]+"\n"+format_time(SPt.substring(0,SPt.indexOf(","))));
			SPt=SPt.substring(SPt.indexOf(",")+1);
			prayertime[1]=SPt.substring(0,SPt.indexOf(",")); 	SPt=SPt.substring(SPt.indexOf(",")+1);		prayertime[1]=prayertime[1].replace(":",".");
			prayertime[2]=SPt.substring(0,SPt.indexOf(","));		prayertime[2]=prayertime[2].replace(":",".");
			views.setTextViewText(R.id.Dhuhr, IslamicMessages.prayerNames[language*7+2]+"\n"+format_time(SPt.substring(0,SPt.indexOf(","))));
			SPt=SPt.substring(SPt.indexOf(",")+1);
			prayertime[3]=SPt.substring(0,SPt.indexOf(","));		prayertime[3]=prayertime[3].replace(":",".");
			views.setTextViewText(R.id.Asr, IslamicMessages.prayerNames[language*7+3]+"\n"+format_time(SPt.substring(0,SPt.indexOf(","))));
			SPt=SPt.substring(SPt.indexOf(",")+1);
			prayertime[4]=SPt.substring(0,SPt.indexOf(","));		prayertime[4]=prayertime[4].replace(":",".");
			views.setTextViewText(R.id.Magrib, IslamicMessages.prayerNames[language*7+4]+"\n"+format_time(SPt.substring(0,SPt.indexOf(","))));
			SPt=SPt.substring(SPt.indexOf(",")+1);
			// Two cuts here skip field 5, so slot 5 (Isha) takes everything after the sixth comma.
			SPt=SPt.substring(SPt.indexOf(",")+1);			prayertime[5]=SPt;	prayertime[5]=prayertime[5].replace(":",".");
			views.setTextViewText(R.id.Isha, IslamicMessages.prayerNames[language*7+5]+"\n"+format_time(SPt));
			// Slots 6 and 8 act as the next prayer after Isha and after Tahajjud, and for both
			// that is the following Fajr.
			prayertime[7]=prayertime[6]=prayertime[8]=prayertime[0] ;
			// The Tahajjud label shows the Fajr name followed by the signed minute offset, for
			// example "-30".
			views.setTextViewText(R.id.Tahjud, IslamicMessages.prayerNames[language*7+6]+"\n"+IslamicMessages.prayerNames[language*7]+prefs.getInt("Tahajud+",-30));
			views.setInt(preid[6], "setImageResource", R.drawable.blackc);

			for ( temp=0;temp<8;temp++) { 
				if ( temp==1||temp==6 ) continue;
				// The current time as an hh.mm decimal, so 14:05 becomes 14.05. These are not true
				// fractions of an hour, but every comparison uses the same encoding.
				Double  cM=Double.valueOf(calendar.get(Calendar.HOUR_OF_DAY)+"."+(calendar.get(Calendar.MINUTE)<10 ? "0":"")+""+calendar.get(Calendar.MINUTE)) ;
				// substring(6,8) is the am/pm suffix, so "03.30 pm" becomes 15.30.
				Double pF=Double.valueOf(prayertime[temp].substring(0,5))+(prayertime[temp].substring(6,8).equals("pm")? 12:0)  ;
				Double pN=Double.valueOf(prayertime[temp+1].substring(0,5))+(prayertime[temp+1].substring(6,8).equals("pm")? 12:0)  ;

				// "12.30 am" parses as 12.30 and drops to 0.30, while "12.15 pm" becomes 24.15 and
				// the next step brings it down to 12.15.
				pF-=pF>=12&&pF<13? 12 : 0;
				pN-=pN>=12&&pN<13? 12 : 0;
				pF-=(pF>=24? 12 : 0);
				pN-=(pN>=24? 12 : 0);
				// times before Fajr belong to the end of the prayer day
				cM+=cM<Double.valueOf(prayertime[0].substring(0,5))+(prayertime[0].substring(6,8).equals("pm")? 12:0)? 24 : 0 ;
				pF+=pF<Double.valueOf(prayertime[0].substring(0,5))+(prayertime[0].substring(6,8).equals("pm")? 12:0)? 24 : 0 ;
				pN+=pN<Double.valueOf(prayertime[0].substring(0,5))+(prayertime[0].substring(6,8).equals("pm")? 12:0)? 24 : 0 ;
				// For Tahajjud the start is rebuilt in whole minutes from Fajr plus "Tahajud+":
				// "05.10 am" with -30 gives 5*60+10-30 = 280. The next line turns 280 into 4 +
				// 0.40 + 24 = 28.40, which places it after midnight on the same scale.
				pF=temp==7?  (Double.valueOf(prayertime[temp].substring(0,3))+(prayertime[temp].substring(6,8).equals("pm")? 12:0) )*60
						+Double.valueOf(prayertime[temp].substring(3,5)) +prefs.getInt("Tahajud+",-30) : pF ;
				pF=temp==7?  (Double.valueOf((pF.intValue()%60))/100)+(pF.intValue()/60)+24 : pF;
				// Isha and Tahajjud end at the next morning's Fajr, so their end moves past 24:
				// Fajr 5.10 becomes 29.10.
				pN+=temp==7||temp==5? 24 : 0 ;
				// Each slot starts dimmed with a neutral icon on every pass; only the current
				// period changes this.
				views.setInt(preid[temp], "setImageResource", R.drawable.blackcn);
				views.setInt(prelid[temp], "setBackgroundColor", 0x55000000);
				// Once a period has started, a status of 1 becomes 2 while the period is still
				// running and 3 once it has ended.
				if ( pF<=cM ) {
					if ( st[temp]==1 ) {
						st[temp]= pN>cM ? 2 : 3;
					}
					if ( pN>cM ) {
						// While Fajr is current, a nonzero Asr status clears Fajr's own status.
						// Every later slot is reset, except that Isha leaves Tahajjud alone, and
						// Tahajjud resets nothing because the loop guard needs temp below 6.
						st[temp]=( temp==0&&st[3]>0  ) ? 0 : st[temp]; 
						for ( temp2=temp+1; temp<6 && temp2<8 ;temp2++) if ( (temp!=5||temp2!=7) ) st[temp2]=0;
						// progress through the current prayer period, mapped to 60..219
						temp2=(int)(( (cM-pF) /(pN-pF))*159)+60;
						if ( st[temp]!=2 ) {
							// For language 1 the label comes before the status name.
							views.setTextViewText(R.id.sts, IslamicMessages.statusNames[language*9+temp]+" "+IslamicMessages.prayerTimeLabels[language]);
							if ( language==1 ) views.setTextViewText(R.id.sts,IslamicMessages.prayerTimeLabels[language]+" "+IslamicMessages.statusNames[language*9+temp]);
							// 110 on the 60..219 scale is about 31% of the period elapsed. Slot 7
							// (Tahajjud) uses name index 6, as the widget row does.
							if ( temp2>110&&prefs.getBoolean("prwarn", true) ) 
								showNotification(context,(language*7)+(temp>5? 6 : temp));

						}
						// Red grows and green shrinks as the period goes on, and blue stays zero.
						// A value of 60 gives red 60 and green 169; 129 gives 0xff816400.
						temp2=0xff000000 | ( (229-temp2) << 8 ) | ( (temp2) << 16  );
						views.setInt(prelid[temp], "setBackgroundColor", temp2);
						views.setInt(preid[temp], "setImageResource", R.drawable.blackc);
					} else {
						// A finished period that was never acknowledged is marked 3 with a red
						// icon; an acknowledged one keeps 2.
						if ( st[temp]!=2 ) {
							views.setInt(preid[temp], "setImageResource", R.drawable.redc);
							st[temp]=3;
							views.setTextViewText(R.id.sts, "");
							views.setInt(prelid[temp], "setBackgroundColor", 0x55000000);
						}

					}
				}
				// A slot with status 2 shows green and clears the status line, whatever the
				// current time.
				if ( st[temp]==2 ) {
					views.setInt(preid[temp], "setImageResource", R.drawable.greenc);
					views.setTextViewText(R.id.sts, "");
				}
			}
		}


		// The states are saved with commit, so the next update, even in a new process, starts from
		// them.
		SharedPreferences.Editor editor = prefs.edit();
		for ( temp=0;temp<8;temp++) editor.putInt("St"+temp,st[temp]);
		editor.commit();
		Intent ii = new Intent(context,VerPrayertimebig.class);
		Intent itt = new Intent(context,PrayerTimeSetting.class);
		PendingIntent pi, pact ;
		itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// One shared PendingIntent opens the settings screen from any row.
		pact=PendingIntent.getActivity(context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);
		for ( temp=0;temp<8;temp++) { 
			views.setOnClickPendingIntent(prelid[temp], pact);
			// Each broadcast's action ends in the slot digit, which onReceive reads back. Because
			// the actions differ, these PendingIntents stay separate although they share a request
			// code, and FLAG_CANCEL_CURRENT replaces only the one with the same action.
			ii.setAction("updatewidgeup"+ temp);
			pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(preid[temp], pi);
		}
		for ( temp=0;temp<7;temp++) {
			ii.setAction("updatewidgeset"+ temp);
			pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(pretid[temp], pi);
		}
		// Tapping this view toggles prayer warnings, not the language.
		ii.setAction("updatewidgelang");
		pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.lang, pi);
		ii.setAction("updatewidgebackg");
		pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.backg, pi);

		ii.setAction("updatewidgebackmg");
		pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.backmg, pi);
		ii.setAction("updatewidge24");
		pi = PendingIntent.getBroadcast(context, appWidgetId, ii, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.hrs, pi);

		appWidgetManager.updateAppWidget(appWidgetId, views); // Updates the app widget with new RemoteViews

		
	}
	/**
	 * pos indexes prayerNames directly, as language*7 plus the slot. The method reads the static
	 * language and prefs, so updateWidget must have run first. It posts with the fixed id 1, so
	 * each call replaces the previous notification, and onReceive cancels it by the same id.
	 */
	static public void showNotification(Context context,int pos) {
		Intent stopintent = new Intent(context, VerPrayertimebig.class);
		stopintent.setAction("stopnotify");
		PendingIntent pstopintent = PendingIntent.getBroadcast(context, 0, stopintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Intent intentf=new Intent(context, PrayerTimeSetting.class);
		intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using pos+1 as the request code keeps each prayer's tap intent from replacing another's.
		PendingIntent pintentf=PendingIntent.getActivity(context, pos+1, intentf,  PendingIntent.FLAG_UPDATE_CURRENT |PendingIntent.FLAG_IMMUTABLE);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		RemoteViews contentView=new RemoteViews(context.getPackageName(), language%9==1? R.layout.notifya : R.layout.notify);
		contentView.setInt(R.id.time, "setTextColor", 0xffff5555);
		contentView.setTextViewText(R.id.nottitle, IslamicMessages.prayerNames[pos]+" "+IslamicMessages.prayerTimeLabels[language]);
		if ( language==1 ) contentView.setTextViewText(R.id.nottitle, IslamicMessages.prayerTimeLabels[language]+" "+IslamicMessages.prayerNames[pos]);
		contentView.setTextViewText(R.id.nottext, IslamicMessages.azanTexts[language]);
		contentView.setOnClickPendingIntent(R.id.stop, pstopintent);
		//calculating next time
		long next=(prefs.getLong("nextalarm", System.currentTimeMillis()))-System.currentTimeMillis();
		String chrFormatString=next!=0 ? "%s" :  new SimpleDateFormat("HH:mm:ss").format(new Date());

		contentView.setChronometer(R.id.time, SystemClock.elapsedRealtime()-next, chrFormatString, next==0 ? false: true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N the base is set in the future with count-down on, so the display runs
			// down to nextalarm. On older versions the base lies in the past, so it starts at the
			// remaining interval and counts up.
			contentView.setChronometer(R.id.time, SystemClock.elapsedRealtime()+next, chrFormatString, next==0 ? false: true);
			contentView.setChronometerCountDown(R.id.time, true);
		}

		String name = IslamicMessages.prayerTimeLabels[language];
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels only exist from Android O; the builder always names this same channel id.
			NotificationChannel mChannel = new NotificationChannel("arz.iem", name, NotificationManager.IMPORTANCE_HIGH);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.setShowBadge(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder( context , "arz.iem");
		builder.setSmallIcon(( R.drawable.ic_st));
		builder.setColor(0xffffffff);
		builder.setSound(soundUri);
		builder.setContentTitle(IslamicMessages.prayerNames[pos]+" "+IslamicMessages.prayerTimeLabels[language]);
		if ( language==1 ) builder.setContentTitle(IslamicMessages.prayerTimeLabels[language]+" "+IslamicMessages.prayerNames[pos]);
		builder.setContentText(IslamicMessages.azanTexts[language]);
		builder.setContentIntent(pintentf);
		// The stop action always uses label index 0, whatever the language.
		builder.addAction(R.drawable.pstop, IslamicMessages.stopActionLabels[0] , pstopintent);
		builder.setContent(contentView);
		mNotificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(1, builder.build());
		return;
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int appWidgetId : appWidgetIds) {
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Enter relevant functionality for when the first widget is created
	}

	@Override
	public void onDisabled(Context context) {
		// Enter relevant functionality for when the last widget is disabled
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are matched by substring, and slot actions carry a single trailing digit. Any
		// other non-null action, including the system's update broadcast, falls through to a full
		// refresh.
		prefs = context.getSharedPreferences("st_dcount", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (intent.getAction() == null) {
			return;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int slot=0 ;
		ComponentName thisWidget = new ComponentName(context,VerPrayertimebig.class);
		String action = intent.getAction();
		// Marks the slot as 1 unless it is already 2, cancels the notification and returns without
		// redrawing the widget.
		if ( action.contains("lnnotify")) {
			slot=Integer.valueOf(action.substring(action.length()-1, action.length()));
			st[slot]=prefs.getInt("St"+slot, 0);
			st[slot]=st[slot]==2? 2 : 1 ;
			editor.putInt("St"+slot, st[slot]);
			editor.commit();
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
			Intent intentf=new Intent(context, PrayerTimeSetting.class);
			intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return ;
		}
		if ( action.contains("stopnotify")) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(1);
			return ;
		}
		fullupdate= "updatewidget".equals(intent.getAction()) ? false : true;
		// A tap on a row icon sets the slot to 1; updateWidget then makes it 2 or 3, depending on
		// whether the period is still running.
		if ( action.contains("updatewidgeup")) {
			slot=Integer.valueOf(action.substring(action.length()-1, action.length()));
			st[slot]=prefs.getInt("St"+slot, 0);
			st[slot]=st[slot]==2? 2 : 1;
			editor.putInt("St"+slot, st[slot]);
			editor.commit();
		}
		if ( action.contains("updatewidgeset")) {
			// The slot here is 0..6, so the key is one of the language-independent names
			// updateWidget reads.
			slot=Integer.valueOf(action.substring(action.length()-1, action.length()));
			// Toggles the stored flag, which a restarted process still has.
			editor.putBoolean(IslamicMessages.prayerNames[slot], !prefs.getBoolean(IslamicMessages.prayerNames[slot], false));
			editor.commit();
		}
		if ( action.contains("updatewidgelang")) {
			editor.putBoolean("prwarn", !prefs.getBoolean("prwarn",true));
			editor.commit();
		}
		if ( action.contains("updatewidgebackg")) {
			// The modulo keeps the index inside the eight-entry backs array, as the one below does
			// for the ten-entry backm.
			editor.putInt("backg", (prefs.getInt("backg",0)+1)%8);
			editor.commit();
		}
		if ( action.contains("updatewidgebackmg")) {
			editor.putInt("backmg", (prefs.getInt("backmg",0)+1)%10);
			editor.commit();
		}
		if ( action.contains("updatewidge24")) {
			editor.putBoolean("24hrs", !prefs.getBoolean("24hrs",false));
			editor.commit();
		}
		// Every instance is refreshed, not just the tapped one, because they all read the same
		// preferences.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Each instance is rebuilt in turn from the shared static arrays, so the last call's
		// values are what stay in them.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
