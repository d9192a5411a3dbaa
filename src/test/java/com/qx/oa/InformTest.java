package com.qx.oa;

import static com.qx.oa.ContactsTest.click;
import static com.qx.oa.ContactsTest.rows;
import static com.qx.oa.ContactsTest.text;
import static com.qx.oa.MailTest.list;
import static com.qx.oa.MailTest.pick;
import static com.qx.oa.MailTest.shown;
import static com.qx.oa.PickersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oa.controller.act.inform.InformDetailActivity;
import com.oa.controller.act.inform.InformFeedbackActivity;
import com.oa.controller.act.inform.InformForwardActivity;
import com.oa.controller.act.inform.InformListActivity;
import com.oa.controller.act.inform.InformNavActivity;
import com.oa.controller.act.inform.InformReplyListActivity;
import com.oa.controller.act.inform.InformWriteActivity;
import com.oa.controller.act.photoview.ImagePagerActivity;
import com.oa.model.data.vo.digest.ImageSet;
import com.qx.oa.Constants;
import com.qx.oa.server.CoreServices;
import com.qx.oa.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notices home and lists, reading a notice, publishing one; the notice attachments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@SuppressWarnings("unchecked")
public class InformTest extends AppTestBase {

	/** A notice as addInform keeps it, with attachments named by their original names. */
	JSONObject inform(int from, String title, int[] to, String... annexes) {
		JSONObject n = new JSONObject(true);
		n.put("title", title);
		n.put("content", title + "的内容");
		n.put("createUserId", from);
		n.put("creator", server.store().find("users", from).getString("realName"));
		n.put("signer", "赵敏");
		n.put("effectiveTime", Store.now());
		n.put("expiredTime", "2099-12-31 23:59:59");
		n.put("createTime", Store.now());
		n.put("type", 0);
		n.put("annexes", new JSONArray());
		server.store().insert("informs", n);
		for (String name : annexes) {
			String real = server.store().nextId("files") + name.substring(name.lastIndexOf('.'));
			JSONObject a = new JSONObject(true);
			a.put("filePath", "upload/inform");
			a.put("realFileName", real);
			a.put("orgFileName", name);
			a.put("fileSize", 4);
			n.getJSONArray("annexes").add(a);
			server.store().putFile("upload/inform/" + real, name.getBytes(StandardCharsets.UTF_8));
		}
		for (int u : to) {
			JSONObject r = new JSONObject(true);
			r.put("informId", n.get("id"));
			r.put("userId", u);
			r.put("status", 0);
			r.put("reply", "");
			r.put("replyTime", "");
			server.store().insert("informReceivers", r);
		}
		return n;
	}

	JSONObject receipt(JSONObject n, int user) {
		return server.store().filter("informReceivers", r -> Store.same(r.get("informId"), n.get("id")) && Store.same(r.get("userId"), user)).get(0);
	}

	static InformDetailActivity detail(JSONObject n, int type) throws Exception {
		final InformDetailActivity d = start(InformDetailActivity.class,
				new Intent().putExtra("NoticeListType", type).putExtra("informId", n.getIntValue("id")));
		waitFor(() -> text(d, R.id.tv_noticedetail_theme).length() > 0);
		return d;
	}

	static Intent started(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void homeListsUnreadNoticesAndTheListsSearch() throws Exception {
		inform(2, "放假通知", new int[] {3});
		receipt(inform(2, "体检通知", new int[] {3, 4}), 3).put("status", 1);
		LoginTest.login("lisi", "123456");
		InformNavActivity nav = start(InformNavActivity.class, new Intent());
		ListView rows = rows(list(nav, R.id.lv_common_list), 4);
		List<String> seen = shown(nav);
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("通知", "我接收的通知", "我发布的通知", "未读通知", "放假通知", "签发:赵敏")));
		assertFalse(seen.contains("体检通知"));
		click(rows, 1);
		Intent received = started(nav, InformListActivity.class);
		InformListActivity list = start(InformListActivity.class, received);
		rows = rows(list(list, R.id.lv_inform_listview), 3);
		assertEquals("我接收的通知", text(list, R.id.txt_navigatiobar_title));
		assertEquals("[体检通知:4, 放假通知:0]", "[体检通知:" + rows.getChildAt(1).findViewById(R.id.img_noticelist_new).getVisibility()
				+ ", 放假通知:" + rows.getChildAt(2).findViewById(R.id.img_noticelist_new).getVisibility() + "]");
		((EditText) list.findViewById(R.id.tv_search_view)).setText("体检");
		shadowOf(list).setCurrentFocus(list.findViewById(R.id.tv_search_view));
		list.findViewById(R.id.btn_search_view).performClick();
		rows(rows, 2);
		assertTrue(shown(list).contains("体检通知"));

