/*
 * A coordinate pair fixed at construction; PolylineEncoder scales each value by 1e5 and rounds it,
 * so 38.5 becomes 3850000.
 */
package com.alrotia.notebornrijschool.objectclasses;

public class Trackpoint {

	private double latitude;
	private double longitude;

	public Trackpoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
