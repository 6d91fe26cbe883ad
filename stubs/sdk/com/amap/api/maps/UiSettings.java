// Stand-in for the AMap SDK's UiSettings: the map shows no controls.
package com.amap.api.maps;

public class UiSettings {
	/**
	 * Has no effect in this stub, unlike AMap.
	 */
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
