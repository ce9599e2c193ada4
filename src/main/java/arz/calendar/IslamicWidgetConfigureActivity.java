/*
 * Lets the user pick a background for one placed widget and saves that choice. Each button id maps
 * by position to a drawable, which is previewed in the mainback view, and that position is stored
 * in the "arz.calendar.DWidget" preferences under "appwidget_" plus the widget id. The add button
 * saves the choice, asks DWidget to redraw that widget, and returns RESULT_OK with the id. Until
 * then the result stays RESULT_CANCELED, and onCreate finishes at once if no valid widget id came
 * with the intent.
 */
package arz.calendar;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class IslamicWidgetConfigureActivity extends Activity {
    /**
     * Static, so every instance shares it and cropToCircle reads it; only selectBackground writes
     * it.
     */
    static boolean greenTint = true;

    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Runs parallel to backgroundIds: the button at position i picks the drawable at position i,
     * and that position is what gets saved, so both arrays must keep the same order and the length
     * of 11 that selectBackground's loop assumes.
     */
    int[] buttonIds = {
            R.id.button6, R.id.button1, R.id.button2,
            R.id.button3, R.id.button4,
            R.id.button5, R.id.button7,
            R.id.button8, R.id.button9, R.id.button10,
            R.id.button11
    };
    int[] backgroundIds = {
            R.drawable.transparent, R.drawable.allah, R.drawable.pachakubba,
            R.drawable.flr, R.drawable.fadingblk, R.drawable.whitecircle,
            R.drawable.roundbutton, R.drawable.goldcircle, R.drawable.greencircle, R.drawable.imagecrcl1,
            R.drawable.imagecrcl};
    /**
     * Stays 0, the first pair of entries, if the user saves without pressing any background
     * button.
     */
    int selectedIndex = 0;

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the button is clicked, save the selection in our prefs and return that they
            // clicked OK.
            Context context = IslamicWidgetConfigureActivity.this;

            // It is the responsibility of the configuration activity to update the app widget
            saveSelection(context, widgetId, selectedIndex);
            DWidget.updateWidget(context, AppWidgetManager.getInstance(context), widgetId);

            Intent resultValue = new Intent();
            // The result must carry the same widget id for the host to treat the placement as
            // confirmed.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    /**
     * Drops the key written by saveSelection for one widget id; commit writes synchronously and
     * its boolean result is ignored.
     */
    static void removePrefs(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("arz.calendar.DWidget", 0).edit();
        prefs.remove("appwidget_" + appWidgetId);
        prefs.commit();
    }

    /**
     * Scales the bitmap, ignoring its aspect ratio, into a 300 by 300 square clipped to a circle
     * of radius 150 centred at 149.5, then lays a green wash of alpha 70 out of 255 over it;
     * pixels outside the circle stay transparent.
     */
    static Bitmap cropToCircle(Bitmap whole) {
        Bitmap croppedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);

        Path path = new Path();
        float maxRadius = Math.min(300, 300) / 2f;
        path.addCircle((300 - 1) / 2f, (300 - 1) / 2f, maxRadius, Path.Direction.CCW);

        canvas.clipPath(path);
        Rect source = new Rect(0, 0, whole.getWidth(), whole.getHeight());
        Rect target = new Rect(0, 0, 300, 300);
        canvas.drawBitmap(whole, source, target, null);

        if (greenTint) canvas.drawARGB(70, 0, 200, 0);
        else canvas.drawARGB(70, 0, 200, 0);
        return croppedBitmap;
    }

    static int loadSelection(Context context, int appWidgetId) {
        // Read the selection from the SharedPreferences object for this widget.
        // If there is no preference saved, 0 is returned.
        SharedPreferences prefs = context.getSharedPreferences("arz.calendar.DWidget", 0);

        return prefs.getInt("appwidget_" + appWidgetId, 0);
    }

    /**
     * commit is synchronous, so the value is written before the click handler asks for the widget
     * redraw.
     */
    static void saveSelection(Context context, int appWidgetId, int selected) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("arz.calendar.DWidget", 0).edit();
        prefs.putInt("appwidget_" + appWidgetId, selected);
        prefs.commit();
    }

    /**
     * Checks all 11 buttons against the clicked id and, on a match, stores its position and
     * previews the drawable at that position; an id not in the list changes nothing.
     */
    public void selectBackground(int id) {
        for (int i = 0; i < 11; i++) {
            if (id == buttonIds[i]) {
                selectedIndex = i;
                ImageView imageView = findViewById(R.id.mainback);
                imageView.setImageResource(backgroundIds[i]);

                if (i < 0 && i < 0) {
                    if (id == R.id.button3) greenTint = false;
                    else greenTint = true;
                    ImageView imageView1 = findViewById(R.id.mainback);
                    imageView1.setImageBitmap(cropToCircle(BitmapFactory.decodeResource(getResources(), backgroundIds[i])));
                }
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and passes on only the view's id.
     */
    public void multicountup(View view) {
        selectBackground(view.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.islamic_widget_configure);

        // The listener is attached before widgetId is read, but a click can only arrive after
        // onCreate returns, when widgetId is already set.
        findViewById(R.id.add_button).setOnClickListener(saveClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not return early; the CANCELED result set above stays, so the host
            // drops the placement.
            finish();
        }
    }
}
