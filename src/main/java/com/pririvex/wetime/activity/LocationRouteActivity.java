/*
 * Shows a shop on an AMap map and plans a route to it from the device's current position. onCreate
 * reads the shop's coordinates, name and address from the intent. setUpMap then places the end
 * marker and registers this activity as the location source, and the map calls activate, which
 * asks for location updates. Each fix adds a start marker and starts a route search on a new
 * thread, whose result or error is posted to routeHandler to draw the route or show a toast. The
 * previous and next buttons step through the drawn route, and onStop and onRestart stop and resume
 * location.
 */
package com.pririvex.wetime.activity;

import Route.RouteOverlay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.pririvex.wetime.R;

import java.util.List;

public class LocationRouteActivity extends FragmentActivity implements
		LocationSource, AMapLocationListener,View.OnClickListener {
	private TextView shopAddressTv;
	private AMap aMap;
	private LinearLayout routeNav;
	private RouteOverlay routeOverlay;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private List<Route> routeResult;
	private Route route;
	private ImageButton routePre;
	private ImageButton routeNext;
	private Button routeBtn;
	private Button clearBtn;
	private Marker markerStart;
	private Marker markerEnd;
	private TextView titleTv;
	private String shopname, address;
	private ProgressDialog progDialog;
	private double latitude;
	private double longitude;
	private double latitudeStart;
	private double longitudeStart;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_route);
		routeNav = (LinearLayout) findViewById(R.id.LinearLayoutLayout_index_bottom);	
		// Missing coordinates default to 0, so the end marker then sits at latitude 0, longitude
		// 0.
		longitude = this.getIntent().getDoubleExtra("longitude", 0);
		latitude = this.getIntent().getDoubleExtra("latitude", 0);
		shopname = this.getIntent().getStringExtra("shopname");
		address = this.getIntent().getStringExtra("address");
		
		routePre = (ImageButton) findViewById(R.id.pre_index);
		routePre.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View arg0) {
				if (routeOverlay != null) {
					// When showPrePopInfo returns false the previous button gets its disabled
					// image; in both cases the next button gets its normal image.
					boolean enablePre = routeOverlay.showPrePopInfo();
					if (!enablePre) {
						routePre.setBackgroundResource(R.drawable.prev_disable);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext.setBackgroundResource(R.drawable.btn_route_next);
					}

				}
			}
		});

		routeNext = (ImageButton) findViewById(R.id.next_index);
		routeNext.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (routeOverlay != null) {
					// Mirrors the previous button: false gives next its disabled image, and
					// previous always returns to its normal image.
					boolean enableNext = routeOverlay.showNextPopInfo();
					if (!enableNext) {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext
								.setBackgroundResource(R.drawable.next_disable);
					} else {
						routePre.setBackgroundResource(R.drawable.btn_route_pre);
						routeNext
								.setBackgroundResource(R.drawable.btn_route_next);
					}
				}
			}
		});

		init();
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check means setUpMap runs only while aMap is unset, so the end marker and
		// location source are set up once per map object.
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			setUpMap();
		}
		 }
	/**
	 * 设置地图参数 Marker、坐标等
	 */
	private void setUpMap() {
		mAMapLocationManager =LocationManagerProxy.getInstance(this);
		LatLng latlng = new LatLng(latitude, longitude);
		// markerEnd must exist before any location fix, since onLocationChanged and the header
		// right button both read its position.
		markerEnd = aMap.addMarker(new MarkerOptions().position(latlng)
				.title(shopname).snippet(address)
				.icon(BitmapDescriptorFactory.defaultMarker(210f)));
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setLocationSource(this);// 设置定位监听
		// Enabling the location layer with this activity as its source leads the map to call
		// activate, which starts the updates.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

	}
	@Override
	protected void onPause() {
		super.onPause();	
	}
	public void onLocationChanged(Location location) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes arriving after deactivate, when mListener is null, are ignored; every accepted fix
		// adds another start marker and starts another route search.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			latitudeStart = aLocation.getLatitude();
			longitudeStart = aLocation.getLongitude();
			LatLng latlng = new LatLng(latitudeStart, longitudeStart);
			markerStart = aMap.addMarker(new MarkerOptions().position(latlng)
					.title("点击选择为起点"));
			startPoint = convertToLatLonPoint(markerStart.getPosition());
			endPoint = convertToLatLonPoint(markerEnd.getPosition());	
			searchRouteResult(startPoint, endPoint);
		}
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 10, 5000, this);

	}

	
	@Override
	public void deactivate() {
		mListener = null;
		// The manager is nulled below, so a second call finds none, and it is rebuilt only by the
		// next activate.
		if (mAMapLocationManager == null) {
			return;
		}
		mAMapLocationManager.removeUpdates(this);
		mAMapLocationManager.destory();
		mAMapLocationManager = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			aMap.clear();
			init();
			break;
		case R.id.btn_header_right:
			// Reuses the last fix; before any fix the start coordinates are still 0, 0.
			LatLng latlng = new LatLng(latitudeStart, longitudeStart);
			markerStart = aMap.addMarker(new MarkerOptions().position(latlng)
					.title("点击选择为起点"));
			startPoint = convertToLatLonPoint(markerStart.getPosition());
			endPoint = convertToLatLonPoint(markerEnd.getPosition());
			searchRouteResult(startPoint, endPoint);
			break;
		}		
	}
	
	/**
	 * Copies the map's latitude and longitude into the search library's point type.
	 */
	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }
	
	public void showToast(String showString){
		Toast.makeText(getApplicationContext(), showString, Toast.LENGTH_SHORT).show();
	}
	
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		 final Route.FromAndTo fromAndTo = new Route.FromAndTo(startPoint, endPoint);
			// Route calculation runs off the main thread; results reach the UI only through
			// routeHandler messages.
			Thread t = new Thread(new Runnable() {
		           public void run() {
		           try {
		        	    routeResult = Route.calculateRoute(
								LocationRouteActivity.this,  fromAndTo,
								23);
						// A null or empty result posts nothing, so the map and any toast stay as
						// they were.
						if(routeResult != null && routeResult.size() > 0){
							routeHandler.sendMessage(Message.obtain(routeHandler,  
				            		 2002));
		      				}
		           } catch (AMapException e) {
		    		     // Search errors are posted as 2004 with the library's error message as
		    		     // obj, which the handler shows as a toast.
		    		     Message msg = new Message();  
		    		     msg.what = 2004;   
		    		     msg.obj = e.getErrorMessage();    		     
		    		     routeHandler.sendMessage(msg);
		        	   }
		           }
		    });
		    t.start();
		}  
	
	   /** 
	 * 处理路径规划结果
	 */
	private Handler routeHandler = new Handler() { 
		public void handleMessage(android.os.Message msg) { 		
			if (msg.what == 2002){
				// routeResult is the field set by the search thread; only its first route is
				// drawn.
				if(routeResult != null && routeResult.size() > 0){  
					//得到路径规划结果
					route = routeResult.get(0);
					if (route != null){
					//絵画系统路径规划和线路规划
					routeOverlay = new RouteOverlay(LocationRouteActivity.this, aMap, route);
					// Lines for the new overlay are removed before its markers and line are added,
					// then the navigation bar appears with previous shown disabled and next
					// enabled.
					routeOverlay.removeFormMap();
					routeOverlay.addMarkerLine();					
					routeNav.setVisibility(View.VISIBLE);	
					routePre.setBackgroundResource(R.drawable.prev_disable);
					routeNext.setBackgroundResource(R.drawable.btn_route_next);	
					}
				}
			 }else if (msg.what == 2004){
			  String showMSG = (String)msg.obj;			 
		      showToast(showMSG);  
		     }
   }
}; 
@Override
protected void onStop() {
	// Stops location updates whenever the screen leaves view; onRestart starts them again.
	deactivate();
	super.onStop();
}

@Override
protected void onRestart() {
	super.onRestart();
	// Turning the location layer on again makes the map call activate, which rebuilds the location
	// manager that deactivate destroyed.
	aMap.setMyLocationEnabled(true);
}


}
