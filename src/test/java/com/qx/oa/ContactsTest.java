/*
 * Drives the contacts screens under Robolectric against the in-process test server inherited from
 * AppTestBase, checking both what the screens show and the rows the server store ends up with.
 * Each test logs in first and then walks screen to screen: it clicks a view, captures the started
 * activity with next, and waits on a visible condition before asserting. The static helpers rows,
 * click and loaded are also called from other test classes. rows waits for layout before any row
 * is read, and click maps an adapter position onto the laid-out child, so they must be used in
 * that order.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.controller.act.ContactSearchActivity;
import com.oa.controller.act.ContactsDepActivity;
import com.oa.controller.act.ContactsDetailActivity;
import com.oa.controller.act.FavoriteContactActivity;
import com.oa.controller.act.MainActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.model.data.vo.digest.UserDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Department browser, contact detail, favourite contacts and contact search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {

	/** Waits until the list shows n rows (laid out), header rows included. */
	static ListView rows(final ListView list, final int n) throws Exception {
		// The adapter count and the laid-out child count must both reach n. The adapter can hold
		// the data before layout has created the row views, and getChildAt, click and texts need
		// those views. Because n counts header rows, a list with a header and two contacts waits
		// for 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() == n);
		return list;
	}

	static void click(ListView list, int position) {
		// getChildAt indexes from the first visible row, so the position is shifted by
		// getFirstVisiblePosition. For example, position 1 with row 0 on top picks child 1. The
		// adapter's own item id is passed so the listener receives the same id a real tap would
		// give.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	static String text(Activity a, int id) {
		// The id must name a TextView in the activity's current layout, or the cast or the getText
		// call fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ContactsDetailActivity detailOf(UserDigest user) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class);
		// The digest travels under the "UserDetail" key, the same key the search result click is
		// later checked to use.
		intent.putExtra("UserDetail", user);
		// setup runs create, start and resume, so the screen has already begun loading when it is
		// returned. Callers wrap it in loaded before they read any field.
		return Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup().get();
	}

	static ContactsDetailActivity loaded(final ContactsDetailActivity detail) throws Exception {
		// A non-empty name field is the sign that the load finished. The other detail fields are
		// read only after this.
		waitFor(() -> text(detail, R.id.tv_contacts_detail_name).length() > 0);
		return detail;
	}

	static UserDigest lisi() {
		// The digest for user id 3. Its mobile number is the one the phone button is expected to
		// dial in the browse test.
		return new UserDigest(3, "李四", "研发部", "软件工程师", "工程师", "13800000003", "", 0, "lisi@qixing.example");
	}

	@Test
	public void browseFromTheTopDepartmentDownToAPerson() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		main.findViewById(R.id.btn_main_contacts).performClick();
		ContactsDepActivity top = next(main, ContactsDepActivity.class);
		assertEquals("通讯录", text(top, R.id.txt_navigatiobar_title));
		// The top level shows exactly one row, the enterprise, and clicking position 0 opens it in
		// a new department screen.
		ListView list = rows((ListView) top.findViewById(R.id.contacts_dep_listview), 1);
		assertTrue(texts(list).contains("启星科技"));
		click(list, 0);
		ContactsDepActivity company = next(top, ContactsDepActivity.class);
		assertEquals("启星科技", text(company, R.id.txt_navigatiobar_title));
		list = rows((ListView) company.findViewById(R.id.contacts_dep_listview), 4);
		// texts returns each row's name and then its position text with its title appended
		// directly, with no separator. The first row is a person and the next three are
		// departments.
		assertEquals("[赵敏, 总经理管理员, 研发部, 市场部, 行政人事部]", texts(list).toString());
		// Position 1 is the first department row after the single person row. It opens the
		// department with two people.
		click(list, 1);
		ContactsDepActivity dev = next(company, ContactsDepActivity.class);
		list = rows((ListView) dev.findViewById(R.id.contacts_dep_listview), 2);
		assertEquals("[张三, 研发经理工程师, 李四, 软件工程师工程师]", texts(list).toString());
		// Position 1 here is the second person, user id 3, whose detail screen is opened next.
		click(list, 1);
		ContactsDetailActivity detail = loaded(next(dev, ContactsDetailActivity.class));
		assertEquals("李四", text(detail, R.id.tv_contacts_detail_name));
		assertTrue(texts(detail.findViewById(R.id.lv_contacts_detail_info)).containsAll(
				Arrays.asList("手机", "13800000003", "办公电话", "010-62000003", "邮箱", "lisi@qixing.example")));
		// the row's phone button dials the person
		list.getChildAt(1).findViewById(R.id.imgbtn_listview_contacts_phone).performClick();
		// Pressing the button starts an intent whose data is a tel: URI built from the row's
		// mobile number.
		assertEquals("tel:13800000003", shadowOf(dev).getNextStartedActivity().getData().toString());
	}

	@Test
	public void detailTogglesTheFavouriteAndOpensChat() throws Exception {
		LoginTest.login("zhangsan", "123456");
		final ContactsDetailActivity detail = loaded(detailOf(lisi()));
		// The department field shows the position and the title run together, the same as the list
		// rows do.
		assertEquals("软件工程师工程师", text(detail, R.id.tv_contacts_detail_dep));
		// The operations bar is visible because the logged-in user is viewing someone else.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_contacts_detail_op).getVisibility());
		detail.findViewById(R.id.img_contacts_detail_isvip).performClick();
		waitFor(() -> "已添加到常用联系人".equals(lastToast()));
		// The first press adds a favourite row owned by the logged-in user (userId 2) that points
		// at contact 3. The second press below removes it, so the toggle leaves no row behind.
		List<JSONObject> fav = server.store().where("topContacts", "userId", 2);
		assertEquals(1, fav.size());
		assertEquals(3, fav.get(0).getIntValue("contactUserId"));
		detail.findViewById(R.id.img_contacts_detail_isvip).performClick();
		waitFor(() -> "已取消常用联系人".equals(lastToast()));
		assertTrue(server.store().where("topContacts", "userId", 2).isEmpty());

		detail.findViewById(R.id.ll_contacts_detail_message).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the user id as a String, "3", not as an int.
		assertEquals("3", chat.getStringExtra("userId"));
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertTrue(texts(screen.getWindow().getDecorView()).contains("李四"));
		// Answering the chat with any result, even cancelled, makes the detail screen finish with
		// RESULT_OK.
		shadowOf(detail).receiveResult(chat, Activity.RESULT_CANCELED, null);
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void detailOfAnUnknownUserToastsAndCloses() throws Exception {
		LoginTest.login("zhangsan", "123456");
		// Only a "userId" extra of 99 is given, with no digest. The server has no such user, so
		// the screen shows a toast and finishes by itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity.class).putExtra("userId", 99);
		final ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class, intent).setup().get();
		waitFor(() -> detail.isFinishing());
		assertEquals("该用户不存在", lastToast());
	}

	@Test
	public void ownDetailHidesTheMessageAndCallBars() throws Exception {
		// The logged-in user is the one shown. The message bar becomes INVISIBLE and keeps its
		// space, while the operations bar is GONE.
		LoginTest.login("lisi", "123456");
		ContactsDetailActivity detail = loaded(detailOf(lisi()));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_contacts_detail_message).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_contacts_detail_op).getVisibility());
	}

	@Test
	public void favouritesListSwipeDeleteAndSearch() throws Exception {
		// Favourites are seeded before login so the list has data on its first load. The row owned
		// by user 1 must not appear for user 2.
		addFavourite(2, 3);
		addFavourite(2, 4);
		addFavourite(1, 5);
		MainActivity main = LoginTest.login("zhangsan", "123456");
		main.findViewById(R.id.btn_main_favorite_contact).performClick();
		final FavoriteContactActivity fav = next(main, FavoriteContactActivity.class);
		ListView list = ((PullToRefreshSwipeMenuListView) fav.findViewById(R.id.lv_common_list)).getRefreshableView();
		rows(list, 3); // the zero-height header row and two contacts
		// Each row contributes its name, its position and title, and the label of its hidden
		// swipe-menu button.
		assertEquals("[李四, 软件工程师 工程师, 取消, 王五, 市场经理 销售, 取消]", texts(list).toString());

		// swipe 李四's row to the left and press its 取消 button
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		swipeLeft(list, row);
		// After the swipe, the row's second child is the menu layout and its first child is the
		// cancel button. A positive scrollX proves the menu slid into view.
		View cancel = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertTrue(row.getScrollX() > 0);
		cancel.performClick();
		// The delete happens on the server. The list then reloads to the header plus one contact,
		// and the remaining favourite is contact 4.
		waitFor(() -> server.store().where("topContacts", "userId", 2).size() == 1);
		rows(list, 2);
		assertEquals(4, server.store().where("topContacts", "userId", 2).get(0).getIntValue("contactUserId"));

		fav.findViewById(R.id.btn_search_view).performClick();
		final ContactSearchActivity search = next(fav, ContactSearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.tv_search_view);
		// The search button reads as cancel while the input is empty. With the field focused and
		// text typed, it switches to search.
		assertEquals("取消", text(search, R.id.btn_search_view));
		input.requestFocus();
		input.setText("王");
		assertEquals("搜索", text(search, R.id.btn_search_view));
		search.findViewById(R.id.btn_search_view).performClick();
		list = rows(((PullToRefreshSwipeMenuListView) search.findViewById(R.id.lv_common_list)).getRefreshableView(), 2);
		assertEquals("[王五, 市场经理 销售]", texts(list).toString());
		click(list, 1);
		// Clicking a result only starts the detail screen with the digest of id 4. The test builds
		// that screen from the captured intent to check that it loads.
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(4, ((UserDigest) open.getSerializableExtra("UserDetail")).getId());
		assertEquals("王五", text(loaded(Robolectric.buildActivity(ContactsDetailActivity.class, open).setup().get()),
				R.id.tv_contacts_detail_name));
	}

	@Test
	public void searchWithNoTextCloses() throws Exception {
		LoginTest.login("zhangsan", "123456");
		// Built with no intent, the way the screen would be opened straight from a search box.
		ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.tv_search_view);
		input.requestFocus();
		// With empty input the button acts as cancel, so the screen finishes and the clear icon
		// stays hidden.
		search.findViewById(R.id.btn_search_view).performClick();
		assertTrue(search.isFinishing());
		assertFalse(search.findViewById(R.id.img_search_clear).isShown());
	}

	private void addFavourite(int userId, int contactUserId) {
		// Seeds a favourite straight into the server store, bypassing the app, so the favourites
		// list has data on its first load.
		JSONObject r = new JSONObject();
		r.put("userId", userId);
		r.put("contactUserId", contactUserId);
		server.store().insert("topContacts", r);
	}

	private static void swipeLeft(ListView list, View row) {
		// Starts 10 px inside the list's right edge, at the vertical middle of the row. The events
		// are in list coordinates and go to the list, so its own touch handling sees the swipe.
		float y = row.getTop() + row.getHeight() / 2f;
		float from = list.getWidth() - 10;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves, 10 ms apart and 80 px each, carry the finger 400 px to the left. The UP
		// event at from - 400 then ends the gesture at t + 60.
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * 80, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from - 400, y, 0));
	}
}
