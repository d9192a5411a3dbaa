package com.qx.oa;

import static com.qx.oa.ContactsTest.click;
import static com.qx.oa.ContactsTest.rows;
import static com.qx.oa.ContactsTest.text;
import static com.qx.oa.PickersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.controller.act.email.EmailDetailActivity;
import com.oa.controller.act.email.EmailFileSelectorActivity;
import com.oa.controller.act.email.EmailListActivity;
import com.oa.controller.act.email.EmailNavActivity;
import com.oa.controller.act.email.EmailWriteActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.qx.oa.Constants;
import com.qx.oa.server.CoreServices;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mail home, inbox/sent lists, reading a mail, writing one; the mail attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MailTest extends AppTestBase {

	/** A mail as addEmail keeps it, from one user to others. */
	JSONObject mail(int from, String theme, int... to) {
		JSONObject e = new JSONObject(true);
		e.put("createUserId", from);
		e.put("theme", theme);
		e.put("content", theme + "的正文");
		e.put("createTime", Store.now());
		e.put("deleted", 0);
		e.put("draft", 0);
		e.put("annexes", new JSONArray());
		server.store().insert("emails", e);
		for (int u : to) {
			JSONObject r = new JSONObject(true);
			r.put("emailId", e.get("id"));
			r.put("userId", u);
			r.put("readFlag", 0);
			r.put("deleted", 0);
			server.store().insert("emailReceivers", r);
		}
		return e;
	}

	JSONObject receiver(JSONObject mail, int user) {
		return server.store().filter("emailReceivers", r -> Store.same(r.get("emailId"), mail.get("id")) && Store.same(r.get("userId"), user)).get(0);
	}

	/** Swipes a row to the left and presses its delete button. */
	static void swipeDelete(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float from = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * 80, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, from - 400, y, 0));
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
	}

	/** The list inside a pull-to-refresh view (its row 0 is the pull header). */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshSwipeMenuListView) a.findViewById(id)).getRefreshableView();
	}

	/** The view showing just this text. */
	static View byText(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) return v;
		}
		throw new AssertionError("no " + text);
	}

	static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The picker's answer, as MultiSelectUserActivity gives it. */
	static void pick(Activity from, String ids, String names) {
		Intent picker = shadowOf(from).getNextStartedActivity();
		assertEquals(MultiSelectUserActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("选择收件人", picker.getStringExtra("title"));
		shadowOf(from).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("strNotifyUserIds", ids).putExtra("strNotifyNames", names));
	}

	@Test
	public void homeListsUnreadMailsAndSwipeDeletesOne() throws Exception {
		JSONObject report = mail(2, "周报", 3);
		mail(4, "会议通知", 3);
		receiver(mail(2, "已读的邮件", 3), 3).put("readFlag", 1);
		LoginTest.login("lisi", "123456");
		EmailNavActivity nav = start(EmailNavActivity.class, new Intent());
		ListView list = rows(list(nav, R.id.lv_common_list), 5);
		List<String> seen = shown(nav);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("邮件", "收件箱", "已发送", "未读邮件", "会议通知", "会议通知的正文", "李四", "周报")));
		assertTrue(!seen.contains("已读的邮件"));
		swipeDelete(list, 4); // 周报, the older one
		waitFor(() -> receiver(report, 3).getIntValue("deleted") == 1);
		rows(list, 4);
		click(list, 1);
		Intent inbox = shadowOf(nav).getNextStartedActivity();
		assertEquals(EmailListActivity.class.getName(), inbox.getComponent().getClassName());
		assertEquals(0, inbox.getIntExtra("emailListType", -1));
	}

	@Test
	public void writtenMailReachesTheRecipientsInboxAndBadge() throws Exception {
		LoginTest.login("zhangsan", "123456");
		EmailNavActivity nav = start(EmailNavActivity.class, new Intent());
		nav.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		final EmailWriteActivity write = next(nav, EmailWriteActivity.class);
		assertEquals("写邮件", text(write, R.id.txt_navigatiobar_title));
		write.findViewById(R.id.txt_email_addressee_content).performClick();
		pick(write, "3,4", "李四,王五");
		assertEquals("李四,王五", text(write, R.id.txt_email_addressee_content));
		((EditText) write.findViewById(R.id.txt_email_theme_content)).setText("周报 第3周");
		((EditText) write.findViewById(R.id.txt_email_content)).setText("完成了登录 和 通讯录");
		// a session that timed out answers the upload 301: the mail is not sent, the page keeps it
		server.expireSessions();
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(write.isFinishing());
		assertTrue(server.store().rows("emails").isEmpty());
		LoginTest.login("zhangsan", "123456");
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("邮件发送成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		JSONObject sent = server.store().rows("emails").get(0);
		assertEquals("周报 第3周|完成了登录 和 通讯录|2", sent.get("theme") + "|" + sent.get("content") + "|" + sent.get("createUserId"));
		assertEquals(2, server.store().rows("emailReceivers").size());
		assertEquals(1, CoreServices.officePageBadge(server.store(), server.store().find("users", 4)).getJSONObject("badgeMap").getIntValue("email"));

		LoginTest.login("lisi", "123456");
		final EmailNavActivity inbox = start(EmailNavActivity.class, new Intent());
		waitFor(() -> shown(inbox).contains("周报 第3周"));
		assertTrue(shown(inbox).contains("完成了登录 和 通讯录"));
	}

	@Test
	public void inboxSearchesAndTheSentBoxDeletes() throws Exception {
		mail(2, "预算申请", 3);
		JSONObject report = mail(2, "周报", 3, 4);
		LoginTest.login("lisi", "123456");
		EmailListActivity inbox = start(EmailListActivity.class, new Intent().putExtra("emailListType", 0));
		ListView list = rows(list(inbox, R.id.flowmainpage_listview), 3);
		assertEquals("收件箱", text(inbox, R.id.txt_navigatiobar_title));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_emaillist_item_state).getVisibility());
		((EditText) inbox.findViewById(R.id.tv_search_view)).setText("预算");
		inbox.findViewById(R.id.btn_search_view).performClick();
		rows(list, 2);
		assertTrue(shown(inbox).contains("预算申请"));
		inbox.findViewById(R.id.img_search_clear).performClick();
		rows(list, 3);

		LoginTest.login("zhangsan", "123456");
		EmailListActivity sent = start(EmailListActivity.class, new Intent().putExtra("emailListType", 1));
		list = rows(list(sent, R.id.flowmainpage_listview), 3);
		assertEquals("发件箱", text(sent, R.id.txt_navigatiobar_title));
		assertTrue(shown(sent).contains("李四、王五"));
		swipeDelete(list, 1);
		waitFor(() -> report.getIntValue("deleted") == 1);
		rows(list, 2);
		assertEquals(0, receiver(report, 3).getIntValue("deleted"));
	}

	@Test
	public void readStepDownloadReplyAndDelete() throws Exception {
		mail(2, "第一封", 3);
		JSONObject second = mail(2, "第二封", 3);
		JSONObject annex = new JSONObject(true);
		annex.put("title", "说明.txt");
		annex.put("path", "upload/email");
		annex.put("realFileName", "90.txt");
		annex.put("size", 12);
		second.getJSONArray("annexes").add(annex);
		server.store().putFile("upload/email/90.txt", "附件内容".getBytes(StandardCharsets.UTF_8));
		new File(Constants.url.localPath + "email/说明.txt").delete();
		LoginTest.login("lisi", "123456");
		final EmailDetailActivity detail = start(EmailDetailActivity.class,
				new Intent().putExtra("emailListType", 0).putExtra("emailId", second.getIntValue("id")));
		waitFor(() -> text(detail, R.id.txt_email_detail_subject).equals("第二封"));
		assertEquals("张三|第二封的正文", text(detail, R.id.txt_email_detail_sender) + "|" + text(detail, R.id.txt_email_detail_messagebody));
		assertEquals(1, receiver(second, 3).getIntValue("readFlag"));
		detail.findViewById(R.id.imgbtn_email_detail_top).performClick();
		assertEquals("当前已经是第一封", lastToast());
		detail.findViewById(R.id.imgbtn_email_detail_bottom).performClick();
		waitFor(() -> text(detail, R.id.txt_email_detail_subject).equals("第一封"));
		detail.findViewById(R.id.imgbtn_email_detail_top).performClick();
		waitFor(() -> text(detail, R.id.txt_email_detail_subject).equals("第二封"));

		ListView annexes = rows((ListView) detail.findViewById(R.id.lv_email_detail_Accessory), 1);
		assertEquals("说明.txt", texts(annexes.getChildAt(0)).get(0));
		click(annexes, 0);
		final Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(detail).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW + " text/plain", opened[0].getAction() + " " + opened[0].getType());
		assertEquals("附件内容", new String(Files.readAllBytes(new File(opened[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));

		byText(detail, "回复/转发").performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_email_reply));
		EmailWriteActivity reply = start(EmailWriteActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("张三|回复:第二封", text(reply, R.id.txt_email_addressee_content) + "|" + text(reply, R.id.txt_email_theme_content));

		byText(detail, "删除").performClick();
		waitFor(() -> detail.isFinishing());
		assertEquals(1, receiver(second, 3).getIntValue("deleted"));
	}

	@Test
	public void fileFromThePickerIsAttachedAndKept() throws Exception {
		File root = new File("/mnt/sdcard/");
		boolean made = !root.exists() && root.mkdirs();
		File dir = new File(root, "oa-test-" + System.nanoTime());
		File plan = new File(dir, "计划.txt");
		try {
			dir.mkdir();
			Files.write(plan.toPath(), "三月计划".getBytes(StandardCharsets.UTF_8));
			LoginTest.login("zhangsan", "123456");
			final EmailWriteActivity write = start(EmailWriteActivity.class, new Intent());
			shadowOf(write).setCurrentFocus(write.findViewById(R.id.txt_email_content)); // the body is being typed
			write.findViewById(R.id.img_email_theme_right).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			popup.getContentView().findViewById(R.id.img_accessory_file).performClick();
			Intent pickFile = shadowOf(write).getNextStartedActivity();
			EmailFileSelectorActivity files = start(EmailFileSelectorActivity.class, pickFile);
			ListView list = (ListView) files.findViewById(R.id.listView_accessory_filelist);
			int at = 0;
			while (!((File) list.getAdapter().getItem(at)).getName().equals(dir.getName())) at++;
			rows(list, list.getAdapter().getCount());
			click(list, at);
			rows(list, 2);
			assertEquals("[取消, " + dir.getCanonicalPath() + ", 返回上一级, 计划.txt, 12B]", shown(files).toString());
			click(list, 1);
			assertEquals(plan.getCanonicalPath(), shadowOf(files).getResultIntent().getStringExtra("selectedFile"));
			shadowOf(write).receiveResult(pickFile, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
			assertEquals("1", text(write, R.id.txt_accessory_count));
			assertTrue(texts(popup.getContentView()).contains("计划.txt"));
			popup.dismiss();

			write.findViewById(R.id.txt_email_addressee_content).performClick();
			pick(write, "3", "李四");
			write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
			waitFor(() -> write.isFinishing());
			JSONObject sent = server.store().rows("emails").get(0);
			assertEquals("(无主题)", sent.getString("theme"));
			JSONObject kept = sent.getJSONArray("annexes").getJSONObject(0);
			assertEquals("计划.txt", kept.getString("title"));
			assertEquals("三月计划", new String(server.store().file(kept.getString("path") + "/" + kept.getString("realFileName")), StandardCharsets.UTF_8));
		} finally {
			plan.delete();
			dir.delete();
			if (made) root.delete();
		}
	}

	@Test
	public void writeRefusesAMailWithoutRecipients() throws Exception {
		LoginTest.login("zhangsan", "123456");
		EmailWriteActivity write = start(EmailWriteActivity.class, new Intent());
		((EditText) write.findViewById(R.id.txt_email_theme_content)).setText("周报");
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请选择收件人 ", lastToast());
		assertTrue(server.store().rows("emails").isEmpty());
	}

	@Test
	public void aMailOutsideTheBoxShowsTheServersMessage() throws Exception {
		JSONObject other = mail(2, "给王五的", 4);
		LoginTest.login("lisi", "123456");
		start(EmailDetailActivity.class, new Intent().putExtra("emailListType", 0).putExtra("emailId", other.getIntValue("id")));
		waitFor(() -> "邮件不存在".equals(lastToast()));
		assertEquals(0, receiver(other, 4).getIntValue("readFlag"));
	}
}
