/*
 * Stand-in for Google Play services on the device, which these machines lack: only the members
 * the app calls, doing their work locally.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
