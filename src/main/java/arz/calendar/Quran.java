/*
 * Shows Quran pages in a ViewPager, with a grid of 114 sura names for choosing where to start. A
 * saved preference picks one of two page sets (612 or 604 pages, each with its own table of sura
 * start offsets) and the matching Play asset pack. downloadQuranFiles fetches that pack and
 * removes the other one when its status is 4. Pager positions are totalPages minus an offset.
 * Whenever pages must be rebuilt (a pack update, an orientation change, opening a bookmark or the
 * last view), the adapter is set again and a position applied. The back key returns to the sura
 * grid and saves the position, and the volume keys step through pages.
 */
package arz.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pager.QuranPagerAdapter;
import messages.EventItem;
import messages.MessageAdapter;

public class Quran extends AppCompatActivity implements AssetPackStateUpdateListener{
    ViewPager viewPager = null;
    SharedPreferences prefs = null;
    /**
     * Start offset per sura, indexed from 0, taken from the naskh or the standard table so that it
     * matches totalPages.
     */
    int pageOffsets[];
    /**
     * Stays 604 until onCreate reads the nakhs preference, which sets 612 for the value 1 and 604
     * for any other value.
     */
    public int totalPages = 604;
    /**
     * Set only in onCreate, so the back key's 30 s test is measured from creation.
     */
    long lastActivityTime = 0;
    QuranPagerAdapter pagerAdapter = null;

    /**
     * Static, so it outlives each activity instance; onDestroy unregisters this activity from it.
     */
    public static AssetPackManager assetPackManager;
    DisplayMetrics screenMetrics;

