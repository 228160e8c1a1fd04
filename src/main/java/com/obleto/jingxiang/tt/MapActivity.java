/*
 * Shows one business on an AMap 2D map. onCreate runs viewInit, which hands the saved state to the
 * MapView and gets its AMap, then dataInit. dataInit reads the name, address, lat and lng strings
 * from the intent, fills the two labels, builds a ChooseMapPop and places a marker at that point.
 * When the window gains focus, the camera moves to the stored latlng, or to a fixed coordinate if
 * none was set, and zooms in. Lifecycle callbacks are forwarded to the MapView, as the map library
 * requires.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.widget.ChooseMapPop;

/**地图界面
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private MapView mapView;
	private AMap amap;
	private TextView life_shop_address,life_shop_name;
	private ImageView back;
	private Marker marker;
	private LatLng latlng;
	private ChooseMapPop cmp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		context = this;
		viewInit(savedInstanceState);
		dataInit();
	}

	private void viewInit(Bundle bundel) {
		life_shop_address = (TextView) findViewById(R.id.life_shop_address);
		life_shop_name = (TextView) findViewById(R.id.life_shop_name);
		findViewById(R.id.ib_map).setOnClickListener(this);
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
			String markerSnippet = getIntent().getStringExtra("address");
			// A missing or non-numeric extra throws here. The catch then skips the rest, leaving
			// cmp and latlng null and both labels empty; the map button does nothing and the focus
			// handler falls back.
			double lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			double lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			// The popup gets the raw lat and lng strings, not the parsed doubles.
			cmp = new ChooseMapPop(context, markerName, getIntent().getStringExtra("lat"),
					getIntent().getStringExtra("lng"));
			life_shop_name.setText(markerName);
			life_shop_address.setText(markerSnippet);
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
		// This runs on every focus gain, so returning to this window recentres the map each time;
		// the zoom after it is the maximum minus 3, applied with moveCamera, that is, without
		// animation.
		if (hasFocus) {
			if (latlng != null) {
				amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
			} else {
				// The fallback is stored in latlng, so later focus gains reuse it instead of
				// creating it again.
				latlng = new LatLng(39.90881451,116.3973999);
				amap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
			}
			// 设置放大级别
			amap.moveCamera(CameraUpdateFactory.zoomTo(amap.getMaxZoomLevel() - 3));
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
		// mapView.onPause pairs with mapView.onResume above; the map view relies on getting both.
		mapView.onPause();
		MobclickAgent.onPageEnd("地图");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes map state into the Bundle that viewInit later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back :
				finish();
				break;
			case R.id.ib_map:
				// cmp is null when dataInit failed, and the button then does nothing.
				if(cmp!=null){
					cmp.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
				break;
		}
	}
}
