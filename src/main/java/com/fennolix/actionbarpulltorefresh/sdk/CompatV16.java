/*
 * API 16 helper that posts runnables to run on the next animation frame.
 */
package com.fennolix.actionbarpulltorefresh.sdk;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
class CompatV16 {

    static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
