/*
 * Supplies a ViewPager with one zoomable page image per position, taking the page count from the
 * Quran activity that constructs it. Each position builds a fresh ZoomImageView and decodes its
 * image from the asset pack at that moment. destroyItem drops the page from the container.
 */
package pager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.io.File;

import arz.calendar.Quran;
import arz.calendar.ZoomImageView;

/**
 * The mushaf's pages, newest position first: position p shows page totalPages - p, from the image
 * "<page>.png" of the installed asset pack ("naskhfiles" for 612 pages, "quranfiles" for 604). A
 * page whose pack is not installed yet shows empty.
 */
public class QuranPagerAdapter extends PagerAdapter {
	final Quran quran;

	public QuranPagerAdapter(Context context, FragmentManager fragmentManager) {
		// The context must be the Quran activity itself; anything else makes this cast throw.
		this.quran = (Quran) context;
	}

	@Override
	public int getCount() {
		return quran.totalPages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ZoomImageView page = new ZoomImageView(quran, null);
		AssetPackLocation location = AssetPackManagerFactory.getInstance(quran)
				.getPackLocation(quran.totalPages == 612 ? "naskhfiles" : "quranfiles");
		if (location != null) {
			// Positions count down: with 604 pages, position 0 reads 604.png and position 603
			// reads 1.png.
			File image = new File(location.assetsPath(), (quran.totalPages - position) + ".png");
			if (image.exists()) page.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object that instantiateItem returns.
		return view == object;
	}

	/** Pages are made anew whenever Quran sets the adapter again. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
