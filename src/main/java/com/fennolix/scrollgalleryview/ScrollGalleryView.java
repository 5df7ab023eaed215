/*
 * Builds a vertical layout in code: a ViewPager taking the remaining height above a horizontal
 * strip of square thumbnails. images holds drawable ids in order, and index i is both pager page i
 * and the i-th thumbnail. setFragmentManager must be called before addImage, which notifies the
 * pager's adapter. setThumbnailSize and setZoom only affect thumbnails and pages created after
 * they are called, and every setter except the listener's returns this for chaining.
 */
package com.fennolix.scrollgalleryview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A large picture pager above a strip of thumbnails. Tapping a thumbnail or swiping the pager moves
 * to that picture and tells the listener its position.
 */
public class ScrollGalleryView extends LinearLayout {
    public interface ScrollGalleryViewListener {
        void onPictureChanged(int position);
    }

    private final ArrayList<Integer> images = new ArrayList<Integer>();
    private final ViewPager viewPager;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 200;
    private boolean zoom;
    private ScrollGalleryViewListener listener;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // The pager needs a real id so that FragmentStatePagerAdapter can place page fragments
        // into it.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager whatever height the thumbnail strip leaves.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView strip = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        strip.addView(thumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tapping the thumbnail of the page already shown reports nothing, because the
                // pager does not select a page it already shows.
                if (listener != null) {
                    listener.onPictureChanged(position);
                }
            }
        });
    }

    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    /**
     * With zoom the large picture fills its frame (cropped); without, it fits inside it.
     */
    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                // The drawable id and zoom flag go into arguments, so a page fragment the
                // framework re-creates from saved state still knows what to show.
                Bundle args = new Bundle();
                args.putInt(ImageFragment.ARG_IMAGE, images.get(position));
                args.putBoolean(ImageFragment.ARG_ZOOM, zoom);
                ImageFragment page = new ImageFragment();
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        return this;
    }

    public ScrollGalleryView addImage(int drawableId) {
        // The position is read before the add, so this thumbnail opens its own page; for example,
        // the third image added gets position 2.
        final int position = images.size();
        images.add(drawableId);
        ImageView thumb = new ImageView(getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageResource(drawableId);
        thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        thumbnails.addView(thumb, new LayoutParams(thumbnailSize, thumbnailSize));
        // Notifying the adapter makes getCount grow by one, so the new page becomes reachable by
        // swiping.
        viewPager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public void setScrollGalleryViewListener(ScrollGalleryViewListener listener) {
        this.listener = listener;
    }

    /**
     * One large picture of the pager.
     */
    public static class ImageFragment extends Fragment {
        static final String ARG_IMAGE = "image";
        static final String ARG_ZOOM = "zoom";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView picture = new ImageView(getContext());
            picture.setScaleType(getArguments().getBoolean(ARG_ZOOM) ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            picture.setImageResource(getArguments().getInt(ARG_IMAGE));
            return picture;
        }
    }
}
