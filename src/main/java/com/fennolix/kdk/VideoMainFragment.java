package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennolix.kdk.adapter.VLVideoCarouselAdapter;
import com.fennolix.kdk.model.VLVideoDMHelper;
import com.fennolix.kdk.model.VLVideoModel;

import java.util.ArrayList;

/**
 * Video carousel in a ViewPager. The page count is multiplied so that swiping appears endless in
 * both directions.
 */
public class VideoMainFragment extends Fragment {
    /**
     * Multiplier for the number of pages. We use a large number here, simply to
     * simulate an essentially "infinite" scroll.
     */
    public final int LOOPS = 1000;
    public int totalPages = 0;
    public int firstPage = 0;

    /**
     * SMALL_SCALE is 0.8 and DIFF_SCALE is about 0.2, the range a page's scale spans.
     */
    public static final float BIG_SCALE = 1.0f;
    public static final float SMALL_SCALE = BIG_SCALE * 0.8f;
    public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;


    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next videos.
     */
    public ViewPager pager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    public VLVideoCarouselAdapter videoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        // Inflate the layout containing the view pager.
        View rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);

        initView(rootView);
        return rootView;

    }

    private void initView(View view) {
        pager = ((ViewPager) view.findViewById(R.id.myviewpager));

        VLVideoDMHelper videoHelper = new VLVideoDMHelper(getActivity());
        ArrayList<VLVideoModel> videoList = videoHelper.getVideoList();

        totalPages = videoList.size();

        videoAdapter = new VLVideoCarouselAdapter(getActivity(),this, getChildFragmentManager(), videoList);

        pager.setAdapter(videoAdapter);
        // The adapter also receives page-change events.
        pager.setOnPageChangeListener(videoAdapter);

        // Set current item to the middle page so we can fling to both
        // directions left and right
        firstPage = totalPages*LOOPS/2;
        // For example, 10 videos gives page 10*1000/2 = 5000, which leaves 5000 pages on each
        // side. With no videos this is page 0.
        pager.setCurrentItem(firstPage);
        // Keeps 3 pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);

        float pageMargin = getResources().getDimension(R.dimen.carouse_page_margin_video);
        pager.setPageMargin((int) pageMargin);
    }

}
