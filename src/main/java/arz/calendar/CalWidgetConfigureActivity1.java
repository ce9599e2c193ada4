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
 * Same bar picker as CalWidgetConfigureActivity, but it uses its own preferences file and
 * "appwidget1_<id>" keys, so the two never share entries.
 */
public class CalWidgetConfigureActivity1 extends Activity {
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	static int getWidgetPref(Context ctx, int appWidgetId) {
		SharedPreferences prefs = ctx.getSharedPreferences(
			"arz.calendar.CalWidget1", Activity.MODE_PRIVATE);
		// Returns 0, the first slot, when nothing was saved for this id.
		return prefs.getInt("appwidget1_"+appWidgetId, 0);
	}
	static void saveWidgetPref(Context ctx, int appWidgetId, int index) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(
			"arz.calendar.CalWidget1", Activity.MODE_PRIVATE).edit();
		editor.putInt("appwidget1_"+appWidgetId, index);
		editor.commit();
	}

	/**
	 * Parallel to dwlist: the button at index i picks drawable i. Keep both at 18 entries for
	 * selectBar's loop. Stored prefs hold the index, so order matters.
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

	public CalWidgetConfigureActivity1() {
		super();
		setid = 0;
	}

	public void selectBar(int rid){
		// Ids not in bnlist change nothing.
		for(int i=0;i<18;i++) if(rid==bnlist[i]){
			setid = i;
			((ImageView)findViewById(R.id.mainback)).setImageResource(dwlist[i]);
			// mainback1 mirrors the bar only for indices 0–9; from 10 on it shows clasi7.
			if(i<10)
				((ImageView)findViewById(R.id.mainback1)).setImageResource(dwlist[i]);
			else
				((ImageView)findViewById(R.id.mainback1)).setImageResource(R.drawable.clasi7);
			// Index 16 gives white preview text, 17 black.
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
		// Must follow requestWindowFeature, because requesting a feature after the content is set
		// throws.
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
			// The activity still ends with RESULT_CANCELED, so the host drops the placement.
			finish();
		}

	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Context context = CalWidgetConfigureActivity1.this;

			// Store the selections
			saveWidgetPref(context, mAppWidgetId, setid);

			// It is the responsibility of the configuration activity to update the app widget
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			CalWidget1.updateWidget(context, appWidgetManager, mAppWidgetId);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

}
