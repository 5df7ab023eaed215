/*
 * Declares the package's cloud-to-device messaging permission name as a string constant.
 */
package com.fennolix.kdk;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fennolix.kdk.permission.C2D_MESSAGE";
    }
}
