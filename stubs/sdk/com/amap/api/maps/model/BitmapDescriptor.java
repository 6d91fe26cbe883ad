// Stand-in for the AMap SDK's BitmapDescriptor: a marker icon (the default marker in a hue).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
