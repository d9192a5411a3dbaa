/*
 * Robolectric tests of the customer screens: the list with its distances and search, adding and
 * editing a customer, the info screen with its followers and communication logs, the type manager,
 * and the permission to see other users' customers. Each test seeds rows into the fake server's
 * store, logs in and builds screens with Robolectric. Screens built this way do not pass results
 * to each other, so back hands each finished child's result to its parent. Assertions check both
 * the shown texts and the store rows afterwards. The geocoder shadow and placePhone make the
 * phone's position and the address derived from it predictable.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.oa.controller.act.MultiSelectDepActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.PermissionApplyActivity;
import com.oa.controller.act.PermissionApprovalActivity;
import com.oa.controller.act.customer.CustomerAddActivity;
import com.oa.controller.act.customer.CustomerCheckedActivity;
import com.oa.controller.act.customer.CustomerCommunicationActivity;
import com.oa.controller.act.customer.CustomerContactsActivity;
import com.oa.controller.act.customer.CustomerDetailActivity;
import com.oa.controller.act.customer.CustomerFollowTypeActivity;
import com.oa.controller.act.customer.CustomerFollowUserActivity;
import com.oa.controller.act.customer.CustomerInfoActivity;
import com.oa.controller.act.customer.CustomerListActivity;
import com.oa.controller.act.customer.CustomerManageActivity;
import com.oa.controller.act.customer.CustomerMapActivity;
import com.oa.controller.act.customer.CustomerTypeListActivity;
import com.oa.controller.act.customer.CustomerTypeManageActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Customer list, add / edit, info with follow-up logs, communication logs, types. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomerTest.PhoneGeocoder.class)
public class CustomerTest extends AppTestBase {

	/** The phone's geocoder: an address made of the point. */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		/**
		 * Geocoder.isPresent answers true under this shadow, so code that checks it goes on to
		 * call getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			// The point is written to four decimals with a dot separator whatever the default
			// locale. For example, 39.983, 116.337 gives the text the map test waits for, and any
			// move of the chosen point changes the text.
			a.setAddressLine(0, String.format(Locale.US, "北京市海淀区(%.4f,%.4f)", latitude, longitude));
			return Collections.singletonList(a);
		}
	}

	// ---------------------------------------------------------------- helpers the visit tests share

	/** Where the phone is: its last known GPS position. */
	static void placePhone(double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted first, so the app's permission checks pass before
		// it reads the fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(20);
		// The fix is stamped with the current time; a zero time would date it at the epoch.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Logs in (the main screen loads the office badges) and opens the customer list as the office menu does. */
	static CustomerListActivity openList(String name, String password) throws Exception {
		// The list calls the server as the logged-in user, so logging in comes first. The badge
		// wait lets the main screen's own loading finish before the list starts.
		LoginTest.login(name, password);
		waitFor(() -> OfficeApplication.getInstance().getOfficePageBadge() != null);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerListActivity.class);
		CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, i).setup().get();
		// A count above 3 means at least four items. The tests click position 3 for the entry of
		// viewable customers and position 4 for the first customer.
		waitFor(() -> list(list, R.id.lv_common_list).getCount() > 3);
		return list;
	}

	static ListView list(Activity a, int id) {
		// The screens wrap their ListView in the pull-to-refresh view, and item positions include
		// its header.
		return ((PullToRefreshSwipeMenuListView) a.findViewById(id)).getRefreshableView();
	}

	/** The row view at position of the list (position 0 of a pull-to-refresh list is its header). */
	static View row(ListView lv, int position) throws Exception {
		// getChildAt indexes only the laid-out children, so the position is offset by the first
		// visible one. For example, position 4 with first visible 0 is child 4, and the wait lasts
		// until that child exists.
		waitFor(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static void clickRow(ListView lv, int position) throws Exception {
		// Clicks through the list, so the screen's item listener gets the adapter position; the id
		// passed is 0.
		lv.performItemClick(row(lv, position), position, 0);
	}

	static List<String> shown(Activity a) {
		// Runs 50 ms of main-looper work first, so posted view updates and short delayed runnables
		// appear in the texts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return texts(a.getWindow().getDecorView());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void submit(Activity a) {
		a.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
	}

	/** Waits for the child to finish and hands its result to the screen that started it. */
	static void back(Activity child, Activity parent) throws Exception {
		// The result is set before finish, so once isFinishing holds, the code and data read below
		// are final. receiveResult matches the result to the child's starting intent.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The camera app: open starts it; it writes a photo where the app asked and answers RESULT_OK. The phone's media
	 * scanner hands the app's file URI back as it is.
	 */
	static void takePhoto(Activity a, Runnable open) throws Exception {
		// The media store provider is registered before the screen opens, so it is in place
		// whenever the app calls it after the photo. Its call answers with a file URI of the path
		// argument.
		register(MediaStore.AUTHORITY, new Provider() {
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}
		});
		open.run();
		// Taking the camera intent off the started queue keeps a later getNextStartedActivity on
		// this screen from returning it.
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The app's output path may point into a directory that does not exist yet, and without
		// mkdirs the stream below would fail to open.
		f.getParentFile().mkdirs();
		// A solid blue 40 x 30 bitmap, compressed as JPEG at quality 90, gives a small non-empty
		// file; the upload check later requires a length above zero.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no intent, so the photo reaches the app only through the file at its
		// output path.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static void register(String authority, ContentProvider p) {
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		// attachInfo binds the provider to the application and authority and runs its onCreate
		// before the shadow resolver routes calls to it.
		p.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, p);
	}

	/** A content provider of the phone that answers nothing but what a test overrides. */
	static class Provider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * A null cursor stands for no rows; a test overrides only the methods it needs.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A customer followed by the users (first one its creator), with a contact; its row. */
	static JSONObject customer(Store st, String name, String lon, String lat, int... followers) {
		// followers must hold at least one id, because followers[0] becomes the creator; an empty
		// call throws ArrayIndexOutOfBoundsException.
		JSONObject c = new JSONObject();
		c.put("enterpriseId", 1);
		c.put("name", name);
		c.put("type", 2);
		c.put("address", "知春路 1 号");
		c.put("longitude", lon);
		c.put("latitude", lat);
		c.put("geoCoder", "北京市海淀区知春路");
		c.put("createUserId", followers[0]);
		c.put("createTime", Store.now());
		// After insert the row carries its id, which the contact and follow rows below use. Tests
		// read this object again after server calls, so they rely on the store keeping this
		// instance as the stored row.
		st.insert("customers", c);
		JSONObject contact = new JSONObject();
		contact.put("customerId", c.get("id"));
		contact.put("name", "王经理");
		contact.put("mobile", "13900000001");
		contact.put("tel", "");
		contact.put("duties", "采购");
		contact.put("email", "");
		st.insert("customerContacts", contact);
		// One follow row is written per id, in the given order and including the creator. For
		// example, ids 2, 3 give followers [2, 3].
		for (int u : followers) {
			JSONObject f = new JSONObject();
			f.put("customerId", c.get("id"));
			f.put("userId", u);
			st.insert("customerFollowUsers", f);
		}
		return c;
	}

	List<Object> followers(JSONObject customer) {
		List<Object> ids = new java.util.ArrayList<Object>();
		// Collects follower ids in store order; tests compare them as text, such as "[2, 4]".
		for (JSONObject f : server.store().where("customerFollowUsers", "customerId", customer.get("id"))) ids.add(f.get("userId"));
		return ids;
	}

	/** Opens the customer's info screen as the customer list does. */
	static CustomerInfoActivity openInfo(Object customerId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class);
		// customerId must be an Integer, as the cast requires; any other numeric type throws
		// ClassCastException.
		i.putExtra("fromActivity", 120).putExtra("customerId", (Integer) customerId);
		CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, i).setup().get();
		// The log-count text is filled once the customer has loaded, so an empty text means the
		// screen is still waiting.
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_customer_info_lognumber)).length() > 0);
		return info;
	}

	// ---------------------------------------------------------------- list, add

	@Test
	public void listShowsMyCustomersWithTheirDistanceSearchesAndTellsNewReplies() throws Exception {
		// Seeds three customers: two followed by user 2, the logged-in user in this data, and one
		// followed only by user 3, which must stay hidden.
		Store st = server.store();
		JSONObject near = customer(st, "启明科技", "116.347", "39.983", 2);
		customer(st, "远方贸易", "116.337", "40.083", 2, 3);
		customer(st, "李四的客户", "116.337", "39.983", 3);
		// A published visit by user 2 to the near customer, with one unread reply addressed to
		// user 2, gives the count of one new message.
		JSONObject visit = new JSONObject();
		visit.put("customerId", near.get("id"));
		visit.put("createUserId", 2);
		visit.put("isDraft", 0);
		st.insert("customerVisits", visit);
		JSONObject reply = new JSONObject();
		reply.put("entityId", visit.get("id"));
		reply.put("replyUserId", 3);
		reply.put("toUserId", 2);
		reply.put("readFlag", 0);
		st.insert("customerVisitReplies", reply);
		// The phone sits at the third customer's point. The far customer is 0.1° of latitude
		// north: 0.1 × 111.32 km = 11.132 km. The near one is 0.01° of longitude east: 1113.2 m ×
		// cos 39.983° ≈ 853.0 m.
		placePhone(39.983, 116.337);

		CustomerListActivity list = openList("zhangsan", "123456");
		// Waiting on the distance text keeps the full check from running before the phone's
		// position has reached the list.
		waitFor(() -> shown(list).contains("11.132公里"));
		List<String> rows = shown(list);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("我的拜访记录", "我可以查看的拜访记录", "我可以查看的客户",
				"我跟进的客户 (2)", "远方贸易", "启明科技", "853.0米", "1条新消息")));
		assertFalse(rows.contains("李四的客户"));

		// The search narrows the followed count to 1 and leaves only the matching customer.
		type(list, R.id.tv_search_view, "远方");
		list.findViewById(R.id.btn_search_view).performClick();
		waitFor(() -> !shown(list).contains("启明科技"));
		rows = shown(list);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("我的拜访记录", "我可以查看的客户", "我跟进的客户 (1)", "远方贸易")));
		// Position 4 is the first customer after the header and fixed entries, and its intent must
		// carry the stored id.
		clickRow(list(list, R.id.lv_common_list), 4);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(st.findBy("customers", "name", "远方贸易").get("id"), info.getIntExtra("customerId", 0));

		// A term with no match empties the customer rows, and the clear button brings both
		// customers back.
		type(list, R.id.tv_search_view, "无此客户");
		list.findViewById(R.id.btn_search_view).performClick();
		waitFor(() -> !shown(list).contains("远方贸易"));
		list.findViewById(R.id.img_search_clear).performClick();
		waitFor(() -> shown(list).containsAll(Arrays.asList("远方贸易", "启明科技")));
	}

	@Test
	public void addsACustomerWithTypeContactAndMapPlace() throws Exception {
		// The phone's position and a contacts provider with one entry are set before the list
		// opens, so the map and contact pickers find them.
		placePhone(39.983, 116.337);
		phoneContacts("刘经理", "13911112222");
		CustomerListActivity list = openList("zhangsan", "123456");
		// The list's submit button opens the add screen.
		submit(list);
		CustomerAddActivity add = next(list, CustomerAddActivity.class);
		type(add, R.id.tv_custom_add_name_content, "星河商贸");
		type(add, R.id.tv_custom_add_address_content, "中关村大街 9 号");

		add.findViewById(R.id.rl_custom_add_customType).performClick();
		CustomerTypeListActivity types = next(add, CustomerTypeListActivity.class);
		// The count of 5 includes the list header. Row 2 is the type that is stored as 1, as the
		// store check at the end shows.
		waitFor(() -> list(types, R.id.lv_common_list).getCount() == 5);
		clickRow(list(types, R.id.lv_common_list), 2);
		back(types, add);
		assertEquals("重点客户", ((TextView) add.findViewById(R.id.tv_custom_add_customType_content)).getText().toString());

		add.findViewById(R.id.img_custom_linkman_item).performClick();
		CustomerContactsActivity contacts = next(add, CustomerContactsActivity.class);
		// Row 0 is the phone provider's only contact, and its name and number fill the contact
		// fields.
		clickRow((ListView) contacts.findViewById(R.id.lv_customer_contacts), 0);
		back(contacts, add);
		type(add, R.id.tv_custom_linkman_item_duties_content, "经理");

		add.findViewById(R.id.rl_custom_add_geocoder).performClick();
		CustomerMapActivity map = next(add, CustomerMapActivity.class);
		TextView address = (TextView) map.findViewById(R.id.tv_customer_map_address);
		// The map starts at the phone's position, whose address is the shadow's text for that
		// point.
		waitFor(() -> address.getText().toString().equals("北京市海淀区(39.9830,116.3370)"));
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// A tap 100 px right of the map's centre picks a point east of the phone. The address text
		// then changes, and the longitude stored later is above 116.337.
		tap(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f);
		waitFor(() -> !address.getText().toString().equals("北京市海淀区(39.9830,116.3370)"));
		String place = address.getText().toString();
		submit(map);
		back(map, add);
		assertEquals(place, ((TextView) add.findViewById(R.id.tv_custom_add_geocoder_content)).getText().toString());

		((android.view.ViewGroup) add.findViewById(R.id.ll_custom_add_chargelist)).getChildAt(1).performClick();
		// The user picker opens from child 1 of the charge list.
		MultiSelectUserActivity pick = next(add, MultiSelectUserActivity.class);
		ContactsTest.click(PickersTest.tree(pick, 5), 2); // 研发部 opens: 张三 (passed in, checked), 李四
		ContactsTest.click(PickersTest.tree(pick, 7), 4);
		submit(pick);
		back(pick, add);
		assertTrue(shown(add).contains("李四"));

		// Saving returns to the list, which shows the new customer under a followed count of 1.
		submit(add);
		back(add, list);
		waitFor(() -> shown(list).contains("星河商贸"));
		assertTrue(shown(list).toString(), shown(list).contains("我跟进的客户 (1)"));

		// The stored row must hold what each picker returned: type 1, the typed address, the map's
		// text and a point east of the phone.
		JSONObject c = server.store().findBy("customers", "name", "星河商贸");
		assertEquals(1, c.getIntValue("type"));
		assertEquals("中关村大街 9 号", c.getString("address"));
		assertEquals(place, c.getString("geoCoder"));
		assertTrue(c.getDoubleValue("longitude") > 116.337);
		JSONObject contact = server.store().findBy("customerContacts", "customerId", c.get("id"));
		// The contact combines the phone's name and number with the typed duties.
		assertEquals("刘经理 13911112222 经理", contact.getString("name") + " " + contact.getString("mobile") + " " + contact.getString("duties"));
		// The creator comes first in the follow rows, followed by the picked user.
		assertEquals("[2, 3]", followers(c).toString());
	}

	/** The phone's contacts app, holding one contact. */
	static void phoneContacts(final String name, final String number) {
		register(ContactsContract.AUTHORITY, new Provider() {
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The cursor uses the app's projection and fills its first two columns with name,
				// then number, so a projection listing other columns first would put the values in
				// the wrong columns.
				MatrixCursor c = new MatrixCursor(projection);
				c.addRow(new Object[] {name, number});
				return c;
			}
		});
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart and with one down time, make a tap
		// rather than a drag or long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void addRefusesAnEmptyNameAndTheMapAPlaceNotChosen() throws Exception {
		LoginTest.login("zhangsan", "123456");
		CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class).setup().get();
		// A name of only spaces is refused with the name prompt, and nothing is stored.
		type(add, R.id.tv_custom_add_name_content, "  ");
		submit(add);
		assertEquals("请输入客户名称 ", lastToast());
		assertTrue(server.store().rows("customers").isEmpty());
		// A map screen built without extras refuses a submit made before any point is chosen.
		CustomerMapActivity map = Robolectric.buildActivity(CustomerMapActivity.class).setup().get();
		submit(map);
		assertEquals("请在地图上选择位置", lastToast());
	}

	// ---------------------------------------------------------------- info, communication logs

	@Test
	public void infoShowsTheCustomerChangesTypeEditsKeepingThePlaceDeletesLogAndCustomer() throws Exception {
		Store st = server.store();
		JSONObject c = customer(st, "启明科技", "116.347", "39.983", 2);
		// One communication log of type 1 with an empty picture list, so the info screen shows a
		// count of (1).
		JSONObject log = new JSONObject();
		log.put("customerId", c.get("id"));
		log.put("type", 1);
		log.put("log", "电话沟通了报价");
		log.put("picUrlList", new JSONArray());
		log.put("createUserId", 2);
		log.put("createTime", Store.now());
		st.insert("customerCommLogs", log);
		LoginTest.login("zhangsan", "123456");
		CustomerInfoActivity info = openInfo(c.get("id"));
		waitFor(() -> shown(info).contains("电话沟通了报价"));
		assertTrue(shown(info).toString(), shown(info).containsAll(Arrays.asList("启明科技", "联系人: 王经理", "普通客户", "张三", "(1)", "会话沟通")));

		info.findViewById(R.id.ll_customer_info_customername).performClick();
		CustomerDetailActivity detail = next(info, CustomerDetailActivity.class);
		// The detail shows the address, place text, mobile and duties seeded by customer().
		assertTrue(shown(detail).containsAll(Arrays.asList("知春路 1 号", "北京市海淀区知春路", "13900000001", "采购")));
		detail.findViewById(R.id.rl_custom_detail_geocoder).performClick();
		CustomerMapActivity map = next(detail, CustomerMapActivity.class);
		assertEquals("客户位置", ((TextView) map.findViewById(R.id.txt_navigatiobar_title)).getText().toString());
		// Opened from the detail, the map is centred on the stored longitude, and its submit stays
		// hidden.
		assertEquals(116.347, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.longitude, 1e-9);
		assertFalse(map.findViewById(R.id.framelayout_navigatiobar_submit).isShown());

		info.findViewById(R.id.rl_customer_info_type).performClick();
		CustomerTypeListActivity types = next(info, CustomerTypeListActivity.class);
		waitFor(() -> list(types, R.id.lv_common_list).getCount() == 5);
		// Submitting the type from the info screen stores it at once, and the seeded object then
		// reads type 1.
		clickRow(list(types, R.id.lv_common_list), 2);
		submit(types);
		back(types, info);
		assertEquals(1, c.getIntValue("type"));
		assertTrue(shown(info).contains("重点客户"));

		info.findViewById(R.id.rl_customer_info_followuser).performClick();
		CustomerFollowUserActivity followers = next(info, CustomerFollowUserActivity.class);
		((android.view.ViewGroup) followers.findViewById(R.id.fl_customer_followuserlist)).getChildAt(1).performClick();
		MultiSelectUserActivity pick = next(followers, MultiSelectUserActivity.class);
		// Checking the whole department adds user 4, so the stored followers become [2, 4].
		PickersTest.check(PickersTest.tree(pick, 5), 3); // the whole 市场部: 王五
		submit(pick);
		back(pick, followers);
		submit(followers);
		back(followers, info);
		assertEquals("[2, 4]", followers(c).toString());
		assertTrue(shown(info).contains("张三,王五"));

		// The info screen's submit opens a popup menu, and the test calls its listener with the
		// edit item directly.
		submit(info);
		shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
				.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_customer_info_edit));
		CustomerAddActivity edit = next(info, CustomerAddActivity.class);
		assertEquals("编辑客户", ((TextView) edit.findViewById(R.id.txt_navigatiobar_title)).getText().toString());
		type(edit, R.id.tv_custom_add_name_content, "启明科技集团");
		submit(edit);
		back(edit, info);
		// Only the name changes: the place text and the contact stay as seeded after the edit is
		// saved.
		assertEquals("启明科技集团", c.getString("name"));
		assertEquals("北京市海淀区知春路", c.getString("geoCoder"));
		assertEquals("王经理", st.findBy("customerContacts", "customerId", c.get("id")).getString("name"));
		waitFor(() -> shown(info).contains("启明科技集团"));

		// Row 2 of the info list is the seeded log. Item 1 of its dialog deletes it after the
		// confirmation.
		row(list(info, R.id.lv_customer_info), 2).findViewById(R.id.img_customer_log_del).performClick();
		shadowOf(dialog()).clickOnItem(1);
		confirm();
		waitFor(() -> st.rows("customerCommLogs").isEmpty());
		// The count drops to (0) once the list reloads.
		waitFor(() -> shown(info).contains("(0)"));

		submit(info);
		shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
				.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_customer_info_del));
		confirm();
		waitFor(info::isFinishing);
		// The screen finishes with isDraft false. The default of true makes a missing extra fail
		// this check.
		assertFalse(shadowOf(info).getResultIntent().getBooleanExtra("isDraft", true));
		assertNull(st.find("customers", c.get("id")));
		// Deleting the customer also removes its contact row.
		assertTrue(st.rows("customerContacts").isEmpty());
	}

	@Test
	public void infoOfSomeoneElsesCustomerIsRefusedWith107001() throws Exception {
		// The customer is followed only by user 3, so opening it as user 2 makes the screen show
		// the permission toast and finish.
		JSONObject c = customer(server.store(), "李四的客户", "116.337", "39.983", 3);
		LoginTest.login("zhangsan", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class);
		i.putExtra("fromActivity", 120).putExtra("customerId", c.getIntValue("id"));
		CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, i).setup().get();
		waitFor(info::isFinishing);
		assertEquals("您没有查看该客户的权限", lastToast());
	}

	@Test
	public void writesAndEditsACommunicationLogWithAPhoto() throws Exception {
		JSONObject c = customer(server.store(), "启明科技", "116.347", "39.983", 2);
		LoginTest.login("zhangsan", "123456");
		CustomerInfoActivity info = openInfo(c.get("id"));
		info.findViewById(R.id.ll_customer_info_bottom_communication).performClick();
		CustomerFollowTypeActivity follow = next(info, CustomerFollowTypeActivity.class);
		follow.findViewById(R.id.rl_customer_followtype_log).performClick();
		CustomerCommunicationActivity write = next(follow, CustomerCommunicationActivity.class);
		// An empty log is refused with a toast.
		submit(write);
		assertEquals("请输入沟通记录", lastToast());
		type(write, R.id.tv_customer_addlog_content, "上门演示了移动办公");
		// The camera button takes the photo, which is added to the screen's photo list.
		takePhoto(write, () -> write.findViewById(R.id.img_customer_addlog_camera).performClick());
		server.expireSessions(); // the upload answered 301 is not added
		submit(write);
		// After the failure the screen stays open, so the same screen submits again once the user
		// is logged in again.
		waitFor(() -> "沟通记录添加失败".equals(lastToast()));
		assertFalse(write.isFinishing());
		LoginTest.login("zhangsan", "123456");
		submit(write);
		back(write, follow);
		back(follow, info);
		waitFor(() -> shown(info).contains("上门演示了移动办公"));

		// The stored log is type 1, and its first picture is a file with content under the
		// customer upload folder.
		JSONObject log = server.store().findBy("customerCommLogs", "customerId", c.get("id"));
		assertEquals(1, log.getIntValue("type"));
		String pic = log.getJSONArray("picUrlList").getString(0);
		assertTrue(pic, pic.startsWith("upload/customer/") && server.store().file(pic).length > 0);

		// Item 0 of the log's dialog opens the log for editing, showing its text and picture.
		row(list(info, R.id.lv_customer_info), 2).findViewById(R.id.img_customer_log_del).performClick();
		shadowOf(dialog()).clickOnItem(0);
		CustomerCommunicationActivity edit = next(info, CustomerCommunicationActivity.class);
		assertEquals("上门演示了移动办公", ((TextView) edit.findViewById(R.id.tv_customer_addlog_content)).getText().toString());
		// The picture view is found by its URL tag. Item 1 of its dialog removes it, so the saved
		// log's picture list is empty.
		edit.findViewById(R.id.ll_customer_addlog_photolist).findViewWithTag(pic).performClick();
		shadowOf(dialog()).clickOnItem(1);
		type(edit, R.id.tv_customer_addlog_content, "上门演示了移动办公, 客户很满意");
		submit(edit);
		back(edit, info);
		waitFor(() -> shown(info).contains("上门演示了移动办公, 客户很满意"));
		assertTrue(log.getJSONArray("picUrlList").isEmpty());
	}

	// ---------------------------------------------------------------- types

	@Test
	public void managerEditsTheCustomerTypes() throws Exception {
		CustomerListActivity list = openList("admin", "admin123");
		// The admin account sees the manage button.
		assertTrue(list.findViewById(R.id.btn_navigatiobar_manage).isShown());
		list.findViewById(R.id.framelayout_navigatiobar_manage).performClick();
		CustomerManageActivity manage = next(list, CustomerManageActivity.class);
		manage.findViewById(R.id.rl_customer_manage_type).performClick();
		CustomerTypeManageActivity types = next(manage, CustomerTypeManageActivity.class);
		android.widget.LinearLayout rows = (android.widget.LinearLayout) types.findViewById(R.id.ll_customer_type_manage);
		// There are four seeded types. Row 3 is renamed and row 2 deleted, so the store keeps rows
		// 0, 1 and the renamed row 3, in that order.
		waitFor(() -> rows.getChildCount() == 4);
		rows.getChildAt(3).performClick();
		((EditText) rows.getChildAt(3).findViewById(R.id.tv_customertype_linearlayout_item)).setText("代理商");
		rows.getChildAt(2).findViewById(R.id.img_customertype_linearlayout_item).performClick();
		submit(types);
		waitFor(types::isFinishing);
		List<JSONObject> left = server.store().rows("customerTypes");
		assertEquals(3, left.size());
		assertEquals("重点客户 普通客户 代理商", left.get(0).getString("name") + " " + left.get(1).getString("name") + " " + left.get(2).getString("name"));
	}

	@Test
	public void k6OthersCustomersAreRefusedWith107001UntilThePermissionIsGranted() throws Exception {
		// Seeds customers of users 3 and 4, neither of them followed by the current user.
		customer(server.store(), "李四的客户", "116.337", "39.983", 3);
		customer(server.store(), "王五的客户", "116.337", "39.983", 4);
		CustomerListActivity list = openList("zhangsan", "123456");
		// Position 3 opens the screen of viewable customers, which shows the permission panel
		// first.
		clickRow(list(list, R.id.lv_common_list), 3);
		CustomerCheckedActivity others = next(list, CustomerCheckedActivity.class);
		waitFor(() -> others.findViewById(R.id.ll_customer_checked_permission).isShown());
		others.findViewById(R.id.btn_customer_checked_permission).performClick();
		PermissionApplyActivity apply = next(others, PermissionApplyActivity.class);
		apply.findViewById(R.id.rl_permission_apply_range).performClick();
		MultiSelectDepActivity deps = next(apply, MultiSelectDepActivity.class);
		// The request covers a single department.
		PickersTest.check(PickersTest.tree(deps, 4), 1); // 研发部
		submit(deps);
		back(deps, apply);
		type(apply, R.id.tv_permission_apply_reason, "跟进研发部的客户");
		submit(apply);
		back(apply, others);
		Button button = (Button) others.findViewById(R.id.btn_customer_checked_permission);
		// While the request is pending the button shows the applying text, and a second click
		// starts no screen.
		waitFor(() -> "正在申请中".equals(button.getText().toString()));
		button.performClick();
		assertNull(shadowOf(others).getNextStartedActivity());

		LoginTest.login("admin", "admin123");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PermissionApprovalActivity.class);
		// The admin handles the first permission flow row, which is the one just created.
		i.putExtra("permissionType", "dealPermission").putExtra("refId", server.store().rows("permissionFlows").get(0).getIntValue("id"));
		PermissionApprovalActivity deal = Robolectric.buildActivity(PermissionApprovalActivity.class, i).setup().get();
		waitFor(() -> shown(deal).contains("张三"));
		deal.findViewById(R.id.ll_permission_approval_op_ok).performClick();
		waitFor(deal::isFinishing);

		LoginTest.login("zhangsan", "123456");
		i = new Intent(RuntimeEnvironment.getApplication(), CustomerCheckedActivity.class);
		CustomerCheckedActivity granted = Robolectric.buildActivity(CustomerCheckedActivity.class, i).setup().get();
		// After approval only the department's customer shows, and user 4's customer stays hidden.
		waitFor(() -> shown(granted).contains("李四的客户"));
		assertFalse(shown(granted).contains("王五的客户"));
		clickRow(list(granted, R.id.lv_customer_checked), 1);
		CustomerInfoActivity info = next(granted, CustomerInfoActivity.class);
		waitFor(() -> shown(info).contains("联系人: 王经理"));
		// Granted viewing is read-only: the communication button is not shown.
		assertFalse(info.findViewById(R.id.ll_customer_info_bottom_communication).isShown());
	}
}