		LoginTest.login("zhangsan", "123456");
		InformListActivity mine = start(InformListActivity.class, new Intent().putExtra("noticeListType", 1));
		rows(list(mine, R.id.lv_inform_listview), 3);
		assertEquals("我发布的通知", text(mine, R.id.txt_navigatiobar_title));
	}

	@Test
	public void receiverReadsLikesGivesFeedbackAndForwards() throws Exception {
		JSONObject n = inform(2, "年会安排", new int[] {3});
		LoginTest.login("lisi", "123456");
		final InformDetailActivity d = detail(n, 0);
		assertEquals("年会安排|张三|签发:赵敏|赞", text(d, R.id.tv_noticedetail_theme) + "|" + text(d, R.id.tv_noticedetail_issuer) + "|"
				+ text(d, R.id.tv_noticedetail_signer) + "|" + text(d, R.id.tv_inform_detail_zan_count));
		assertEquals(1, receipt(n, 3).getIntValue("status"));
		d.findViewById(R.id.ll_inform_detail_zan).performClick();
		waitFor(() -> text(d, R.id.tv_inform_detail_zan_count).equals("1"));
		assertEquals(2, receipt(n, 3).getIntValue("status"));

		d.findViewById(R.id.ll_inform_detail_kui).performClick();
		Intent ask = started(d, InformFeedbackActivity.class);
		final InformFeedbackActivity feedback = start(InformFeedbackActivity.class, ask);
		((EditText) feedback.findViewById(R.id.tv_inform_feedback_content)).setText("收到，准时参加");
		assertEquals("还能输入93个字", text(feedback, R.id.tv_inform_feedback_count));
		feedback.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> feedback.isFinishing());
		assertEquals("收到，准时参加", receipt(n, 3).getString("reply"));
		shadowOf(d).receiveResult(ask, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
		assertEquals("收到，准时参加", text(d, R.id.tv_inform_detail_kuicontent));

		d.findViewById(R.id.ll_inform_detail_zhuan).performClick();
		Intent fwd = started(d, InformForwardActivity.class);
		final InformForwardActivity forward = start(InformForwardActivity.class, fwd);
		assertEquals("年会安排", text(forward, R.id.tv_inform_forward_theme));
		forward.findViewById(R.id.img_inform_forward_add).performClick();
		pick(forward, "4,5", "王五,陈静");
		forward.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> forward.isFinishing());
		assertEquals(3, server.store().where("informReceivers", "informId", n.get("id")).size());
		assertEquals(1, CoreServices.officePageBadge(server.store(), server.store().find("users", 5)).getJSONObject("badgeMap").getIntValue("inform"));
		shadowOf(d).receiveResult(fwd, shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	@Test
	public void publisherSeesCountsAndReceipts() throws Exception {
		JSONObject n = inform(2, "年会安排", new int[] {3, 4});
		receipt(n, 3).fluentPut("status", 2).fluentPut("reply", "收到").put("replyTime", Store.now());
		LoginTest.login("zhangsan", "123456");
		InformDetailActivity d = detail(n, 1);
		assertEquals("通知 2|已读 1|赞 1", text(d, R.id.tv_noticedetail_total) + "|" + text(d, R.id.tv_noticedetail_readcount) + "|"
				+ text(d, R.id.tv_noticedetail_zan_num));
		d.findViewById(R.id.tv_noticedetail_chakan).performClick();
		InformReplyListActivity replies = start(InformReplyListActivity.class, started(d, InformReplyListActivity.class));
		ListView list = rows(list(replies, R.id.lv_inform_reply_list), 2);
		assertTrue(texts(list.getChildAt(1)).toString(), texts(list.getChildAt(1)).containsAll(Arrays.asList("李四", "收到")));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_inform_reply_zan).getVisibility());
		((ViewGroup) replies.findViewById(R.id.rg_navigatiobar_tab)).getChildAt(1).performClick(); // 未读
		waitFor(() -> list.getAdapter().getCount() == 2 && texts(list).contains("王五"));
	}

	/** Fills the publish form up to (not including) the given step; steps: 0 receivers, 1 title, 2 content, 3 date, 4 signer. */
	static void fill(InformWriteActivity write, int steps) {
		if (steps > 0) {
			write.findViewById(R.id.rl_noticewrite_one).performClick();
			pick(write, "3,4", "李四,王五");
		}
		if (steps > 1) ((EditText) write.findViewById(R.id.tv_noticewrite_theme_name)).setText("消防 演练");
		if (steps > 2) ((EditText) write.findViewById(R.id.tv_noticewrite_content)).setText("周五下午三点在一楼集合");
		if (steps > 3) {
			write.findViewById(R.id.rl_noticewrite_three).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(2099, 5, 30);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (steps > 4) ((EditText) write.findViewById(R.id.tv_noticewrite_sign_content)).setText("赵敏");
	}

	@Test
	public void publishedNoticeReachesItsReceivers() throws Exception {
		LoginTest.login("zhangsan", "123456");
		InformNavActivity nav = start(InformNavActivity.class, new Intent());
		nav.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		final InformWriteActivity write = next(nav, InformWriteActivity.class);
		fill(write, 5);
		assertEquals("2099-06-30", text(write, R.id.tv_noticewrite_day_number));
		server.expireSessions(); // the upload answered 301 keeps the form
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(write.isFinishing());
		LoginTest.login("zhangsan", "123456");
		write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(() -> write.isFinishing());
		assertEquals("通知发送成功", lastToast());
		JSONObject n = server.store().rows("informs").get(0);
		assertEquals("消防 演练|周五下午三点在一楼集合|赵敏|2099-06-30 23:59:59", n.get("title") + "|" + n.get("content") + "|" + n.get("signer") + "|" + n.get("expiredTime"));
		assertEquals(2, server.store().where("informReceivers", "informId", n.get("id")).size());

		LoginTest.login("wangwu", "123456");
		final InformNavActivity theirs = start(InformNavActivity.class, new Intent());
		waitFor(() -> shown(theirs).contains("消防 演练"));
	}

	@Test
	public void noticeAttachmentsOpenTheRightPictureOrDownload() throws Exception {
		JSONObject n = inform(2, "现场照片", new int[] {3}, "方案.doc", "现场.png", "合影.jpg");
		new File(Constants.url.localPath + "inform/方案.doc").delete();
		LoginTest.login("lisi", "123456");
		InformDetailActivity d = detail(n, 0);
		ViewGroup tiles = (ViewGroup) d.findViewById(R.id.ll_noticedetail_accessory);
		assertEquals(3, tiles.getChildCount());
		tiles.getChildAt(2).performClick();
		Intent viewer = started(d, ImagePagerActivity.class);
		List<ImageSet> pictures = (List<ImageSet>) viewer.getSerializableExtra("image_urls");
		assertEquals(2, pictures.size());
		assertTrue(pictures.get(viewer.getIntExtra("image_index", -1)).getPath().endsWith(".jpg"));
		start(ImagePagerActivity.class, viewer);

		tiles.getChildAt(0).performClick();
		final Intent[] opened = new Intent[1];
		waitFor(() -> (opened[0] = shadowOf(d).getNextStartedActivity()) != null);
		assertEquals("application/msword", opened[0].getType());
		assertEquals("方案.doc", new String(Files.readAllBytes(new File(opened[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void publishFormOpensTheChosenPicture() throws Exception {
		File doc = new File(Constants.url.localPath + "temp/议程.txt");
		File photo = new File(Constants.url.localPath + "temp/场地.png");
		Files.write(doc.toPath(), "议程".getBytes(StandardCharsets.UTF_8));
		Files.write(photo.toPath(), new byte[] {1});
		LoginTest.login("zhangsan", "123456");
		InformWriteActivity write = start(InformWriteActivity.class, new Intent());
		write.findViewById(R.id.img_noticewrite_file).performClick();
		shadowOf(write).receiveResult(started(write, com.oa.controller.act.email.EmailFileSelectorActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("selectedFile", doc.getPath()));
		write.findViewById(R.id.img_noticewrite_photo).performClick();
		Intent album = started(write, com.oa.multiselectpic.ImageBucketActivity.class);
		assertEquals(1, album.getIntExtra("selectedTotal", -1));
		ArrayList<String> files = new ArrayList<String>();
		files.add(photo.getPath());
		shadowOf(write).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		ViewGroup tiles = (ViewGroup) write.findViewById(R.id.ll_noticewrite_pohotlist);
		assertEquals(2, tiles.getChildCount());
		tiles.getChildAt(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("场地.png", shadowOf(dialog).getTitle());
		shadowOf(dialog).clickOnItem(0); // 查看源文件
		Intent viewer = started(write, ImagePagerActivity.class);
		assertEquals(0, viewer.getIntExtra("image_index", -1));
		assertEquals(photo.getPath(), ((List<ImageSet>) viewer.getSerializableExtra("image_urls")).get(0).getPath());
	}

	@Test
	public void publishRefusesAnIncompleteForm() throws Exception {
		LoginTest.login("zhangsan", "123456");
		String[] refusals = {"请选择收件人", "请输入标题", "请输入内容", "请选择时效", "请输入签发人"};
		for (int i = 0; i < refusals.length; i++) {
			InformWriteActivity write = start(InformWriteActivity.class, new Intent());
			fill(write, i);
			write.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
			assertEquals(refusals[i], lastToast());
		}
		assertTrue(server.store().rows("informs").isEmpty());
	}

	@Test
	public void feedbackAndForwardRefuseEmptyInputAndStrangersGetTheServersMessage() throws Exception {
		JSONObject n = inform(2, "年会安排", new int[] {3});
		LoginTest.login("lisi", "123456");
		InformFeedbackActivity feedback = start(InformFeedbackActivity.class, new Intent().putExtra("refId", n.getIntValue("id")));
		feedback.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请收入反馈内容", lastToast());
		InformDetailActivity d = detail(n, 0);
		d.findViewById(R.id.ll_inform_detail_zhuan).performClick();
		InformForwardActivity forward = start(InformForwardActivity.class, started(d, InformForwardActivity.class));
		forward.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请选择发送人", lastToast());
		assertEquals(1, server.store().where("informReceivers", "informId", n.get("id")).size());

		LoginTest.login("wangwu", "123456");
		start(InformDetailActivity.class, new Intent().putExtra("NoticeListType", 0).putExtra("informId", n.getIntValue("id")));
		waitFor(() -> "通知不存在".equals(lastToast()));
	}
}
