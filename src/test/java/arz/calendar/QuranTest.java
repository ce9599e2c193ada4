/*
 * Drives the mushaf reader: choosing a sura from the grid hides the list and moves the ViewPager
 * to that sura's page, and page images are loaded from a fetched asset pack. The tests put a
 * one-page pack in a temporary folder and publish the folder through a system property.
 * ZoomImageView's pinch state and the activity's key handling are checked through the pager's
 * current item and through the "qbookmark" and "qlastview" preferences.
 */
package arz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Native graphics gives real PNG encoding and decoding, so the 12-pixel width written to the pack
 * can be read back from the shown bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuranTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void stopServing() {
		// Clearing the property keeps a later test from being pointed at a temporary folder that
		// JUnit has already deleted.
		System.clearProperty("assetpacks.dir");
	}

	/** The first page of the naskh mushaf, 12 pixels wide, in the folder that stands in for Play. */
	void serveFirstPage() throws Exception {
		File pack = folder.newFolder("naskhfiles");
		try (FileOutputStream out = new FileOutputStream(new File(pack, "1.png"))) {
			// The width of 12 is what the tests look for in the shown bitmap. The height is not
			// checked.
			Bitmap.createBitmap(12, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The property is set only after the page file is fully written and closed.
		System.setProperty("assetpacks.dir", folder.getRoot().getPath());
	}

	/** The width of the page image the pager shows at its current position, or 0. */
	static int shownPageWidth(ViewPager pager) {
		// ViewPager keeps neighbouring pages as children too, so the current page is the one whose
		// left edge equals the pager's scroll offset. Each child is cast to ZoomImageView, so any
		// other child type throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ZoomImageView page = (ZoomImageView) pager.getChildAt(i);
			if (page.getDrawable() instanceof BitmapDrawable && page.getLeft() == pager.getScrollX())
				return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
		}
		return 0;
	}

	@Test
	public void openingASuraShowsItsFirstPageFromTheFetchedPack() throws Exception {
		serveFirstPage();
		Quran quran = Robolectric.buildActivity(Quran.class).setup().get();
		assertEquals(View.VISIBLE, quran.findViewById(R.id.suralistv).getVisibility());
		GridView suras = quran.findViewById(R.id.suralist);
		// Grid row 0 maps to pager item 611 and row 1 to 610 in the next test, so the items run
		// backwards through the book.
		suras.performItemClick(suras, 0, 0);
		// Idling delivers the page load and the pager move that the click posts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, quran.findViewById(R.id.suralistv).getVisibility());
		assertEquals(611, quran.viewPager.getCurrentItem());
		assertEquals(12, shownPageWidth(quran.viewPager));
	}

	@Test
	public void aSuraOpenedAtLaunchFetchesItsPagesAndTheClosedReaderHearsNoMore() throws Exception {
		serveFirstPage();
		// A stored "surah" makes the activity open that sura on launch without a tap.
		RuntimeEnvironment.getApplication().getSharedPreferences("st_dcount", 0).edit().putInt("surah", 1).commit();
		ActivityController<Quran> controller = Robolectric.buildActivity(Quran.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(611, controller.get().viewPager.getCurrentItem());
		assertEquals(12, shownPageWidth(controller.get().viewPager));

		// The progress bar is kept before the activity is torn down, so it can still be watched
		// afterwards.
		ProgressBar progress = controller.get().findViewById(R.id.section_pr);
		controller.pause().stop().destroy();
		progress.setProgress(0);
		// A second fetch after destroy must not move the bar. A progress of 0 after idling shows
		// that the closed reader's listener no longer receives updates.
		AssetPackManagerFactory.getInstance(RuntimeEnvironment.getApplication()).fetch(Collections.singletonList("naskhfiles"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, progress.getProgress());
	}

	/**
	 * Builds one event with a pointer per x value. Pointer ids run 0..n-1 and every pointer is at
	 * y 100. The trailing arguments are meta state, button state, x and y precision 1, device,
	 * edge flags, source and flags, all 0.
	 */
	static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void liftingTheSecondFingerEndsThePinch() {
		ZoomImageView page = new ZoomImageView(Robolectric.buildActivity(Quran.class).setup().get(), null);
		page.setImageBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
		page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40));
		// The pointer index 1 is shifted into the action's pointer-index bits, so the view sees a
		// second finger going down.
		page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
		// touchMode is 2 while two fingers are down and 0 once the second lifts.
		assertEquals(2, page.touchMode);
		page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
		assertEquals(0, page.touchMode);
	}

	@Test
	public void bookmarkLastViewBackAndTheVolumeKeys() {
		Quran quran = Robolectric.buildActivity(Quran.class).setup().get();
		GridView suras = quran.findViewById(R.id.suralist);
		suras.performItemClick(suras, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(610, quran.viewPager.getCurrentItem());
		// Volume up moves one item back, from 610 to 609, and each volume down moves one item
		// forward.
		quran.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(609, quran.viewPager.getCurrentItem());
		quran.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		quran.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(611, quran.viewPager.getCurrentItem());
		quran.findViewById(R.id.bookmark).performClick();
		SharedPreferences prefs = quran.getSharedPreferences("st_dcount", 0);
		assertEquals(611, prefs.getInt("qbookmark", 0));

		quran.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		// Back from an open page shows the sura list again and stores the current item, 610, as
		// the last view, without finishing the activity.
		quran.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, quran.findViewById(R.id.suralistv).getVisibility());
		assertEquals(610, prefs.getInt("qlastview", 0));
		assertTrue(!quran.isFinishing());

		// lastview and openbookmark take a View but are called with null here, so they must not
		// use their argument.
		quran.lastview(null);
		assertEquals(610, quran.viewPager.getCurrentItem());
		quran.openbookmark(null);
		assertEquals(611, quran.viewPager.getCurrentItem());
		// The first back leaves the open page for the list, and the second back from the list
		// finishes the activity and starts AHWidget.
		quran.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		quran.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(quran.isFinishing());
		assertEquals(AHWidget.class.getName(), shadowOf(quran).getNextStartedActivity().getComponent().getClassName());
	}
}
