/*
 * Shows the place-a-fan guide fragment on a screen with a toolbar. The fragment is added only on
 * first creation; after that the fragment manager restores it.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

public class PlaceFanGuideActivity extends AppCompatActivity
{
    Context context;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();

        if (savedInstanceState == null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // commit() runs later, after setContentView below has made the container, so adding
            // before setting the layout still works.
            fragmentManager.beginTransaction().add(R.id.frame_container_fan, new PlaceFanGuideFragment()).commit();
        }

        setContentView(R.layout.activity_fan);
        initActionBar();
    }

    public void initActionBar()
    {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_fan_picker);

        // The title comes from the fans string resource, with white title text.
        this.setTitle(this.getResources().getString(R.string.fans));
        this.mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_white));
    }

    /**
     * Closes the guide. The View parameter gives it the signature an onClick handler needs.
     */
    public void backToPrevious(View view)
    {
        this.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
