/*
 * Drives the looping fan carousel of VirtualFanFragment. getCount repeats the item list LOOPS
 * times, and getItem folds each pager position back onto an item and builds a
 * VirtualFanPageFragment with its image link, title, description and bitmap. While the pager
 * scrolls, it finds the current and next page roots by their FragmentPagerAdapter tags and scales
 * them between SMALL_SCALE and BIG_SCALE. The owning fragment's fields are read on every call, so
 * totalPages must be set before the adapter is attached.
 */
package com.fennolix.kdk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fennolix.kdk.MyLinearLayout;
import com.fennolix.kdk.R;
import com.fennolix.kdk.VirtualFanFragment;
import com.fennolix.kdk.VirtualFanPageFragment;
import com.fennolix.kdk.model.VLVirtualFanModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VLVirtualFanCarouselAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, Serializable{
	
	private static final long serialVersionUID = -7442796544037179182L;
	private float scale;
	private MyLinearLayout cur = null;
	private MyLinearLayout next = null;
	private Context context = null;
	private FragmentManager fm;
	private VirtualFanFragment mainFragment;
	private ArrayList<VLVirtualFanModel> items;

	public VLVirtualFanCarouselAdapter(Context context,
									   VirtualFanFragment mainFragment,
									   FragmentManager fm,
									   ArrayList<VLVirtualFanModel> items) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.mainFragment = mainFragment;
        this.items = items;
	}
	
	@Override
	public Fragment getItem(int pos) {
        int totalPages = mainFragment.totalPages;
        // Only the page at firstPage starts at BIG_SCALE; for 4 items and 1000 loops that is
        // position 2000, and all other pages start at SMALL_SCALE.
        if (pos == mainFragment.firstPage)
			scale = VirtualFanFragment.BIG_SCALE;
		else scale = VirtualFanFragment.SMALL_SCALE;

        // Continuing the example, position 2001 maps to item 1 and 2003 to item 3. With no items
        // getCount is 0, so the pager requests no page.
        int realPos = pos % totalPages;

        VLVirtualFanModel obj =  items.get(realPos %totalPages);

		return VirtualFanPageFragment.newInstance(context, realPos, scale, obj.getVfImage(), obj.getMyTitle(), obj.getVfDescription(), obj.getImage_done());
	}

	/**
	 * Because our mPager is loop
	 */
	@Override
	public int getCount() {
		return mainFragment.totalPages * mainFragment.LOOPS;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (positionOffset >= 0f && positionOffset <= 1f) {
			cur = getRootView(position);
			next = getRootView(position + 1);

			// With BIG 1.0, SMALL 0.9 and DIFF 0.1, an offset of 0.4 gives the current page 0.96
			// and the next 0.94; at offset 1 the values have swapped.
			cur.setScaleBoth(VirtualFanFragment.BIG_SCALE - VirtualFanFragment.DIFF_SCALE * positionOffset);
			next.setScaleBoth(VirtualFanFragment.SMALL_SCALE + VirtualFanFragment.DIFF_SCALE * positionOffset);
		}

	}

	@Override
	public void onPageSelected(int position) {
	}

	private MyLinearLayout getRootView(int position) {
		return (MyLinearLayout) fm
				.findFragmentByTag(getFragmentTag(position))
				.getView().findViewById(R.id.root);
	}

	private String getFragmentTag(int position) {
		// Rebuilds the tag FragmentPagerAdapter assigns from the pager id and getItemId, so the
		// lookup finds pages the adapter has already added.
		return "android:switcher:" + mainFragment.pager.getId() + ":" + position;
	}
	@Override
	public long getItemId(int position) {
		// Keeping the id equal to the position keeps tags distinct across loops that show the same
		// item.
		return position;
	}
}
