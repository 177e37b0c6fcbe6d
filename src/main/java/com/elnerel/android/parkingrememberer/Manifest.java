/*
 * Holds the app's maps-receive permission name as a compile-time string constant.
 */
package com.elnerel.android.parkingrememberer;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.elnerel.android.parkingrememberer.permission.MAPS_RECEIVE";
    }
}
