/*
 * Runs a counter screen with two modes chosen by the "asamaul" preference: a grid of 99 names
 * whose audio clips play on tap or in sequence, or a grid of built-in and user-added texts that
 * each keep a tap count. onCreate reads the custom texts and the saved counts from the "st_dcount"
 * preferences and builds the grid, and the click listener either starts playAudio or opens the
 * counter panel. The count buttons and the volume keys change the shared count and
 * counts[selectedZikr], which onPause writes back in the format onCreate parses. The back key
 * closes the full-screen count, then the panel, then the screen, in that order.
 */
package arz.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import messages.EventItem;
import messages.MessageAdapter;

/**
 * Activity whose state is shared across callbacks: count always mirrors counts[selectedZikr] while
 * the panel is open, and playIndex and autoPlay are read and written by the grid click, the
 * completion listener, Play and stop alike.
 */
public class Tasbih extends AppCompatActivity {
    /**
     * Set true in onCreate and false by hideControls.
     */
    private boolean controlsVisible;
    /**
     * contentView is the view that receives the immersive system UI flags; controlsView is the bar
     * that hideControls removes and showControlsRunnable brings back.
     */
    private View contentView, controlsView;
    /**
     * The grid in use: R.id.fullscreen_content in names mode, R.id.tasbih in counter mode; every
     * playback helper reaches item views through it.
     */
    GridView gridView;
    /**
     * Holds one EventItem per grid position, so an adapter index equals a counts index and a grid
     * position.
     */
    MessageAdapter adapter;
    ArrayAdapter listAdapter;
    /**
     * Screen metrics used for sizing; widthPixels/scaledDensity is the width in scaled pixels,
     * e.g. 1080 px at scaledDensity 3 gives 360, so a divisor of 13 yields about 27.7 sp.
     */
    DisplayMetrics metrics;

