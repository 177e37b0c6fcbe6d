/*
 * Answers bearing and distance questions measured from the device's last known fix.
 * getLatestLocation reads the GPS fix and falls back to the network fix. The Context-taking
 * overloads build a Location from raw coordinates and measure to it from that fix. When there is
 * no fix, they return 0.
 */
package com.elnerel.android.reusable.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    public static Location getLatestLocation(Context ctx) {
        LocationManager lm = (LocationManager) ctx
                .getSystemService(Context.LOCATION_SERVICE);
        Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The network fix is read only when GPS has none, so a stale GPS fix still wins over a
        // fresher network one.
        if (l == null)
            l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return l;
    }

    public static int getAngle(Location l1, Location l2) {
        // bearingTo gives degrees east of true north, from -180 to 180, and the cast truncates
        // toward zero, so -90.7 becomes -90.
        return (int) l1.bearingTo(l2);
    }

    //Returns angle to location
    public static int getAngle(Context ctx, Location point) {
        Location here = getLatestLocation(ctx);
        // With no fix at all, 0 comes back, which looks the same as a real heading of due north or
        // a distance of zero.
        if (here == null)
            return 0;
        return (int) here.bearingTo(point);
    }

    public static int getAngle(Context ctx, double lat, double lon) {
        Location point = new Location("location");
        point.setLatitude(lat);
        point.setLongitude(lon);
        return getAngle(ctx, point);
    }

    public static int getAngle(double lat1, double lon1, double lat2,
                               double lon2) {
        Location l1 = new Location("location");
        l1.setLatitude(lat1);
        l1.setLongitude(lon1);
        Location l2 = new Location("location2");
        l2.setLatitude(lat2);
        l2.setLongitude(lon2);
        return getAngle(l1, l2);
    }

    //Returns distance to location
    public static int getDistance(Context ctx, Location point) {
        Location here = getLatestLocation(ctx);
        if (here == null)
            return 0;
        return (int) here.distanceTo(point);
    }


    public static int getDistance(Context ctx, double lat, double lon) {
        Location point = new Location("location");
        point.setLatitude(lat);
        point.setLongitude(lon);
        return getDistance(ctx, point);
    }
}
