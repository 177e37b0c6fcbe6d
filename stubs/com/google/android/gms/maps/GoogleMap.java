// Stand-in for Google Maps Android API v2's GoogleMap: it draws nothing, and keeps the markers and
// the camera target it is given so that a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}
}