    /**
     * nakhs true requests naskhfiles and may remove quranfiles, and false does the reverse. The
     * two state queries are asynchronous and independent, so their callbacks can finish in either
     * order.
     */
    public void downloadQuranFiles(boolean nakhs) {
        final String packName, secondPack;
        if (nakhs) {
            packName = "naskhfiles";
            secondPack = "quranfiles";
        } else {
            packName = "quranfiles";
            secondPack = "naskhfiles";
        }

        assetPackManager = AssetPackManagerFactory.getInstance(getApplicationContext());

        // Register an assetPackStateUpdateListener, once: an earlier registration is dropped first.
        assetPackManager.unregisterListener(this);
        assetPackManager.registerListener(this);

        assetPackManager
                .getPackStates(Collections.singletonList(packName))
                .addOnCompleteListener(
                        new OnCompleteListener<AssetPackStates>() {
                            @Override
                            public void onComplete(Task<AssetPackStates> task) {
                                try {
                                    // getResult throws RuntimeExecutionException when the state
                                    // query itself failed, which the catch below handles.
                                    AssetPackStates assetPackStates = task.getResult();
                                    AssetPackState assetPackState = assetPackStates.packStates().get(packName);
                                    // A status code above 4 triggers a fetch of the pack; codes of
                                    // 4 or below start nothing.
                                    if (assetPackState.status() > 4) {
                                        List<String> packsToFetch = Collections.singletonList(packName);
                                        assetPackManager.fetch(packsToFetch);
                                    }
                                } catch (RuntimeExecutionException e) {
                                    // A RuntimeExecutionException from task.getResult() is only logged, and the pack is left
                                    // untouched.
                                    Log.d("MainActivity", e.getMessage());
                                }
                            }
                        });

        assetPackManager.getPackStates(Collections.singletonList(secondPack)).addOnCompleteListener(
                new OnCompleteListener<AssetPackStates>() {
                    @Override
                    public void onComplete(Task<AssetPackStates> task) {
                        try {
                            AssetPackStates assetPackStates = task.getResult();
                            AssetPackState assetPackState = assetPackStates.packStates().get(secondPack);
                            // The other pack is removed only when its status is exactly 4; any
                            // other state leaves it in place.
                            if (assetPackState.status() == 4)
                                assetPackManager.removePack(secondPack);
                        } catch (RuntimeExecutionException e) {
                            Log.d("MainActivity", e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onStateUpdate(AssetPackState assetPackState) {
        // The progress bar takes the progress of every update, not only the final one.
        int progressBarLevel = assetPackState.transferProgressPercentage();
        ((ProgressBar)findViewById(R.id.section_pr)).setProgress(progressBarLevel);

        // setAdapter can send the ViewPager back to its first item, so the current position is
        // read first and set again afterwards.
        if (assetPackState.status() == 4) {
            int position = viewPager.getCurrentItem();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
        }
    }

    public void bookmark(View v){
    	// commit writes synchronously before returning; the tapped view must be an ImageView for
    	// the icon swap.
    	prefs.edit().putInt("qbookmark", viewPager.getCurrentItem()).commit();
	 	((ImageView) v).setImageResource(R.drawable.bookmark);
    }

    public void lastview(View v){
    	// Opens the position the back key saved as qlastview, or totalPages when nothing was
    	// saved, after hiding the sura grid and reattaching the adapter.
    	int lastpos = prefs.getInt("qlastview", totalPages);
    	findViewById(R.id.suralistv).setVisibility(View.INVISIBLE);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(lastpos);
    }

    public void openbookmark(View v){
    	// Same steps as lastview, but with the position stored by bookmark.
    	int bookmark = prefs.getInt("qbookmark", totalPages);
    	findViewById(R.id.suralistv).setVisibility(View.INVISIBLE);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(bookmark);
    }

    @Override
	public void onConfigurationChanged(Configuration c){
    	super.onConfigurationChanged(c);
    	// Both orientations get the same rebuild at the saved position; any other orientation
    	// value leaves the pager untouched.
    	int position = viewPager.getCurrentItem();
    	if(c.orientation == Configuration.ORIENTATION_LANDSCAPE){
    		viewPager.setAdapter(pagerAdapter);
    		viewPager.setCurrentItem(position);
    	}else if(c.orientation == Configuration.ORIENTATION_PORTRAIT){
    		viewPager.setAdapter(pagerAdapter);
    		viewPager.setCurrentItem(position);
    	}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_quran);
        pagerAdapter = new QuranPagerAdapter(this, getSupportFragmentManager());
		viewPager = findViewById(R.id.view_pager);

		// st_dcount with mode 0 holds every preference this screen reads and writes.
		prefs = getSharedPreferences("st_dcount", 0);
		int surah = prefs.getInt("surah", 0);
		// nakhs defaults to 1, so without a saved value the 612-page set and its offsets are used.
		pageOffsets = prefs.getInt("nakhs", 1)==1 ? IslamicMessages.naskhSuraPages : IslamicMessages.standardSuraPages;
		totalPages = prefs.getInt("nakhs", 1)==1 ? 612 : 604;

		GridView suraList = findViewById(R.id.suralist);
		screenMetrics = getResources().getDisplayMetrics();

		lastActivityTime = System.currentTimeMillis();

		// surah 0 means no sura is open, so the grid is shown. Otherwise surah is 1-based: sura 1
		// uses pageOffsets[0], and with 604 pages an offset of 1 would open position 603.
		if(surah == 0){
			findViewById(R.id.suralistv).setVisibility(View.VISIBLE);
		}else{
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(totalPages - pageOffsets[surah - 1]);
			// The page pack is requested only when a sura is opened, either here or from the grid.
			downloadQuranFiles(prefs.getInt("nakhs", 1)==1);
		}

		TextView titleView = findViewById(R.id.qurantitle);
		titleView.setText("A");
		titleView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mcs Quran Normal.ttf"));

		ArrayList<Object> labels = new ArrayList<Object>();
	    MessageAdapter listAdapter = new MessageAdapter(this, R.layout.sura_layout, labels);
		suraList.setAdapter(listAdapter);

		// one entry per sura, labelled with its name and number
		for(int i=0; i<114; i++){
			// Each label is the name up to its first '(' followed by the 1-based number, so entry
			// 0 ends in (1). The text size is widthPixels / scaledDensity / 23, about 17.9 for
			// 1080 px at 2.625.
			EventItem row = new EventItem(null, ""+i, IslamicMessages.suraNames[i].substring(0, IslamicMessages.suraNames[i].indexOf("("))+"("+(i+1)+")", screenMetrics.widthPixels/screenMetrics.scaledDensity/23f, screenMetrics.widthPixels);
			listAdapter.add(row);
		}
		suraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View child, int pos, long id){
            	viewPager.setAdapter(pagerAdapter);
        		// pos is the 0-based grid position, so it indexes pageOffsets directly, unlike the
        		// 1-based surah preference; the adapter is attached before the page is set.
        		viewPager.setCurrentItem(totalPages - pageOffsets[pos]);
        		findViewById(R.id.suralistv).setVisibility(View.INVISIBLE);
        		downloadQuranFiles(prefs.getInt("nakhs", 1)==1);
            }
        });
		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager is static and outlives this activity, so it must not keep calling it.
		if (assetPackManager != null) assetPackManager.unregisterListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			// Back while the grid is visible finishes this activity and starts AHWidget, first
			// writing z79 as false when more than 30 s have passed since onCreate.
			case KeyEvent.KEYCODE_BACK:
				if(findViewById(R.id.suralistv).getVisibility() == View.VISIBLE){
					// 30 * 1000 is 30 s in milliseconds, the unit of currentTimeMillis.
					if(System.currentTimeMillis() - lastActivityTime > 30 * 1000){
						prefs.edit().putBoolean("z79", false).commit();
					}
					finish();
					startActivity(new Intent(this, AHWidget.class));
				}
			// Runs on every back press, including after finish: the grid is shown, surah is reset
			// to 0 so the next start opens the grid, and the position is saved as qlastview for
			// lastview.
			findViewById(R.id.suralistv).setVisibility(View.VISIBLE);
			prefs.edit().putInt("surah", 0).commit();
				prefs.edit().putInt("qlastview", viewPager.getCurrentItem()).commit();
				return true;
			// volume keys turn the pages
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Volume down moves to the next pager item and volume up to the previous one;
				// returning true consumes the key so the volume does not change.
				viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
				return true;
		}
		// Any other key is reported as not handled.
		return false;
	}
}
