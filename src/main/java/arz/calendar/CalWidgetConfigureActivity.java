package arz.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Configuration screen for a CalWidget instance. The chosen bar index is saved per widget id under
 * "appwidget_<id>".
 */
public class CalWidgetConfigureActivity extends Activity {
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * commit() writes synchronously, so the entry is gone before this returns.
	 */
	static void removeWidgetPref(Context ctx, int appWidgetId) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
			"arz.calendar.CalWidget", Activity.MODE_PRIVATE).edit();
		editor.remove("appwidget_"+appWidgetId);
		editor.commit();
	}
	static int getWidgetPref(Context ctx, int appWidgetId) {
		SharedPreferences prefs = ctx.getSharedPreferences(
			"arz.calendar.CalWidget", Activity.MODE_PRIVATE);
		// A missing entry reads as 0, the first slot (button6 / transbar), which is also the
		// unchosen default.
		return prefs.getInt("appwidget_"+appWidgetId, 0);
	}
	static void saveWidgetPref(Context ctx, int appWidgetId, int index) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
			"arz.calendar.CalWidget", Activity.MODE_PRIVATE).edit();
		editor.putInt("appwidget_"+appWidgetId, index);
		editor.commit();
	}

	/**
	 * bnlist and dwlist are parallel: the button at index i selects drawable i. Both must keep 18
	 * entries to match the loop in selectBar. The saved value is the index, so reordering changes
	 * what existing widgets show.
	 */
	int[] bnlist = {
		R.id.button6,R.id.button1,R.id.button2,R.id.button3,
		R.id.button4,R.id.button5,R.id.button7,
		R.id.button8,R.id.button9,R.id.button10,R.id.button11,
		R.id.button12,R.id.button13,R.id.button14,R.id.button15,
		R.id.button16,R.id.button65,R.id.button66
	};
	int[] dwlist = {
		R.drawable.transbar,R.drawable.redbar,R.drawable.goldbar,R.drawable.greenbar,
		R.drawable.blackbar,R.drawable.whitebar,R.drawable.bluebar,
		R.drawable.violetbar,R.drawable.pinkbar,R.drawable.brownbar,R.drawable.yellowbar,
		R.drawable.clasi10,R.drawable.clasi2,R.drawable.clasi3,R.drawable.clasi4,
		R.drawable.clasi5,R.drawable.clasi7,R.drawable.clasi7
	};
	int setid;

	public CalWidgetConfigureActivity() {
		super();
		setid = 0;
	}

	public void selectBar(int rid){
		// An id not in bnlist leaves setid and the preview unchanged.
		for(int i=0;i<18;i++) if(rid==bnlist[i]){
			setid = i;
			((ImageView)findViewById(R.id.mainback)).setImageResource(dwlist[i]);
			// Only indices 0–9 repeat the bar on mainback1; 10 and above show clasi7 there.
			if(i<10)
				((ImageView)findViewById(R.id.mainback1)).setImageResource(dwlist[i]);
			else
				((ImageView)findViewById(R.id.mainback1)).setImageResource(R.drawable.clasi7);
			// Indices 16 and 17 both use clasi7. The preview text is white for 16 and black for
			// 17.
			if(i>15) {
				((ImageView)findViewById(R.id.mainback1)).setImageResource(R.drawable.clasi7);
				((TextView)findViewById(R.id.prevw))
					.setTextColor(((setid==16)?0xffffffff:0xff000000));
			}
			((ImageView)findViewById(R.id.mainback2)).setImageResource(dwlist[i]);
		}
	}

	public void multicountup(View view){
		selectBar(view.getId());
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set the result to CANCELED.  This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);

		// Set the view layout resource to use.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before this call, otherwise the platform throws.
		setContentView(R.layout.cal_widget_configure);

		// Bind the action for the save button.
		findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not return from onCreate, so the CANCELED result set above is what the
			// host receives.
			finish();
		}

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Context context = CalWidgetConfigureActivity.this;

			// Store the selections
			saveWidgetPref(context, mAppWidgetId, setid);

			// It is the responsibility of the configuration activity to update the app widget
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			CalWidget.updateWidget(context, appWidgetManager, mAppWidgetId);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

}
