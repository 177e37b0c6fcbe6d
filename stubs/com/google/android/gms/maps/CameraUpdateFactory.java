// Stand-in for Google Maps Android API v2's CameraUpdateFactory, with the one factory called here;
// the map is not drawn, so the zoom is not kept.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target);
	}
}
