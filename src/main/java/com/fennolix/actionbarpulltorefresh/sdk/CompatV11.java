/*
 * API 11 view helpers: alpha is set on the view, and runnables wait one animator frame delay
 * before running.
 */
package com.fennolix.actionbarpulltorefresh.sdk;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

@TargetApi(11)
class CompatV11 {

    static void setAlpha(View v, float alpha) {
        v.setAlpha(alpha);
    }

    static void postOnAnimation(View v, Runnable r) {
        v.postDelayed(r, ValueAnimator.getFrameDelay());
    }
}