    /**
     * Clip ids looked up by playAudio; callers pass grid position plus one, so grid position p
     * plays audioIds[p+1] and positions 0 to 98 map to indexes 1 to 99.
     */
    int audioIds[]={
            R.raw.ala_1,R.raw.ala_2,R.raw.ala_3,R.raw.ala_4,R.raw.ala_5,R.raw.ala_6,R.raw.ala_7,R.raw.ala_8,R.raw.ala_9,R.raw.ala_10,R.raw.ala_11,R.raw.ala_12,R.raw.ala_13,R.raw.ala_14,R.raw.ala_15,R.raw.ala_16,R.raw.ala_17,R.raw.ala_18,R.raw.ala_19,R.raw.ala_20,R.raw.ala_21,R.raw.ala_22,R.raw.ala_23,R.raw.ala_24,R.raw.ala_25,R.raw.ala_26,R.raw.ala_27,R.raw.ala_28,R.raw.ala_29,R.raw.ala_30,R.raw.ala_31,R.raw.ala_32,R.raw.ala_33,R.raw.ala_34,R.raw.ala_35,R.raw.ala_36,R.raw.ala_37,R.raw.ala_38,R.raw.ala_39,R.raw.ala_40,R.raw.ala_41,R.raw.ala_42,R.raw.ala_43,R.raw.ala_44,R.raw.ala_45,R.raw.ala_46,R.raw.ala_47,R.raw.ala_48,R.raw.ala_49,R.raw.ala_50,R.raw.ala_51,R.raw.ala_52,R.raw.ala_53,R.raw.ala_54,R.raw.ala_55,R.raw.ala_56,R.raw.ala_57,R.raw.ala_58,R.raw.ala_59,R.raw.ala_60,R.raw.ala_61,R.raw.ala_62,R.raw.ala_63,R.raw.ala_64,R.raw.ala_65,R.raw.ala_66,R.raw.ala_67,R.raw.ala_68,R.raw.ala_69,R.raw.ala_70,R.raw.ala_71,R.raw.ala_72,R.raw.ala_73,R.raw.ala_74,R.raw.ala_75,R.raw.ala_76,R.raw.ala_77,R.raw.ala_78,R.raw.ala_79,R.raw.ala_80,R.raw.ala_81,R.raw.ala_82,R.raw.ala_83,R.raw.ala_84,R.raw.ala_85,R.raw.ala_86,R.raw.ala_87,R.raw.ala_88,R.raw.ala_89,R.raw.ala_90,R.raw.ala_91,R.raw.ala_92,R.raw.ala_93,R.raw.ala_94,R.raw.ala_95,R.raw.ala_96,R.raw.ala_97,R.raw.ala_98,R.raw.ala_99,R.raw.ala_100
    };
    /**
     * Total grid items in counter mode, built-in texts plus parsed custom texts; bounds the count
     * parsing in onCreate and the save loop in onPause.
     */
    int itemCount = 0;
    /**
     * Created on the thread that builds the activity, so the runnables posted below run on the UI
     * thread; removeCallbacks before each post keeps only one pending copy.
     */
    private final Handler hideHandler = new Handler();
    /**
     * Posted by hideControls 300 ms after the controls vanish; the sticky immersive flag lets the
     * bars reappear on a swipe and hide again by themselves.
     */
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
        // Delayed removal of status bar
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    /**
     * Brings back the action bar and controls; hideControls removes any pending copy so an earlier
     * queued show cannot undo a hide.
     */
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
        // Delayed display of UI elements
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        actionBar.show();
        }
        controlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Wraps hideControls in a single instance so scheduleControlsHide can cancel it by identity
     * before reposting.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * Touch listener that pushes the auto-hide back while a control is being touched.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener delayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only down and up are handled; move and cancel fall through unchanged.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new press restarts the 3-second timer, so the controls stay up while
                    // the user keeps touching.
                    scheduleControlsHide(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    // Forwards the release as a click so accessibility services see the same
                    // action as a tap.
                    view.performClick();
                    break;
            }
        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still run.
        return false;
        }
    };

    /**
     * Preferences file "st_dcount"; the keys read or written here are stcounts, stlist, zstcount,
     * asamaul and z79.
     */
    SharedPreferences prefs=null;
    /**
     * One slot per grid position in counter mode, filled in onCreate and saved in onPause; the
     * size fixes 100 as the room for built-in plus custom texts.
     */
    int counts[]=new int[100];
    /**
     * Built-in texts placed first in the grid; their count is the offset at which custom texts
     * from stlist begin.
     */
    String zikrTexts[] ={
            "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647\u0652",
            "\u0671\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0670\u0647\u0652",
            "\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631\u0652",
            "\u0644\u0627\u064e \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0627\u064e\u0651 \u0627\u0644\u0644\u064e\u0651\u0647\u0652",
            "\u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u0651\u0670\u0647\u0652",
            "\u064a\u0627 \u0630\u064e\u0627 \u0627\u0644\u0652\u062c\u064e\u0644\u0627\u0644\u0650 \u0648\u064e\u0627\u0644\u0627\u0650\u0643\u0652\u0631\u064e\u0627\u0645\u0650\u0652",
            "\u0644\u0627\u064e \u062d\u064e\u0648\u0652\u0644\u064e \u0648\u064e\u0644\u0627\u064e \u0642\u064f\u0648\u0651\u064e\u0629\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647\u0652",
            "\u064a\u064e\u0627 \u062d\u064e\u064a\u0651\u064f \u064a\u064e\u0627 \u0642\u064e\u064a\u0651\u064f\u0648\u0645\u064f \u0628\u0650\u0631\u064e\u062d\u0652\u0645\u064e\u062a\u0650\u0643\u064e \u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0650\u064a\u062b\u0652",
            "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651\ufecb\u064e\ufee0\ufef4\u0652\u0650\ufeea \u0648\u064e\u0633\u064e\u0644\u0650\u0651\u0645\u0652",
            "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u0628\u064e\u0627\u0631\u0650\u0643 \u0648\u064e\u0633\u064e\u0644\u0650\u0651\u0645\u0652",
            "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647\u0650\u060c \u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0639\u064e\u0638\u0650\u064a\u0645\u0652",
            "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0648\u064e\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647\u0650 \u0648\u064e\u0644\u0627\u064e \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0627\u064e\u0651 \u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0648\u064e\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631\u0652",
            "\u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0643\u064e\u0644\u0650\u0645\u064e\u0627\u062a\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u062a\u0651\u064e\u0627\u0645\u0651\u064e\u0627\u062a\u0650 \u0645\u0650\u0646\u0652 \u0634\u064e\u0631\u0651\u0650 \u0645\u064e\u0627 \u062e\u064e\u0644\u064e\u0642\u0652",
            "\u0644\u064e\u0622 \u0627\u0650\u0644\u0670\u0647\u064e \u0627\u0650\u0644\u064e\u0651\u0622 \u0627\u064e\u0646\u062a\u064e \u0633\u064f\u0628\u062d\u0670\u0646\u064e\u06a9\u064e \u0627\u0650\u0646\u0650\u0651\u06cc \u06a9\u064f\u0646\u062a\u064f \u0645\u0650\u0646\u064e \u0627\u0644\u0638\u064e\u0651\u0627\u0644\u0650\u0645\u0650\u06cc\u0646\u0652",
            "\u062d\u064e\u0633\u0652\u0628\u0650\u064a\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0644\u0627 \u0625\u064e\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0651\u064e\u0627 \u0647\u064f\u0648\u060c \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0644\u0652\u062a\u064f\u060c \u0648\u064e\u0647\u064f\u0648\u064e \u0631\u064e\u0628\u0651\u064f \u0627\u0644\u0639\u064e\u0631\u0652\u0634\u0650 \u0627\u0644\u0639\u064e\u0638\u0650\u064a\u0645\u0652",
            "\u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u0651\u064e\u0647\u064e \u0627\u0644\u0639\u064e\u0638\u0650\u064a\u0645\u064e \u0627\u0644\u0651\u064e\u0630\u0650\u064a \u0644\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0627 \u0647\u064f\u0648\u064e \u0627\u0644\u062d\u064e\u064a\u0651\u064f \u0627\u0644\u0642\u064e\u064a\u0651\u064f\u0648\u0645\u064f \u0648\u064e\u0623\u064e\u062a\u064f\u0648\u0628\u064f \u0625\u0650\u0644\u064e\u064a\u0652\u0647\u0652",
            "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0648\u064e\u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650\u0647\u0650 \u0639\u064e\u062f\u064e\u062f\u064e \u062e\u064e\u0644\u0652\u0642\u0650\u0647\u0650 \u0648\u064e\u0631\u0650\u0636\u064e\u0627 \u0646\u064e\u0641\u0652\u0633\u0650\u0647\u0650 \u0648\u064e\u0632\u0650\u0646\u064e\u0629\u064e \u0639\u064e\u0631\u0652\u0634\u0650\u0647\u0650 \u0648\u064e\u0645\u0650\u062f\u064e\u0627\u062f\u064e \u0643\u064e\u0644\u0650\u0645\u064e\u0627\u062a\u0650\u0647\u0650",
            "\u0644\u0627 \u0625\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0627\u064e\u0651 \u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0648\u064e\u062d\u0652\u062f\u064e\u0647\u064f \u0644\u0627 \u0634\u064e\u0631\u0650\u064a\u0643\u064e \u0644\u064e\u0647\u064f\u060c \u0644\u064e\u0647\u064f \u0627\u0644\u0645\u064f\u0644\u0652\u0643\u064f \u061b \u0648\u064e\u0644\u064e\u0647\u064f \u0627\u0644\u062d\u064e\u0645\u0652\u062f\u064f \u060c \u0648\u064e\u0647\u064f\u0648\u064e \u0639\u064e\u0644\u064e\u0649 \u0643\u064f\u0644\u0650\u0651 \u0634\u064e\u064a\u0652\u0621\u064d \u0642\u064e\u062f\u0650\u064a\u0631\u0652",
            "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u064e\u0651\u0647\u0650 \u0627\u0644\u064e\u0651\u0630\u0650\u064a \u0644\u064e\u0627 \u064a\u064e\u0636\u064f\u0631\u064f\u0651 \u0645\u064e\u0639\u064e \u0627\u0633\u0652\u0645\u0650\u0647\u0650 \u0634\u064e\u064a\u0652\u0621\u064c \u0641\u0650\u064a \u0627\u0644\u0652\u0623\u064e\u0631\u0652\u0636\u0650 \u0648\u064e\u0644\u064e\u0627 \u0641\u0650\u064a \u0627\u0644\u0633\u064e\u0651\u0645\u064e\u0627\u0621\u0650 \u0648\u064e\u0647\u064f\u0648\u064e \u0627\u0644\u0633\u064e\u0651\u0645\u0650\u064a\u0639\u064f \u0627\u0644\u0652\u0639\u064e\u0644\u0650\u064a\u0645\u0652",
            "\u0644\u064e\u0648\u0652 \u0623\u064e\u0646\u0652\u0632\u064e\u0644\u0652\u0646\u064e\u0627 \u0647\u064e\u0670\u0630\u064e\u0627 \u0627\u0644\u0652\u0642\u064f\u0631\u0652\u0622\u0646\u064e \u0639\u064e\u0644\u064e\u0649\u0670 \u062c\u064e\u0628\u064e\u0644\u064d \u0644\u064e\u0631\u064e\u0623\u064e\u064a\u0652\u062a\u064e\u0647\u064f \u062e\u064e\u0627\u0634\u0650\u0639\u064b\u0627 \u0645\u064f\u062a\u064e\u0635\u064e\u062f\u0651\u0650\u0639\u064b\u0627 \u0645\u0650\u0646\u0652 \u062e\u064e\u0634\u0652\u064a\u064e\u0629\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u06da \u0648\u064e\u062a\u0650\u0644\u0652\u0643\u064e \u0627\u0644\u0652\u0623\u064e\u0645\u0652\u062b\u064e\u0627\u0644\u064f \u0646\u064e\u0636\u0652\u0631\u0650\u0628\u064f\u0647\u064e\u0627 \u0644\u0650\u0644\u0646\u0651\u064e\u0627\u0633\u0650 \u0644\u064e\u0639\u064e\u0644\u0651\u064e\u0647\u064f\u0645\u0652 \u064a\u064e\u062a\u064e\u0641\u064e\u0643\u0651\u064e\u0631\u064f\u0648\u0646\u0652",
            "\u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0644\u064e\u0627 \u0625\u0650\u0644\u064e\u0670\u0647\u064e \u0625\u0650\u0644\u0651\u064e\u0627 \u0647\u064f\u0648\u064e \u0627\u0644\u0652\u062d\u064e\u064a\u0651\u064f \u0627\u0644\u0652\u0642\u064e\u064a\u0651\u064f\u0648\u0645\u064f \u06da \u0644\u064e\u0627 \u062a\u064e\u0623\u0652\u062e\u064f\u0630\u064f\u0647\u064f \u0633\u0650\u0646\u064e\u0629\u064c \u0648\u064e\u0644\u064e\u0627 \u0646\u064e\u0648\u0652\u0645\u064c \u06da \u0644\u064e\u0647\u064f \u0645\u064e\u0627 \u0641\u0650\u064a \u0627\u0644\u0633\u0651\u064e\u0645\u064e\u0627\u0648\u064e\u0627\u062a\u0650 \u0648\u064e\u0645\u064e\u0627 \u0641\u0650\u064a \u0627\u0644\u0652\u0623\u064e\u0631\u0652\u0636\u0650 \u06d7 \u0645\u064e\u0646\u0652 \u0630\u064e\u0627 \u0627\u0644\u0651\u064e\u0630\u0650\u064a \u064a\u064e\u0634\u0652\u0641\u064e\u0639\u064f \u0639\u0650\u0646\u0652\u062f\u064e\u0647\u064f \u0625\u0650\u0644\u0651\u064e\u0627 \u0628\u0650\u0625\u0650\u0630\u0652\u0646\u0650\u0647\u0650 \u06da \u064a\u064e\u0639\u0652\u0644\u064e\u0645\u064f \u0645\u064e\u0627 \u0628\u064e\u064a\u0652\u0646\u064e \u0623\u064e\u064a\u0652\u062f\u0650\u064a\u0647\u0650\u0645\u0652 \u0648\u064e\u0645\u064e\u0627 \u062e\u064e\u0644\u0652\u0641\u064e\u0647\u064f\u0645\u0652 \u06d6 \u0648\u064e\u0644\u064e\u0627 \u064a\u064f\u062d\u0650\u064a\u0637\u064f\u0648\u0646\u064e \u0628\u0650\u0634\u064e\u064a\u0652\u0621\u064d \u0645\u0650\u0646\u0652 \u0639\u0650\u0644\u0652\u0645\u0650\u0647\u0650 \u0625\u0650\u0644\u0651\u064e\u0627 \u0628\u0650\u0645\u064e\u0627 \u0634\u064e\u0627\u0621\u064e \u06da \u0648\u064e\u0633\u0650\u0639\u064e \u0643\u064f\u0631\u0652\u0633\u0650\u064a\u0651\u064f\u0647\u064f \u0627\u0644\u0633\u0651\u064e\u0645\u064e\u0627\u0648\u064e\u0627\u062a\u0650 \u0648\u064e\u0627\u0644\u0652\u0623\u064e\u0631\u0652\u0636\u064e \u06d6 \u0648\u064e\u0644\u064e\u0627 \u064a\u064e\u0626\u064f\u0648\u062f\u064f\u0647\u064f \u062d\u0650\u0641\u0652\u0638\u064f\u0647\u064f\u0645\u064e\u0627 \u06da \u0648\u064e\u0647\u064f\u0648\u064e \u0627\u0644\u0652\u0639\u064e\u0644\u0650\u064a\u0651\u064f \u0627\u0644\u0652\u0639\u064e\u0638\u0650\u064a\u0645\u0652",
            "\u0644\u0644\u0651\u064e\u0647\u0645\u0651\u064e \u0623\u0646\u0652\u062a\u064e \u0631\u064e\u0628\u0651\u0650\u064a \u0644\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u0627 \u0623\u0646\u0652\u062a\u064e\u060c \u062e\u064e\u0644\u064e\u0642\u0652\u062a\u064e\u0646\u0650\u064a \u0648\u064e\u0623\u0646\u064e\u0627 \u0639\u064e\u0628\u0652\u062f\u064f\u0643\u064e\u060c \u0648\u064e\u0623\u0646\u064e\u0627 \u0639\u064e\u0644\u064e\u0649 \u0639\u064e\u0647\u0652\u062f\u0650\u0643\u064e \u0648\u064e\u0648\u064e\u0639\u0652\u062f\u0650\u0643\u064e \u0645\u064e\u0627 \u0627\u0633\u0652\u062a\u064e\u0637\u064e\u0639\u0652\u062a\u064f\u060c \u0623\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0643\u064e \u0645\u0650\u0646\u0652 \u0634\u064e\u0631\u0651\u0650 \u0645\u064e\u0627 \u0635\u064e\u0646\u064e\u0639\u0652\u062a\u064f\u060c \u0623\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0646\u0650\u0639\u0652\u0645\u064e\u062a\u0650\u0643\u064e \u0639\u064e\u0644\u064e\u064a\u0651\u064e \u0648\u064e\u0623\u0628\u064f\u0648\u0621\u064f \u0644\u064e\u0643\u064e \u0628\u0650\u0630\u064e\u0646\u0652\u0628\u0650\u064a \u0641\u064e\u0627\u063a\u0652\u0641\u0650\u0631\u0652 \u0644\u0650\u064a\u060c \u0641\u064e\u0625\u0650\u0646\u0651\u064e\u0647\u064f \u0644\u0627 \u064a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0630\u0651\u064f\u0646\u064f\u0648\u0628\u064e \u0625\u0650\u0644\u0627 \u0623\u0646\u0652\u062a\u0652",
            "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u0652\u0643\u064e\u0645\u064e\u0627 \u0635\u064e\u0644\u064e\u0651\u064a\u0652\u062a\u064e \u0639\u064e\u0644\u064e\u0649 \u0625\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0625\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e.\u0625\u0650\u0646\u064e\u0651\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u062f\u064c \u0645\u064e\u062c\u0650\u064a\u062f\u064c\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0628\u064e\u0627\u0631\u0650\u0643\u0652 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d\u060c \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d\u0643\u064e\u0645\u064e\u0627 \u0628\u064e\u0627\u0631\u064e\u0643\u0652\u062a\u064e \u0639\u064e\u0644\u064e\u0649 \u0625\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0625\u0650\u0628\u0652\u0631\u064e\u0627\u0647\u0650\u064a\u0645\u064e.\u0625\u0650\u0646\u064e\u0651\u0643\u064e \u062d\u064e\u0645\u0650\u064a\u062f\u064c \u0645\u064e\u062c\u0650\u064a\u062f\u064c",
            "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0635\u064e\u0644\u0627\u064e\u0629\u064b \u0643\u064e\u0627\u0645\u0650\u0644\u064e\u0629\u064b \u0648\u064e\u0633\u064e\u0644\u0650\u0651\u0645\u0652 \u0633\u064e\u0644\u0627\u064e\u0645\u0627\u064b \u062a\u064e\u0627\u0645\u064b\u0651\u0627 \u0639\u064e\u0644\u064e\u0649 \u0633\u064e\u064a\u0650\u0651\u062f\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0627\u0644\u064e\u0651\u0630\u0650\u064a \u062a\u064e\u0646\u0652\u062d\u064e\u0644\u064f\u0651 \u0628\u0650\u0647\u0650 \u0627\u0644\u0652\u0639\u064f\u0642\u064e\u062f\u064f \u0648\u064e\u062a\u064e\u0646\u0652\u0641\u064e\u0631\u0650\u062c\u064f \u0628\u0650\u0647\u0650 \u0627\u0644\u0652\u0643\u064f\u0631\u064e\u0628\u064f \u0648\u064e\u062a\u064f\u0642\u0652\u0636\u064e\u0649 \u0628\u0650\u0647\u0650 \u0627\u0644\u0652\u062d\u064e\u0648\u064e\u0627\u0626\u0650\u062c\u064f \u0648\u064e\u062a\u064f\u0646\u064e\u0627\u0644\u064f \u0628\u0650\u0647\u0650 \u0627\u0644\u0631\u064e\u0651\u063a\u064e\u0627\u0626\u0650\u0628\u064f \u0648\u064e\u062d\u064f\u0633\u0652\u0646\u064f \u0627\u0644\u0652\u062e\u064e\u0648\u064e\u0627\u062a\u0650\u0645\u0650 \u0648\u064e\u064a\u064f\u0633\u0652\u062a\u064e\u0633\u0652\u0642\u064e\u0649 \u0627\u0644\u0652\u063a\u064e\u0645\u064e\u0627\u0645\u064f \u0628\u0650\u0648\u064e\u062c\u0652\u0647\u0650\u0647\u0650 \u0627\u0644\u0652\u0643\u064e\u0631\u0650\u064a\u0645\u0650 \u0648\u064e\u0639\u064e\u0644\u0649 \u0622\u0644\u0650\u0647\u0650 \u0648\u064e\u0635\u064e\u062d\u0652\u0628\u0650\u0647\u0650 \u0641\u0650\u064a \u0643\u064f\u0644\u0650\u0651 \u0644\u064e\u0645\u0652\u062d\u064e\u0629\u064d \u0648\u064e\u0646\u064e\u0641\u064e\u0633\u064d \u0628\u0650\u0639\u064e\u062f\u064e\u062f\u0650 \u0643\u064f\u0644\u0650\u0651 \u0645\u064e\u0639\u0652\u0644\u064f\u0648\u0645\u064d \u0644\u064e\u0643\u0652",
            "\ufe8d\ufedf\ufee0\u0651\u064e\ufeec\u064f\ufee2\u0651\u064e \ufebb\u064e\ufede\u0651\u0650 \ufecb\u064e\ufee0\ufef0\u064e \ufeb3\u064e\ufef4\u0651\u0650\ufeaa\u0650\ufee7\u064e\ufe8e \ufee3\u064f\ufea4\u064e\ufee4\u0651\ufeaa\u064d \ufebb\u064e\ufe8e\ufea3\u0650\ufe90\u0650 \ufe8d\ufedf\ufe98\u0651\u064e\ufe8e\ufe9d\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u0650\ufecc\u0652\ufeae\u064e\ufe8d\ufe9d\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufe92\u064f\ufeae\u064e\ufe8d\ufed5\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufecc\u064e\ufee0\u064e\ufee2\u0650 \ufea9\u064e\ufe8d\ufed3\u0650\ufeca\u0650 \ufe8d\ufedf\u0652\ufe92\u064e\ufee0\u064e\ufe8e\ufe80\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufeee\u064e\ufe91\u064e\ufe8e\ufe80\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufed8\u064e\ufea4\u0652\ufec2\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u064e\ufeae\u064e\ufebd\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufe84\u064e\ufedf\u064e\ufee2\u0650 \ufe8d\u0650\ufeb3\u0652\ufee4\u064f\ufeea\u064f \ufee3\u064e\ufedc\u0652\ufe98\u064f\ufeee\ufe8f\u064c \ufee3\u064e\ufeae\u0652\ufed3\u064f\ufeee\ufec9\u064c \ufee3\u064e\ufeb8\u0652\ufed4\u064f\ufeee\ufec9\u064c \ufee3\u064e\ufee8\u0652\ufed8\u064f\ufeee\ufeb5\u064c \ufed3\u0650\ufef2 \ufe8d\ufedf\ufee0\u0651\u064e\ufeee\u0652\ufea1\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufed8\u064e\ufee0\u064e\ufee2\u0650 \ufeb3\u064e\ufef4\u0651\u0650\ufeaa\u0650 \ufe8d\ufedf\u0652\ufecc\u064e\ufeae\u064e\ufe8f\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufecc\u064e\ufea0\u064e\ufee2\u0650 \ufe9f\u0650\ufeb4\u0652\ufee4\u064f\ufeea\u064f \ufee3\u064f\ufed8\u064e\ufeaa\u0651\u064e\ufeb1\u064c \ufee3\u064f\ufecc\u064e\ufec4\u0651\u064e\ufeae\u064c \ufee3\u064f\ufec4\u064e\ufeec\u0651\u064e\ufeae\u064c \ufee3\u064f\ufee8\u064e\ufeee\u0651\u064e\ufead\u064c \ufed3\u0650\ufef2 \ufe8d\ufedf\u0652\ufe92\u064e\ufef4\u0652\ufe96\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufea4\u064e\ufeae\u064e\ufee1\u0650 \ufeb7\u064e\ufee4\u0652\ufeb2\u0650 \ufe8d\ufedf\ufec0\u0651\u064f\ufea4\u064e\ufef0\u0670 \ufe91\u064e\ufeaa\u0652\ufead\u0650 \ufe8d\ufedf\ufeaa\u0651\u064f\ufe9f\u064e\ufef0\u0670 \ufebb\u064e\ufeaa\u0652\ufead\u0650 \ufe8d\ufedf\u0652\ufecc\u064f\ufee0\u064e\ufef0 \ufee7\u064f\ufeee\ufead\u0650 \ufe8d\ufedf\u0652\ufeec\u064f\ufeaa\u064e\ufeef \ufedb\u064e\ufeec\u0652\ufed2\u0650 \ufe8d\ufedf\u0652\ufeee\u064e\ufead\u064e\ufeef\u0670 \ufee3\u0650\ufebc\u0652\ufe92\u064e\ufe8e\ufea1\u0650 \ufe8d\ufedf\u0652\ufec8\u0651\u064f\ufee0\u064e\ufee2\u0650 \ufe9f\u064e\ufee4\u0650\ufef4\ufede\u0650 \ufe8d\ufedf\u0652\ufeb8\u0651\u0650\ufef4\u064e\ufee2\u0650 \ufeb7\u064e\ufed4\u0650\ufef4\ufeca\u0650 \ufe8d\ufedf\u0652\ufe84\u064f\ufee3\u064e\ufee2\u0650 \ufebb\u064e\ufe8e\ufea3\u0650\ufe90\u0650 \ufe8d\ufedf\u0652\ufea0\u064f\ufeee\ufea9\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufedc\u064e\ufeae\u064e\ufee1\u0650 \ufeed\u064e\ufe8d\ufedf\ufee0\u0651\u064e\ufeea\u064f \ufecb\u064e\ufe8e\ufebb\u0650\ufee4\u064f\ufeea\u064f \ufeed\u064e\ufe9f\u0650\ufe92\u0652\ufeae\u0650\ufef3\ufede\u064f \ufea7\u064e\ufe8e\ufea9\u0650\ufee3\u064f\ufeea\u064f \ufeed\u064e\ufe8d\ufedf\u0652\ufe92\u064f\ufeae\u064e\ufe8d\ufed5\u064f \ufee3\u064e\ufeae\u0652\ufedb\u064e\ufe92\u064f\ufeea\u064f \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u0650\ufecc\u0652\ufeae\u064e\ufe8d\ufe9d\u064f \ufeb3\u064e\ufed4\u064e\ufeae\u064f\ufee9\u064f \ufeed\u064e\ufeb3\u0650\ufeaa\u0652\ufead\u064e\ufe93\u064f \ufee3\u064f\ufee8\u0652\ufe98\u064e\ufeec\u064e\ufef0\u0670 \ufee3\u064e\ufed8\u064e\ufe8e\ufee3\u064f\ufeea\u064f \ufeed\u064e\ufed7\u064e\ufe8e\ufe8f\u064e \ufed7\u064e\ufeee\u0652\ufeb3\u064e\ufef4\u0652\ufee6\u0650 \ufee3\u064e\ufec4\u0652\ufee0\u064f\ufeee\ufe91\u064f\ufeea\u064f \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u064e\ufec4\u0652\ufee0\u064f\ufeee\ufe8f\u064f \ufee3\u064e\ufed8\u0652\ufebc\u064f\ufeee\ufea9\u064f\ufee9\u064f \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u064e\ufed8\u0652\ufebc\u064f\ufeee\ufea9\u064f \ufee3\u064e\ufeee\u0652\ufe9f\u064f\ufeee\ufea9\u064f\ufee9\u064f \ufeb3\u064e\ufef4\u0651\u0650\ufeaa\u0650 \ufe8d\ufedf\u0652\ufee4\u064f\ufeae\ufeb3\u064e\ufee0\u0650\ufef4\ufee6\u064e \ufea7\u064e\ufe8e\ufe97\u0650\ufee2\u0650 \ufe8d\ufedf\ufee8\u0651\u064e\ufe92\u0650\ufef4\u0651\u0650\ufef4\ufee6\u064e \ufeb7\u064e\ufed4\u0650\ufef4\ufeca\u0650 \ufe8d\ufedf\u0652\ufee4\u064f\ufeac\u0652\ufee7\u0650\ufe92\u0650\ufef4\ufee6\u064e \ufe8d\u064e\ufee7\u0650\ufef4\ufeb2\u0650 \ufe8d\ufedf\u0652\ufed0\u064e\ufeae\u0650\ufef3\ufe92\u0650\ufef4\ufee6\u064e \ufead\u064e\ufea3\u0652\ufee4\u064e\ufe94\u064d \ufedf\u0650\ufee0\u0652\ufecc\u064e\ufe8e\ufedf\u064e\ufee4\u0650\ufef4\ufee6\u064e \ufead\u064e\ufe8d\ufea3\u064e\ufe94\u0650 \ufe8d\ufedf\u0652\ufecc\u064e\ufe8e\ufeb7\u0650\ufed8\u0650\ufef4\ufee6\u064e \ufee3\u064f\ufeae\u064e\ufe8d\ufea9\u0650 \ufe8d\ufedf\u0652\ufee4\u064f\ufeb8\u0652\ufe98\u064e\ufe8e\ufed7\u0650\ufef4\ufee6\u064e \ufeb7\u064e\ufee4\u0652\ufeb2\u0650 \ufe8d\ufedf\u0652\ufecc\u064e\ufe8e\ufead\u0650\ufed3\u0650\ufef4\ufee6\u064e \ufeb3\u0650\ufeae\u064e\ufe8d\ufe9d\u0650 \ufe8d\ufedf\ufeb4\u0651\u064e\ufe8e\ufedf\u0650\ufedc\u0650\ufef4\ufee6\u064e \ufee3\u0650\ufebc\u0652\ufe92\u064e\ufe8e\ufea1\u0650 \ufe8d\ufedf\u0652\ufee4\u064f\ufed8\u064e\ufeae\u0651\u064e\ufe91\u0650\ufef4\ufee6\u064e \ufee3\u064f\ufea4\u0650\ufe90\u0651\u0650 \ufe8d\ufedf\u0652\ufed4\u064f\ufed8\u064e\ufeae\u064e\ufe8d\ufe80\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufed0\u064f\ufeae\u064e\ufe91\u064e\ufe8e\ufe80\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u064e\ufeb4\u064e\ufe8e\ufedb\u0650\ufef4\ufee6\u0650 \ufeb3\u064e\ufef4\u0650\u0651\ufeaa\u0650 \ufe8d\ufedf\ufe9c\u0651\u064e\ufed8\u064e\ufee0\u064e\ufef4\u0652\ufee6\u0650 \ufee7\u064e\ufe92\u0650\ufef2\u0651\u0650 \ufe8d\ufedf\u0652\ufea4\u064e\ufeae\u064e\ufee3\u064e\ufef4\u0652\ufee6\u0650 \ufe8d\u0650\ufee3\u064e\ufe8e\ufee1\u0650 \ufe8d\ufedf\u0652\ufed8\u0650\ufe92\u0652\ufee0\u064e\ufe98\u064e\ufef4\u0652\ufee6\u0650 \ufeed\u064e\ufeb3\u0650\ufef4\ufee0\u064e\ufe98\u0650\ufee8\u064e\ufe8e \ufed3\u0650\ufef2 \ufe8d\ufedf\ufeaa\u0651\u064e\ufe8d\ufead\u064e\ufef3\u0652\ufee6\u0650 \ufebb\u064e\ufe8e\ufea3\u0650\ufe90\u0650 \ufed7\u064e\ufe8e\ufe8f\u0650 \ufed7\u064e\ufeee\u0652\ufeb3\u064e\ufef4\u0652\ufee6\u0650 \ufee3\u064e\ufea4\u0652\ufe92\u064f\ufeee\ufe8f\u0650 \ufead\u064e\ufe8f\u0650\u0651 \ufe8d\ufedf\u0652\ufee4\u064e\ufeb8\u0652\ufeae\u0650\ufed7\u064e\ufef4\u0652\ufee6\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufee4\u064e\ufed0\u0652\ufeae\u0650\ufe91\u064e\ufef4\u0652\ufee6\u0650 \ufe9f\u064e\ufeaa\u0650\u0651 \ufe8d\ufedf\u0652\ufea4\u064e\ufeb4\u064e\ufee6\u0650 \ufeed\u064e\ufe8d\ufedf\u0652\ufea4\u064f\ufeb4\u064e\ufef4\u0652\ufee6\u0650 \ufee3\u064e\ufeee\u0652\ufedf\u064e\ufe8e\ufee7\u064e\ufe8e \ufeed\u064e\ufee3\u064e\ufeee\u0652\ufedf\u064e\ufef0 \ufe8d\ufedf\ufe9c\u0651\u064e\ufed8\u064e\ufee0\u064e\ufef4\u0652\ufee6\u0650 \ufe8d\u064e\ufe91\u0650\ufef2 \ufe8d\ufedf\u0652\ufed8\u064e\ufe8e\ufeb3\u0650\ufee2\u0650 \ufeb3\u064e\ufef4\u0651\u0650\ufeaa\u0650\ufee7\u064e\ufe8e \ufee3\u064f\ufea4\u064e\ufee4\u0651\u064e\ufeaa\u0650 \ufe91\u0652\ufee6\u064f \ufecb\u064e\ufe92\u0652\ufeaa\u0650 \ufe8d\ufedf\ufee0\ufeea\u0650 \ufee7\u064f\ufeee\ufead\u064d\ufee3\u0650\ufee6\u0652 \ufee7\u064f\ufeee\ufead\u0650 \ufe8d\ufedf\ufee0\ufeea\u0650 \ufef3\u064e\ufe8e \ufe8d\u064e\ufef3\u0651\u064f\ufeec\u064e\ufe8e \ufe8d\ufedf\u0652\ufee4\u064f\ufeb8\u0652\ufe98\u064e\ufe8e\ufed7\u064f\ufeee\ufee5\u064e \ufe91\u0650\ufee8\u064f\ufeee\ufead\u0650 \ufe9f\u064e\ufee4\u064e\ufe8e\ufedf\u0650\ufeea\u0650 \ufebb\u064e\ufee0\u0651\u064f\ufeee\ufe8d \ufecb\u064e\ufee0\u064e\ufef4\u0652\ufeea\u0650 \ufeed\u064e\ufecb\u064e\ufee0\u064e\ufef0 \ufe8d\u0670\ufedf\u0650\ufeea\u0650 \ufeed\u064e \ufe8d\u064e\ufebb\u0652\ufea4\u064e\ufe8e\ufe91\u0650\ufeea\u0650 \ufeed\u064e\ufeb3\u064e\ufee0\u0651\u0650\ufee4\u064f\ufeee \ufe97\u064e\ufeb4\u0652\ufee0\u0650\ufef4\u0645\u0627",
            "\u0635\u064e\u0640\u0644\u0627 \u0629\u064f \u0627\u0644\u0644\u0647\u0650 \u0633\u064e\u0640\u0644\u0627\u064e\u0645\u064f \u0627\u0644\u0644\u0647\u0650 \u0639\u064e\u0640\u0644\u064e\u0649 \u0637\u0670\u0640\u0647\u064e \u0631\u064e\u0633\u064f\u0640\u0648\u0652\u0644\u0650 \u0627\u0644\u0644\u0647\u0650 * \u0635\u064e\u0640\u0644\u0627\u064e\u0629\u064f \u0627\u0644\u0644\u0647\u0650 \u0633\u064e\u0640\u0644\u0627\u064e\u0645\u064f \u0627\u0644\u0644\u0647\u0650 \u0639\u064e\u0640\u0644\u064e\u0649 \u064a\u0640\u0670\u0633\u0653 \u062d\u064e\u0640\u0628\u0650\u064a\u0652\u0640\u0628\u0650 \u0627\u0644\u0644\u0647\u0652",
            "\u0644\u064e\u0642\u064e\u062f\u0652 \u062c\u064e\u0627\u0621\u064e\u0643\u064f\u0645\u0652 \u0631\u064e\u0633\u064f\u0648\u0644\u064c \u0645\u0650\u0646\u0652 \u0623\u064e\u0646\u0652\u0641\u064f\u0633\u0650\u0643\u064f\u0645\u0652 \u0639\u064e\u0632\u0650\u064a\u0632\u064c \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650 \u0645\u064e\u0627 \u0639\u064e\u0646\u0650\u062a\u0651\u064f\u0645\u0652 \u062d\u064e\u0631\u0650\u064a\u0635\u064c \u0639\u064e\u0644\u064e\u064a\u0652\u0643\u064f\u0645\u0652 \u0628\u0650\u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u0650\u064a\u0646\u064e \u0631\u064e\u0621\u064f\u0648\u0641\u064c \u0631\u064e\u062d\u0650\u064a\u0645\u0652",
            "\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u0650\u0645\u0652 \u0648\u064e\u0628\u064e\u0627\u0631\u0650\u0643\u064e \u0639\u064e\u0644\u064e\u0649 \u0633\u064e\u064a\u0651\u0650\u062f\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0627\u0644\u0646\u0651\u064e\u0628\u0650\u064a\u0651\u0650 \u0627\u0644\u0623\u064f\u0645\u0651\u0650\u064a\u0651\u0650 \u0627\u0644\u0652\u062d\u064e\u0628\u0650\u064a\u0628\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u0650\u064a \u0627\u0644\u0652\u0642\u064e\u062f\u0652\u0631\u0650 \u0627\u0644\u0652\u0639\u064e\u0638\u0650\u064a\u0645\u0650 \u0627\u0644\u0652\u062c\u064e\u0627\u0647\u0650 \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650\u0647\u0650 \u0648\u064e\u0635\u064e\u062d\u0652\u0628\u0650\u0647\u0650 \u0648\u064e\u0633\u064e\u0644\u0651\u0650\u0645\u0652",
            "\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0635\u064e\u0644\u0651\u0650 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u0651\u064e\u062f\u064d \u0639\u064e\u0628\u0652\u062f\u0650\u0643 \u0648\u064e\u0631\u064e\u0633\u064f\u0648\u0644\u064f\u0643\u064e \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u0650\u064a\u0646\u064e \u0648\u064e\u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u064e\u0627\u062a\u0650 \u0648\u064e\u0627\u0644\u0652\u0645\u064f\u0633\u0652\u0644\u0650\u0645\u0650\u064a\u0646\u064e \u0648\u064e\u0627\u0644\u0652\u0645\u064f\u0633\u0652\u0644\u0650\u0645\u064e\u0627\u062a\u0650\u0652"
    };
    String honorific="\u062c\u064e\u0644\u064e\u0651 \u062c\u064e\u0644\u0627\u0644\u064f\u0647\u064f";
    /**
     * Player of the current clip; released and replaced by each playAudio call, and set to null
     * when a clip ends without starting the next one.
     */
    MediaPlayer mediaPlayer=null;
    /**
     * Grid position of the clip playing or about to play, from 0 to 99; stop resets it to 0.
     */
    int playIndex=0;
    /**
     * True only during a sequence started by Play; the completion listener advances to the next
     * position only while it is set.
     */
    boolean autoPlay=false;
    /**
     * Working value of the open counter, copied from counts[pos] on a grid click and written back
     * to counts on every change.
     */
    int count=0;

    /**
     * Grid position whose counter panel is open; the count buttons and the back key use it as the
     * index into counts and the adapter.
     */
    int selectedZikr=0;
    /**
     * Counts countup calls since this activity was created; not saved.
     */
    int tapCount=0;
    /**
     * Builds the grid for the chosen mode and restores the saved texts and counts before wiring
     * the click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // these two steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tasbih);

        // The controls start shown; hideControls is what clears this.
        controlsVisible = true;

        controlsView = findViewById(R.id.fullscreen_content_controls);

        contentView = findViewById(R.id.fullscreen_content);
        // Every saved list, count and mode flag below comes from this file.
        prefs=getSharedPreferences("st_dcount",MODE_PRIVATE);

        metrics= getResources().getDisplayMetrics();

        // Provisional size taken from the saved custom count, used only to size str; e.g. 27
        // built-in texts and a stored 2 give 29 slots.
        itemCount=zikrTexts.length+prefs.getInt("stcounts",0);
        // Custom texts are stored one after another, each followed by the delimiter "@#$"; the
        // default is the bare delimiter, whose length 3 skips the loop.
        String scount=prefs.getString("stlist","@#$");
        String str[]=new String[itemCount];
        int counts_t=0;
        // Peels off one text per pass while more than the delimiter remains; e.g. "ab@#$cd@#$"
        // gives "ab", then "cd", then an empty string ends the loop.
        while (scount.length()>3){
            // Custom texts go after the built-in ones, in stored order.
            str[zikrTexts.length+counts_t]=scount.substring(0,scount.indexOf("@#$"));
            // Skips past the three delimiter characters to the next entry.
            scount=scount.substring(scount.indexOf("@#$")+3);
            // Recomputed on every pass so that after the loop itemCount reflects the texts
            // actually parsed, which is then written back as stcounts.
            itemCount=zikrTexts.length+counts_t+1;
            counts_t++;
        }prefs.edit().putInt("stcounts",itemCount-zikrTexts.length).commit();
        // Counts are saved by onPause one number per line in grid order; the default "\n" has
        // length 1, so every count starts at 0.
        scount=prefs.getString("zstcount","\n");
        // Walks every grid position, taking the next saved line as its count; e.g. "5\n0\n12\n"
        // gives 5, 0 and 12, and once fewer than 2 characters remain, later items such as newly
        // added texts get 0.
        for (int i=0;i<itemCount;i++){
            // Only the first zikrTexts.length slots still need filling; custom slots were filled
            // by the parse above.
            if(i<zikrTexts.length){
                str[i]=zikrTexts[i];
            }if(scount.length()<2)counts[i]=0;
            else{
                // Reads the digits before the next newline; the text must be a plain integer for
                // parseInt to succeed.
                counts[i]= Integer.parseInt(scount.substring(0,scount.indexOf("\n")));
                // Drops the parsed line and its newline so the next pass reads the next count.
                scount=scount.substring(scount.indexOf("\n")+1);
            }
        }
        ((ImageView)findViewById(R.id.fulsc)).setImageResource(R.drawable.ic_fullscreen);

        ((TextView)findViewById(R.id.count0)).setHeight(metrics.widthPixels/10);
        ((TextView)findViewById(R.id.count0)).setWidth(metrics.widthPixels/10);

        ((TextView)findViewById(R.id.countup)).setHeight(metrics.widthPixels/4);
        ((TextView)findViewById(R.id.countup)).setWidth(metrics.widthPixels/10);

        ((TextView)findViewById(R.id.countdown)).setHeight(metrics.widthPixels/4);
        ((TextView)findViewById(R.id.countdown)).setWidth(metrics.widthPixels/10);

        ((TextView)findViewById(R.id.countdown)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/13);
        ((TextView)findViewById(R.id.countup)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/13);
        ((TextView)findViewById(R.id.count0)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/13);
        ((TextView)findViewById(R.id.count)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/13);

        ((TextView)findViewById(R.id.fulcount)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/9);
        ((TextView)findViewById(R.id.zikr)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/9);
        ((TextView)findViewById(R.id.qurantitle)).setTextSize((metrics.widthPixels/metrics.scaledDensity)/11);


        // Loads a bundled Arabic font for the panel text; the scrolling movement method lets long
        // texts scroll inside the fixed TextView.
        Typeface fonttf = Typeface.createFromAsset(getAssets(), "fonts/arabic-reg.ttf");
        ((TextView)findViewById(R.id.zikr)).setTypeface(fonttf, Typeface.BOLD);
        ((TextView)findViewById(R.id.zikr)).setMovementMethod(new ScrollingMovementMethod());
        // Items shown in the grid
        ArrayList items = new ArrayList();
        // Backing list for listAdapter; nothing is added to it here.
        ArrayList<String> rows =new ArrayList<>();
        int i=0;
        // Title shown above either grid; its font is a second bundled face.
        TextView tstitle= findViewById(R.id.qurantitle);
        Typeface ftf = Typeface.createFromAsset(getAssets(), "fonts/thuluth.ttf");
        tstitle.setTypeface(ftf, Typeface.BOLD);
        // Mode choice: a stored 1 selects the names grid, any other value, including the default
        // 0, selects the counter grid.
        if(prefs.getInt("asamaul",0)==1){
            tstitle.setText("\u0623\u0633\u0645\u0627\u0621 \u0627\u0644\u0644\u064e\u0651\u0647\u064e \u0627\u0644\u062d\u0633\u0646\u0649");
            // Same view as contentView, so the immersive flags from hideSystemUiRunnable land on
            // this grid.
            gridView=(GridView)findViewById(R.id.fullscreen_content);
            adapter= new  MessageAdapter(Tasbih.this, R.layout.asmaa,items);
            gridView.setAdapter(adapter);
            // Adds 99 items, positions 0 to 98, which is why Play and the completion listener stop
            // at 99; each gets its index as a string and the name at that index.
            for(i=0;i<99;i++) {
                adapter.add(new EventItem(null,""+i,IslamicMessages.asmaNames[i],(metrics.widthPixels/metrics.scaledDensity)/23,metrics.widthPixels));
            }
        }else{
            // Counter mode: shows the tasbih grid and hides the three section backgrounds that
            // belong to the other layout.
            tstitle.setText("\u0627\u0644\u0630\u0643\u0631\u0627\u0644\u0644\u064e\u0651\u0647\u064e \u0648\u0627\u0644\u0635\u0644\u0627\u0629");
            gridView= (GridView) findViewById(R.id.tasbih);
            gridView.setVisibility(View.VISIBLE);
            findViewById(R.id.section_bk3).setVisibility(View.INVISIBLE);
            findViewById(R.id.section_bk4).setVisibility(View.INVISIBLE);
            findViewById(R.id.section_bk5).setVisibility(View.INVISIBLE);
            // Built over the empty rows list and not attached to any view here.
            listAdapter= new ArrayAdapter(Tasbih.this,R.layout.listview,rows);
            // The counter grid uses its own item layout, and each item carries its text and its
            // count as a string.
            adapter= new  MessageAdapter(Tasbih.this, R.layout.zikr_layout,items);
            gridView.setAdapter(adapter);
            // Bounded by the item count read from the preferences, before parsing the custom list
            for(i=0;i<str.length;i++) {
                // Text size is the scaled width divided by 23, e.g. 360 / 23 ≈ 15.7 sp, and the
                // raw pixel width is passed on for the item layout.
                adapter.add(new EventItem(null,str[i],counts[i]+"",(metrics.widthPixels/metrics.scaledDensity)/23,metrics.widthPixels));
            }
        }

        // Drawable used to mark the pressed or selected cell.
        gridView .setSelector(R.drawable.selector);
        // The mode is read again on every tap rather than cached, so the handler follows whatever
        // the preference holds at that moment.
        gridView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {

                // Names mode: a tap plays one clip and cancels any running sequence by clearing
                // autoPlay.
                if(prefs.getInt("asamaul",0)==1) {
                    // Scrolls the tapped item into view before its child view is looked up.
                    gridView.setSelection(pos);
                    // playIndex is set before playback so the completion listener restores the
                    // background of this same item.
                    playIndex = pos;
                    autoPlay = false;
                    view.setSelected(true);
                    try {
                        // Logs the absolute position and the first visible one, the two values the
                        // child lookup subtracts.
                        Log.e("llllllllllll", playIndex + "-" + gridView.getFirstVisiblePosition());
                        ((RelativeLayout) gridView.getChildAt(playIndex - gridView.getFirstVisiblePosition())).setBackgroundResource(R.drawable.clasiqcrg);
                    }catch (Exception e){}
                    // The clip for position pos sits one index further on in audioIds.
                    playAudio(pos + 1);
                }else {
                    // Counter mode: opens the panel, which the count buttons and volume keys
                    // require to be visible before they act.
                    findViewById(R.id.openzikr).setVisibility(View.VISIBLE);
                    selectedZikr=pos;
                    // count becomes the working copy of this item's saved value; the panel labels
                    // show the same number.
                    count=counts[pos];
                    ((TextView)findViewById(R.id.count)).setText(""+counts[pos]);
                    ((TextView)findViewById(R.id.fulcount)).setText(""+counts[pos]);
                    ((TextView)findViewById(R.id.zikr)).setText(((EventItem)items.get(pos)).getText().toString());
                }
            }
        });
    }

    /**
     * Nothing is added to the default post-create handling.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    /**
     * Saves the counts on every pause, so a screen left or killed later keeps them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Builds one line per item in grid order, the format onCreate parses; e.g. counts 3 and 0
        // give "3\n0\n".
        String Str="";
        // String concatenation in a loop; itemCount bounds it so only real items are written.
        for (int i=0;i<itemCount;i++)Str+=counts[i]+"\n";
        // save the counters
            prefs.edit().putString("zstcount",Str).commit();
    }

    /**
     * Frees the media player when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A name clip or auto play still running ends with the screen.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * Schedules hiding the controls after the given delay, canceling any
     * previously scheduled call.
     */
    private void scheduleControlsHide(int delayMillis) {
        // Drops a pending hide first, so repeated calls postpone the hide instead of stacking
        // several.
        hideHandler.removeCallbacks(hideRunnable);
        // Hides the controls after delayMillis unless another call cancels it first.
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }
    /**
     * Hides the action bar and the controls, then schedules hiding the system UI.
     */
    private void hideControls() {
        // Records that the controls are hidden.
        controlsVisible = false;
        // Hide Action and Status bars
        ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent because the title feature was removed in onCreate.
        if (actionBar != null) {
            actionBar.hide();
        }
        // GONE rather than INVISIBLE, so the controls give their space back to the content.
        controlsView.setVisibility(View.GONE);

        // Cancel a pending show and hide the system UI after a delay
        hideHandler.removeCallbacks(showControlsRunnable);
        // The 300 ms gap lets the action bar and controls finish hiding before the system bars are
        // hidden.
        hideHandler.postDelayed(hideSystemUiRunnable, 300);
    }

    /**
     * Plays audioIds[pos] from the start on a new MediaPlayer; any failure while creating, loading
     * or starting is printed and otherwise ignored, leaving no clip playing.
     */
    public void playAudio(int pos) {
        // Setting the data source and prepare can throw, and the catch below covers all of it.
        try {
            if (mediaPlayer != null) {
                // Frees the previous clip's native player so only one plays at a time.
                mediaPlayer.release();
            }
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            // Routes the clip to the music stream, so it follows the media volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Builds an android.resource URI from the package name and the raw resource id, the
            // form MediaPlayer accepts for bundled clips.
            mediaPlayer.setDataSource(Tasbih.this, Uri.parse("android.resource://arz.calendar/" + audioIds[pos]));
            // prepare blocks until the clip is ready, so start can follow at once.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Registered after start; when the clip ends it resets the item's look and may chain
            // the next one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The finished player is the current mediaPlayer, so it is released here.
                    player.release();
                    try {
                        // Restores the normal background of the item that just played; a null
                        // child when it is off screen is swallowed by the catch.
                        gridView.setSelection(playIndex);
                        ((RelativeLayout) gridView.getChildAt(playIndex - gridView.getFirstVisiblePosition())).setBackgroundResource(R.drawable.clasiqur);
                    }catch (Exception e){}
                    // Advances only during an auto sequence and below 99; e.g. at 98 it moves to
                    // 99 and Play's check then starts no further clip.
                    if (playIndex < 99 && autoPlay) {
                        playIndex=playIndex +1;
                        Play(gridView);
                    } else
                        mediaPlayer = null;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts or continues sequential play from playIndex; autoPlay makes each completion advance
     * by one.
     */
    public void Play(View v){autoPlay=true;
        // 99 is the item count in names mode, so a sequence stops after position 98.
        if (playIndex<99) {
            // Scrolls so the item's child view exists for the highlight below.
            gridView.setSelection(playIndex);
            Log.e("llllllllllll", playIndex + "-" + gridView.getFirstVisiblePosition());
            try {
                ((RelativeLayout) gridView.getChildAt(playIndex - gridView.getFirstVisiblePosition())).setBackgroundResource(R.drawable.clasiqcrg);
            }catch (Exception e){}
            // Plays the clip one index past the grid position, as in the tap handler.
            playAudio(playIndex + 1);
        }
    }
    /**
     * Resets the open counter to 0.
     */
    public void count0(View v)
    {
        // Does nothing unless the counter panel is open, so the volume keys act only while it is
        // open.
        if(findViewById(R.id.openzikr).getVisibility()!=View.VISIBLE)return;
        count=0;
        // Writes through to counts so the reset is saved by onPause.
        counts[selectedZikr]=count;
        ((TextView)findViewById(R.id.count)).setText(""+count);
        ((TextView)findViewById(R.id.fulcount)).setText(""+count);
    }
    /**
     * Lowers the open counter by one.
     */
    public void countdown(View v)
    {
        if(findViewById(R.id.openzikr).getVisibility()!=View.VISIBLE)return;
        // Never goes below 0; a press at 0 leaves it at 0.
        if(count>0)count--;
        counts[selectedZikr]=count;
        ((TextView)findViewById(R.id.count)).setText(""+count);
        ((TextView)findViewById(R.id.fulcount)).setText(""+count);
    }
    /**
     * Raises the open counter by one with no upper limit.
     */
    public void countup(View v)
    {
        if(findViewById(R.id.openzikr).getVisibility()!=View.VISIBLE)return;
        count++;
        tapCount++;
        // From the tenth call in this activity on, writes z79 as false, each time again.
        if(tapCount>9){prefs.edit().putBoolean("z79",false).commit();}
        // Keeps counts in step with count so onPause saves the new value.
        counts[selectedZikr]=count;
        ((TextView)findViewById(R.id.count)).setText(""+count);
        ((TextView)findViewById(R.id.fulcount)).setText(""+count);
    }
    /**
     * Shows the large count overlay; the back key hides it again.
     */
    public void fulscreen(View v){

        findViewById(R.id.fulcount).setVisibility(View.VISIBLE);
    }
    /**
     * Releases the player to stop the clip; there is no resume, and the next tap or Play builds a
     * new player.
     */
    public void pause(View v)
    {
        if(mediaPlayer!=null)
        {
            mediaPlayer.release();
        }
    }
    /**
     * Ends playback, restores the highlighted item, and returns to the first position.
     */
    public void stop(View v)
    {
        if(mediaPlayer!=null)
        {
        // Releasing does not fire the completion listener, so no next clip is chained.
        mediaPlayer.release();
        }
        try {
            // Scrolls to the playing item so its child view can be reset to the normal background.
            gridView.setSelection(playIndex);
            ((RelativeLayout) gridView.getChildAt(playIndex - gridView.getFirstVisiblePosition())).setBackgroundResource(R.drawable.clasiqur);
        }catch (Exception e){}
        // Later Play calls start over from the first item.
        playIndex=0;
        gridView.setSelection(0);
        // Clearing autoPlay also stops a chain still set up from an earlier completion.
        autoPlay=false;
    }
    /**
     * Routes the back key and the volume keys to the panel logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event )
    {
        // Back closes one layer per press: the full-screen count first, then the counter panel,
        // then the screen itself.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The overlay sits on top, so it is closed before the panel.
            if(findViewById(R.id.fulcount).getVisibility()==View.VISIBLE)
                findViewById(R.id.fulcount).setVisibility( View.INVISIBLE);
            else if(findViewById(R.id.openzikr).getVisibility()==View.VISIBLE){
                // Closing the panel copies the working count into the grid item so the cell shows
                // the new value.
                findViewById(R.id.openzikr).setVisibility( View.INVISIBLE);
                ((EventItem)adapter.getItem(selectedZikr)).setCount(count+"");
                // Tells the grid its data changed so the updated count is drawn.
                adapter. notifyDataSetChanged();
            }
            else{ stop(gridView);finish();
                // After stopping playback and finishing, the screen hands off to the AHWidget
                // activity.
                Intent intent = new  Intent(Tasbih.this, AHWidget.class);
                startActivity(intent);}
            // Back is always consumed, so the default finish never runs on its own.
            return true;
        }
        // Volume down counts down whenever the panel is open.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
        {
            countdown(gridView);
            // Consumes the key only while the panel is open; otherwise returning false lets the
            // system change the volume as usual.
            return findViewById(R.id.openzikr).getVisibility() == View.VISIBLE;
        }
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP )
        {
            // Volume up counts up under the same rule as volume down.
            countup(gridView);
            // Like volume down, the key is kept from the system only when the panel is visible.
            return findViewById(R.id.openzikr).getVisibility() == View.VISIBLE;
        }else
            return false;
    }

}
