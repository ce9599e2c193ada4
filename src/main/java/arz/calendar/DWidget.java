/*
 * Builds a home-screen widget showing the Hijri date plus a message for a matching built-in event
 * or saved note. updateWidget reads the preferences file named by R.string.stcount and moves to
 * the next day once the "sunset-adjust" time has passed. It then picks stored or built-in event
 * lists, converts the date with HijriCalendar and pushes one RemoteViews per widget id. The
 * background index for each widget id is saved through IslamicWidgetConfigureActivity, and
 * deleting a widget clears it there. onReceive refreshes every instance for any broadcast, and
 * onUpdate runs updateWidget for each id.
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

public class DWidget extends AppWidgetProvider {

	/**
	 * Shared by all calls and reassigned at the start of each updateWidget, so it points at the
	 * file named by R.string.stcount.
	 */
	static SharedPreferences prefs;
	/**
	 * Indexed by the per-widget selection, which must therefore lie in 0..10.
	 */
	static int[] backgroundDrawables = { 
		R.drawable.transparent, R.drawable.allah, R.drawable.pachakubba, R.drawable.flr,
		R.drawable.fadingblk, R.drawable.whitecircle, R.drawable.roundbutton, R.drawable.goldcircle,
		R.drawable.greencircle, R.drawable.imagecrcl1, R.drawable.imagecrcl
	};

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		prefs = context.getSharedPreferences(context.getString(R.string.stcount), Context.MODE_PRIVATE);
		Calendar cp = Calendar.getInstance();
		String timeStr = prefs.getString("sunset-adjust", "");
		// The stored value must hold hours and minutes split by ":"; the enable flag replaces it
		// with "23:59" whatever was stored.
		if(prefs.getBoolean("sunset-adjust-en", false)) timeStr = "23:59";
		// Move on to the next day once the configured time has passed
		if(timeStr.length()>0){
			// With "18:30", 19:05 moves to tomorrow here and 18:40 on the next test (equal hours,
			// 40 >= 30); adding a day leaves the hour unchanged, so the second test cannot add
			// again.
			if(cp.get(Calendar.HOUR_OF_DAY)>Integer.valueOf(timeStr.substring(0, timeStr.indexOf(":")))) cp.add(Calendar.DATE, 1);
			if(cp.get(Calendar.HOUR_OF_DAY)==Integer.valueOf(timeStr.substring(0, timeStr.indexOf(":")))
				&&cp.get(Calendar.MINUTE)>=Integer.valueOf(timeStr.substring(timeStr.indexOf(":")+1, timeStr.length()))) cp.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(context, AHWidget.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews views = new RemoteViews("arz.calendar",R.layout.dwidgetnew);
			// Selection saved for this widget id; it picks the background below.
			int padid = IslamicWidgetConfigureActivity.loadSelection(context, appWidgetId);
			String[] eventDates = IslamicMessages.eventDates;
			String[] eventDetails = IslamicMessages.eventDetails;
			try {
				JSONArray storedDates = new JSONArray(prefs.getString("fbeventslist", "[]"));
				JSONArray storedDetails = new JSONArray(prefs.getString("fbeventdetails", "[]"));
				// Stored lists replace the built-ins only when details number dates times
				// languages, e.g. 13 dates with 3 languages need 39; bad JSON leaves the
				// built-ins.
				if(storedDates.length()*IslamicMessages.languages.length==storedDetails.length()) {
					eventDates = new String[storedDates.length()];
					for(int i=0;i<storedDates.length();i++) eventDates[i] = storedDates.get(i).toString();
					eventDetails = new String[storedDetails.length()];
					for(int i=0;i<storedDetails.length();i++) eventDetails[i] = storedDetails.get(i).toString();
				}
			} catch (JSONException e) { }
			// A stored date list shorter than the built-in one falls back to both built-in arrays
			// together.
			if(eventDates.length<IslamicMessages.eventDates.length){
				eventDates = IslamicMessages.eventDates;
				eventDetails = IslamicMessages.eventDetails;
			}
		views.setImageViewResource(R.id.mainback,backgroundDrawables[padid]);
		views.setImageViewResource(R.id.secbk , R.drawable.transparentr);
		// Selections 1 and 2 set the shared greenTint flag, 3 clears it, and all three use
		// transparent instead of transparentr for the overlay.
		if(padid>0&&padid<4) {
			IslamicWidgetConfigureActivity.greenTint = (padid!=3);
			views.setImageViewResource(R.id.secbk , R.drawable.transparent);
		}

		HijriCalendar hc = new HijriCalendar(context);
		int language = prefs.getInt("language", 0);

		String standDate = hc.formatDate(cp.get(Calendar.YEAR), cp.get(Calendar.MONTH)+1, cp.get(Calendar.DAY_OF_MONTH));
		// Keeps the text after the first "-" and one more character, the form in which event and
		// note dates are compared.
		standDate = standDate.substring(standDate.indexOf("-")+2, standDate.length());
		int[] hijDate = hc.toHijri(hc.toDayNumber(cp.get(Calendar.YEAR), cp.get(Calendar.MONTH)+1, cp.get(Calendar.DAY_OF_MONTH)));
		// Language 1 (or any value ≡1 mod 9) gets the glyph prefix, 2 gets "H", others "AH".
		views.setTextViewText(R.id.widcounter, (language%9==1?"\u06be":(language==2?"H":"AH"))+hijDate[0]);
		// Month names sit twelve per language, so language 2 and Hijri month 9 read index 32.
		views.setTextViewText(R.id.datemon, IslamicMessages.hijriMonthNames[(hijDate[1]-1)+language*12]);
		views.setTextViewText(R.id.dateday, ""+hijDate[2]);

		views.setViewVisibility(R.id.notify, View.INVISIBLE);
		views.setViewVisibility(R.id.event, View.INVISIBLE);
		views.setViewVisibility(R.id.msg, View.INVISIBLE);

		// Built-in events ignore this rank, so among them the last match sets the text.
		int messageRank = 0;
		for(int i=0;i<eventDates.length;i++){
			if(eventDates[i].equals(standDate)){
				// The first event entry raises the notify icon, any other the event icon; the
				// message is the detail up to ":\n", which each matching detail must contain.
				if(i==0) views.setViewVisibility(R.id.notify, View.VISIBLE);
				else views.setViewVisibility(R.id.event, View.VISIBLE);
				views.setTextViewText(R.id.msg, eventDetails[language*eventDates.length+i].substring(0, eventDetails[language*eventDates.length+i].indexOf(":\n")));
				views.setViewVisibility(R.id.msg, View.VISIBLE);
				messageRank = 1;
			}
		}
		// Notes live under keys "0", "1", …, and the scan stops at the first empty key. A matching
		// note needs "- " before its date and "\n" after its title. messageRank ranks matches: 1
		// built-in event, 2 first plain note, 3 first "my" note; each overrides the lower ones.
		for(int i=0;!prefs.getString(""+i, "").equals("");i++){
			String nt = prefs.getString(""+i, "");
			// A note without "- " yields its whole text from index 1, since indexOf gives -1.
			String nd = nt.substring(nt.indexOf("- ")+2, nt.length());
			// Once a "my" note has matched, later notes are skipped entirely.
			if(messageRank<3&&nd.equals(standDate)){
				if(nt.contains("My ")||nt.contains("my ")){
					// Only a title line equal to "My Birthday", ignoring case, raises the notify
					// icon; the prefix makes "Happy BirthDay" the displayed line.
					if((nt.substring(0, nt.indexOf("\n"))).equalsIgnoreCase("My Birthday")){
						views.setViewVisibility(R.id.notify, View.VISIBLE);
						nt = "Happy BirthDay\n"+nt;
					}
					else {
						views.setViewVisibility(R.id.event, View.VISIBLE);
						// Other personal notes raise the event icon and read "Your" where they
						// said "My " or "my ".
						nt = nt.replace("My ", "Your ").replace("my ", "Your ");
					}
					views.setTextViewText(R.id.msg, nt.substring(0, nt.indexOf("\n")));
					messageRank = 3;
				}
				else if(messageRank<2) {
					views.setViewVisibility(R.id.event, View.VISIBLE);
					views.setTextViewText(R.id.msg, nt.substring(0, nt.indexOf("\n")));
					messageRank = 2;
				}
				Calendar viewCal = Calendar.getInstance();
				// Uses the real clock and the zero-based month, so the 5th of March gives "…-2-5".
				// A match with "viewedthis" hides the message. Its own name keeps standDate for
				// the notes that follow.
				String viewedKey =  viewCal.get(Calendar.YEAR)+"-"+viewCal.get(Calendar.MONTH)+"-"+viewCal.get(Calendar.DAY_OF_MONTH);
				if(viewedKey.equals(prefs.getString("viewedthis", "")))
					views.setViewVisibility(R.id.msg, View.INVISIBLE);
				else views.setViewVisibility(R.id.msg, View.VISIBLE);
			}
		}
		// Tapping the background opens the AHWidget activity; every instance uses request code 0
		// with the same intent.
		views.setOnClickPendingIntent(R.id.mainback,
			PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for(int appWidgetId : appWidgetIds) {
			// Clears the stored selection of each removed widget id.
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
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, DWidget.class)));
		}
	};
	/**
	 * Every broadcast refreshes all instances here. Only a deletion goes to the base class, which
	 * hands it to onDeleted.
	 */
	@Override
	public void onReceive(Context context,Intent intent)
	{
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, DWidget.class)));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
