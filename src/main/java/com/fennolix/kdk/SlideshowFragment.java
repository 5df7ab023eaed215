/*
 * Shows an image slideshow built from locally stored slideshow records, or a no-internet panel
 * when the device is offline. onCreateView loads the records once, and checkIsOnline then picks
 * which of the two views is visible. The retry button runs the same check again. When the check
 * finds a connection, addBanners adds one slide per record and applies the transition, indicator
 * and duration settings.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.fennolix.kdk.model.VLSlideshowDMHelper;
import com.fennolix.kdk.model.VLSlideshowModel;
import com.fennolix.tools.NetworkUtil;

import java.util.ArrayList;

public class SlideshowFragment extends Fragment {
    private static final String TAG = "VLSlideshowFragment";
    private SliderLayout advSlider;
    private Button btnRetry;

    VLSlideshowDMHelper ssHelper;
    ArrayList<VLSlideshowModel> ssList;
    private View vNoInet;

    Context context;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState ) {

        // Inflate the layout from XML and return the root View object.
        View view = inflater.inflate(R.layout.fragment_slideshow, container, false);

        // Stored for checkIsOnline and for building slides, which may run later from the retry
        // button.
        context = getContext();

        initView(view);

        //Set Event Listeners
        setListeners(view);

        ssHelper = new VLSlideshowDMHelper(getContext());
        // ssList has to be loaded before checkIsOnline, because addBanners iterates it on the
        // online path.
        ssList = ssHelper.getSlideshow();

        checkIsOnline();

        // Return the View object which is showing the fragment.
        return view;

    }//End onCreateView

    private void initView(View view) {
        advSlider = (SliderLayout) view.findViewById(R.id.slider);
        vNoInet = view.findViewById(R.id.nointernet_layout);
        btnRetry = (Button) view.findViewById(R.id.btn_retry);
    }

    private void setListeners(View view) {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIsOnline();
            }
        });
    }


    private void checkIsOnline(){
        int status = NetworkUtil.getConnectivityStatus(context);
        // Only the not-connected status shows the panel; every other connectivity type counts as
        // online and builds the slides.
        if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
            vNoInet.setVisibility(View.VISIBLE);
            advSlider.setVisibility(View.GONE);
        } else {
            vNoInet.setVisibility(View.GONE);
            advSlider.setVisibility(View.VISIBLE);
            addBanners();
        }
    }

    private void addBanners() {

        // One TextSliderView per record, with an empty description and the record's image URL. An
        // empty list adds no slides but still applies the settings below.
        for (VLSlideshowModel ssObj : ssList) {
            TextSliderView textSliderView = new TextSliderView(context);

            // initialize a slide
            textSliderView
                    .description("")
                    .image(ssObj.getImage_url())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);

            advSlider.addSlider(textSliderView);
        }

        advSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        advSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // 2500 is passed as the slider's duration setting after all slides are added.
        advSlider.setDuration(2500);
    }

}
