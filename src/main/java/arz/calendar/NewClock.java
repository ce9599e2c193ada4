/*
 * Draws a home-screen widget showing a countdown to the next prayer, a clock face, the Hijri date
 * and any event or personal note falling on that date. Every broadcast to the provider enters
 * onReceive, which loads the preferences into the static prefs field and advances the clock skin
 * on the "updatebkg" action. It then redraws every instance through onUpdate, which calls
 * updateWidget once per id. updateWidget rebuilds the whole RemoteViews from preferences each
 * time, so no view state carries over between redraws.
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
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class NewClock extends AppWidgetProvider {
 	/**
 	 * On any broadcast it receives, it looks up every widget id of this provider and redraws them
 	 * all through onUpdate.
 	 */
 	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
	      @Override
	      public void onReceive(Context context, Intent intent) {
	         // updater repetitive
	         AppWidgetManager awm = AppWidgetManager.getInstance(context);
	         ComponentName cn = new ComponentName(context, NewClock.class);
	         int[] allWidgetIds = awm.getAppWidgetIds(cn);
		     onUpdate(context, awm, allWidgetIds);
	      }
	   };	
 	/**
 	 * Shared by onReceive and updateWidget, and reloaded at the start of each of them.
 	 */
 	static SharedPreferences prefs;
	/**
	 * The array order is the order in which skins cycle; the stored "newclock_back" index always
	 * stays below its length because it is taken modulo the length.
	 */
	static int[] skinIds = {
		 R.drawable.clock_skin_numa , 
		 R.drawable.clock_skin_blue , 
		 R.drawable.clock_skin_numg ,
		 R.drawable.clock_skin_black , 
		 R.drawable.clock_skin_nump , 
		 R.drawable.clock_skin_numr ,
		 R.drawable.clock_skin_gold , 
		 R.drawable.clock_skin_green , 
		 R.drawable.clock_skin_red , 
		 R.drawable.clock_skin_purple
	};
    /**
     * Redraws each id in turn; an empty array draws nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
        int[] appWidgetIds) {
        // Update each of the widgets
        for (int i = 0; i < appWidgetIds.length; ++i) {
        	updateWidget(context, appWidgetManager, appWidgetIds[i]);
      	}
    }
    
    
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reloaded before the action check so the skin update below edits the current preference
		// file.
		prefs = context.getSharedPreferences(context.getString(R.string.stcount), 0);
		if(intent.getAction() != null)
			if(intent.getAction().equals("updatebkg")){
				SharedPreferences.Editor edit = prefs.edit();
				// The skin index wraps around: a stored 9 with ten skins gives (9+1)%10 = 0, the
				// first skin.
				int currentIndex = (prefs.getInt("newclock_back", 0) + 1) % skinIds.length;
				edit.putInt("newclock_back", currentIndex);
				edit.commit();
			}
		
	    AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	    ComponentName cn = new ComponentName(context, NewClock.class);
	    // Every broadcast, including a skin tap from one widget, ends by redrawing all instances.
	    onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
	}	

/**
 * Called both from onUpdate and from NewClockConfigureActivity, so it must build a complete view
 * on its own.
 */
