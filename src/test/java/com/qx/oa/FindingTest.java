/*
 * Robolectric tests of the discovery tab. They cover its ads and tiles, the enterprise card list
 * with its location, province, trade and text filters, editing one's own card, resource matching,
 * the new-product feed, and posting, editing and deleting a post. Helpers open a section with a
 * simulated position and wait until a list has laid out a given number of rows. They also run
 * picker screens: pick builds the picker from the caller's pending for-result intent and leaves it
 * on the queue, and back later takes it off and delivers the picker's result. Assertions compare
 * shown texts with rows and files in the fake server's store.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.controller.act.customer.CustomerMapActivity;
import com.oa.controller.act.finding.BizTypeListActivity;
import com.oa.controller.act.finding.BusinessCardDetailActivity;
import com.oa.controller.act.finding.BusinessCardInfoActivity;
import com.oa.controller.act.finding.FindingBusinessCardListActivity;
import com.oa.controller.act.finding.IssueContentActivity;
import com.oa.controller.act.finding.MyIssueListActivity;
import com.oa.controller.act.finding.ProductDetailActivity;
import com.oa.controller.act.finding.ProductTypeListActivity;
import com.oa.controller.act.finding.ProvinceActivity;
import com.oa.controller.act.finding.TradeTypeListActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.multiselectpic.ImageBucketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Business discovery, through the 商机 tab. The screen is tall, so every list row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class FindingTest extends AppTestBase {

	/** Logs in, opens the 商机 tab and the tile with this id, with the phone at 知春路, 北京. */
	static Activity section(String name, int tile) throws Exception {
		// The position is simulated before login, so the section opens with a fix at this point.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.983);
		here.setLongitude(116.337);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		// Only the admin account takes the other password; every other name logs in with the
		// common one.
		MainActivity main = LoginTest.login(name, "admin".equals(name) ? "admin123" : "123456");
		main.findViewById(R.id.btn_tab_finding).performClick();
		main.findViewById(tile).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tile starts its screen by intent. The class named there is built and set up with
		// that same intent, so its extras reach the screen.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits until the list shows this many data rows (header rows and placeholders included), and returns them. */
	static List<View> rows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the adapter count and the laid-out children must equal count plus headers,
				// so the rows are bound views and not only adapter items. For example, count 6
				// with one header view waits for 7 children.
				return list.getAdapter() != null && list.getAdapter().getCount() == count + list.getHeaderViewsCount()
						&& list.getChildCount() == count + list.getHeaderViewsCount();
			}
		});
		List<View> rows = new ArrayList<View>();
		// Children before the header count are skipped, so index 0 of the result is the first data
		// row, which is a placeholder in several lists.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The texts of each row. */
	static List<String> rowTexts(List<View> rows, int id) {
		List<String> names = new ArrayList<String>();
		for (View row : rows) {
			// Each row must hold a TextView with this id; a row without it throws
			// NullPointerException.
			names.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return names;
	}

	/** The caller started this picker for a result: runs it, lets pick() choose, and hands the result back. */
	static <T extends Activity> T pick(Activity caller, Class<T> picker) {
		// peek leaves the intent on the started queue and back pops it later, so pick and back
		// pair up for the same caller.
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		// Fails at once if the caller started some other screen.
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	static void back(Activity caller, Activity picker) {
		// Pops the intent that pick peeked and hands the picker's code and data back against it,
		// so the picker must have set its result by now.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks the child with this text in TradeTypeListActivity or ProductTypeListActivity. */
	static void pickChild(Activity picker, String text) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.lv_tradetype_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Children are compared by their string form, so the adapter's child objects must
				// print as their labels.
				if (text.equals(String.valueOf(adapter.getChild(g, c)))) {
					// The group is expanded before the flat position is computed, because a child
					// of a collapsed group has no flat position.
					list.expandGroup(g);
					// No view is passed; the listener gets the flat position, and the child index
					// as the id.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					return;
				}
			}
		}
		// A label that is not found fails the test instead of leaving the picker untouched.
		throw new AssertionError("no " + text);
	}

	/** Picks the row with this text in ProvinceActivity or BizTypeListActivity. */
	static void pickRow(Activity picker, String text) throws Exception {
		ListView list = ((PullToRefreshSwipeMenuListView) picker.findViewById(R.id.lv_common_list)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so the adapter must hold the label strings
			// themselves.
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void discoveryTabShowsTheAdsAndOpensItsSections() throws Exception {
		final MainActivity main = LoginTest.login("zhangsan", "123456");
		main.findViewById(R.id.btn_tab_finding).performClick();
		final ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_finding_dots);
		// Two dots mean both ads have loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dots.getChildCount() == 2;
			}
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_finding_ad);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// The ad page is found by its position tag, and tapping it opens its link in the web view.
		pager.findViewWithTag(1).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.officeplat.example/news/1.html", web.getStringExtra("realPath"));
		main.findViewById(R.id.rl_finding_businesscard).performClick();
		Intent cards = shadowOf(main).getNextStartedActivity();
		assertEquals(FindingBusinessCardListActivity.class.getName(), cards.getComponent().getClassName());
		// The cards tile passes its one-entry picture list to the list screen as a serializable
		// extra.
		assertEquals(1, ((List<?>) cards.getSerializableExtra("cardPicUrlList")).size());
	}

	@Test
	public void enterpriseCardsNearbyFilteredAndJoiningTheirGroup() throws Exception {
		final Activity cards = section("zhangsan", R.id.rl_finding_businesscard);
		ListView list = ((PullToRefreshSwipeMenuListView) cards.findViewById(R.id.lv_finding_businesscard_list)).getRefreshableView();
		// Six rows: a placeholder with an empty name, followed by five enterprises.
		List<View> rows = rows(list, 6);
		assertEquals(Arrays.asList("", "启星信息科技有限公司", "京华办公设备有限公司", "北京云桥网络科技有限公司", "华北精工机械有限公司", "申城物流有限公司"),
				rowTexts(rows, R.id.tv_businesscard_item_name));
		// The location filter narrows the list to four rows.
		cards.findViewById(R.id.ll_finding_business_loc).performClick();
		rows = rows(list, 4);
		assertEquals("北京云桥网络科技有限公司", rowTexts(rows, R.id.tv_businesscard_item_name).get(3));

		cards.findViewById(R.id.ll_finding_business_province).performClick();
		// Province and trade are chosen in their pickers and passed back, and the text search then
		// leaves the placeholder and one enterprise.
		Activity provinces = pick(cards, ProvinceActivity.class);
		pickRow(provinces, "北京");
		back(cards, provinces);
		cards.findViewById(R.id.rl_finding_business_tradetype).performClick();
		Activity trades = pick(cards, TradeTypeListActivity.class);
		pickChild(trades, "零售/批发");
		back(cards, trades);
		assertEquals("零售/批发", ((TextView) cards.findViewById(R.id.tv_finding_business_tradetype)).getText().toString());
		((EditText) cards.findViewById(R.id.query_finding_businesscard)).setText("办公");
		cards.findViewById(R.id.btn_query_finding_businesscard).performClick();
		rows = rows(list, 2);
		assertEquals("京华办公设备有限公司", rowTexts(rows, R.id.tv_businesscard_item_name).get(1));
		// That enterprise's click count text shows 5.
		assertEquals("点击量5", rowTexts(rows, R.id.tv_businesscard_item_click_content).get(1));

		rows.get(1).findViewById(R.id.ll_businesscard_item_shop).performClick();
		Intent web = shadowOf(cards).getNextStartedActivity();
		// The shop link opens the enterprise's web page with id 14 as refId, and the store's page
		// for that path holds the call that fetches the card.
		assertEquals("http://api.office-platform.example/oaPlat/wv/EnterpriseWeiWeb?param.refId=14", web.getStringExtra("realPath"));
		assertTrue(new String(server.store().file("wv/EnterpriseWeiWeb"), "UTF-8").contains("getEnterpriseCard"));

		// No local chat group exists before joining.
		assertNull(EMGroupManager.getInstance().getGroup("ent-14"));
		rows.get(1).findViewById(R.id.tv_businesscard_item_group).performClick();
		final Intent[] chat = new Intent[1];
		// The join finishes later, so the test waits until the chat screen has been started.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				chat[0] = shadowOf(cards).getNextStartedActivity();
				return chat[0] != null;
			}
		});
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("ent-14", chat[0].getStringExtra("groupId"));
		// The server group lists user 2 as a member, stored as a string, and the local group
		// manager now has the group.
		assertTrue(server.store().findBy("imGroups", "groupId", "ent-14").getJSONArray("members").contains("2"));
		assertNotNull(EMGroupManager.getInstance().getGroup("ent-14"));
	}

	@Test
	public void cardsShowTheirFiltersAndSearchBoxBeforeAnyLocationFix() throws Exception {
		// No position is simulated here, yet the list's first row must still show the filters and
		// search box.
		MainActivity main = LoginTest.login("zhangsan", "123456");
		main.findViewById(R.id.btn_tab_finding).performClick();
		main.findViewById(R.id.rl_finding_businesscard).performClick();
		Activity cards = next(main, FindingBusinessCardListActivity.class);
		ListView list = ((PullToRefreshSwipeMenuListView) cards.findViewById(R.id.lv_finding_businesscard_list)).getRefreshableView();
		assertTrue(rows(list, 1).get(0).findViewById(R.id.query_finding_businesscard).isShown());
	}

	@Test
	public void editMyCardWithATradeTypeAndAMapPlace() throws Exception {
		Activity cards = section("admin", R.id.rl_finding_businesscard);
		// The admin's own card can be edited, so the submit button is visible.
		assertEquals(View.VISIBLE, cards.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());
		cards.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		final Activity info = pick(cards, BusinessCardInfoActivity.class);
		final TextView trade = (TextView) info.findViewById(R.id.tv_businesscard_info_tradetype_content);
		// Waits for the card to load, shown by its stored trade type.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "软件开发".equals(trade.getText().toString());
			}
		});
		assertEquals("启星信息科技有限公司", ((TextView) info.findViewById(R.id.tv_businesscard_info_name_content)).getText().toString());
		info.findViewById(R.id.rl_businesscard_info_tradetype).performClick();
		Activity trades = pick(info, TradeTypeListActivity.class);
		pickChild(trades, "计算机软件");
		back(info, trades);
		assertEquals("计算机软件", trade.getText().toString());
		((EditText) info.findViewById(R.id.tv_businesscard_info_business_content)).setText("移动办公软件");

		info.findViewById(R.id.rl_businesscard_info_loc).performClick();
		Activity map = pick(info, CustomerMapActivity.class);
		// The map picker gets the current latitude in its intent.
		assertEquals(39.983, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
		View mapView = map.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// The same down and up tap as in the customer tests, 100 px right of centre, picks a point
		// east of the phone.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
		map.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		back(info, map);
		// Read after back, the map's result carries the chosen point.
		final Intent place = shadowOf(map).getResultIntent();
		assertTrue(place.getDoubleExtra("longitude", 0) > 116.337);
		final JSONObject mine = server.store().find("enterprises", 1);
		// The place is stored on enterprise 1 as soon as the map returns, before the card's own
		// submit, as the string form of each double.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(place.getDoubleExtra("longitude", 0)).equals(mine.getString("longitude"));
			}
		});
		assertEquals(String.valueOf(place.getDoubleExtra("latitude", 0)), mine.getString("latitude"));

		// The final submit stores the trade type and business text and finishes with RESULT_OK.
		info.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("计算机软件", mine.getString("tradeType"));
		assertEquals("移动办公软件", mine.getString("majorBiz"));
		// The province is also stored, though it was not picked on this screen.
		assertEquals("北京", mine.getString("province"));
	}

	@Test
	public void resourceMatchingByABusinessTypeFromThePickerAndALike() throws Exception {
		Activity res = section("zhangsan", R.id.rl_finding_resource);
		ListView list = ((PullToRefreshSwipeMenuListView) res.findViewById(R.id.lv_common_list)).getRefreshableView();
		// Six rows load before any filtering.
		rows(list, 6);
		// This control opens the business-type picker, whose list holds three types.
		res.findViewById(R.id.ll_finding_resource_loc).performClick();
		Activity types = pick(res, BizTypeListActivity.class);
		assertEquals(Arrays.asList("产品代理", "技术合作", "项目外包"),
				texts(((PullToRefreshSwipeMenuListView) types.findViewById(R.id.lv_common_list)).getRefreshableView()));
		pickRow(types, "项目外包");
		back(res, types);
		assertEquals("项目外包", ((TextView) res.findViewById(R.id.tv_finding_resource_biztype)).getText().toString());
		res.findViewById(R.id.btn_query_finding_resource).performClick();
		// The filtered list holds the placeholder and two enterprises, and the first enterprise
		// shows 5 likes.
		List<View> rows = rows(list, 3);
		assertEquals(Arrays.asList("", "京华办公设备有限公司", "申城物流有限公司"), rowTexts(rows, R.id.tv_resource_item_name));
		assertEquals("赞5", rowTexts(rows, R.id.tv_resource_item_like_content).get(1));

		// The row is read again through the list. With one header view before the placeholder,
		// child 2 is the liked row, now showing 6.
		rows.get(1).findViewById(R.id.ll_resource_item_like).performClick();
		final ListView l = list;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "赞6".equals(((TextView) l.getChildAt(2).findViewById(R.id.tv_resource_item_like_content)).getText().toString());
			}
		});
		// The like is stored as a rise of the enterprise's click field and one like row for user
		// 2.
		assertEquals(6, server.store().find("discoveryEnterprises", 14).getIntValue("click"));
		assertEquals(1, server.store().where("enterpriseLikes", "userId", 2).size());
	}

	@Test
	public void enterpriseCardDetailFromAPost() throws Exception {
		Activity feed = section("zhangsan", R.id.rl_finding_newproduct);
		ListView list = ((PullToRefreshSwipeMenuListView) feed.findViewById(R.id.lv_finding_product_list)).getRefreshableView();
		// The only post's card link opens the enterprise detail.
		rows(list, 1).get(0).findViewById(R.id.tv_finding_product_card).performClick();
		final Activity card = next(feed, BusinessCardDetailActivity.class);
		final TextView clicks = (TextView) card.findViewById(R.id.tv_businesscard_detail_click_content);
		// The click text fills once the card has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clicks.getText().length() > 0;
			}
		});
		// The first shown text is skipped; the next four are the title, name, business and
		// address.
		assertEquals(Arrays.asList("企业详情", "启星信息科技有限公司", "企业移动办公软件及实施服务", "北京市海淀区知春路 18 号 6 层"),
				texts(card.findViewById(android.R.id.content)).subList(1, 5));
		assertEquals("点击量0", clicks.getText().toString());
		// The count rises from 0 to 1 on the same click that opens the intro page, with no wait
		// between.
		card.findViewById(R.id.ll_businesscard_detail_card).performClick();
		assertEquals("http://api.oa-platform.example/oaPlat/wv/EnterpriseIntro?param.refId=1",
				shadowOf(card).getNextStartedActivity().getStringExtra("realPath"));
		assertEquals("点击量1", clicks.getText().toString());
		card.findViewById(R.id.tv_businesscard_detail_msg).performClick();
		// The message button starts a screen for user 1, the card's user in this data.
		assertEquals("1", shadowOf(card).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void newProductFeedWithALikeAndAComment() throws Exception {
		final Activity feed = section("zhangsan", R.id.rl_finding_newproduct);
		final ListView list = ((PullToRefreshSwipeMenuListView) feed.findViewById(R.id.lv_finding_product_list)).getRefreshableView();
		// The single post's content joins text, phone and mail with //, and it has one like.
		View row = rows(list, 1).get(0);
		assertEquals("移动办公套件新版发布", ((TextView) row.findViewById(R.id.tv_finding_product_theme)).getText().toString());
		assertEquals("支持审批、签到、客户管理，欢迎试用。//13800000003//lisi@qixing.example",
				((TextView) row.findViewById(R.id.tv_finding_product_content)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_finding_product_like)).getText().toString());
		// A like from user 2 raises the count to 2, both in the row and in the store.
		row.findViewById(R.id.ll_finding_product_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Child 1 is the post row, after one header view.
				return "2".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_finding_product_like)).getText().toString());
			}
		});
		assertEquals(2, server.store().where("bizMomentsLikes", "bizMomentsId", 1).size());

		// Comment shows the input bar. Sending adds the line to the row, sets the bar INVISIBLE
		// and stores a reply to the post's writer, user 3.
		row.findViewById(R.id.tv_finding_product_comment).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_finding_product_edittext).getVisibility());
		((EditText) feed.findViewById(R.id.tv_finding_product_sendmessage)).setText("想了解价格");
		feed.findViewById(R.id.btn_finding_product_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(list.getChildAt(1)).contains("张三：想了解价格");
			}
		});
		assertEquals(View.INVISIBLE, feed.findViewById(R.id.ll_finding_product_edittext).getVisibility());
		JSONObject reply = server.store().findBy("bizMomentsReplies", "content", "想了解价格");
		assertEquals(3, reply.getIntValue("toUserId"));
		assertEquals(2, reply.getIntValue("createUserId"));
	}

	@Test
	public void publishAPostWithAPhotoEditItAndDeleteIt() throws Exception {
		Activity feed = section("zhangsan", R.id.rl_finding_newproduct);
		// The feed's submit opens the user's own posts, whose submit starts the post screen for a
		// result.
		feed.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		final Activity mine = next(feed, MyIssueListActivity.class);
		final ListView list = ((PullToRefreshSwipeMenuListView) mine.findViewById(R.id.lv_finding_product_list)).getRefreshableView();
		mine.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		// Called just before the post screen is built, as sameClock explains.
		sameClock();
		final Activity issue = pick(mine, IssueContentActivity.class);
		fill(issue, "销售经理", "智能考勤机", "人脸识别考勤");
		issue.findViewById(R.id.rl_finding_issue_type).performClick();
		Activity types = pick(issue, ProductTypeListActivity.class);
		pickChild(types, "办公设备");
		back(issue, types);
		// The photo copies a sample image from the store, so the upload can be compared byte for
		// byte.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kaoqin.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(server.store().file("upload/bizmoments/1.png"));
		out.close();
		issue.findViewById(R.id.img_finding_issue_photo).performClick();
		Intent album = shadowOf(issue).getNextStartedActivity();
		assertEquals(ImageBucketActivity.class.getName(), album.getComponent().getClassName());
		// The album screen is answered directly, with a files list holding the photo path.
		shadowOf(issue).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		issue.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		finished(issue);
		back(mine, issue);
		final JSONObject post = server.store().findBy("bizMoments", "title", "智能考勤机");
		// The type is stored as group and child joined by a hyphen.
		assertEquals("办公-办公设备", post.getString("productType"));
		assertEquals(2, post.getIntValue("createUserId"));
		String pic = post.getJSONArray("picUrlList").getString(0);
		// The uploaded file equals the sample byte for byte.
		assertTrue(Arrays.equals(server.store().file("upload/bizmoments/1.png"), server.store().file(pic)));

		rows(list, 1).get(0);
		// Position 1 is the post, after the list header, and its detail opens for a result.
		list.performItemClick(null, 1, 1);
		final Activity detail = pick(mine, ProductDetailActivity.class);
		// The submit shows once the user's own post has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility() == View.VISIBLE;
			}
		});
		menu(detail, R.id.menu_common_edit);
		sameClock();
		final Activity edit = pick(detail, IssueContentActivity.class);
		assertEquals("编辑新品秀", ((TextView) edit.findViewById(R.id.txt_navigatiobar_title)).getText().toString());
		((EditText) edit.findViewById(R.id.tv_finding_issue_theme_content)).setText("智能考勤机 二代");
		((ViewGroup) edit.findViewById(R.id.ll_finding_issue_accessorylist)).getChildAt(0).performClick();
		// Child 0 of the accessory list is the photo, and item 1 of its dialog removes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		edit.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		finished(edit);
		back(detail, edit);
		assertEquals("智能考勤机 二代", post.getString("title"));
		// The type stays as it was, since no new type is picked.
		assertEquals("办公-办公设备", post.getString("productType"));
		assertTrue(post.getJSONArray("picUrlList").isEmpty());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "智能考勤机 二代".equals(((TextView) detail.findViewById(R.id.tv_finding_product_detail_theme)).getText().toString());
			}
		});

		// Deleting asks for confirmation, and idling the looper lets the deletion's answer finish
		// the screen.
		menu(detail, R.id.menu_common_del);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		finished(detail);
		assertNull(server.store().find("bizMoments", post.get("id")));
	}

	/**
	 * On a phone the app and the framework read one clock; here the framework reads Robolectric's, which starts
	 * at today's midnight. The post screen's date dialog takes the app's "now" as its first day, so the
	 * framework's clock is set to the real one first (a second ahead, as it is read later) just before the screen starts.
	 */
	static void sameClock() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
	}

	/** Types duties, title and content, and sets the end date through the date dialog. */
	static void fill(Activity issue, String duties, String title, String content) {
		((EditText) issue.findViewById(R.id.tv_finding_issue_duties_content)).setText(duties);
		((EditText) issue.findViewById(R.id.tv_finding_issue_theme_content)).setText(title);
		((EditText) issue.findViewById(R.id.tv_finding_issue_content)).setText(content);
		issue.findViewById(R.id.rl_finding_issue_endtime).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar adds one month and clamps the day, so the 31st becomes the last day of a
		// shorter month.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// updateDate takes a zero-based month, which is what Calendar.MONTH holds.
		date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted date callback before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(Activity detail, int item) {
		detail.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup's listener is called with the item directly, as if it were tapped.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
	}

	static void finished(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Closing is not enough: the screen must finish with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void aPostNeedsItsFieldsAndItsType() throws Exception {
		// Built without logging in, so only the screen's own checks are exercised.
		sameClock();
		// Issue type 1 sets the cooperation title and a trade-type picker; the new-product flow
		// used product types instead.
		Activity issue = Robolectric.buildActivity(IssueContentActivity.class, new Intent().putExtra("findingIssueType", 1)).setup().get();
		assertEquals("发布合作", ((TextView) issue.findViewById(R.id.txt_navigatiobar_title)).getText().toString());
		// Empty fields are refused with the duties prompt first; once the fields are filled, the
		// missing type is refused next.
		issue.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请输入职务", lastToast());
		fill(issue, "市场经理", "找代理", "华南区域");
		issue.findViewById(R.id.framelayout_navigatiobar_submit).performClick();
		assertEquals("请选择类别", lastToast());
		issue.findViewById(R.id.rl_finding_issue_type).performClick();
		assertEquals(TradeTypeListActivity.class.getName(), shadowOf(issue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void othersPostsAndCardsAreNotEditableAndAReplyGoesToTheCommentsWriter() throws Exception {
		Activity cards = section("zhangsan", R.id.rl_finding_businesscard);
		// A user who does not own the card sees no submit.
		assertEquals(View.GONE, cards.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());
		final Activity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("bizMomentsId", 1).putExtra("findingIssueType", 0)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.tv_finding_product_detail_likelist)).getText().length() > 0;
			}
		});
		assertEquals(View.GONE, detail.findViewById(R.id.framelayout_navigatiobar_submit).getVisibility());
		// Opening the detail counts a view, bringing the clicks to 13.
		assertEquals(13, server.store().find("bizMoments", 1).getIntValue("clickCnt"));
		final ViewGroup comments = (ViewGroup) detail.findViewById(R.id.ll_finding_product_detail_commentlist);
		// Tapping the first comment aims the reply at its writer, user 4, as the hint shows.
		comments.getChildAt(0).performClick();
		EditText input = (EditText) detail.findViewById(R.id.tv_finding_product_detail_sendmessage);
		assertEquals("回复王五:", input.getHint().toString());
		input.setText("支持的");
		detail.findViewById(R.id.btn_finding_product_detail_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getChildCount() == 2;
			}
		});
		assertEquals("张三 回复 王五：支持的", texts(comments.getChildAt(1)).get(0));
		JSONObject reply = server.store().findBy("bizMomentsReplies", "content", "支持的");
		assertEquals(4, reply.getIntValue("toUserId"));
		// The reply is stored as shown to that user.
		assertEquals(1, reply.getIntValue("isShowToUser"));
	}

	@Test
	public void aHiddenCardShowsThePlatformsMessage() throws Exception {
		LoginTest.login("zhangsan", "123456");
		// Enterprise 15's card is not public, and the server's message shows as a toast.
		Activity card = Robolectric.buildActivity(BusinessCardDetailActivity.class, new Intent().putExtra("enterpriseId", 15)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该企业未公开名片".equals(lastToast());
			}
		});
		// with no card loaded the buttons do nothing
		for (int id : new int[] {R.id.tv_businesscard_detail_phone, R.id.tv_businesscard_detail_msg, R.id.tv_businesscard_detail_group,
				R.id.ll_businesscard_detail_shop, R.id.ll_businesscard_detail_card}) {
			card.findViewById(id).performClick();
		}
		// With no card loaded, none of the five buttons starts a screen.
		assertNull(shadowOf(card).getNextStartedActivity());
	}
}
