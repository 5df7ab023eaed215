package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.kdk.adapter.VLVirtualFanCarouselAdapter;
import com.fennolix.kdk.model.VLVirtualFanDMHelper;
import com.fennolix.kdk.model.VLVirtualFanModel;

import java.util.ArrayList;

/**
 * Looping carousel: the adapter reports totalPages * LOOPS pages and maps each position back with
 * pos % totalPages.
 */
public class VirtualFanFragment extends Fragment {

	public static final  float  BIG_SCALE = 1.0f;
	public static final  float  SMALL_SCALE = 0.9f;
	/**
	 * About 0.1. While scrolling, the adapter shrinks the outgoing page by this much and grows the
	 * incoming one.
	 */
	public static final  float  DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

	final public int LOOPS = 1000;
	public  int totalPages = 0;
	public  int firstPage = 0;

	public VLVirtualFanCarouselAdapter virtualfanAdapter;
	public ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Find View by Id
		pager = (ViewPager) view.findViewById(R.id.myviewpager);

		ArrayList<VLVirtualFanModel> items = getItems();
		totalPages = items.size();
		virtualfanAdapter = new VLVirtualFanCarouselAdapter(getActivity(), this,getChildFragmentManager(), items);
		// Set adapter
		pager.setAdapter(virtualfanAdapter);
		pager.setOnPageChangeListener(virtualfanAdapter);
		// Set current item to the middle page so we can fling to both
		// directions left and right
		firstPage = totalPages * LOOPS / 2;
		pager.setCurrentItem(firstPage);
		// While scrolling, the adapter looks up neighbour fragment views by tag, so those
		// fragments must stay alive.
		pager.setOffscreenPageLimit(3);
		// Necessary or the pager will only have one extra page to show
		// make this at least however many pages you can see

		// Set margin between pages
		float margin = getResources().getDimension(R.dimen.carouse_page_margin_virtualfan);
		pager.setPageMargin((int) margin);
	}

	private ArrayList<VLVirtualFanModel> getItems(){
		VLVirtualFanDMHelper vdmHelper = new VLVirtualFanDMHelper(getActivity());
		return vdmHelper.getVirtualFan();
	}
}
