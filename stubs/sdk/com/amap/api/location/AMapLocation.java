// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	AMapLocation(Location location) {
		super(location);
	}
}
