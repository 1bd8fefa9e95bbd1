// Stand-in for the Google Maps SDK Polyline, which can't be had here.
// The plain map area draws no route, so a polyline holds nothing.
package com.google.android.gms.maps.model;

public final class Polyline {

	public Polyline() {
	}
}
