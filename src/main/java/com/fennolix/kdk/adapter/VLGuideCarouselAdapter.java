/*
 * Feeds GuidePageFragment pages to a ViewPager holding mainFragment.totalPages pages repeated
 * LOOPS times, each page's content chosen by its position modulo totalPages. While the pager
 * scrolls, onPageScrolled finds the root views of the current and next pages and resizes them in
 * opposite directions. It finds them by the tag that FragmentPagerAdapter gives its fragments.
 */
package com.fennolix.kdk.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fennolix.kdk.GuideMainFragment;
import com.fennolix.kdk.GuidePageFragment;
import com.fennolix.kdk.MyLinearLayout;
import com.fennolix.kdk.R;

/**
 * Same looping carousel as VLVideoCarouselAdapter, over the guide pages, with the scales of
 * GuideMainFragment (1.0 and 0.9).
 */
public class VLGuideCarouselAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private final Context context;
	private final FragmentManager fm;
	private final GuideMainFragment mainFragment;

	public VLGuideCarouselAdapter(Context context, GuideMainFragment mainFragment, FragmentManager fm) {
		super(fm);
		this.fm = fm;
		this.context = context;
		this.mainFragment = mainFragment;
	}

	@Override
	public Fragment getItem(int pos) {
		// Only the page at firstPage starts at full scale; every other page starts small until it
		// is scrolled into place.
		float scale = (pos == mainFragment.firstPage) ? GuideMainFragment.BIG_SCALE : GuideMainFragment.SMALL_SCALE;
		// With totalPages 5, position 12 shows guide page 2.
		return GuidePageFragment.newInstance(context, pos % mainFragment.totalPages, scale);
	}

	@Override
	public int getCount() {
		return mainFragment.totalPages * GuideMainFragment.LOOPS;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset >= 0f && positionOffset <= 1f) {
			MyLinearLayout cur = getRootView(position);
			MyLinearLayout next = getRootView(position + 1);
			// At offset 0 the current page is at BIG_SCALE and the next at SMALL_SCALE. As the
			// offset grows, each moves by DIFF_SCALE times the offset, the current page shrinking
			// and the next growing.
			if (cur != null)
				cur.setScaleBoth(GuideMainFragment.BIG_SCALE - GuideMainFragment.DIFF_SCALE * positionOffset);
			if (next != null)
				next.setScaleBoth(GuideMainFragment.SMALL_SCALE + GuideMainFragment.DIFF_SCALE * positionOffset);
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	private MyLinearLayout getRootView(int position) {
		// The tag has to match the one FragmentPagerAdapter builds from the pager id and the item
		// id. Since getItemId returns the position, the position fits here. A page that is not
		// created yet, or has no view, gives null.
		Fragment page = fm.findFragmentByTag("android:switcher:" + mainFragment.pager.getId() + ":" + position);
		return (page == null || page.getView() == null) ? null : (MyLinearLayout) page.getView().findViewById(R.id.root);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
