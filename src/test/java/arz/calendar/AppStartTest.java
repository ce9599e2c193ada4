/*
 * Starts each named activity under Robolectric, waits for posted work and checks the launcher's
 * date fields. It then lays the window out at 1080 by 1920 pixels and writes it to a PNG.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The app's start: AHWidget launches with its layout. Also the README's start command: with
 * -Dactivities=Quran,Tasbih those activities are started too; each screen is saved under
 * target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherShowsTodayAndScreenshotsAreSaved() throws Exception {
		List<String> names = new ArrayList<>();
		names.add("AHWidget");
		// Without the property, the split yields one empty name, which the trim check skips, so
		// only AHWidget runs.
		for (String name : System.getProperty("activities", "").split(","))
			if (!name.trim().isEmpty()) names.add(name.trim());
		for (String name : names) {
			// A name that is not an Activity subclass fails here with ClassCastException, before
			// any setup.
			Activity activity = Robolectric.buildActivity(Class.forName("arz.calendar." + name).asSubclass(Activity.class)).setup().get();
			// lets background loaders (such as Sadaqa's member lists) post their results first
			for (int i = 0; i < 50; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
			if (activity instanceof AHWidget) {
				assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), ((TextView) activity.findViewById(R.id.year)).getText().toString());
				assertTrue(((TextView) activity.findViewById(R.id.gcounter)).getText().length() > 0);
			}
			View root = activity.getWindow().getDecorView();
			// Measured and laid out by hand because no display sizes the window in the test.
			// NATIVE graphics mode makes draw produce real pixels.
			root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 1080, 1920);
			Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and mkdirs creates target/screenshots
			// on first use.
			File file = new File("target/screenshots/" + name + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			assertTrue(file.length() > 0);
		}
	}
}
