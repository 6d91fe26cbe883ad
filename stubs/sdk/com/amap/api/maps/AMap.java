// Stand-in for the AMap SDK's map: keeps its markers and starts its LocationSource; draws nothing.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private List<Marker> markers = new ArrayList<Marker>();
	private UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			// Locations the source sends are dropped here, where AMap would show them as the
			// user's position.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
				}
			});
		}
	}

	public void clear() {
		markers.clear();
	}
}
