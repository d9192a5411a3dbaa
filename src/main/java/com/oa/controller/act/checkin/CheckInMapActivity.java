/*
 * Shows up to two pinned, labelled points on a Baidu map: the position stored in a check-in log
 * and a configured work location. onCreate runs init(), then initBaiDu(), then reads both objects
 * from the intent extras and calls SetPoint(). SetPoint() draws a pin and text label for each
 * point and moves the camera to zoom 18. The camera centres on the log point when it has
 * coordinates, otherwise on the work location. The MapView's own lifecycle methods are called from
 * onResume, onPause and onDestroy.
 */
package com.oa.controller.act.checkin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.digest.CheckInLocationDigest;
import com.oa.model.data.vo.digest.CheckInLogDigest2;
import com.oa.utils.DensityUtil;
import com.qx.oa.R;

public class CheckInMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_map);

		init();

		// This must run before SetPoint(), because SetPoint() adds overlays to mBaiduMap, and only
		// initBaiDu() assigns that field.
		initBaiDu();

		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is drawn and the map keeps its default view; when extras exist,
		// SetPoint() dereferences both objects.
		if (bundle != null) {
			checkInLog = (CheckInLogDigest2) bundle.get("checkInLog");
			checkInLocation = (CheckInLocationDigest) bundle.get("checkInLocation");			
			SetPoint();
		}
	}

	@Override
	protected void initNavigatiobar() {
		// 设置标题
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("地图位置");

		// 显示左侧(取消)按钮
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {

	}

	@Override
	protected void initListener() {

	}

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private CheckInLogDigest2  checkInLog;
	private CheckInLocationDigest checkInLocation;
	LatLng mLoactionLatLng;
	
	// 初始化位置

	public void SetPoint() {
		// Both points use this same pin image.
		BitmapDescriptor bitmap_loc = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_common_pin);

		// Stays null when the log's coordinates are empty strings, which later makes the camera
		// fall back to the work location.
		LatLng point_loc = null;
		// 地址是否存在
		if (!"".equals(checkInLog.getLatitude())&& !"".equals(checkInLog.getLongitude())) {
			// Latitude comes first and longitude second; text that is not a number makes
			// parseDouble throw NumberFormatException.
			point_loc = new LatLng( Double.parseDouble(checkInLog.getLatitude()),Double.parseDouble(checkInLog.getLongitude()));
			
			// 设置显示标注
			OverlayOptions option_loc = new MarkerOptions().position(point_loc).icon(bitmap_loc);
			
			// 设置文本覆盖物内容
			OverlayOptions textOption_loc = new TextOptions()
					.bgColor(0xAAFFFF00)
					.fontSize(DensityUtil.sp2px(context, 16))
					.fontColor(0xFFFF00FF)
					.text(checkInLog.getGeoCoder() + " ")
					.position(point_loc);

			// Colours are ARGB: a partly transparent yellow background behind opaque magenta text.
			mBaiduMap.addOverlay(textOption_loc);
			mBaiduMap.addOverlay(option_loc);

		}
		// The work location is parsed and drawn with no empty-string check, unlike the log point.
		LatLng point_workloc = new LatLng(Double.parseDouble(checkInLocation.getLatitude()),Double.parseDouble(checkInLocation.getLongitude()));		
		// 设置显示标注
		OverlayOptions option_workloc = new MarkerOptions().position(point_workloc).icon(bitmap_loc);
		
		// 设置文本覆盖物内容
		OverlayOptions textOption_workloc = new TextOptions()
				.bgColor(0xAAFFFF00)
				.fontSize(DensityUtil.sp2px(context, 16))
				.fontColor(0xFFFF00FF)
				.text(checkInLocation.getAddress())
				.position(point_workloc);
		
		mBaiduMap.addOverlay(textOption_workloc);
		mBaiduMap.addOverlay(option_workloc);
		
		// 改变切换地图中心点
		if (point_loc != null) {
			MapStatus mMapStatus = new MapStatus.Builder().target(point_loc)
					.zoom(18).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		} else {
			MapStatus mMapStatus = new MapStatus.Builder().target(point_workloc)
					.zoom(18).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
	}

	// 初始化百度地图
	private void initBaiDu() {
		mMapView = (MapView) findViewById(R.id.bmap_attendance);
		// Every later overlay and camera call goes through this BaiduMap instance.
		mBaiduMap = mMapView.getMap();
		// Switched back off in onDestroy before the map view is destroyed.
		mBaiduMap.setMyLocationEnabled(true);
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause runs.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		// The location layer is disabled first, then the map view is destroyed, then
		// super.onDestroy runs.
		mMapView.onDestroy();
		super.onDestroy();
	}

}
