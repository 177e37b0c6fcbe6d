package com.elnerel.android.reusable.location;

import android.content.Context;

import com.elnerel.android.reusable.sensor.CompassSensor;

import java.util.ArrayList;

/** LOS Detector
 *  Simple class that listens for compass updates, then calls you back with the
 *  points that are within their distance and inside the viewing angle around the
 *  compass heading, nearest first.
 *
 */
public class LOSDetector {

    /**
     * Marker value for startAngle or endAngle. If either holds it, the point is visible from any
     * direction.
     */
    public static final int VIEWABLE360 = 9999;
    ArrayList<ARData> mPoints = new ArrayList<ARData>();
    CompassSensor mSensor;
    Context mCtx;
    LOSUpdateListener mListener;
    int mMaxPoints;
    int mMaxViewingAngle = 45;

    public LOSDetector(Context ctx, CompassSensor sensor,
                       LOSUpdateListener listener, int max, int angleRadius) {
        super();
        mSensor = sensor;
        mCtx = ctx;
        // compassListener is a field initializer, so it is already set when it is registered here,
        // before mListener is assigned.
        mSensor.addListener(compassListener);
        mListener = listener;
        mMaxPoints = max;
        mMaxViewingAngle = angleRadius;

    }


    //Add a search point to our point simulator
    public void addPoint(double lat, double lon, double dist, int startangle, int endangle, Object obj) {
        mPoints.add(new ARData(lat, lon, dist, startangle, endangle, obj));
    }

    public void removePoint(double lat, double lon) {
        for (ARData obj : mPoints) {
            if (obj.latitude == lat && obj.longitude == lon) {
                // Breaking right after the remove stops iteration over the modified list. Only the
                // first point with exactly equal coordinates is removed.
                mPoints.remove(obj);
                break;
            }
        }
    }

    //===============================================

    private boolean insideAngles(int angle, int start, int end) {
        // Bounds are exclusive. When start > end the range wraps through 0: start 325, end 55
        // accepts 10 and 350 but not 180.
        return (angle > start && angle < end ||
                start > end && (angle < end || angle > start));
    }

    private class ARData {
        double latitude;
        double longitude;
        double distance;
        int startAngle;
        int endAngle;
        Object data;

        ARData(double lat, double lon, double dist, int start, int end,
               Object obj) {
            latitude = lat;
            longitude = lon;
            distance = dist;
            data = obj;
            startAngle = start;
            endAngle = end;
        }
    }

    private int normalizeAngle(int angle) {
        // Maps -360..719 into 0..359, e.g. -35 becomes 325 and 370 becomes 10; inputs below -360
        // stay negative.
        return (angle + 360) % 360;

    }


    private final CompassSensor.CompassListener compassListener = new CompassSensor.CompassListener() {
        public void onDirectionChanged(int degrees, int pitch, int roll) {
            ArrayList<ARData> distpoints = new ArrayList<ARData>();
            ArrayList<Integer> distances = new ArrayList<Integer>();

            for (ARData point : mPoints) {

                int dist = LocationHelper.getDistance(mCtx,
                        point.latitude, point.longitude);

                // With no location fix getDistance returns 0, so every point passes this check.
                if (dist > point.distance) //Too far
                    continue;

                int angle = normalizeAngle(LocationHelper.getAngle(mCtx,
                        point.latitude, point.longitude));
                //We are within our angle radius?
                if (insideAngles(angle,
                        normalizeAngle(degrees - mMaxViewingAngle),
                        normalizeAngle(degrees + mMaxViewingAngle))) {
                    if (point.startAngle != VIEWABLE360 &&
                            point.endAngle != VIEWABLE360) { //Only check camera angles
                        int oppAngle = normalizeAngle(angle + 180); //FLIP
                        if (!insideAngles(oppAngle, point.startAngle,
                                point.endAngle))
                            continue; //Looking at the back of the camera
                    }
                    // Each point goes in after those no farther than it, so the lists stay sorted
                    // nearest first and points at equal distances each stay, in the order added.
                    int at = 0;
                    while (at < distances.size() && distances.get(at) <= dist)
                        at++;
                    distpoints.add(at, point);
                    distances.add(at, dist);
                }

            }

            // Only the first mMaxPoints, the nearest, are passed on.
            // mMaxPoints must not be negative. The listener is called on every compass update,
            // even with an empty array.
            int max = Math.min(distances.size(), mMaxPoints);
            Object visiblepoints[] = new Object[max];

            for (int i = 0; i < max; i++)
                visiblepoints[i] = distpoints.get(i).data;
            mListener.onVisiblePointsUpdated(degrees, visiblepoints);
        }


    };

    public interface LOSUpdateListener {
        void onVisiblePointsUpdated(int heading, Object points[]);
    }

}
