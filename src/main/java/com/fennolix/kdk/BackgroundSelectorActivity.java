/*
 * Lets the user browse background images in a scrolling gallery and returns the chosen
 * Images.backgroundDrawables entry to the caller. onCreate fills the gallery and keeps the current
 * pick in selectedImage, which the gallery listener updates on each swipe. The toolbar's select
 * item hands selectedImage back through returnData with RESULT_OK and closes the screen, while
 * backToPrevious closes it without a result.
 */
package com.fennolix.kdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.fennolix.scrollgalleryview.ScrollGalleryView;
import com.fennolix.tools.Images;

public class BackgroundSelectorActivity extends AppCompatActivity {

    private ScrollGalleryView scrollGalleryView;
    private int selectedImage;
    private Toolbar mToolbar;
    public static final String KEY_RESULT = "picker_result";
    public static final String EXTRA_DEFAULT_BACKGROUND = "default_background";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_selector);

        Intent intent = getIntent();

        boolean defaultBackgrounds = intent.getBooleanExtra(EXTRA_DEFAULT_BACKGROUND, false);

        scrollGalleryView = (ScrollGalleryView) findViewById( R.id.scroll_background_gallery_view );
        scrollGalleryView
                .setThumbnailSize(350)
                .setZoom(false)
                .setFragmentManager(getSupportFragmentManager());

        // Starts at the first entry, so selecting before any swipe still returns a value; an empty
        // array throws ArrayIndexOutOfBoundsException here.
        selectedImage = Images.backgroundDrawables[0];

        // Entries are added in array order, so gallery position i shows backgroundDrawables[i].
        for( int i = 0; i <= Images.backgroundDrawables.length-1; i++) {
            scrollGalleryView.addImage(Images.backgroundDrawables[i]);
        }

        scrollGalleryView.setScrollGalleryViewListener(new ScrollGalleryView.ScrollGalleryViewListener() {
            @Override
            public void onPictureChanged(int position) {
                // Relies on that ordering: position 2 maps back to backgroundDrawables[2].
                selectedImage = Images.backgroundDrawables[position];
            }
        });

        initToolbar();
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_background_picker);

        setTitle( getResources().getString(R.string.defaults) );

        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        mToolbar.inflateMenu(R.menu.toolbar_pick_background_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_select) {
                    returnData();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void returnData() {
        Intent returnIntent = new Intent();
        // The caller reads this int under KEY_RESULT from the result intent.
        returnIntent.putExtra( KEY_RESULT, selectedImage);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * No setResult call is made here, so the caller receives RESULT_CANCELED.
     */
    public void backToPrevious(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



}
