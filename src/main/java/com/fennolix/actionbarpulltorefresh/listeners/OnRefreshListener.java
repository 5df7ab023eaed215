package com.fennolix.actionbarpulltorefresh.listeners;

import android.view.View;

/**
 * An Interface for a listener that will be called when a refresh is requested
 */
public interface OnRefreshListener {

    /**
     * Called when the user has requested a refresh by 'pulling down' on the
     * Header View
     * 
     * @param view
     *            The Header View which the user pulled on
     */
    public void onRefreshStarted(View view);

}
