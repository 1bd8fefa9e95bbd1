// Stand-in for the Google Maps SDK PolylineOptions, which can't be had here.
// The plain map area draws no route, so the points are not kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

	public PolylineOptions add(LatLng point) {
		return this;
	}
}
