/*
 * Keeps a single list of circular proximity alerts and registers each one with LocationManager,
 * which then broadcasts a token-tagged intent on entry or exit. The shared receiver matches each
 * broadcast to an alert by the exact latitude and longitude carried in the intent. It skips alerts
 * whose category is disabled, ignores repeats within DEBOUNCE_TIME_MS and then calls that alert's
 * listener. stop unregisters every listed alert and resume registers them again, and the list
 * itself is kept.
 */
package com.elnerel.android.reusable.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** ProximityManager
 *
 * This class is a simple way to add proximities and get alerts when you enter or leave them.
 *
 * To use it, just add an alert with some data and a listener attached to it. This manager
 * keeps track of the alerts and registers them with the LocationManager. Alerts can be
 * given a category, and categories can be enabled or disabled.
 *
 */
public class ProximityManager {
	public static final int GPS_DOUBLE_TO_INT = 1000000;

	private static ProximityManager mInstance;
	/**
	 * Incremented for each alert so each PendingIntent gets its own request code; otherwise
	 * FLAG_UPDATE_CURRENT would overwrite the coordinates of earlier alerts.
	 */
	int requestID = 0;
	private long DEBOUNCE_TIME_MS = 1000;

	private final String PROX_INTENT_NAME = "com.elnerel.reusable.location.ProximityAlert";
	private final String PROX_TOKEN_EXTRA = "token";
	/**
	 * Random per instance; the receiver drops broadcasts that lack this token.
	 */
	private final String mToken = UUID.randomUUID().toString();
	
	ArrayList<AlertData> mAlerts = new ArrayList<AlertData>();
	Context mContext;
	Map<String, Boolean> categoryStatus = new HashMap<String,Boolean>();
	
	private class AlertData {
		public double longitude;
		public double latitude;
		public int radius;
		public String category;
		Object data;
		ProximityListener listener;
		public long lastFired;
		PendingIntent pending;
		public AlertData(double lat, double lon, int rad, String cat,
				Object mData, ProximityListener list, PendingIntent pend) {
			longitude = lon;
			latitude = lat;
			radius = rad;
			category = cat;
			listener = list;
			// -1 marks an alert that has never fired, so its first broadcast always passes the
			// debounce check.
			lastFired = -1;
			data = mData;
			pending = pend;
		}
	}
	
	private ProximityManager(Context ctx) {
		mContext = ctx;
	}

	public static ProximityManager getInstance(Context ctx) {
		// The first non-null context fixes the instance and later contexts are ignored; if no
		// instance exists yet, a null context returns null.
		if (mInstance == null && ctx != null)
			mInstance = new ProximityManager(ctx);
		return mInstance;
	}
	
	public void addProximityAlert(double latitude, double longitude, int radius, String category,
			Object data, ProximityListener proximityListener) {
        Intent intent = new Intent(PROX_INTENT_NAME);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra(PROX_TOKEN_EXTRA, mToken);
        intent.setPackage(mContext.getPackageName());
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        PendingIntent proximityIntent = PendingIntent.getBroadcast(mContext, requestID++, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlertData alert = new AlertData(latitude,longitude,radius, category,
				data, proximityListener,proximityIntent);
        mAlerts.add(alert);
		// An expiration of -1 means the alert never expires.
		locationManager.addProximityAlert(latitude,longitude,radius,-1, proximityIntent);

		IntentFilter filter = new IntentFilter(PROX_INTENT_NAME);
		mContext.registerReceiver(proximityAlertReceiver, filter);
		// A new category starts enabled, an existing one keeps its state, and an empty string
		// marks an alert with no category.
		if (!category.equals("") && !categoryStatus.containsKey(category))
			categoryStatus.put(category, true);
		
	}
	
	public void addProximityAlert(double latitude, double longitude, int radius,Object data,
			ProximityListener proximityListener) {
		addProximityAlert(latitude, longitude, radius, "",data, proximityListener);
	}
	
	public void addProximityAlert(GeoPoint loc, int radius,Object data,
			ProximityListener proximityListener) {
		// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees; 51500000 becomes 51.5.
		addProximityAlert(loc.getLatitudeE6()/1E6,
				loc.getLongitudeE6()/1E6, radius,data, proximityListener);
	}
	
	public void addProximityAlert(GeoPoint loc, int radius,String category, Object data,
			ProximityListener proximityListener) {
		addProximityAlert(loc.getLatitudeE6()/1E6,
				loc.getLongitudeE6()/1E6, radius,category, data, proximityListener);
	}

    /**
     * The list is kept, so resume can register the same PendingIntents again.
     */
    public void stop() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (AlertData alert : mAlerts) {
            locationManager.removeProximityAlert(alert.pending);
        }
    }

    public void resume() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (AlertData alert : mAlerts) {
            locationManager.addProximityAlert(alert.latitude, alert.longitude, alert.radius, -1, alert.pending);
        }
    }
	
	public void enableCategory(String category, boolean enable) {
		// This can set a category before any alert uses it; later adds keep the setting because
		// add only fills in missing keys.
		categoryStatus.put(category, enable);
	}
	
	public interface ProximityListener {

		void onProximityEnter(double latitude, double longitude,
								 Object data);

		void onProximityLeave(double latitude, double longitude,
							  Object data);

	}
	
	private final BroadcastReceiver proximityAlertReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (!mToken.equals(intent.getStringExtra(PROX_TOKEN_EXTRA)))
	    		return;
	    	double longitude = intent.getDoubleExtra("longitude",-1);
	    	double latitude = intent.getDoubleExtra("latitude", -1);
	    	// LocationManager puts this boolean extra on each proximity broadcast: true on entry,
	    	// false on exit.
	    	boolean entering = intent.getBooleanExtra("entering", false);
	    	for (AlertData current: mAlerts) {
	    		// Exact double comparison works because the values come back from the extras they
	    		// were stored in; if two alerts share a point, the first one added wins.
	    		if (current.latitude == latitude && current.longitude == longitude) {
	    			// A disabled category returns before lastFired is touched, so its debounce
	    			// window does not restart.
	    			if (!current.category.equals("") && !categoryStatus.get(current.category))
	    				return;
	    			long lastTime = current.lastFired;
	    			long now = System.currentTimeMillis();
	    			// lastFired is updated even when the call is suppressed, so a burst keeps
	    			// itself quiet: after a firing at 0 ms, broadcasts at 500 ms and 1200 ms are
	    			// both suppressed, since 1200 - 500 = 700.
	    			current.lastFired = now;
	    			if (now - lastTime > DEBOUNCE_TIME_MS) {
	    				if (entering)
	    					current.listener.onProximityEnter(latitude, longitude,
							current.data);
	    				else 
	    					current.listener.onProximityLeave(latitude, longitude,
							current.data);
	    			}
	    			// Only the first matching alert is handled.
	    			break;
	    		}
	    	}
	    }
	};
}
