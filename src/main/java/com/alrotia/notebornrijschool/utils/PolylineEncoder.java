/*
 * Turns a track into one string. Each kept point is rounded to 1e-5 degrees and written as its
 * difference from the point kept before it, latitude first, then longitude, each value as a run of
 * 5-bit chunks.
 */
package com.alrotia.notebornrijschool.utils;

import com.alrotia.notebornrijschool.objectclasses.Track;
import com.alrotia.notebornrijschool.objectclasses.Trackpoint;

import java.util.ArrayList;
import java.util.HashMap;

// Encodes a track in Google's "encoded polyline algorithm format".
public class PolylineEncoder {

	// level is not used; the result holds one entry, "encodedPoints", with every step-th point.
	public static HashMap<String, String> createEncodings(Track track, int level, int step) {
		StringBuilder encoded = new StringBuilder();
		ArrayList<Trackpoint> points = track.getTrackpoints();
		long prevLat = 0, prevLng = 0;
		// step must be at least 1 for the loop to advance. With step 2 and three points only
		// indices 0 and 2 are kept, and the second delta spans both moves; an empty track gives an
		// empty string.
		for (int i = 0; i < points.size(); i += step) {
			long lat = Math.round(points.get(i).getLatitude() * 1e5);
			long lng = Math.round(points.get(i).getLongitude() * 1e5);
			encodeValue(lat - prevLat, encoded);
			encodeValue(lng - prevLng, encoded);
			prevLat = lat;
			prevLng = lng;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("encodedPoints", encoded.toString());
		return result;
	}

	private static void encodeValue(long value, StringBuilder out) {
		// The sign goes into the lowest bit: 1 becomes 2 and -1 becomes ~(-2) = 1, so small
		// magnitudes of either sign stay short.
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			// Every chunk but the last has 0x20 set to mark that more follow; 16 shifts to 32,
			// which gives '_' and then '@'.
			out.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		out.append((char) (v + 63));
	}
}
