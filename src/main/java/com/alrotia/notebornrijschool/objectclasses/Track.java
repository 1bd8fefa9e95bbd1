/*
 * Collects points in the order added; getTrackpoints returns the live list, not a copy, and
 * PolylineEncoder walks it in that order.
 */
package com.alrotia.notebornrijschool.objectclasses;

import java.util.ArrayList;

public class Track {

	private ArrayList<Trackpoint> trackpoints = new ArrayList<Trackpoint>();

	public void addTrackpoint(Trackpoint trackpoint) {
		trackpoints.add(trackpoint);
	}

	public ArrayList<Trackpoint> getTrackpoints() {
		return trackpoints;
	}
}
