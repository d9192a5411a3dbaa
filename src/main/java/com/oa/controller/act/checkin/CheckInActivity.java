/*
 * Shows the day's attendance timesheet beside a map and submits check-in and check-out entries. On
 * create, a one-shot location fix centres the map, stores the position and starts a reverse
 * geocode. Alongside it, the timesheet is requested (request id 48), and parseData turns each
 * schedule point into a check-in row and a check-out row. Tapping a row's button tests the
 * distance to the work location and the clock against the schedule, then either submits directly
 * or opens an exception screen whose result (request code 101 or 102) leads to the same upload. A
 * successful upload reloads the timesheet. The position, geocoded address, row list and selected
 * row index are fields shared by these callbacks.
 */
package com.oa.controller.act.checkin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CheckInPointDigest;
import com.oa.model.data.vo.digest.UserCheckInTimeSheetDigest;
import com.oa.utils.GpsUtil;
import com.oa.utils.PushUtils;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡签到Activity
 * */
public class CheckInActivity extends BaseActivity implements
		FileUploadAsyncTask.FileUpLoadListener {
	private TextView tv_date;
	private TextView tv_reverseGeoCode;
	private TextView tv_week;
	private ImageView img_refresh;
	private ListView mListView;
	private MyBaseAdapter adapter;
	/**
	 * Server timesheet; null until the first successful response with request id 48. The adapter
	 * and both click listeners read it, so rows can only exist after it is set.
	 */
	private UserCheckInTimeSheetDigest userCheckInTimeSheetDigest;

	/**
	 * Set at the end of parseData. The check-in button subtracts it from the current device time
	 * to get the time elapsed since the timesheet was applied.
	 */
	private Date startLocalTime;
	private Date curLocalTime;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Null until the first location fix. The check-in button refuses to act while it is null, and
	 * addCheckInLog reads its coordinates.
	 */
	private LatLng curll = null;
	/**
	 * While true, the next fix centres the map, records curll, starts a reverse geocode and stops
	 * the location client. The refresh button sets it back to true.
	 */
	private boolean isFirstLoc = true;
	private GeoCoder geoCoder;
	private String reverseGeoCode = ""; // 用于记录反地理编码
	/**
	 * Set by the check-in button before any submit path, and read again by addCheckInLog after an
	 * exception screen returns. An even index is a check-in row and an odd index is a check-out
	 * row.
	 */
	private int checkInIndex = -1; // 记录当前签到的时间排序

	/**
	 * One list row. strButton is both the button label and the row status; the adapter compares it
	 * with "未开始" to choose the not-started layout.
	 */
	public class CheckIn {
		String strTheme;
		String strTime;
		String strFlexTime;
		boolean isException;
		boolean isCheckIn;
		String strSubmitTime;
		String strButton;
		boolean isMayCheckIn;

		CheckIn() {
		}

		public CheckIn(String strTheme, String strTime, String strFlexTime,
				boolean isException, boolean isCheckIn, String strSubmitTime,
				String strButton, boolean isMayCheckIn) {
			this.strTheme = strTheme;
			this.strTime = strTime;
			this.strFlexTime = strFlexTime;
			this.isException = isException;
			this.isCheckIn = isCheckIn;
			this.strSubmitTime = strSubmitTime;
			this.strButton = strButton;
			this.isMayCheckIn = isMayCheckIn;
		}
	}

	/**
	 * Replaced as a whole in parseData and handed to the adapter. The view tags hold positions in
	 * this list.
	 */
	private List<CheckIn> checkInList = new ArrayList<CheckIn>();

	/**
	 * Shows a placeholder, re-arms isFirstLoc and restarts the client, which stops itself again
	 * after the next first fix.
	 */
	View.OnClickListener LocRefreshClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			tv_reverseGeoCode.setText("定位中...");
			isFirstLoc = true;
			mLocClient.start();
		}
	};

	OnGetGeoCoderResultListener reverseGeoCodeListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Kept in a field because it is sent with every check-in and passed to the exception
			// screens as the location text.
			reverseGeoCode = result.getAddress();
			tv_reverseGeoCode.setText(reverseGeoCode);
			// 判断当前位置
			if (userCheckInTimeSheetDigest != null
					&& userCheckInTimeSheetDigest.getWorkLoc() != null) {
				double distans = 0;
				double refDistans = 0;
				try {
					distans = GpsUtil.getDistance(
							Double.parseDouble(userCheckInTimeSheetDigest
									.getWorkLoc().getLongitude()),
							Double.parseDouble(userCheckInTimeSheetDigest
									.getWorkLoc().getLatitude()),
							curll.longitude, curll.latitude);
					refDistans = 1d
							* userCheckInTimeSheetDigest.getWorkLoc()
									.getRange();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (distans > refDistans) {
					tv_reverseGeoCode.setText(reverseGeoCode);
				} else {
					if (!"".equals(userCheckInTimeSheetDigest.getWorkLoc()
							.getAddress()))
						tv_reverseGeoCode.setText(userCheckInTimeSheetDigest
								.getWorkLoc().getAddress());
					else
						tv_reverseGeoCode.setText(reverseGeoCode);
				}
			}
		}
	};

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// The failure message is shown, and the response is not processed further.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 48:
			userCheckInTimeSheetDigest = (UserCheckInTimeSheetDigest) response
					.getData();
			parseData();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		if (response.getCode() == 0) {
			getTimeSheet();
		} else {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a read-only detail screen for a row that is already submitted. A nonzero location
	 * status takes precedence, so the time exception screen opens only when the location status is
	 * 0 and the time status is nonzero.
	 */
	View.OnClickListener ExceptionImageViewListener = new View.OnClickListener() {
		// 弹出原因页
		@Override
		public void onClick(View arg0) {
			// The tag is the Integer position that getView sets on each bind.
			int p = Integer.parseInt(arg0.getTag().toString());
			// Log entries follow row order, one per submitted row, so position p maps to log index
			// p. Rows without an entry do nothing.
			if (p < userCheckInTimeSheetDigest.getLog().size()) {
				CheckIn checkIn = checkInList.get(p);
				Bundle bundle = new Bundle();
				if (userCheckInTimeSheetDigest.getLog().get(p).getLocStatus() != 0) {
					bundle.putInt("readonly", 1); // 只读
					bundle.putString("strButton", checkIn.strButton);
					bundle.putString("strSubmitTime", checkIn.strSubmitTime);
					bundle.putString("strLocation", userCheckInTimeSheetDigest
							.getLog().get(p).getGeoCoder());
					bundle.putInt("eventType", userCheckInTimeSheetDigest
							.getLog().get(p).getEventType());
					bundle.putString("reason", userCheckInTimeSheetDigest
							.getLog().get(p).getMemo());

					Intent intent = new Intent(CheckInActivity.this,
							CheckInLocationExceptionActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 102);
				}
				else if(userCheckInTimeSheetDigest
						.getLog().get(p).getTimeStatus() != 0){
					bundle.putInt("readonly", 1); // 只读
					bundle.putString("strButton", checkIn.strButton);
					bundle.putString("strSubmitTime", checkIn.strSubmitTime);
					bundle.putString("strLocation", userCheckInTimeSheetDigest
							.getLog().get(p).getGeoCoder());
					bundle.putString("reason", userCheckInTimeSheetDigest
							.getLog().get(p).getMemo());
					Intent intent = new Intent(CheckInActivity.this,
							CheckInTimeExceptionActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 101);
				}
				
			}
		}
	};

	/**
	 * Steps run in a fixed order: location range first, then the fixed-hours clock check, then the
	 * flexible-hours worked-time check, and otherwise a normal submission.
	 */
	View.OnClickListener CheckInButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (curll == null) {
				Toast.makeText(getApplicationContext(), "还未成功定位",
						Toast.LENGTH_SHORT).show();
			} else {
				// 跳转到异常页
				int p = Integer.parseInt(arg0.getTag().toString());
				// Stored before the isMayCheckIn test, so it must be set again by a later click
				// before any submit.
				checkInIndex = p;
				final CheckIn checkIn = checkInList.get(p);
				// Only the row whose index equals the current log size is enabled (see parseData),
				// so entries can only be added in sequence.
				if (checkIn.isMayCheckIn == false)
					return;
				// 1.判断当前位置
				double distans = 0;
				double refDistans = 0;
				// Without a work location, both distances stay 0 and the range test passes.
				if (userCheckInTimeSheetDigest.getWorkLoc() != null) {
					try {
						distans = GpsUtil.getDistance(
								Double.parseDouble(userCheckInTimeSheetDigest
										.getWorkLoc().getLongitude()),
								Double.parseDouble(userCheckInTimeSheetDigest
										.getWorkLoc().getLatitude()), curll.longitude,
								curll.latitude);
						refDistans = 1d
								* userCheckInTimeSheetDigest.getWorkLoc().getRange();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Outside the range, the location exception screen opens. The checkType it returns
				// becomes the event type in onActivityResult.
				if (distans > refDistans) {
					// 跳转到位置异常页
					Bundle bundle = new Bundle();
					bundle.putString("strButton", checkIn.strButton);
					bundle.putString("strSubmitTime", checkIn.strSubmitTime);
					bundle.putString("strLocation", reverseGeoCode);

					Intent intent = new Intent(CheckInActivity.this,
							CheckInLocationExceptionActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 102);
					return;
				}

				// 2.判断当前时间，如果属于正常工作时间(当前时间与上下班时间之差在超时值内)，处理异常则跳转到时间异常页，其他情况直接处理刷卡
				// 如果是签到，判断当前时间晚于上班时间，则跳转到时间异常页，其他情况直接处理刷卡
				// 如果是签退，判断当前时间早于下班时间(或者时间没超出超时值)，跳转到时间异常页，其他情况直接执行刷卡
				// 如果不是工作时间 或设置为弹性时间,直接刷卡
				if (userCheckInTimeSheetDigest.getIsWork() == 1
						&& userCheckInTimeSheetDigest.getIsFlextime() == 0) {
					Date startServerTime = userCheckInTimeSheetDigest.getDate(); // 服务器返回的考勤日期时间

					curLocalTime = new Date(); // 当前系统时间
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					c1.setTime(curLocalTime);
					c2.setTime(startLocalTime);
					// s is the device time elapsed since the timesheet was applied. Adding it to
					// the server date estimates the server's current time, so an offset in the
					// device clock cancels out. Example: server date 08:00:00, loaded 5 minutes
					// ago, gives c2 = 08:05:00.
					long s = c1.getTimeInMillis() - c2.getTimeInMillis();
					// 模拟客户端开始工作时间
					c1.setTime(startServerTime);
					long s1 = c1.getTimeInMillis() + s;
					c2.setTimeInMillis(s1);
					// 模拟当前工作时间

					// 上下班时间的格式为 hh:mm
					String[] hs = checkIn.strTime.split(":"); // 小时分钟
					c1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hs[0]));
					c1.set(Calendar.MINUTE, Integer.parseInt(hs[1]));
					System.out.println("c1   " + c1.getTime());
					// 上班考勤
					if (p % 2 == 0) {
						if (userCheckInTimeSheetDigest.getIsWork() == 1) {
							// Positive when the estimated time is after the scheduled start.
							// Example: scheduled 09:00, estimated 09:12 gives 720 seconds, and the
							// prompt is shown.
							s = c2.getTimeInMillis() - c1.getTimeInMillis();
							System.out.println("s   " + s);
							int second = (int) s / 1000; // 秒
							if (second > 0) {
								if (second >= userCheckInTimeSheetDigest
										.getPoint().get(p / 2).getLateLimit()) {

								}
								
								// 上班时间迟到从点签到开始时算起
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								// "Continue" opens the time exception screen (101). The negative
								// button leaves the row unsubmitted.
								builder.setMessage("已超过上班时间，是否继续？")
										.setPositiveButton(
												"继续",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Bundle bundle = new Bundle();
														bundle.putString(
																"strButton",
																checkIn.strButton);
														bundle.putString(
																"strSubmitTime",
																checkIn.strSubmitTime);
														bundle.putString(
																"strLocation",
																reverseGeoCode);

														Intent intent = new Intent(
																CheckInActivity.this,
																CheckInTimeExceptionActivity.class);
														intent.putExtras(bundle);
														startActivityForResult(
																intent, 101);
													}
												});
								setNegativeButton(builder).create().show();
								return;
								
							}
						}
					}
					// 下班考勤
					else {
						if (userCheckInTimeSheetDigest.getIsWork() == 1) {
							// Positive when the estimated time is before the scheduled end.
							// Example: end 18:00, estimated 17:40 gives 1200 seconds, and the
							// prompt is shown.
							s = c1.getTimeInMillis() - c2.getTimeInMillis();
							int second = (int) s / 1000; // 秒
							if (second > 0) {
								if (second >= userCheckInTimeSheetDigest
										.getPoint().get(p / 2).getEarlyLimit()) {
									// 下班时间早退从点下班打开始算起
								}
								
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context).setMessage("未到下班时间，是否继续？")
										.setPositiveButton(
												"继续",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Bundle bundle = new Bundle();
														bundle.putString(
																"strButton",
																checkIn.strButton);
														bundle.putString(
																"strSubmitTime",
																checkIn.strSubmitTime);
														bundle.putString(
																"strLocation",
																reverseGeoCode);

														Intent intent = new Intent(
																CheckInActivity.this,
																CheckInTimeExceptionActivity.class);
														intent.putExtras(bundle);
														startActivityForResult(
																intent, 101);
													}
												});
								setNegativeButton(builder).create().show();
								return;
							}
						}
					}
				}

				// 可以弹性时间,用户为还没有点到下班的时间
				// 需要判断当前时间与上班时间的时间差是否大于等于工时(如果有返回工时的话)
				if (userCheckInTimeSheetDigest.getIsWork() == 1
						&& userCheckInTimeSheetDigest.getIsFlextime() == 1
						&& p % 2 != 0) {
					Date checkInTime = userCheckInTimeSheetDigest.getLog()
							.get(p - 1).getSubmitTime(); // 上班签到时间
					curLocalTime = new Date(); // 当前系统时间
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					c1.setTime(curLocalTime);
					c2.setTime(checkInTime);
					// Uses the device clock against the recorded check-in time. Example: worktime
					// 28800 seconds, checked in 7.5 hours ago gives 27000, which is less than
					// 28800, so the prompt is shown.
					long s = c1.getTimeInMillis() - c2.getTimeInMillis();
					int second = (int) s / 1000; // 秒
					System.out.println("............................." + second
							+ "..." + userCheckInTimeSheetDigest.getWorktime());
					if (second < userCheckInTimeSheetDigest.getWorktime()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context).setMessage("未到下班时间，是否继续？")
								.setPositiveButton("继续",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Bundle bundle = new Bundle();
												bundle.putString("strButton",
														checkIn.strButton);
												bundle.putString(
														"strSubmitTime",
														checkIn.strSubmitTime);
												bundle.putString("strLocation",
														reverseGeoCode);

												Intent intent = new Intent(
														CheckInActivity.this,
														CheckInTimeExceptionActivity.class);
												intent.putExtras(bundle);
												startActivityForResult(intent,
														101);
											}
										});
						setNegativeButton(builder).create().show();
						return;
					}

				}

				// 正常刷卡
				addCheckInLog(1, "", "", "", "");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter is attached before the timesheet request, because parseData notifies it when
		// the response arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin);
		initBaiDu();
		init();
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		getTimeSheet();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("考勤");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("记录");
	}

	@Override
	protected void bindView() {
		tv_week = (TextView) findViewById(R.id.txt_attendance_weekday);
		tv_date = (TextView) findViewById(R.id.txt_attendance_date);
		tv_reverseGeoCode = (TextView) findViewById(R.id.txt_attendance_loc);
		img_refresh = (ImageView) findViewById(R.id.img_attendance_refresh);
		mListView = (ListView) findViewById(R.id.lv_attendance);
	}

	@Override
	protected void initListener() {
		img_refresh.setOnClickListener(LocRefreshClick);
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// 签到记录
			Intent intent = new Intent(CheckInActivity.this,
					CheckInRecordListActivity.class);
			// Request code 103 gets no handling in onActivityResult.
			startActivityForResult(intent, 103);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102: // 位置异常
			// 请求服务器
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				int checkType = bundle.getInt("checkType");
				String reason = bundle.getString("reason");
				String photo1 = bundle.getString("photo1");
				String photo2 = bundle.getString("photo2");
				String photo3 = bundle.getString("photo3");
				addCheckInLog(checkType, reason, photo1, photo2, photo3);
			}
			break;
		case 101: // 时间异常
			// 请求服务器
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getExtras();
				String reason = bundle.getString("reason");
				String photo1 = bundle.getString("photo1");
				String photo2 = bundle.getString("photo2");
				String photo3 = bundle.getString("photo3");
				addCheckInLog(1, reason, photo1,
						photo2, photo3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the activity and map view are torn down.
		mLocClient.stop();
		super.onDestroy();
		mMapView.onDestroy();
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
	protected void onStart() {
		super.onStart();
		// Paired with onStop: a fresh geocoder is created each time the activity becomes visible.
		geoCoder = GeoCoder.newInstance();
	}

	@Override
	protected void onStop() {
		super.onStop();
		geoCoder.destroy();
	}

	/**
	 * Fixes are in bd09ll coordinates, the same values compared with the work location and sent to
	 * the server. The scan span of 1000 ms asks for periodic fixes, but the listener stops the
	 * client after the first handled fix.
	 */
	private void initBaiDu() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getApplication());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				System.out.println("onReceiveLocation" + location);
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					curll = ll;
					// The result listener is set before the request, so the reply goes to
					// reverseGeoCodeListener.
					geoCoder.setOnGetGeoCodeResultListener(reverseGeoCodeListener);
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
					mLocClient.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Fills the header from the server date and rebuilds two rows per schedule point. Each row's
	 * state comes from the log size L and the row index k (2i or 2i+1). If L == k, the row is
	 * current and enabled, showing the device time. If L < k, it is "未开始". If L > k, it is
	 * submitted, showing the entry's time, and it is flagged when the location or time status is
	 * nonzero. Example: two points with L = 1 gives row 0 submitted, row 1 enabled and rows 2 and
	 * 3 not started.
	 */
	private void parseData() {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(userCheckInTimeSheetDigest.getDate());
		String s = String.format("%d年%d月%d日", c1.get(Calendar.YEAR),
				c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH));
		String[] array_week = new String[] { "日", "一", "二", "三", "四", "五", "六",
				"日", "", "", "", "", "" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the first seven labels.
		tv_week.setText("星期" + array_week[c1.get(Calendar.DAY_OF_WEEK) - 1]);
		tv_date.setText(s);
		// 解析上下班数据
		checkInList = new ArrayList<CheckIn>();
		if (userCheckInTimeSheetDigest.getPoint() != null) {
			for (int i = 0; i < userCheckInTimeSheetDigest.getPoint().size(); ++i) {
				CheckInPointDigest cd = userCheckInTimeSheetDigest.getPoint()
						.get(i);
				String strCheckInTime = cd.getCheckInTime();
				String strCheckOutTime = cd.getCheckOutTime();
				String strSubmitTime = "";
				// 如果非工作时间 取消显示上下班时间
				if (userCheckInTimeSheetDigest.getIsWork() == 0) {
					strCheckInTime = "";
					strCheckOutTime = "";
				}
				String strFlexTime = "";
				boolean isException = false;
				boolean isCheckIn = false;
				boolean isMayCheckIn = false;
				String strRightTip;
				if (userCheckInTimeSheetDigest.getLog().size() == i * 2) {
					c1.setTime(new Date());
					strSubmitTime = String.format("%02d:%02d",
							c1.get(Calendar.HOUR_OF_DAY),
							c1.get(Calendar.MINUTE));
					strRightTip = "签到";
					isCheckIn = false;
					isMayCheckIn = true;
				} else {
					if (userCheckInTimeSheetDigest.getLog().size() < i * 2) {
						strRightTip = "未开始";
						isCheckIn = false;
					} else {
						isCheckIn = true;
						strRightTip = "签到";
						c1.setTime(userCheckInTimeSheetDigest.getLog()
								.get(i * 2).getSubmitTime());
						strSubmitTime = String.format("%02d:%02d",
								c1.get(Calendar.HOUR_OF_DAY),
								c1.get(Calendar.MINUTE));
						if (userCheckInTimeSheetDigest.getLog().get(i * 2)
								.getLocStatus() != 0) {
							isException = true;
						} 
						else if(userCheckInTimeSheetDigest.getLog().get(i * 2)
								.getTimeStatus() != 0){
							isException = true;
						}
					}
				}
				if (userCheckInTimeSheetDigest.getIsFlextime() == 1) {
					// 上班项不显示工时
				}
				checkInList.add(new CheckIn("上班", strCheckInTime, strFlexTime,
						isException, isCheckIn, strSubmitTime, strRightTip,
						isMayCheckIn));

				strFlexTime = "";
				isException = false;
				isCheckIn = false;
				isMayCheckIn = false;
				if (userCheckInTimeSheetDigest.getLog().size() == i * 2 + 1) {
					c1.setTime(new Date());
					strSubmitTime = String.format("%02d:%02d",
							c1.get(Calendar.HOUR_OF_DAY),
							c1.get(Calendar.MINUTE));
					strRightTip = "签退";
					isCheckIn = false;
					isMayCheckIn = true;
				} else {
					if (userCheckInTimeSheetDigest.getLog().size() < i * 2 + 1) {
						strRightTip = "未开始";
						isCheckIn = false;
					} else {
						strRightTip = "签退";
						isCheckIn = true;
						c1.setTime(userCheckInTimeSheetDigest.getLog()
								.get(i * 2 + 1).getSubmitTime());
						strSubmitTime = String.format("%02d:%02d",
								c1.get(Calendar.HOUR_OF_DAY),
								c1.get(Calendar.MINUTE));
						if (userCheckInTimeSheetDigest.getLog().get(i * 2 + 1)
								.getLocStatus() != 0) {
							isException = true;
						}
						else if(userCheckInTimeSheetDigest.getLog().get(i * 2 + 1)
								.getTimeStatus() != 0){
							isException = true;
						}
					}
				}
				if (userCheckInTimeSheetDigest.getIsFlextime() == 1) {
					// 如果设置为弹性时间，则取出工时
					int hour = userCheckInTimeSheetDigest.getWorktime() / 3600;
					int minute = userCheckInTimeSheetDigest.getWorktime() % 3600 / 60;
					strFlexTime = "需满";
					if (hour > 0) {
						strFlexTime += hour + "小时";
					}
					if (minute > 0) {
						strFlexTime += minute + "分钟";
					}
				}
				checkInList.add(new CheckIn("下班", strCheckOutTime, strFlexTime,
						isException, isCheckIn, strSubmitTime, strRightTip,
						isMayCheckIn));
			}
		}
		// Baseline for estimating server time in the check-in button. It is reset on every
		// timesheet load.
		startLocalTime = new Date(); // 客户端开始工作时间为当前系统时间
		adapter.notifyDataSetChangedEx(checkInList);
	}

	/**
	 * Adds a "取消" button that only dismisses the dialog.
	 */
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * Recycles row views through ViewHolder. Listeners are attached once per inflated view, while
	 * position tags and contents are refreshed on every bind, because a recycled view can move
	 * between positions.
	 */
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter() {
			super(checkInList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.checkin_mainpage_listview_item, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.txt_attendance_checktype);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.txt_attendance_time);
				holder.tv_realtime = (TextView) convertView
						.findViewById(R.id.txt_attendance_right_checktime);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_attendance_right_detail);
				holder.btn_checkin = (Button) convertView
						.findViewById(R.id.btn_attendance_right);
				holder.layout_checkindesc = (LinearLayout) convertView
						.findViewById(R.id.layout_attendance_right);
				holder.tv_exceptionDesc = (TextView) convertView
						.findViewById(R.id.txt_attendance_isException);

				// 注册监听按钮
				holder.btn_checkin.setOnClickListener(CheckInButtonListener);
				// 注册监听异常状态图片
				holder.layout_checkindesc
						.setOnClickListener(ExceptionImageViewListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.btn_checkin.setTag(position);
			holder.layout_checkindesc.setTag(position);

			holder.tv_theme.setText(checkInList.get(position).strTheme);
			holder.tv_time.setText(checkInList.get(position).strTime);
			// The scheduled time is hidden on non-workdays and for flexible hours.
			if (userCheckInTimeSheetDigest.getIsWork() == 0
					|| userCheckInTimeSheetDigest.getIsFlextime() == 1) {
				holder.tv_time.setVisibility(View.GONE);
			} else {
				holder.tv_time.setVisibility(View.VISIBLE);
			}
			holder.tv_realtime
					.setText(checkInList.get(position).strSubmitTime);

			// 如果 已经考勤过
			if (checkInList.get(position).isCheckIn) {
				holder.btn_checkin.setVisibility(View.GONE);
				holder.layout_checkindesc.setVisibility(View.VISIBLE);
				holder.tv_realtime.setVisibility(View.VISIBLE);
				holder.tv_realtime.setText(checkInList.get(position).strSubmitTime + checkInList.get(position).strButton);
			} else {
				if(checkInList.get(position).strButton.equals("未开始")){
					holder.btn_checkin.setVisibility(View.GONE);
					holder.tv_realtime.setVisibility(View.VISIBLE);
					holder.tv_realtime.setText(checkInList.get(position).strButton + "  ");
				}
				else{
					holder.layout_checkindesc.setVisibility(View.GONE);
					holder.tv_realtime.setVisibility(View.GONE);
					holder.btn_checkin.setVisibility(View.VISIBLE);
					holder.btn_checkin.setText(checkInList.get(position).strButton);
				}
			}
			
			// Reset on every bind so a recycled view does not keep the previous row's marker.
			holder.iv_state.setVisibility(View.INVISIBLE);
			if (checkInList.get(position).isException) {
				holder.iv_state.setVisibility(View.VISIBLE);
			}
			// Holds the required-hours text, which parseData fills only for check-out rows under
			// flexible hours.
			holder.tv_exceptionDesc.setText(checkInList.get(position).strFlexTime);
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public TextView tv_time;
			public TextView tv_realtime;
			public ImageView iv_state;
			public TextView tv_exceptionDesc;
			public Button btn_checkin;
			public LinearLayout layout_checkindesc;
		}
	}

	// 向服务器获取考勤表
	public void getTimeSheet() {
		// Sends request id 48 with no parameters. The reply arrives in onResponse.
		Map<String, String> params = new HashMap<String, String>();
		callService(48, params);
	}

	// 新增签到请求
	private void addCheckInLog(int checkType, String reason, String photo1,
			String photo2, String photo3) {
		try {
			CheckIn in = checkInList.get(checkInIndex);
			Map<String, String> params = new HashMap<String, String>();
			params.put("param.checkInLog.channelId", PushUtils.channelId);
			params.put("param.checkInLog.longitude", curll.longitude + "");
			params.put("param.checkInLog.latitude", curll.latitude + "");
			// Sign type 1 for check-in rows (even index) and 2 for check-out rows (odd index).
			params.put("param.checkInLog.signType", checkInIndex % 2 == 0 ? "1"
					: "2");
			params.put("param.checkInLog.eventType", checkType + "");
			params.put("param.checkInLog.geoCoder", reverseGeoCode);
			params.put("param.checkInLog.memo", reason);

			List<String> upLoadFiles = new ArrayList<String>();
			if (!photo1.equals("")) {
				upLoadFiles.add(photo1);
			}
			if (!photo2.equals("")) {
				upLoadFiles.add(photo2);
			}
			if (!photo3.equals("")) {
				upLoadFiles.add(photo3);
			}
			(new FileUploadAsyncTask(this, params,
					"https://api.checkin.example/oaPlat/phone/addCheckInLog", this))
					.execute(upLoadFiles);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
