/*
 * Feeds an endlessly looping video carousel. getCount multiplies the item count by the LOOPS value
 * of the owning VideoMainFragment, and getItem maps each pager position back to an item with a
 * modulo before building a VideoPageFragment. As scroll listener, it finds the current and next
 * page roots through FragmentPagerAdapter tags and interpolates their scale, so the centred page
 * grows as its neighbour shrinks. It reads totalPages, firstPage, LOOPS and pager from the main
 * fragment on every call.
 */
package com.fennolix.kdk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fennolix.kdk.MyLinearLayout;
import com.fennolix.kdk.R;
import com.fennolix.kdk.VideoMainFragment;
import com.fennolix.kdk.VideoPageFragment;
import com.fennolix.kdk.model.VLVideoModel;

import java.io.Serializable;
import java.util.ArrayList;

public class VLVideoCarouselAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, Serializable{
	
	private static final long serialVersionUID = -7442796544037179182L;
	private float scale;
	private MyLinearLayout cur = null;
	private MyLinearLayout next = null;
	private Context context = null;
	private FragmentManager fm;
	private VideoMainFragment mainFragment;
	private ArrayList<VLVideoModel> items;
	
	public VLVideoCarouselAdapter(Context context,
								  VideoMainFragment mainFragment,
								  FragmentManager fm,
								  ArrayList<VLVideoModel> items) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.mainFragment = mainFragment;
        this.items = items;
	}
	
	@Override
	public Fragment getItem(int pos) {
        int totalPages = mainFragment.totalPages;
        // Only the starting page is built at full size; every other page starts small and is grown
        // by onPageScrolled.
        if (pos == mainFragment.firstPage)
			scale = VideoMainFragment.BIG_SCALE;
		else scale = VideoMainFragment.SMALL_SCALE;

        // With 5 items, for example, position 12 maps to item 2 and position 2500 to item 0.
        int realPos = pos % totalPages;

        VLVideoModel obj =  items.get(realPos %totalPages);

		return VideoPageFragment.newInstance(context, realPos, scale, obj.getId(), obj.getMyTitle(), obj.getImage_link());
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

			// Both scales move by the same fraction of DIFF_SCALE in opposite directions: at
			// offset 0 the current page is big and the next small, and at offset 1 they have
			// swapped.
			cur.setScaleBoth(VideoMainFragment.BIG_SCALE - VideoMainFragment.DIFF_SCALE * positionOffset);
			next.setScaleBoth(VideoMainFragment.SMALL_SCALE + VideoMainFragment.DIFF_SCALE * positionOffset);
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
		// Matches the name FragmentPagerAdapter gives each page fragment from the pager id and
		// item id.
		return "android:switcher:" + mainFragment.pager.getId() + ":" + position;
	}
	@Override
	public long getItemId(int position) {
		// Using the position as id gives each looped position its own fragment and tag, even where
		// two positions show the same item.
		return position;
	}
}
