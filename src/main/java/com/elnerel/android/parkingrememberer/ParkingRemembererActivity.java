/*
 * Lays out the map, starts ParkingService, and marks the newest spot from ParkingSpotDB if there
 * is one. The options menu opens SpotListActivity for a result. A picked spot comes back as
 * "latitude" and "longitude" extras and goes through showSpot, which replaces the marker. The
 * MapView gets each lifecycle call from the activity's own, so mapView.onCreate must run before
 * any of them.
 */
package com.elnerel.android.parkingrememberer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows where the car was last parked, and starts the service that records parking spots.
 */
public class ParkingRemembererActivity extends Activity {

	/**
	 * Request code that lets onActivityResult match the SpotListActivity result.
	 */
	private static final int PICK_SPOT = 1;
	private static final float ZOOM = 16;

	MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mapView = (MapView) findViewById(R.id.mapview);
		// The MapView needs the saved state passed on, and its onResume, onPause and onDestroy
		// below rely on this call having run first.
		mapView.onCreate(savedInstanceState);

		startService(new Intent(this, ParkingService.class));

		// getLatest is null when nothing is stored, and then the map is left without a marker.
		StoppingPoint latest = new ParkingSpotDB(this).getLatest();
		if (latest != null)
			showSpot(latest.latitude, latest.longitude);
	}

	private void showSpot(double latitude, double longitude) {
		GoogleMap map = mapView.getMap();
		LatLng spot = new LatLng(latitude, longitude);
		// Clearing first keeps at most one marker on the map; the tests assert exactly one after a
		// pick.
		map.clear();
		map.addMarker(new MarkerOptions().position(spot).title(getString(R.string.app_name)));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(spot, ZOOM));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.viewMore) {
			startActivityForResult(new Intent(this, SpotListActivity.class), PICK_SPOT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a different request code leaves the current marker as it is.
		if (requestCode == PICK_SPOT && resultCode == RESULT_OK)
			showSpot(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused and destroyed before super, the reverse of onResume's order.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
