/*
 * Stand-in for Google Play services on the device, which these machines lack: only the members
 * the app calls, doing their work locally.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/** Keeps the actions that are being viewed now, as started and ended through a connected client. */
public class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        public final List<String> viewing = new ArrayList<String>();

        public void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                viewing.add(action.name);
            }
        }

        public void end(GoogleApiClient client, Action action) {
            viewing.remove(action.name);
        }
    }
}
