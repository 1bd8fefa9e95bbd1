// Stand-in for the Google Maps SDK GoogleMap, which can't be had here: a plain map area that
// draws no map, camera or route, hands the device's GPS fixes on and answers snapshots.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private OnMyLocationChangeListener myLocationListener;
	private LocationListener gpsListener;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		if (enabled && gpsListener == null) {
			LocationManager lm = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
			gpsListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (myLocationListener != null) {
						myLocationListener.onMyLocationChange(location);
					}
				}
			};
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		}
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void moveCamera(CameraUpdate update) {
	}

	public final Polyline addPolyline(PolylineOptions options) {
		return new Polyline();
	}

	public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationListener = listener;
	}

	public final void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
		View view = fragment.getView();
		int w = Math.max(1, view == null ? 0 : view.getWidth());
		int h = Math.max(1, view == null ? 0 : view.getHeight());
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		if (view != null) {
			view.draw(new Canvas(bitmap));
		}
		callback.onSnapshotReady(bitmap);
	}
}
