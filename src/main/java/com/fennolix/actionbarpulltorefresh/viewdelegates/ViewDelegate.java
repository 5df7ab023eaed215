package com.fennolix.actionbarpulltorefresh.viewdelegates;

import android.view.View;

/**
 * Simple interface for abstracting logic which determines whether a View is
 * ready to be 'pulled'. By default, the Library will do this to see if an
 * AdapterView is scrolled to the top, or a ScrollView etc. For views which
 * don't have a spec (which can be AdapterView subclasses), you can provide the
 * logic, and be able to use the same Pull-to-Refresh library code.
 * 
 */
public interface ViewDelegate {
    /**
     * Return whether the specified view is scrolled to the top
     * 
     * @param view
     *            - View which to perform the check on
     * @return true if the view is scrolled to the top and is ready for a pull
     */
    public boolean isReadyForPull(View view, float x, float y);
}