static void updateWidget(Context c, AppWidgetManager m, int appWidgetId){
	prefs = c.getSharedPreferences(c.getString(R.string.stcount), 0);

    Calendar calendar = Calendar.getInstance();
    // "sunset-adjust" is an "H:mm" time after which the date rolls to the next day; when
    // "sunset-adjust-en" is set, it is forced to "23:59". The value must hold integers around a
    // colon.
    String sunset_adjust = prefs.getString("sunset-adjust", "");
    if(prefs.getBoolean("sunset-adjust-en", false))	sunset_adjust = "23:59";
    if(sunset_adjust.length() > 0){ 
	    // With "18:30", the date moves ahead at 19:05 because the hour is greater, and at 18:45
	    // because the hour is equal and the minute is at least 30. At 18:10 it stays the same.
	    if(calendar.get(Calendar.HOUR_OF_DAY) > Integer.valueOf(sunset_adjust.substring(0, sunset_adjust.indexOf(":"))))
	  		calendar.add(Calendar.DATE, 1);
		if(calendar.get(Calendar.HOUR_OF_DAY) == Integer.valueOf(sunset_adjust.substring(0, sunset_adjust.indexOf(":"))))
		    if(calendar.get(Calendar.MINUTE) >= Integer.valueOf(sunset_adjust.substring(sunset_adjust.indexOf(":") + 1, sunset_adjust.length())))
	  			calendar.add(Calendar.DATE, 1);
    }
    
	int ver = Build.VERSION.SDK_INT;
 
	 RemoteViews rv = new RemoteViews("arz.calendar", R.layout.dwidgetnew2);

	 String[] labels = IslamicMessages.tahajjudLabels;
	 int language = prefs.getInt("language", 0);
	 // tahajjudLabels holds six names per language, so language 1 with nextpray 3 reads entry 9.
	 String nextpray = labels[language*6 + prefs.getInt("nextpray", 0)];
	 // Milliseconds until the stored next alarm; with no alarm stored, this is about zero.
	 long time = prefs.getLong("nextalarm", System.currentTimeMillis()) - System.currentTimeMillis();
	 // Tahajjud is shifted by "Tahajud+" minutes; the default -30 takes 1,800,000 ms off.
	 if(nextpray.equals(IslamicMessages.prayerNames[6]))
		time += (prefs.getInt("Tahajud+", -30) * 60000);
	 String format = " %s";
	 // When the target has passed, the format is the current "HH:mm" text with no %s, and the
	 // chronometer is left stopped.
	 if(time <= 0)
		 format = new SimpleDateFormat("HH:mm").format(new Date());
	 // When the next label is entry 2 and "dhuha-time" is off, the countdown targets "dhalarm"
	 // under the dhuha name. The format chosen above still reflects the nextalarm value.
	 if(nextpray.equals(labels[language*6 + 2]) && !prefs.getBoolean("dhuha-time", false)){
		 nextpray = IslamicMessages.dhuhaNames[language];
		 time = prefs.getLong("dhalarm", System.currentTimeMillis()) - System.currentTimeMillis();
	 }

    
	 rv.setTextViewText(R.id.widcounter, IslamicMessages.counterLabels[language] + nextpray );
		 
		 // Before API 24 the base lies in the past. From API 24 it is replaced by a base in the
		 // future in countdown mode, so 600,000 ms shows 10:00 and counts down.
		 rv.setChronometer(R.id.time , 
				 SystemClock.elapsedRealtime() - time, format, time>0);
		if(ver >= 24 ){
			rv.setChronometer(R.id.time , 
					 SystemClock.elapsedRealtime() + time, format, time>0);
			rv.setChronometerCountDown(R.id.time , true);
		 }
		
     
	 Calendar cal = Calendar.getInstance();
	 
	 // The base is now minus the time elapsed since midnight, so at 14:05:30 the chronometer
	 // starts at 14:05:30 and runs like a clock.
	 rv.setChronometer(R.id.time1 , SystemClock.elapsedRealtime()  - ((cal.get(Calendar.HOUR_OF_DAY)*3600*1000) + 
			 	(cal.get(Calendar.MINUTE)*60*1000) + (cal.get(Calendar.SECOND)*1000)), "%s", true);
     
	 int index2 = prefs.getInt("newclock_back", 0);
     
	 String[] events = IslamicMessages.eventDates;
	 String[] eventsActions = IslamicMessages.eventDetails;
	   JSONArray json = null;
	   try {
		json = new JSONArray(prefs.getString("fbeventslist", "[]"));
	   JSONArray json_actions = new JSONArray(prefs.getString("fbeventdetails", "[]"));   
	// Stored lists replace the built-in ones only when there is one detail per event per language,
	// for example 5 events and 2 languages need 10 details. A parse error keeps the defaults.
	if(json.length() * IslamicMessages.languages.length == json_actions.length()){
		   events = new String[json.length()];
		   for(int x=0; x< json.length(); x++)
			   events[x] = json.get(x).toString();
		   eventsActions = new String[json_actions.length()];
		   for(int x=0; x< json_actions.length(); x++)
			   eventsActions[x] = json_actions.get(x).toString();
	   }
	   } catch (JSONException e) {}
	// A custom list shorter than the built-in one is discarded.
	if(events.length < IslamicMessages.eventDates.length){
	   events = IslamicMessages.eventDates;
	   eventsActions = IslamicMessages.eventDetails;
	}
	 rv.setImageViewResource(R.id.analogClock1, skinIds[index2])	;
	 rv.setTextViewText(R.id.msg1, NewClockConfigureActivity.loadWidgetText(c, appWidgetId));
     
	 HijriCalendar hd = new HijriCalendar(c);
	 String ar_date1 = hd.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	 // Keeps only what follows the first "-" and the character after it; this string is the key
	 // compared against event dates and note dates.
	 ar_date1 = ar_date1.substring(ar_date1.indexOf("-") + 2, ar_date1.length());
	 int [] ar_date = hd.toHijri(hd.toDayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
	 // previous prayer in the current language
	 nextpray = labels[language*6 + (prefs.getInt("nextpray", 0) + 5)%6];
	 
	 
	 // Unlike the check above, "dhuha-time" defaults to true here.
	 rv.setTextViewText(R.id.datemon,  "  " + ( (nextpray.equals(labels[language*6 + 1]) &&
             prefs.getBoolean("dhuha-time", true) ? IslamicMessages.dhuhaNames[language] : nextpray)) + "  ");

	 // hijriMonthNames holds 12 names per language and ar_date[1] is 1-based.
	 rv.setTextViewText(R.id.dateday,  IslamicMessages.hijriMonthNames[(ar_date[1] - 1) + language * 12 ] + " " + ( ar_date)[2]);
     
	    // All four are hidden first, so only today's matches reveal them.
	    rv.setViewVisibility(R.id.notify, View.INVISIBLE);
        rv.setViewVisibility(R.id.event, View.INVISIBLE);
        rv.setViewVisibility(R.id.msg, View.INVISIBLE);
        rv.setViewVisibility(R.id.msg1, View.INVISIBLE);
        int event_messaged = 0;
			for(int i = 0; i < events.length; i++)
			{
				 if(events[i].equals(ar_date1))
				 {
					 	   if(i ==0 ) rv.setViewVisibility(R.id.notify, View.VISIBLE);
					 	   else rv.setViewVisibility(R.id.event, View.VISIBLE);
					 	  // The detail index is i + events.length*language; with 4 events,
					 	  // language 1 and i = 2, it reads detail 6. The text up to ":\n" is
					 	  // shown, and a later match overwrites an earlier one.
					 	  rv.setTextViewText(R.id.msg, eventsActions[ i + (events.length * language) ]
									 .substring(0, eventsActions[ i + (events.length * language) ].indexOf(":\n")));
						   	rv.setViewVisibility(R.id.msg, View.VISIBLE);
						   	event_messaged = 1;
				 }
			}
			// Single Events
			for(int i = 0 ; prefs.getString("" + i, "").equals("") == false ; i++)
			{
				 String event = prefs.getString("" + i, "");
				 String eventdate = event.substring(event.indexOf("- ") + 2, event.length());
				// event_messaged ranks what is shown. 1 is a built-in event and 2 is a plain note,
				// which shows only if nothing higher is shown. 3 is a "My" note, which overrides
				// both.
				if(event_messaged < 3)
			       if(eventdate.equals(ar_date1))
		        	{
			    	   if(event.contains("My ") || event.contains("my ")){
			    	   String event_msg = event.substring(0, event.indexOf("\n"));
			    	   if(event_msg.equalsIgnoreCase("My Birthday")){
			    		   event_msg = "Happy BirthDay\n";
		        		rv.setViewVisibility(R.id.notify, View.VISIBLE);
			    	   }else{
			    		   // For example, "My Anniversary" becomes "Your Anniversary"; only the
			    		   // first line is shown.
			    		   event_msg = event.replace("My ", "Your ").replace("my ", "Your ");
		        		rv.setViewVisibility(R.id.event, View.VISIBLE);
			    	   }
	        			rv.setTextViewText(R.id.msg, event_msg.substring(0, event_msg.indexOf("\n")));
		        		event_messaged = 3;
			    	   }else if(event_messaged < 2){
		        		rv.setViewVisibility(R.id.event, View.VISIBLE);
	        			rv.setTextViewText(R.id.msg, event.substring(0, event.indexOf("\n")));
		        		event_messaged = 2;
			    	   }
		        	cal = Calendar.getInstance();
		        	// Today's key uses the 0-based Calendar month, matching how "viewedthis" is
		        	// compared here. It has its own name, so later notes still match ar_date1.
		        	String viewedKey = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		    		// If "viewedthis" holds today, the alert icons are hidden and both message
		    		// views are shown.
		    		if(viewedKey.equals(prefs.getString("viewedthis", ""))){
				        rv.setViewVisibility(R.id.notify, View.INVISIBLE);
				        rv.setViewVisibility(R.id.event, View.INVISIBLE);
		    			rv.setViewVisibility(R.id.msg, View.VISIBLE);
		    			rv.setViewVisibility(R.id.msg1, View.VISIBLE);
		    		}else
		    			rv.setViewVisibility(R.id.msg, View.VISIBLE);
	        	}
		      }
			// With no match, the message shows the Gregorian month name and day from today's
			// Calendar.
			if(event_messaged == 0){
    			rv.setViewVisibility(R.id.msg, View.VISIBLE);
	   			rv.setViewVisibility(R.id.msg1, View.VISIBLE);
				rv.setTextViewText(R.id.msg, IslamicMessages.monthNames[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DATE));
		      }
 
	        Intent newintent = new Intent(c, AHWidget.class);
          newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          newintent.setData(Uri.parse(newintent.toUri(Intent.URI_INTENT_SCHEME)));
          PendingIntent pending = 
        		  PendingIntent.getActivity(c, 
        				  0, newintent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
          // Tapping the main background opens AHWidget as a new task.
          rv.setOnClickPendingIntent(R.id.mainback, pending);
		 Intent intent = new Intent(c, NewClock.class);
		 intent.setAction("updatebkg");
		 // The widget id as request code gives each instance its own PendingIntent; the broadcast
		 // returns to onReceive as "updatebkg".
		 PendingIntent pendingIntent = PendingIntent.getBroadcast(c, appWidgetId, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		 rv.setOnClickPendingIntent(R.id.bktheme, pendingIntent);
		 
	   	 m.updateAppWidget(appWidgetId, rv);
} //end upd


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
    
}
