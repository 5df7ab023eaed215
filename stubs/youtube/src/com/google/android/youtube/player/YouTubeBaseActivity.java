/*
 * Stand-in for the YouTube player app, which these machines lack: only the members the app calls.
 * The player holds the video it was asked to load and shows its id instead of playing it.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
