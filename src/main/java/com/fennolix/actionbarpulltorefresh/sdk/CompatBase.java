/*
 * Fallback view helpers: alpha changes are dropped, and runnables are posted after 10 ms.
 */
package com.fennolix.actionbarpulltorefresh.sdk;

import android.view.View;

class CompatBase {

    static void setAlpha(View v, float alpha) {
        // Ignored
    }

    static void postOnAnimation(View v, Runnable r) {
        v.postDelayed(r, 10);
    }
}
