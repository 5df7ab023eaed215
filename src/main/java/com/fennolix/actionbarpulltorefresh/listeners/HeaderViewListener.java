package com.fennolix.actionbarpulltorefresh.listeners;

import android.view.View;

/**
 * A simple callback mechanism for any views that want to be notified about any
 * state changes in the header views.
 */
public interface HeaderViewListener {

    /**
     * State codes passed to onStateChanged. Compare against these constants, because the three
     * values are distinct small integers.
     */
    public static final int STATE_VISIBLE = 0;

    public static final int STATE_MINIMIZED = 1;

    public static final int STATE_HIDDEN = 2;

    /**
     * Called when there header view change states
     * 
     * @param header
     *            The new header view. None of the standard views (Content view,
     *            header container) will have changed at this point
     * @param state
     *            The change state
     */
    public void onStateChanged(View header, int state);

}
