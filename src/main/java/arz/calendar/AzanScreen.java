/*
 * Shows a fullscreen layout whose controls view is hidden shortly after start, after which the
 * status and navigation bars are hidden too. onPostCreate schedules hideRunnable through
 * delayHide. hide() collapses the controls and then posts hideUiRunnable after a short pause.
 * Touching the button reschedules the hide. Every delayed step goes through the single handler
 * field, so each runs on the thread that created the activity.
 */
package arz.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class AzanScreen extends Activity {
    /**
     * Pause after the last touch on the button before the controls are hidden again.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Gap between collapsing the controls and hiding the system bars.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    
    private final Handler handler = new Handler();
    private View fullscreenContent;
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Immersive sticky mode lets a swipe reveal the bars briefly; they then hide again
            // without any code here.
            fullscreenContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };
    private View controlsView;
    private boolean visible;
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            delayHide(AUTO_HIDE_DELAY_MILLIS);
            // Returning false leaves the event unconsumed, so the button still reacts to the touch
            // normally.
            return false;
        }
    };
    
    private void delayHide(int delayMillis) {
        // Removing first keeps at most one pending hide, so each repeated touch moves it 3000 ms
        // forward instead of stacking another one.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
    }
    
    private void hide() {
        // Hide UI first
        controlsView.setVisibility(View.GONE);
        visible = false;
        
        // Schedule a runnable to remove the status and navigation bar after a delay
        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(hideUiRunnable, UI_ANIMATION_DELAY);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_azan_screen);
        
        visible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);
        fullscreenContent = findViewById(R.id.fullscreen_content);
        
        fullscreenContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        
        // Touching the controls delays any scheduled hide()
        findViewById(R.id.dummy_button).setOnTouchListener(touchListener);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Trigger the initial hide() shortly after the activity has been created
        delayHide(100);
    }
}
