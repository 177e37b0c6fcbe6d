/*
 * Runs as a sticky foreground service that uses a repeating alarm broadcast to check, every PERIOD
 * ms, whether the device is moving faster than CUTOFF_SPEED. Each tick reads the last known fix
 * and compares its reported speed, and the speeds implied by up to NUM_PREV_POINTS earlier fixes,
 * against the cutoff. Transitions call onStarting or onStopping, which subclasses override. While
 * moving, GPS updates are requested if a shared preference allows it. The moving flag and fix
 * history are static and are updated under lock.
 */
package com.elnerel.android.reusable.location;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.UUID;

/**
 * This service detects whether we're moving, and runs code when movement starts and stops.
 * It uses the following techniques:
 *   - It uses previous location values as well as the current location
 *   - It uses the speed of the current point AND the calculated speed based on distance/time
 *   - GPS updates can be requested while moving
 *
 */
public class MovementService extends Service {
    /**
     * Threshold in miles per hour, used both for the reported speed and for speeds derived from
     * the stored fixes.
     */
    private static final double CUTOFF_SPEED = 7;

    /**
     * addPoint drops the oldest fix once six are held, so derived speeds reach back at most six
     * periods.
     */
    private static final int NUM_PREV_POINTS = 6;
    /**
     * Alarm interval of 20 s; the speed loop also assumes consecutive stored fixes are exactly
     * this far apart.
     */
    private static final long PERIOD = 20000;
    private static final String CHECK_TOKEN_EXTRA = "token";
    /**
     * Random per process; the receiver ignores any broadcast whose token extra does not match it.
     */
    private static final String checkToken = UUID.randomUUID().toString();
    
    /**
     * Starts false and is synced to the preference only on ticks that begin while already moving.
     */
    private boolean useGpsWhenMoving;

    /** Service variables */
    private static LocationManager lm = null;
    private static boolean isMoving = false;
    private static Object lock = new Object();

    private static LinkedList<Location> prevPoints = new LinkedList<Location>();

    private NOPLocationListener gpsListener = new NOPLocationListener();
    private NOPLocationListener networkListener = new NOPLocationListener();
    private LocationCheckReceiver receiver;
    private PendingIntent pending;

    protected void onStarting(Location loc, long startTime) {

    }

    protected void onStopping(Location loc, long stoppingTime) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        receiver = new LocationCheckReceiver();
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        registerReceiver(receiver, new IntentFilter("com.elnerel.android.reusable.location.MovementService.LocationCheckReceiver"));
        Intent intent = new Intent("com.elnerel.android.reusable.location.MovementService.LocationCheckReceiver");
        intent.putExtra(CHECK_TOKEN_EXTRA, checkToken);
        intent.setPackage(getPackageName());
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so setRepeating
        // replaces any earlier alarm for it.
        pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP fires the first check at once and wakes the device for each later one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PERIOD, pending);
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The listener discards every callback; the receiver reads fixes through
        // getLastKnownLocation instead.
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        // Makes the service a started one, so onStartCommand runs and puts it in the foreground.
        startService(new Intent(this, getClass()));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, new Notification.Builder(this).setSmallIcon(getApplicationInfo().icon).getNotification());
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pending);
        lm.removeUpdates(networkListener);
        lm.removeUpdates(gpsListener);
        super.onDestroy();
    }

    public static boolean isMoving() {
        synchronized (lock) {
            return isMoving;
        }
    }

    private void addPoint(Location newPoint) {
        if (prevPoints.size() >= NUM_PREV_POINTS)
            prevPoints.removeLast();
        // The newest fix goes first, so index 0 is always the latest stored fix.
        prevPoints.addFirst(newPoint);
    }

    /**
     * The stored fix at index (0 is the newest), or the newest stored one where fewer are stored,
     * or current where none are, as when a check right after the start already reads driving.
     */
    private Location storedPoint(int index, Location current) {
        if (prevPoints.size() > index)
            return prevPoints.get(index);
        return prevPoints.isEmpty() ? current : prevPoints.getFirst();
    }

    public class LocationCheckReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (!checkToken.equals(intent.getStringExtra(CHECK_TOKEN_EXTRA)))
                return;
            SharedPreferences pref = getSharedPreferences("MovementService", 0);
            boolean newUseGpsWhenMoving = pref.getBoolean("gpsWhenMoving", true);

            // useGpsWhenMoving changes only here, so the value used at a start is whatever was
            // last applied while moving.
            if (isMoving && (newUseGpsWhenMoving != useGpsWhenMoving)) {
                if (newUseGpsWhenMoving)
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, gpsListener);
                else
                    lm.removeUpdates(gpsListener);

                useGpsWhenMoving = newUseGpsWhenMoving;
            }

            Location newLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // If GPS hasn't been enabled
            if (newLocation == null)
                newLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (newLocation != null) {
                synchronized (lock) {
                    boolean wasMoving = isMoving;
                    float readSpeed = newLocation.getSpeed(); // meters/sec
                    readSpeed /= 1000; // kilometers/sec
                    // Converts m/s to mph: a getSpeed of 4 m/s gives 4/1000/1.6*3600 = 9, above 7,
                    // so the device counts as moving.
                    isMoving = (readSpeed / 1.6 * 60 * 60 > CUTOFF_SPEED); // miles/hour

                    long timeStamp = PERIOD;
                    double distance = 0;

                    // Add all the distances between the previous updates
                    Location prevPoint = newLocation;
                    // Walks the fixes from newest to oldest, summing path length back from the new
                    // fix; the i-th stored fix is treated as (i+1)*PERIOD old. For example, one
                    // stored fix 100 m away gives 0.0625 miles over 0.00556 h, about 11.25 mph, so
                    // the device is moving.
                    for (Location loc : prevPoints) {
                        distance += loc.distanceTo(prevPoint);
                        double speed = (distance / 1000) / 1.6; // miles

                        // Divide by the time since that point, in hours, to get miles/hour
                        speed /= timeStamp / 3600000.0;

                        if (speed > CUTOFF_SPEED)
                            isMoving = true;

                        // Time since each older point is the sum of all the periods
                        timeStamp += PERIOD;
                        prevPoint = loc;
                    }

                    // The start is reported two minutes before now, at the newest stored fix
                    // rather than the new one.
                    if (!wasMoving && isMoving) {
                        onStarting(storedPoint(0, newLocation), System.currentTimeMillis() - 1000 * 60 * 2);

                        // Force GPS tracking.
                        if (useGpsWhenMoving) {
                            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                        }
                    }

                    if (wasMoving && !isMoving) {
                        // The stop uses the second-newest stored fix, again timed two minutes
                        // before now.
                        onStopping(storedPoint(1, newLocation), System.currentTimeMillis() - 1000 * 60 * 2);
                        // Cancel high-precision tracking.
                        if (useGpsWhenMoving) {
                            lm.removeUpdates(gpsListener);
                        }
                    }

                    // The fix is stored only after the loop, so the loop never measures the new
                    // fix against itself.
                    addPoint(newLocation);
                }
            }
        }
    }
    
    /**
     * Every callback is empty, so registering this listener has no effect here beyond the
     * registration itself.
     */
    class NOPLocationListener implements LocationListener {
        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }

}
