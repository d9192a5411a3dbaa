/*
 * Lets the user see or pick a map point and returns it with its address. curll holds the selected
 * point and reverseGeoCode its address; showPoint sets both, marks the point, centres the map and
 * starts an address lookup. The lookup's answer fills the address only if it is still for the
 * current point. When no point is given, the current location comes from a location client that
 * stops after its first fix. The MapView gets onResume, onPause and onDestroy from the activity,
 * and the location client and geocoder are released in onDestroy.
 */
package com.oa.controller.act.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.oa.controller.act.BaseActivity;
import com.qx.oa.R;

/**
 * 客户位置地图. Extras latitude and longitude (doubles) give the point to show; without them the
 * map starts at the current location. A tap on the map picks another point, and the submit button
 * returns it as reverseGeoCode, latitude and longitude. fromActivity 124 (the read-only customer
 * detail) only shows the point.
 */
public class CustomerMapActivity extends BaseActivity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private GeoCoder geoCoder;
	private TextView tv_address;
	private LatLng curll = null;//选中的经纬度
	private String reverseGeoCode = "";//选中位置的地址
	private int fromActivity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_map);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Read before init, because initNavigatiobar and initListener both check it.
			fromActivity = bundle.getInt("fromActivity");
			// Both coordinates must be present; with only one, the map falls back to the current
			// location.
			if (bundle.containsKey("latitude") && bundle.containsKey("longitude")) {
				curll = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
			}
		}
		// Created before any showPoint, which uses it.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(reverseGeoCodeListener);
		init();
		// A given point is used instead of locating; a later tap can still replace it unless the
		// screen is read-only.
		if (curll != null) {
			showPoint(curll);
		} else {
			initLocation();
		}
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(fromActivity == 124 ? "客户位置" : "选择位置");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		// The submit button stays hidden in the read-only case, so the submit branch of
		// OnClickNavigationBtn can't be reached there.
		if (fromActivity != 124) {
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindView() {
		tv_address = (TextView) findViewById(R.id.tv_customer_map_address);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	@Override
	protected void initListener() {
		// No tap listener in read-only mode, so the shown point stays fixed.
		if (fromActivity != 124) {
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					showPoint(point);
				}
			});
		}
	}

	//标出选中的位置并查询其地址
	private void showPoint(LatLng ll) {
		curll = ll;
		// The old address is cleared at once, so a submit before the new lookup returns sends an
		// empty address rather than the previous point's.
		reverseGeoCode = "";
		// Clearing first keeps a single marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_common_pin)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(18).build()));
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}

	private void initLocation() {
		mLocClient = new LocationClient(getApplication());
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 只取第一次定位结果
				if (location == null || mLocClient == null) {
					return;
				}
				// Stopped on the first fix, so the scan set below does not keep reporting.
				mLocClient.stop();
				// A tap made before the fix wins, and the fix is then dropped.
				if (curll == null) {
					showPoint(new LatLng(location.getLatitude(), location.getLongitude()));
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms, but the listener stops the client after the first one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	OnGetGeoCoderResultListener reverseGeoCodeListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 只用最后选中位置的地址
			LatLng loc = result.getLocation();
			// Answers are matched to curll by exact coordinates; e.g. after taps on A and then B,
			// a late answer for A no longer matches and is ignored.
			if (loc == null || loc.latitude != curll.latitude || loc.longitude != curll.longitude) {
				return;
			}
			reverseGeoCode = result.getAddress();
			tv_address.setText(reverseGeoCode);
		}
	};

	@Override
	public void OnClickNavigationBtn(View view) {
		// The base class handles the cancel buttons; this override adds the submit button.
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// With no point yet, because there is no location fix and no tap, submit only shows a
			// toast.
			if (curll == null) {
				Toast.makeText(getApplicationContext(), "请在地图上选择位置", Toast.LENGTH_SHORT).show();
			} else {
				// Returned on the starting intent, so its extras such as fromActivity go back too.
				Intent intent = getIntent();
				intent.putExtra("reverseGeoCode", reverseGeoCode);
				intent.putExtra("latitude", curll.latitude);
				intent.putExtra("longitude", curll.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// The geocoder exists on every run, unlike the location client, which exists only when no
		// point was given.
		geoCoder.destroy();
		mMapView.onDestroy();
	}
}
