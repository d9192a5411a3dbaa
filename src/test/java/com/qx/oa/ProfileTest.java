/*
 * Drives the profile tab through Robolectric against a test server whose store the tests seed and
 * then read back. Each test logs in with LoginTest.login, opens the 我 tab through meTab and clicks
 * list rows by fixed position. It follows the started activity with next, then checks both the
 * visible texts gathered by row and the records in server.store(). Results of activities started
 * for a result are passed back by hand with receiveResult, so each screen's result must reach its
 * parent before the next assertion. Album stands in for the media provider, so an album pick
 * resolves to a real file on disk.
 */
package com.qx.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.controller.act.KScoreActivity;
import com.oa.controller.act.LoginActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.PwdManageActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.controller.act.profile.Profile_MyInfoActivity;
import com.oa.controller.act.profile.Profile_MyInfo_ClipAvatarActivity;
import com.oa.controller.act.profile.Profile_RecommendActivity;
import com.oa.controller.act.profile.Profile_ScanDownloadActivity;
import com.oa.controller.act.profile.Profile_Setting_Activity;
import com.oa.controller.act.profile.Profile_Setting_AppsetActivity;
import com.oa.controller.act.profile.Profile_Setting_CommonActivity;
import com.oa.controller.act.profile.Profile_Setting_MsgInformActivity;
import com.oa.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** My info and avatar, K-score, settings (password, version, about, toggles, chat), recommending the app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

	// ---------------------------------------------------------------- helpers

	/** Logs in and opens the 我 tab; returns its list once it shows the user. */
	static ListView meTab(MainActivity main) throws Exception {
		// The tab click comes first. Fragment index 3 is taken to be the profile fragment, and its
		// list is looked up only after the click has shown it.
		main.findViewById(R.id.btn_tab_me).performClick();
		final ListView lv = (ListView) main.getFragmentManager().getFragments().get(3).getView().findViewById(R.id.lv_profile_main);
		// The adapter fills from the server, so the list is returned only once it has at least one
		// row. Callers rely on that when they click rows by fixed position.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		return lv;
	}

	static void click(ListView lv, int position) {
		// The row view is built fresh from the adapter instead of taken from the ListView's
		// children, so any adapter position can be clicked, whether it is on screen or not.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	/** The texts of one list row. */
	static List<String> row(ListView lv, int position) {
		// Texts are collected depth-first through the row's view tree. Index 0 is therefore the
		// label and index 1 the value next to it, as the my-info asserts expect.
		List<String> list = new ArrayList<String>();
		shown(lv.getAdapter().getView(position, null, lv), list);
		return list;
	}

	private static void shown(View v, List<String> list) {
		// A view that isn't VISIBLE is skipped together with its whole subtree. A row whose
		// children are all hidden gives an empty list, printed as "[]".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing. Buttons and EditTexts are TextViews too, so their texts are
		// collected as well.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			list.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shown(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}

	static void waitForToast() throws Exception {
		// Waits until any toast has been shown, without checking its text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastToast() != null;
			}
		});
	}

	/** The 我 tab's 设置 screen (row 6). */
	static Profile_Setting_Activity settings(MainActivity main) throws Exception {
		// Row 6 of the profile list is the settings entry. All profile rows are addressed by their
		// position in the adapter.
		click(meTab(main), 6);
		return next(main, Profile_Setting_Activity.class);
	}

	JSONObject user(String loginName) {
		// Reads the server's current user record, so changes made through the app, such as a new
		// password or avatar, show up here.
		return server.store().findBy("users", "loginName", loginName);
	}

	// ---------------------------------------------------------------- my info, avatar

	/** Answers the album's content URI with the picture's file path, as the media provider does. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so the test can set it before Robolectric creates the provider. Every query
		 * returns one row holding this path in the DATA column, whatever URI, projection or
		 * selection was asked for.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {path});
			return c;
		}

		public String getType(Uri uri) {
			// PNG matches the file the avatar test writes.
			return "image/png";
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

	/**
	 * Native graphics mode lets Bitmap.compress write a real PNG that the clip screen can decode.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myInfoChangesTheAvatarFromTheAlbum() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		// Row 1 of the profile list opens my info.
		click(meTab(main), 1);
		final Profile_MyInfoActivity info = next(main, Profile_MyInfoActivity.class);
		ListView lv = (ListView) info.findViewById(R.id.lv_profile_main);
		// Row 2 carries the name and row 8 the phone number, each as the second text of its row.
		assertEquals("张三", row(lv, 2).get(1));
		assertEquals("13800000002", row(lv, 8).get(1));

		// Row 1 of my info opens a chooser dialog. Item 1 is the album choice, which starts an
		// ACTION_PICK for a result.
		click(lv, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 300x200 image is written to the app's files dir, so the path the provider returns
		// points to a file that can be decoded.
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Album.path = picked.getPath();
		Robolectric.setupContentProvider(Album.class, "media");
		// Hands the pick back as if the user chose image 7 in the gallery.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// The info screen turns the URI into a file path and passes it to the clip screen as
		// "fileName".
		Intent clipIntent = shadowOf(info).getNextStartedActivity();
		assertEquals(picked.getPath(), clipIntent.getStringExtra("fileName"));
		// Robolectric does not launch started intents, so the clip screen is built by hand from
		// the captured intent.
		Profile_MyInfo_ClipAvatarActivity clip = Robolectric.buildActivity(Profile_MyInfo_ClipAvatarActivity.class, clipIntent).setup().get();
		clip.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		// The result carries no data, so the info screen has to pick up the cropped image by
		// itself before uploading it.
		shadowOf(info).receiveResult(clipIntent, Activity.RESULT_OK, null);
		// The upload runs in the background. The server stores a new headPortrait value beginning
		// with "_" once it has the file.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return user("zhangsan").getString("headPortrait").startsWith("_");
			}
		});
		String headPortrait = user("zhangsan").getString("headPortrait");
		// The stored image sits under the user's id, 2, followed by that new name.
		assertTrue(server.store().file("upload/user/headimage/2" + headPortrait).length > 0);
		// Finally the logged-in user cached in the application must show the same value as the
		// server.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OfficeApplication.getInstance().getUserExt().getUser().getHeadPortrait().equals(user("zhangsan").getString("headPortrait"));
			}
		});
	}

	// ---------------------------------------------------------------- K-score

	@Test
	public void kScoreOfLastMonthAndItsRules() throws Exception {
		// Day 15 keeps the seeded time inside last month whatever today is. For example, on March
		// 31, adding -1 month gives the end of February, and setting day 15 gives February 15.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		last.set(Calendar.DAY_OF_MONTH, 15);
		// The server compares createTime as text in this date-and-time form.
		String time = new SimpleDateFormat("yyyy-MM-dd").format(last.getTime()) + " 10:00:00";
		// last month zhangsan left a notice and a mail unread and a flow waiting for him
		server.store().insert("informReceivers", JSONObject.parseObject("{userId: 2, status: 0, createTime: '" + time + "'}"));
		server.store().insert("emailReceivers", JSONObject.parseObject("{userId: 2, readFlag: 0, createTime: '" + time + "'}"));
		server.store().insert("flows", JSONObject.parseObject("{flowStatus: 1, shouldDealUserId: 2, createTime: '" + time + "'}"));
		MainActivity main = LoginTest.login("zhangsan", "123456");
		// Row 4 opens the K-score screen, which first shows the current month.
		click(meTab(main), 4);
		final KScoreActivity k = next(main, KScoreActivity.class);
		final TextView month = (TextView) k.findViewById(R.id.txt_todo_month);
		// Calendar.MONTH is zero-based, so adding 1 gives the number shown in the title.
		final int now = Calendar.getInstance().get(Calendar.MONTH) + 1;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (now + "月K分情况").equals(month.getText().toString());
			}
		});
		// The left arrow steps back one month. The title change shows the earlier report has
		// loaded.
		k.findViewById(R.id.img_waitingwork_arrowleft).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((last.get(Calendar.MONTH) + 1) + "月K分情况").equals(month.getText().toString());
			}
		});
		// nobody checked in last month: each work day's two points cost everyone one point each
		int missed = 0;
		// Cloned, so that last keeps its month for the loop bound. The loop runs from day 1 until
		// the month changes and counts two points per weekday. A month with 22 weekdays gives
		// missed = 44.
		Calendar d = (Calendar) last.clone();
		for (d.set(Calendar.DAY_OF_MONTH, 1); d.get(Calendar.MONTH) == last.get(Calendar.MONTH); d.add(Calendar.DAY_OF_MONTH, 1)) {
			int dow = d.get(Calendar.DAY_OF_WEEK);
			if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) missed += 2;
		}
		// Per the seeded records, the unread notice and the unread mail cost 1 each and the
		// waiting flow costs 2, so 4 points go to things other than check-ins.
		assertEquals("1", text(k, R.id.txt_todo_inform_score));
		assertEquals("1", text(k, R.id.txt_todo_email_score));
		assertEquals("2", text(k, R.id.txt_todo_flow_score));
		assertEquals("" + missed, text(k, R.id.txt_todo_checkin_score));
		// With 22 weekdays this reads 100 - 44 - 4 = 52分.
		assertEquals((100 - missed - 4) + "分", text(k, R.id.txt_todo_score));
		assertEquals("下月努力赢取20积分", text(k, R.id.txt_todo_scoreback));
		// The top-ranked user loses points only for check-ins, 100 - missed. The logged-in user
		// ranks 5th and also shows as the last place.
		assertEquals("第1名 赵敏", text(k, R.id.tv_ranking_first));
		assertEquals((100 - missed) + "分", text(k, R.id.tv_kscore_first));
		assertEquals("我 第5名", text(k, R.id.tv_ranking_middle));
		assertEquals("第5名 张三", text(k, R.id.tv_ranking_last));

		// The rule icon opens a dialog, and the test waits until that dialog holds the rule text
		// view.
		k.findViewById(R.id.img_todo_kscore_rule).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_kscore_rule) != null;
			}
		});
		String rule = text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_kscore_rule));
		// The rule text is passed as the assert message, so a failure shows what was actually
		// there.
		assertTrue(rule, rule.startsWith("每月初始100分") && rule.contains("流程：超过24小时未审批，每次扣2分"));
	}

	@Test
	public void kScoreGoesNoLaterThanThisMonth() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		click(meTab(main), 4);
		final KScoreActivity k = next(main, KScoreActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(k, R.id.txt_todo_score).length() > 0;
			}
		});
		// Counts report requests before pressing the right arrow. On the current month the arrow
		// must not send another request.
		int asked = requests("getKScoreReport");
		k.findViewById(R.id.img_waitingwork_arrowright).performClick();
		// Runs anything the click posted before the counts are compared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(asked, requests("getKScoreReport"));
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	int requests(String service) {
		int n = 0;
		// Counts server log lines that contain "/" plus the service name plus a space. The space
		// makes the name end there, so a service whose name only starts the same way isn't
		// counted.
		for (String line : server.log()) {
			if (line.contains("/" + service + " ")) n++;
		}
		return n;
	}

	// ---------------------------------------------------------------- settings

	@Test
	public void changingThePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		final Profile_Setting_Activity settings = settings(main);
		// Row 1 of the settings list opens the password screen.
		click((ListView) settings.findViewById(R.id.lv_profile_setting), 1);
		final PwdManageActivity pwd = next(settings, PwdManageActivity.class);
		((EditText) pwd.findViewById(R.id.txt_oldpwd)).setText("123456");
		((EditText) pwd.findViewById(R.id.txt_newpwd)).setText("654321");
		// The screen finishes only after the server has accepted the change, so the wait covers
		// the request.
		pwd.findViewById(R.id.btn_modifypwd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pwd.isFinishing();
			}
		});
		// The server's user record now holds the new password.
		assertEquals("654321", user("zhangsan").getString("loginPassword"));
		// Results are passed up the chain in order. The password screen's result finishes
		// settings, and the settings result makes main open login.
		shadowOf(settings).receiveResult(pwd.getIntent(), shadowOf(pwd).getResultCode(), null);
		assertTrue(settings.isFinishing());
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		next(main, LoginActivity.class);
		// Auto-login is switched off, so the next start asks for credentials again.
		assertFalse(PreferenceUtil.getIsAutoLogin());
		// The new password now logs in.
		LoginTest.login("zhangsan", "654321");
	}

	@Test
	public void wrongOldPasswordIsRefusedOnTheSpotAndAnEmptyNewOneByThePlatform() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		Profile_Setting_Activity settings = settings(main);
		click((ListView) settings.findViewById(R.id.lv_profile_setting), 1);
		PwdManageActivity pwd = next(settings, PwdManageActivity.class);
		((EditText) pwd.findViewById(R.id.txt_oldpwd)).setText("111111");
		((EditText) pwd.findViewById(R.id.txt_newpwd)).setText("654321");
		// A wrong old password is caught in the app: the toast comes at once and the
		// updatePassword request count stays 0.
		pwd.findViewById(R.id.btn_modifypwd).performClick();
		assertEquals("旧密码错误，请重新填写", lastToast());
		assertEquals(0, requests("updatePassword"));
		((EditText) pwd.findViewById(R.id.txt_oldpwd)).setText("123456");
		((EditText) pwd.findViewById(R.id.txt_newpwd)).setText("");
		// An empty new password passes the app's check and is refused by the server's message,
		// which is why this waits.
		pwd.findViewById(R.id.btn_modifypwd).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新密码不能为空".equals(lastToast());
			}
		});
		// The screen stays open and the stored password is unchanged.
		assertFalse(pwd.isFinishing());
		assertEquals("123456", user("zhangsan").getString("loginPassword"));
	}

	@Test
	public void versionUpdateDownloadsTheNewApkAndAboutOpensItsPage() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		// Login checks for versions. Waiting for max version 2 makes sure the settings row
		// reflects the available update.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferenceUtil.getMaxVersion() == 2;
			}
		});
		final Profile_Setting_Activity settings = settings(main);
		ListView lv = (ListView) settings.findViewById(R.id.lv_profile_setting);
		// When a newer version exists, row 6 shows only its label, without the up-to-date hint.
		assertEquals("[版本更新]", row(lv, 6).toString());
		click(lv, 6);
		// The dialog shows the description of version 2, and its positive button starts the
		// download.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(server.store().find("appVersions", 2).getString("description"), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download is asynchronous. It ends by starting an install intent for the APK type.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(settings).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the APK the server holds, byte for byte.
		assertArrayEquals(server.store().file("p/oa_1.1.0.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Row 7 opens About in a WebViewActivity.
		click(lv, 7);
		Intent about = shadowOf(settings).getNextStartedActivity();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
		assertEquals("关于", text(web, R.id.txt_navigatiobar_title));
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The about page URL carries the installed version, 1.0.0, as a query parameter.
		assertEquals("http://api.office.example/oaPlat//p/about_app.html?v=1.0.0", url);
		// Fetches that page from the test server to check it names the newer version.
		String page = new String(readAll(new java.net.URL(url).openStream()), "UTF-8");
		assertTrue(page, page.contains("关于移动办公") && page.contains("最新版本 1.1.0"));
	}

	static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}

	@Test
	public void theNewestVersionNeedsNoUpdate() throws Exception {
		// With version 2 removed, version 1 is the newest the server knows.
		server.store().delete("appVersions", 2);
		MainActivity main = LoginTest.login("zhangsan", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one version request, and the recorded maximum is 1.
				return requests("getVersionInfo") == 1 && PreferenceUtil.getMaxVersion() == 1;
			}
		});
		Profile_Setting_Activity settings = settings(main);
		ListView lv = (ListView) settings.findViewById(R.id.lv_profile_setting);
		assertEquals("[版本更新, 已经是最新版本]", row(lv, 6).toString());
		// The latest dialog is captured before the click. Finding the same one afterwards proves
		// the click opened no new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(lv, 6);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsTogglesAndClearingTheImageCache() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		Profile_Setting_Activity settings = settings(main);
		ListView lv = (ListView) settings.findViewById(R.id.lv_profile_setting);

		// Row 5 of settings opens the app settings.
		click(lv, 5);
		Profile_Setting_AppsetActivity appset = next(settings, Profile_Setting_AppsetActivity.class);
		ListView app = (ListView) appset.findViewById(R.id.lv_profile_main);
		// The reminder-time row shows its value while the check-in alert is on.
		assertEquals("[提醒时间, 上班前15分钟]", row(app, 4).toString());
		// Switching the alert on row 3 off hides row 4's contents, so its text list becomes empty.
		toggle(app, 3);
		assertFalse(PreferenceUtil.isAlertCheckin());
		assertEquals("[]", row(app, 4).toString());
		// Row 1 switches auto check-in on.
		toggle(app, 1);
		assertTrue(PreferenceUtil.isAutoCheckin());

		// Row 4 of settings opens the general settings, where row 1 is a switch.
		click(lv, 4);
		Profile_Setting_CommonActivity common = next(settings, Profile_Setting_CommonActivity.class);
		ListView general = (ListView) common.findViewById(R.id.lv_profile_main);
		toggle(general, 1);
		assertTrue(PreferenceUtil.isOpenReceiver());
		// A file placed in the cache's volley directory must be gone after the clear-image-cache
		// row is clicked.
		File cached = new File(common.getCacheDir(), "volley/picture");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] {1, 2, 3});
		assertEquals("[清除图片缓存]", row(general, 3).toString());
		click(general, 3);
		assertFalse(cached.exists());

		// Row 3 opens the message notification settings. Toggling its row 3 shows rows 4 and 5
		// with the default start 22：00 and end 08：00.
		click(lv, 3);
		Profile_Setting_MsgInformActivity inform = next(settings, Profile_Setting_MsgInformActivity.class);
		ListView msg = (ListView) inform.findViewById(R.id.lv_profile_main);
		assertEquals("[]", row(msg, 4).toString());
		toggle(msg, 3);
		assertEquals("[开始时间：, 22：00]", row(msg, 4).toString());
		assertEquals("[结束时间：, 08：00]", row(msg, 5).toString());
	}

	/** Clicks the switch of a settings row. */
	static void toggle(ListView lv, int position) {
		// Uses a fresh adapter view, so the click reaches the listener the adapter set on the
		// switch.
		View v = lv.getAdapter().getView(position, null, lv);
		((ToggleButton) v.findViewById(R.id.img_commonlist_item_toggle)).performClick();
	}

	@Test
	public void onlineServiceChatsThenShowsTheMessages() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		// Row 7 starts the chat screen with userId "1".
		click(meTab(main), 7);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("userId"));
		// The message tab is not selected before the chat returns. After the chat comes back
		// cancelled, main selects it.
		assertFalse(main.findViewById(R.id.btn_tab_msg).isSelected());
		shadowOf(main).receiveResult(chat, Activity.RESULT_CANCELED, null);
		assertTrue(main.findViewById(R.id.btn_tab_msg).isSelected());
	}

	// ---------------------------------------------------------------- recommend

	@Test
	public void recommendBySmsAndWechat() throws Exception {
		MainActivity main = LoginTest.login("zhangsan", "123456");
		// Row 9 opens the recommend screen.
		click(meTab(main), 9);
		final Profile_RecommendActivity share = next(main, Profile_RecommendActivity.class);
		// The click is repeated on each poll until an activity has started, since the screen may
		// not act before its data has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				share.findViewById(R.id.tv_share_sms).performClick();
				return shadowOf(share).peekNextStartedActivity() != null;
			}
		});
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// SENDTO with an empty smsto: address leaves the recipient for the user to choose. The
		// body starts with the user's name.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("张三（启星科技）推荐你使用移动办公"));
		// Runs the posted work so the success toast appears.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("分享成功", lastToast());

		// The second share target refuses with a toast and starts nothing.
		share.findViewById(R.id.tv_share_weixin).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", lastToast());
		assertNull(shadowOf(share).getNextStartedActivity());

		// The scan option opens the scan-download screen.
		share.findViewById(R.id.tv_share_scan).performClick();
		next(share, Profile_ScanDownloadActivity.class);
	}
}
