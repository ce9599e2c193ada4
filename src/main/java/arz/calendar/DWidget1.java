/*
 * Shows the same Hijri date and event or note message as DWidget, in a colored style the user
 * cycles by tapping the year text. That tap broadcasts "updatebkg" to this provider; onReceive
 * advances the "padid" preference, a single value shared by every instance, then refreshes all
 * instances through onUpdate and updateWidget. updateWidget applies the day rollover, colors the
 * views from backgroundColors and sets the message from built-in or stored events and saved notes.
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
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class DWidget1 extends AppWidgetProvider {

	/**
	 * Reassigned from R.string.stcount on each updateWidget and onReceive call.
	 */
	static SharedPreferences prefs;
	/**
	 * Nine colors indexed by "padid"; the last two have alpha 0x11 and get the special handling
	 * below.
	 */
	static int[] backgroundColors = {
		0xff8107ff, 0xff299905, 0xffc10318, 0xff0727c3,
		0xffe30898, 0xffc65607, 0xFF000000, 0x11000000, 0x11ffffff
	};

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		prefs = context.getSharedPreferences(context.getString(R.string.stcount), Context.MODE_PRIVATE);
		Calendar cp = Calendar.getInstance();
		String timeStr = prefs.getString("sunset-adjust", "");
		if(prefs.getBoolean("sunset-adjust-en", false)) timeStr = "23:59";
		// Move on to the next day once the configured time has passed
		if(timeStr.length()>0){
			// With "18:30", 19:05 rolls over on the hour test and 18:40 on the minute test;
			// "sunset-adjust-en" forces "23:59".
			if(cp.get(Calendar.HOUR_OF_DAY)>Integer.valueOf(timeStr.substring(0, timeStr.indexOf(":")))) cp.add(Calendar.DATE, 1);
			if(cp.get(Calendar.HOUR_OF_DAY)==Integer.valueOf(timeStr.substring(0, timeStr.indexOf(":")))
				&&cp.get(Calendar.MINUTE)>=Integer.valueOf(timeStr.substring(timeStr.indexOf(":")+1, timeStr.length()))) cp.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(context, AHWidget.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews views = new RemoteViews("arz.calendar",R.layout.dwidgetnew1);
		// The year text takes the chosen color as background; the day gets white unless a
		// translucent entry is chosen.
		views.setInt(R.id.widcounter, "setBackgroundColor", backgroundColors[prefs.getInt("padid", 0)]);
		views.setInt(R.id.dateday, "setBackgroundColor", 0xffffffff);

			String[] eventDates = IslamicMessages.eventDates;
			String[] eventDetails = IslamicMessages.eventDetails;
			try {
				JSONArray storedDates = new JSONArray(prefs.getString("fbeventslist", "[]"));
				JSONArray storedDetails = new JSONArray(prefs.getString("fbeventdetails", "[]"));
				// Stored JSON lists replace the built-ins only when details number dates times
				// languages, e.g. 13 dates and 3 languages need 39; a parse error or a shorter
				// date list keeps the built-ins.
				if(storedDates.length()*IslamicMessages.languages.length==storedDetails.length()) {
					eventDates = new String[storedDates.length()];
					for(int i=0;i<storedDates.length();i++) eventDates[i] = storedDates.get(i).toString();
					eventDetails = new String[storedDetails.length()];
					for(int i=0;i<storedDetails.length();i++) eventDetails[i] = storedDetails.get(i).toString();
				}
			} catch (JSONException e) { }
			if(eventDates.length<IslamicMessages.eventDates.length){
				eventDates = IslamicMessages.eventDates;
				eventDetails = IslamicMessages.eventDetails;
			}

		// Day number and message are drawn in the chosen color.
		views.setInt(R.id.dateday, "setTextColor", backgroundColors[prefs.getInt("padid", 0)]);
		views.setInt(R.id.msg, "setTextColor", backgroundColors[prefs.getInt("padid", 0)]);
		// The two translucent entries swap: index 8 takes index 7's day background with white
		// text, and index 7 takes index 8's with black text.
		if(prefs.getInt("padid", 0)==backgroundColors.length-1){
			views.setInt(R.id.dateday, "setBackgroundColor", backgroundColors[prefs.getInt("padid", 0)-1]);
			views.setInt(R.id.dateday, "setTextColor", 0xffffffff);
			views.setInt(R.id.datemon, "setTextColor", 0xffffffff);
			views.setInt(R.id.widcounter, "setTextColor", 0xffffffff);
		}
		if(prefs.getInt("padid", 0)==backgroundColors.length-2){
			views.setInt(R.id.dateday, "setBackgroundColor", backgroundColors[prefs.getInt("padid", 0)+1]);
			views.setInt(R.id.dateday, "setTextColor", 0xff000000);
			views.setInt(R.id.datemon, "setTextColor", 0xff000000);
			views.setInt(R.id.widcounter, "setTextColor", 0xff000000);
		}

		HijriCalendar hc = new HijriCalendar(context);
		int language = prefs.getInt("language", 0);

		String standDate = hc.formatDate(cp.get(Calendar.YEAR), cp.get(Calendar.MONTH)+1, cp.get(Calendar.DAY_OF_MONTH));
		// Keeps what follows the first "-" and the space after it, as DWidget does, the form
		// event and note dates are written in.
		standDate = standDate.substring(standDate.indexOf("-")+2, standDate.length());
		// Holds Hijri year, 1-based month and day; month names sit twelve per language, so
		// language 1 and month 3 read index 14.
		int[] hijDate = hc.toHijri(hc.toDayNumber(cp.get(Calendar.YEAR), cp.get(Calendar.MONTH)+1, cp.get(Calendar.DAY_OF_MONTH)));
		views.setTextViewText(R.id.widcounter, (language%9==1?"\u06be":(language==2?"H":"AH"))+hijDate[0]);
		views.setTextViewText(R.id.datemon, IslamicMessages.hijriMonthNames[(hijDate[1]-1)+language*12]);
		views.setTextViewText(R.id.dateday, ""+hijDate[2]);

		// Hidden until an event or note matches; no icons are switched here and no "viewedthis"
		// check applies.
		views.setViewVisibility(R.id.msg, View.INVISIBLE);

		int messageRank = 0;
		// Each matching built-in event overwrites the message, so the last match wins; each detail
		// used must contain ":\n".
		for(int i=0;i<eventDates.length;i++){
			if(eventDates[i].equals(standDate)){
				// Details are read in one block per language, as long as the date list, so with
				// 13 dates language 2, event 0 reads index 26.
				views.setTextViewText(R.id.msg, eventDetails[language*eventDates.length+i].substring(0, eventDetails[language*eventDates.length+i].indexOf(":\n")));
				views.setViewVisibility(R.id.msg, View.VISIBLE);
				messageRank = 1;
			}
		}
		// Notes sit under keys "0", "1", … up to the first empty one; a note matches when its text
		// after the first "- " equals standDate. Ranks: 1 event, 2 first plain note, 3 first "my"
		// note.
		for(int i=0;!prefs.getString(""+i, "").equals("");i++){
			String nt = prefs.getString(""+i, "");
			String nd = nt.substring(nt.indexOf("- ")+2, nt.length());
			if(messageRank<3&&nd.equals(standDate)){
				if(nt.contains("My ")||nt.contains("my ")){
					// A title line of "My Birthday", ignoring case, shows "Happy BirthDay"; other
					// personal notes show their title with "Your" for "My " or "my ".
					if((nt.substring(0, nt.indexOf("\n"))).equalsIgnoreCase("My Birthday")){
						nt = "Happy BirthDay\n"+nt;
					}
					else {
						nt = nt.replace("My ", "Your ").replace("my ", "Your ");
					}
					views.setTextViewText(R.id.msg, nt.substring(0, nt.indexOf("\n")));
					messageRank = 3;
				}
				else if(messageRank<2) {
					views.setTextViewText(R.id.msg, nt.substring(0, nt.indexOf("\n")));
					messageRank = 2;
				}
				// Runs for every note that passed the rank test, even one that left the text
				// unchanged.
				views.setViewVisibility(R.id.msg, View.VISIBLE);
			}
		}
		// Tapping the widget root opens the AHWidget activity.
		views.setOnClickPendingIntent(R.id.dwidget,
			PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

		Intent mIntent = new Intent(context, DWidget1.class);
		mIntent.setAction("updatebkg");
		// The request code is the widget id, so each instance keeps its own PendingIntent; the tap
		// returns to onReceive as "updatebkg".
		views.setOnClickPendingIntent(R.id.widcounter,
			PendingIntent.getBroadcast(context, appWidgetId, mIntent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			// Clears the selection stored for each removed id; the shared "padid" stays as it is.
			IslamicWidgetConfigureActivity.removePrefs(context, appWidgetId);
		}
	}

	@Override
	public void onDisabled(Context context){}
	@Override
	public void onEnabled(Context context){}
	private BroadcastReceiver updateReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context,Intent intent){
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, DWidget1.class)));
		}
	};
	/**
	 * Every broadcast, whatever its action, lands here and refreshes all instances. Only a
	 * deletion goes to the base class, which hands it to onDeleted.
	 */
	@Override
	public void onReceive(Context context,Intent intent)
	{
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) super.onReceive(context, intent);
		// Loaded before the action test because the color step writes through it.
		prefs = context.getSharedPreferences(context.getString(R.string.stcount), Context.MODE_PRIVATE);
		// Cycle to the next background color
		if(intent.getAction()!=null&&intent.getAction().equals("updatebkg")){
			SharedPreferences.Editor editor = prefs.edit();
			int padid = prefs.getInt("padid", 0);
			// Advances modulo nine, so 8 wraps to 0; the refresh below repaints every instance
			// with the new color.
			editor.putInt("padid", (padid+1)%backgroundColors.length);
			editor.commit();
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, DWidget1.class)));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
