package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.kdk.adapter.VLGuideCarouselAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Hosts the guide carousel, a ViewPager fed by VLGuideCarouselAdapter.
 */
public class GuideMainFragment extends Fragment {

	
	// layout change widget
	public ViewPager pager;
	
	// adapter providing the guide pages
	public VLGuideCarouselAdapter guideAdapter;

	public static final int LOOPS = 1000;
	public static final int PAGES = 21;
	 
	public int totalPages = 0;
	public int firstPage = 0;
	 
	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 0.9f;
	/**
	 * 1 - 0.9 = 0.1, the scale span between a side page and the centre page.
	 */
	public static final float DIFF_SCALE = 1-SMALL_SCALE;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
		
		initView(rootView);
		
		return rootView;
	}
	
	private void initView(View rootView) {
				this.pager = (ViewPager) rootView.findViewById(R.id.myviewpager);
				
				// get total pages
				String[] arrays = this.getResources().getStringArray(R.array.array_guide_title);
				List<String> titles = Arrays.asList(arrays);
				// totalPages counts the entries of array_guide_title and does not depend on PAGES.
				totalPages = titles.size();
				
				// VLGuideCarouselAdapter
				guideAdapter = new VLGuideCarouselAdapter(getActivity(), this, getChildFragmentManager());

				pager.setAdapter(guideAdapter);
				
				// The adapter also receives the page-change callbacks.
				pager.setOnPageChangeListener(guideAdapter);
				
				// Necessary or the pager will only have one extra page to show
				// make this at least however many pages you can see
				firstPage = 0;
				pager.setCurrentItem(firstPage);
				// Keeps 3 pages on each side of the current one alive.
				pager.setOffscreenPageLimit(3);
				
				// Set margin between pages
				float PAGE_MARGIN = getResources().getDimension(R.dimen.carouse_page_margin_guide);
				// getDimension returns pixels as a float, and the cast drops the fraction, so 12.7
				// becomes 12.
				pager.setPageMargin((int)PAGE_MARGIN);
		
	}


		

}
