/*
 * Shows a business location on an AMap 2D map, without name or address labels, and adds a button
 * that recentres the map on the user's location. onCreate runs viewInit to attach the MapView with
 * the saved state and get its AMap, then dataInit to parse the lat and lng extras, build a
 * ChooseMapPop and place a marker. On focus gain the camera goes to latlng, or to a fixed fallback
 * coordinate, zoomed to five below the maximum. The tv_location handler replaces latlng with the
 * location held by the UserInfo singleton.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.widget.ChooseMapPop;

/**地图界面
 */
public class MapDiDiActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private MapView mapView;
	private AMap amap;

	private ImageView back;
	private Marker marker;
	private LatLng latlng;
	private ChooseMapPop cmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_didi);
		context = this;
		viewInit(savedInstanceState);
		dataInit();
	}

	private void viewInit(Bundle bundel) {

		findViewById(R.id.ib_map).setOnClickListener(this);
		find(R.id.tv_location).setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map);
		// 此方法必须重写
		mapView.onCreate(bundel);
		if (amap == null) {
			amap = mapView.getMap();
		}
		amap.setMapType(AMap.MAP_TYPE_NORMAL);
	}

	private void dataInit() {
		try {
			String markerName = getIntent().getStringExtra("businessname");
			getIntent().getStringExtra("address");
			// A missing or non-numeric lat or lng throws here, and the catch leaves cmp, latlng
			// and the marker unset.
			double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			// The popup gets the raw lat and lng strings, not the parsed doubles.
			cmp = new ChooseMapPop(context, markerName, getIntent().getStringExtra("lat"),
					getIntent().getStringExtra("lng"));
			BitmapDescriptor ic = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location);
			latlng = new LatLng(lat, lng);
			MarkerOptions mo = new MarkerOptions();
			mo.title(markerName);
			mo.icon(ic);
			mo.position(latlng);
			marker = amap.addMarker(mo);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The zoom after the pan is the maximum minus 5, which is wider than the business-only map
		// screen's minus 3.
		if (hasFocus) {
			// latlng may have been replaced by the tv_location handler, so a later focus gain
			// centres on the user rather than on the business marker.
			if (latlng != null) {
				amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
			} else {
				// The fallback is stored, so later focus gains reuse the same point.
				latlng = new LatLng(39.90881451,116.3973999);
				amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
			}
			// 设置放大级别
			amap.moveCamera(CameraUpdateFactory.zoomTo(amap.getMaxZoomLevel() - 5));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart("地图");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd("地图");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves map state into the Bundle that viewInit later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_location:
				// Acts only when UserInfo holds a location. The marker stays at the business, but
				// latlng now points at the user, which also changes where later focus gains
				// centre.
				if(UserInfo.getInstance().getAmapLocation()!=null){
					latlng = new LatLng(UserInfo.getInstance().getAmapLocation().getLatitude(),
							UserInfo.getInstance().getAmapLocation().getLongitude());
					amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
					// 设置放大级别
					amap.moveCamera(CameraUpdateFactory.zoomTo(amap.getMaxZoomLevel() - 5));
				}
				break;
			case R.id.ib_map:
				if(cmp!=null){
					// cmp stays null if parsing failed in dataInit, and the button then does
					// nothing.
					cmp.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
				break;
		}
	}
}
