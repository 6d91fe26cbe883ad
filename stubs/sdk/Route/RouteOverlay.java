// Stand-in for the AMap demo's RouteOverlay: puts a route's start and end markers on the AMap and steps through them.
package Route;

import android.app.Activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	private AMap map;
	private Route route;
	private List<Marker> markers = new ArrayList<Marker>();
	private int current;

	public RouteOverlay(Activity activity, AMap map, Route route) {
		this.map = map;
		this.route = route;
	}

	/**
	 * Adds only start and end markers and draws no route line, unlike the AMap demo overlay, which
	 * marks each route step.
	 */
	public void addMarkerLine() {
		markers.add(map.addMarker(new MarkerOptions().position(toLatLng(route.getStartPos())).title("起点")));
		markers.add(map.addMarker(new MarkerOptions().position(toLatLng(route.getTargetPos())).title("终点")));
		current = 0;
	}

	public void removeFormMap() {
		map.getMapScreenMarkers().removeAll(markers);
		markers.clear();
	}

	public boolean showPrePopInfo() {
		if (current > 0) {
			current--;
		}
		return current > 0;
	}

	public boolean showNextPopInfo() {
		if (current < markers.size() - 1) {
			current++;
		}
		return current < markers.size() - 1;
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
