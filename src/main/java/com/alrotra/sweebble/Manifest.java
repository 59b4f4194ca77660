/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.alrotra.sweebble;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alrotra.sweebble.permission.C2D_MESSAGE";
    }
}
