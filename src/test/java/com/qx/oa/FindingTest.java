package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.oa.controller.act.MainActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.controller.act.finding.FindingBusinessCardListActivity;
import com.oa.controller.act.finding.ProvinceActivity;
import com.oa.controller.act.finding.TradeTypeListActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** F1-F7 business discovery, through the 商机 tab. The screen is tall, so every list row is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class FindingTest extends AppTestBase {

	/** Logs in, opens the 商机 tab and the tile with this id, with the phone at 知春路, 北京. */
	static Activity section(String name, int tile) throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.983);
		here.setLongitude(116.337);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		MainActivity main = LoginTest.login(name, "admin".equals(name) ? "admin123" : "123456");
		main.findViewById(R.id.btn_tab_finding).performClick();
		main.findViewById(tile).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Waits until the list shows this many data rows (header rows and placeholders included), and returns them. */
	static List<View> rows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count + list.getHeaderViewsCount()
						&& list.getChildCount() == count + list.getHeaderViewsCount();
			}
		});
		List<View> rows = new ArrayList<View>();
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** The texts of each row. */
	static List<String> rowTexts(List<View> rows, int id) {
		List<String> names = new ArrayList<String>();
		for (View row : rows) {
			names.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return names;
	}

	/** The caller started this picker for a result: runs it, lets pick() choose, and hands the result back. */
	static <T extends Activity> T pick(Activity caller, Class<T> picker) {
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	static void back(Activity caller, Activity picker) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks the child with this text in TradeTypeListActivity or ProductTypeListActivity. */
	static void pickChild(Activity picker, String text) {
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.lv_tradetype_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (text.equals(String.valueOf(adapter.getChild(g, c)))) {
					list.expandGroup(g);
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					return;
				}
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Picks the row with this text in ProvinceActivity or BizTypeListActivity. */
	static void pickRow(Activity picker, String text) throws Exception {
		ListView list = ((PullToRefreshSwipeMenuListView) picker.findViewById(R.id.lv_common_list)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dots.getChildCount() == 2;
			}
		});
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_finding_ad);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		pager.findViewWithTag(1).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.officeplat.example/news/1.html", web.getStringExtra("realPath"));
		main.findViewById(R.id.rl_finding_businesscard).performClick();
		Intent cards = shadowOf(main).getNextStartedActivity();
		assertEquals(FindingBusinessCardListActivity.class.getName(), cards.getComponent().getClassName());
		assertEquals(1, ((List<?>) cards.getSerializableExtra("cardPicUrlList")).size());
	}

	@Test
	public void enterpriseCardsNearbyFilteredAndJoiningTheirGroup() throws Exception {
		final Activity cards = section("zhangsan", R.id.rl_finding_businesscard);
		ListView list = ((PullToRefreshSwipeMenuListView) cards.findViewById(R.id.lv_finding_businesscard_list)).getRefreshableView();
		List<View> rows = rows(list, 6);
		assertEquals(Arrays.asList("", "启星信息科技有限公司", "京华办公设备有限公司", "北京云桥网络科技有限公司", "华北精工机械有限公司", "申城物流有限公司"),
				rowTexts(rows, R.id.tv_businesscard_item_name));
		cards.findViewById(R.id.ll_finding_business_loc).performClick();
		rows = rows(list, 4);
		assertEquals("北京云桥网络科技有限公司", rowTexts(rows, R.id.tv_businesscard_item_name).get(3));

		cards.findViewById(R.id.ll_finding_business_province).performClick();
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
		assertEquals("点击量5", rowTexts(rows, R.id.tv_businesscard_item_click_content).get(1));

		rows.get(1).findViewById(R.id.ll_businesscard_item_shop).performClick();
		Intent web = shadowOf(cards).getNextStartedActivity();
		assertEquals("http://api.office-platform.example/oaPlat/wv/EnterpriseWeiWeb?param.refId=14", web.getStringExtra("realPath"));
		assertTrue(new String(server.store().file("wv/EnterpriseWeiWeb"), "UTF-8").contains("getEnterpriseCard"));

		assertNull(EMGroupManager.getInstance().getGroup("ent-14"));
		rows.get(1).findViewById(R.id.tv_businesscard_item_group).performClick();
		final Intent[] chat = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				chat[0] = shadowOf(cards).getNextStartedActivity();
				return chat[0] != null;
			}
		});
		assertEquals(ChatActivity.class.getName(), chat[0].getComponent().getClassName());
		assertEquals("ent-14", chat[0].getStringExtra("groupId"));
		assertTrue(server.store().findBy("imGroups", "groupId", "ent-14").getJSONArray("members").contains("2"));
		assertNotNull(EMGroupManager.getInstance().getGroup("ent-14"));
	}
}
