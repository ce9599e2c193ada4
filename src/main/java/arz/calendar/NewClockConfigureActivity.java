package arz.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class NewClockConfigureActivity extends Activity {
    EditText textInput;
    /**
     * Stays invalid unless the launch intent carries a widget id; onCreate then finishes at once.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = NewClockConfigureActivity.this;
            // Save changes
            String widgetText = textInput.getText().toString();
            // Saved before redrawing, so the refresh below runs after the new text is stored.
            saveWidgetText(context, widgetId, widgetText);
            // Show changes
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            NewClock.updateWidget(context, appWidgetManager, widgetId);
            // Return  Intent
            Intent resultValue = new Intent();
            // The host expects the widget id back with RESULT_OK to keep the placed widget.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // Write the prefix to the SharedPreferences object for this widget
    static void saveWidgetText(Context context, int appWidgetId, String text) {
        // One shared file with a per-widget key; apply() writes to disk asynchronously.
        SharedPreferences.Editor prefs = context.getSharedPreferences("arz.calendar.NewClock", 0).edit();
        prefs.putString("appwidget_" + appWidgetId, text);
        prefs.apply();
    }

    // Read the prefix from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadWidgetText(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("arz.calendar.NewClock", 0);
        // A null default tells a never-saved widget apart from one saved with empty text, which is
        // returned as is.
        String prefix = prefs.getString("appwidget_" + appWidgetId, null);
        if (prefix != null) {
            return prefix;
        } else {
            return context.getString(R.string.appwidget_text);
        }
    }

    public NewClockConfigureActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.new_clock_configure);
        textInput = (EditText)findViewById(R.id.appwidget_text);
        findViewById(R.id.add_button).setOnClickListener(addClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // The result is still RESULT_CANCELED here, so the host drops the placement.
            finish();
            return;
        }

        textInput.setText(loadWidgetText(NewClockConfigureActivity.this, widgetId));
    }
}
