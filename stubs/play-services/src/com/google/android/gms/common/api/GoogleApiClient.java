/*
 * Stand-in for Google Play services on the device, which these machines lack: only the members
 * the app calls, doing their work locally.
 */
package com.google.android.gms.common.api;

import android.content.Context;

/** Records whether it is connected; the App Indexing calls go through it. */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
