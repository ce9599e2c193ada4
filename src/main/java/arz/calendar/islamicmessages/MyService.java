/*
 * Shows one floating text view in the top corner over other apps, filled from the "st_dcount"
 * preferences on each start command. A later start only replaces the text of the view already
 * shown. Tapping the view stops the service, and onDestroy then removes the view from the window
 * manager.
 */
package arz.calendar.islamicmessages;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small view floating over the screen once the phone is unlocked: the Hijri date ("popv") and
 * the latest message ("popvm"). Tapping it clears "newmsg", removes it and stops the service.
 */
public class MyService extends Service {
	WindowManager windowManager;
	TextView floating;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final SharedPreferences prefs = getSharedPreferences("st_dcount", MODE_PRIVATE);
		String text = prefs.getBoolean("popv", false) ? prefs.getString("hjfloat", "") : "";
		// With popv on, "Rajab\n06" stored and a new message present, the text is the date, a
		// newline, the title, a newline and the body. Without the date, the text begins with the
		// message title.
		if (prefs.getBoolean("popvm", false) && prefs.getBoolean("newmsg", false))
			text += (text.isEmpty() ? "" : "\n") + prefs.getString("latestmesgtitle", "") + "\n" + prefs.getString("latestmesg", "");
		if (floating != null) {
			floating.setText(text);
			return START_NOT_STICKY;
		}
		floating = new TextView(this);
		floating.setText(text);
		floating.setTextColor(0xffffffff);
		floating.setBackgroundColor(0xcc1b5e20);
		floating.setPadding(24, 16, 24, 16);
		floating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("newmsg", false).commit();
				stopSelf();
			}
		});
		// TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
		// leaves key input to the window beneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.END;
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.addView(floating, params);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (floating != null) windowManager.removeView(floating);
		floating = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
