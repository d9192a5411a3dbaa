/*
 * Tests the check-in screens end to end against the in-process OA server. Each test logs in as
 * zhangsan, edits the work-day and check-in-point rows in the server store, sets the phone's GPS
 * fix, and clicks through CheckInActivity and its child screens. It then checks both what the
 * screens show and the checkInLogs rows the server stored. PlaceGeocoder supplies street names,
 * and MediaScanner answers the platform's call for the camera flow. Child screens started for a
 * result are built by hand, and finishInto hands their results back.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.checkin.CheckInActivity;
import com.oa.controller.act.checkin.CheckInLocationExceptionActivity;
import com.oa.controller.act.checkin.CheckInLogDetailActivity;
import com.oa.controller.act.checkin.CheckInMapActivity;
import com.oa.controller.act.checkin.CheckInRecordListActivity;
import com.oa.controller.act.checkin.CheckInTimeExceptionActivity;
import com.qx.oa.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** Check-in (near the work place, far from it, late), monthly records, day detail and map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckInTest.PlaceGeocoder.class)
public class CheckInTest extends AppTestBase {
	static final double WORK_LAT = 39.983, WORK_LNG = 116.337; // seed checkInLocations, range 500 m

	/** The phone's geocoder: names the street of the point it is asked about. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address a = new Address(Locale.CHINA);
			// Splits at latitude 40: the work place (39.983) and points near it get 知春路 20 号, and
			// the far test point at 40.05 gets 望京街 9 号.
			a.setAddressLine(0, latitude > 40 ? "北京市朝阳区望京街 9 号" : "北京市海淀区知春路 20 号");
			return Arrays.asList(a);
		}
	}

	/** The phone's media scanner, which the platform asks about the camera's file:// output (target SDK 19). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle(); // scan_file of path arg: the file stays where the app asked for it
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only call is used; the other operations return empty values.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in through the login screen and waits for the main screen to settle. */
	static void loginAs(String name) throws Exception {
		MainActivity main = LoginTest.login(name, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until OfficeApplication holds an office page badge, the point the main
				// screen's loading must reach before the test goes on.
				return OfficeApplication.getInstance().getOfficePageBadge() != null;
			}
		});
		// Drains both queues, plain starts and starts for a result, so later checks see only the
		// starts the test itself causes.
		while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
			// started activities are kept per run: forget the start path's
		}
	}

	@Before
	public void logIn() throws Exception {
		// Registered before login, so the provider exists for the camera flow in any test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// JUnit runs AppTestBase's @Before first, so the server is already up when this login
		// runs.
		loginAs("zhangsan");
		// every day a work day, so the run does not depend on the weekday
		workDay().put("weekDays", "1,2,3,4,5,6,7");
	}

	JSONObject workDay() {
		return server.store().find("checkInWorkDays", 1);
	}

	static void phoneAt(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Opens the check-in screen as the office menu does; once its rows show, the phone gets a fix there. */
	CheckInActivity openCheckIn(final int rows, double lat, double lng) throws Exception {
		final CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class, new Intent()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a, R.id.lv_attendance).getChildCount() == rows;
			}
		});
		// The fix is set only after the rows are loaded; the wait ends when the location text
		// leaves its 定位中... placeholder.
		phoneAt(lat, lng);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"定位中...".equals(text(a, R.id.txt_attendance_loc));
			}
		});
		return a;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View row(Activity a, int position) {
		return list(a, R.id.lv_attendance).getChildAt(position);
	}

	static String rowTexts(Activity a, int position) {
		return texts(row(a, position)).toString();
	}

	/** Waits for the row to show its check time ("HH:mm签到"/"HH:mm签退"). */
	static void waitChecked(final Activity a, final int position, final String label) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = row(a, position);
				// A row counts as checked when its button is GONE and its texts carry the label; v
				// can be null while the list is still laying out.
				return v != null && v.findViewById(R.id.btn_attendance_right).getVisibility() == View.GONE
						&& rowTexts(a, position).contains(label);
			}
		});
	}

	/** The next activity started for a result, started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity from, Class<T> expected, ShadowActivity.IntentForResult[] out) throws Exception {
		// idle runs the click's posted work, so the start for a result is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The entry is consumed; out[0] returns the request (intent and request code) to the
		// caller, to be used by finishInto.
		out[0] = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(out[0]);
		assertEquals(expected.getName(), out[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, out[0].intent).setup().get();
	}

	static void finishInto(Activity child, Activity parent, ShadowActivity.IntentForResult request) {
		// Asserts that the child called finish, then delivers its result code and intent to the
		// parent with the original request.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	List<JSONObject> logs() {
		return server.store().rows("checkInLogs");
	}

	@Test
	public void checkInNearTheWorkPlaceIsStoredAndShownOnTheSheet() throws Exception {
		workDay().put("isFlextime", 1); // no clock checks: the run does not depend on the hour
		CheckInActivity a = openCheckIn(2, WORK_LAT + 0.0005, WORK_LNG + 0.0005); // about 70 m away
		assertEquals("北京市海淀区知春路 18 号", text(a, R.id.txt_attendance_loc)); // within range: the work address
		assertTrue(rowTexts(a, 0).contains("上班"));
		assertTrue(rowTexts(a, 1).contains("未开始"));
		assertEquals("签到", ((TextView) row(a, 0).findViewById(R.id.btn_attendance_right)).getText().toString());

		row(a, 0).findViewById(R.id.btn_attendance_right).performClick();
		waitChecked(a, 0, "签到");
		// Exactly one row means the click reached the server once.
		assertEquals(1, logs().size());
		JSONObject log = logs().get(0);
		// userId 2 matches the rows that other tests insert for zhangsan.
		assertEquals(2, Store.num(log, "userId"));
		assertEquals(1, Store.num(log, "signType"));
		assertEquals(1, Store.num(log, "eventType"));
		assertEquals(0, Store.num(log, "locStatus"));
		// The stored geoCoder is the geocoder's street for the fix, not the 18 号 work address the
		// screen shows.
		assertEquals("北京市海淀区知春路 20 号", log.getString("geoCoder"));
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.btn_attendance_right).getVisibility());
		assertEquals("签退", ((TextView) row(a, 1).findViewById(R.id.btn_attendance_right)).getText().toString());
	}

	@Test
	public void farFromTheWorkPlaceAsksForTheReasonAndKeepsThePhoto() throws Exception {
		workDay().put("isFlextime", 1);
		CheckInActivity a = openCheckIn(2, 40.05, 116.45); // about 15 km away
		assertEquals("北京市朝阳区望京街 9 号", text(a, R.id.txt_attendance_loc));
		row(a, 0).findViewById(R.id.btn_attendance_right).performClick();

		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		CheckInLocationExceptionActivity ex = started(a, CheckInLocationExceptionActivity.class, req);
		// Request codes: 102 for the location-exception screen, 101 for the time-exception screen,
		// 103 for records.
		assertEquals(102, req[0].requestCode);
		assertEquals("签到说明", text(ex, R.id.txt_navigatiobar_title));
		assertEquals("北京市朝阳区望京街 9 号", text(ex, R.id.txt_attendance_checkinfo_location));
		// Picks the trip type, which is stored as eventType 3.
		ex.findViewById(R.id.layout_attendance_checktype_trip).performClick();
		((EditText) ex.findViewById(R.id.txt_attendance_checkinfo_reason)).setText("去客户现场");

		// the camera writes the photo where the screen asked
		ex.findViewById(R.id.img_attendance_checkinfo_camera).performClick();
		// The camera intent is recorded, not run. The test writes a 40×30 JPEG to the EXTRA_OUTPUT
		// path itself and returns RESULT_OK with no data, as a camera does when it is given an
		// output.
		ShadowActivity.IntentForResult camera = shadowOf(ex).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent directory may not exist yet in the test file system.
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(ex).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// One thumbnail shows the screen read back the file it asked for.
		assertEquals(1, ((android.view.ViewGroup) ex.findViewById(R.id.layout_attendance_checkinfo_photolist)).getChildCount());

		ex.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// The parent's result handling sends the check-in, which waitChecked then awaits.
		finishInto(ex, a, req[0]);
		waitChecked(a, 0, "签到");
		JSONObject log = logs().get(0);
		assertEquals(1, Store.num(log, "locStatus"));
		assertEquals(3, Store.num(log, "eventType")); // 出差
		assertEquals("去客户现场", log.getString("memo"));
		assertEquals("北京市朝阳区望京街 9 号", log.getString("geoCoder"));
		assertNotNull(server.store().file(log.getString("pic1"))); // the photo kept by the upload
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.img_attendance_right_detail).getVisibility());

		// the exception row opens its explanation read-only
		row(a, 0).findViewById(R.id.layout_attendance_right).performClick();
		CheckInLocationExceptionActivity view = started(a, CheckInLocationExceptionActivity.class, req);
		assertEquals("签到详情", text(view, R.id.txt_navigatiobar_title));
		// Type and reason are joined by four spaces.
		assertEquals("出差    去客户现场", text(view, R.id.txt_attendance_checkinfo_type));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());
	}

	@Test
	public void lateOnFixedHoursAsksToContinueAndStoresTheReason() throws Exception {
		server.store().find("checkInPoints", 1).put("checkInTime", "00:00"); // any check-in today is late
		CheckInActivity a = openCheckIn(2, WORK_LAT, WORK_LNG);
		row(a, 0).findViewById(R.id.btn_attendance_right).performClick();
		// The late warning is an AlertDialog; the time-exception screen starts only after the
		// positive button.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已超过上班时间，是否继续？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		CheckInTimeExceptionActivity ex = started(a, CheckInTimeExceptionActivity.class, req);
		assertEquals(101, req[0].requestCode);
		((EditText) ex.findViewById(R.id.txt_attendance_checkinfo_reason)).setText("地铁故障");
		ex.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		finishInto(ex, a, req[0]);
		waitChecked(a, 0, "签到");
		JSONObject log = logs().get(0);
		// timeStatus 1 for the late check-in; locStatus 0 because the fix is at the work point.
		assertEquals(1, Store.num(log, "timeStatus"));
		assertEquals(0, Store.num(log, "locStatus"));
		assertEquals("地铁故障", log.getString("memo"));
	}

	@Test
	public void flextimeCheckOutComparesWithThisPairsCheckIn() throws Exception {
		JSONObject wd = workDay();
		wd.put("isFlextime", 1);
		// Worktime 60 cannot have passed since a check-in made 5 seconds ago.
		wd.put("worktime", 60);
		// A copy of point 1 as id 2 gives two check-in/check-out pairs, so the sheet shows 4 rows.
		JSONObject second = Store.copy(server.store().find("checkInPoints", 1));
		second.put("id", 2);
		server.store().insert("checkInPoints", second);
		String today = Store.now().substring(0, 10);
		// the first pair long done, the second pair's check-in just now
		for (String t : new String[] {today + " 00:00:00", today + " 00:00:01", Store.format(new Date(System.currentTimeMillis() - 5000))}) {
			JSONObject log = new JSONObject();
			log.put("userId", 2);
			log.put("submitTime", t);
			log.put("longitude", String.valueOf(WORK_LNG));
			log.put("latitude", String.valueOf(WORK_LAT));
			server.store().insert("checkInLogs", log);
		}
		// The logs at 00:00:00 and 00:00:01 fill the first pair and the third is the second pair's
		// check-in, so row 3 is the second pair's check-out.
		CheckInActivity a = openCheckIn(4, WORK_LAT, WORK_LNG);
		row(a, 3).findViewById(R.id.btn_attendance_right).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("未到下班时间，是否继续？", shadowOf(dialog).getMessage().toString());
		// Still 3 logs: the warning dialog holds the check-out until it is confirmed.
		assertEquals(3, logs().size());
	}

	@Test
	public void noFixYetRefusesTheCheckIn() throws Exception {
		// No phoneAt here, so the app has no fix.
		final CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class, new Intent()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a, R.id.lv_attendance).getChildCount() == 2;
			}
		});
		row(a, 0).findViewById(R.id.btn_attendance_right).performClick();
		// The refusal is only a toast, and nothing reaches the server.
		assertEquals("还未成功定位", lastToast());
		assertEquals(0, logs().size());
	}

	@Test
	public void monthlyRecordsOpenTheDayAndItsMap() throws Exception {
		String today = Store.now().substring(0, 10);
		JSONObject log = new JSONObject();
		log.put("userId", 2);
		log.put("signType", 1);
		// Checked in at 08:55, before the 09:00 start shown later, and away from the work place
		// (locStatus 1).
		log.put("submitTime", today + " 08:55:00");
		log.put("longitude", "116.45");
		log.put("latitude", "40.05");
		log.put("geoCoder", "北京市朝阳区望京街 9 号");
		log.put("memo", "去客户现场");
		log.put("locStatus", 1);
		server.store().insert("checkInLogs", log);
		CheckInActivity a = openCheckIn(2, WORK_LAT, WORK_LNG);

		a.findViewById(R.id.framelayout_navigatiobar_submit).performClick(); // 记录
		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		final CheckInRecordListActivity records = started(a, CheckInRecordListActivity.class, req);
		assertEquals(103, req[0].requestCode);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "本月".equals(text(records, R.id.tv_checkin_record_month));
			}
		});
		// The pull-to-refresh view wraps the real ListView that the day rows live in.
		final ListView days = ((com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView) records
				.findViewById(R.id.lv_checkin_record_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return days.getChildCount() > 1; // the pull header, then the days, latest first
			}
		});
		// A day row shows its date and that day's count of location exceptions.
		assertEquals(Arrays.asList(today, "地点异常1次"), texts(days.getChildAt(1)));
		days.performItemClick(days.getChildAt(1), 1, 0);

		final CheckInLogDetailActivity day = started(records, CheckInLogDetailActivity.class, req);
		assertEquals(today, day.getIntent().getStringExtra("dateStr"));
		final ListView entries = list(day, R.id.lv_checkin_detail);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return entries.getChildCount() == 2;
			}
		});
		assertEquals("地点异常1次", text(day, R.id.tv_checkin_detail_desc));
		// The logged entry shows the planned 上班 09:00, the actual 08:55, the exception with its
		// street and the memo; the 下班 entry with no log shows 未打卡.
		assertTrue(texts(entries.getChildAt(0)).containsAll(Arrays.asList("上班 09:00", "08:55", "地点异常 北京市朝阳区望京街 9 号", "去客户现场")));
		assertTrue(texts(entries.getChildAt(1)).containsAll(Arrays.asList("下班 18:00", "未打卡")));
		entries.performItemClick(entries.getChildAt(0), 0, 0);

		CheckInMapActivity map = started(day, CheckInMapActivity.class, req);
		// The map centres on the log's stored coordinates, not the phone's, at zoom 18.
		MapStatus status = ((MapView) map.findViewById(R.id.bmap_attendance)).getMap().getMapStatus();
		assertEquals(40.05, status.target.latitude, 1e-9);
		assertEquals(116.45, status.target.longitude, 1e-9);
		assertEquals(18f, status.zoom, 0f);

		// an earlier month, then back to this one
		records.findViewById(R.id.ll_checkin_record_left).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"本月".equals(text(records, R.id.tv_checkin_record_month));
			}
		});
		// In an earlier month the right arrow shows, so the user can step forward again.
		assertEquals(View.VISIBLE, records.findViewById(R.id.img_checkin_record_right).getVisibility());
		records.findViewById(R.id.ll_checkin_record_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "本月".equals(text(records, R.id.tv_checkin_record_month));
			}
		});
	}
}
