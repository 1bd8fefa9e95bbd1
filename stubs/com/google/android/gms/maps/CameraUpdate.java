// Stand-in for the Google Maps SDK CameraUpdate, which can't be had here.
// The plain map area draws no map, so an update holds nothing to move to.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
