/*
 * Robolectric tests of the news screens against the fake server, logged in as zhangsan. They cover
 * category tabs, each tab's article list, the carousel and its image request, and the article
 * page. Loading is asynchronous, so every check waits on an anonymous Callable through waitFor
 * before reading views. Clicking a list row starts the detail activity, whose intent is then built
 * into a real activity to check the title, the date and the HTML handed to the WebView.
 */
package com.qx.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.controller.act.InfoDetailPageActivity;
import com.oa.controller.act.InfoMainPageActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** News: categories, their articles and carousel, an article page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

	@Test
	public void categoriesArticlesAndAnArticlePage() throws Exception {
		LoginTest.login("zhangsan", "123456");
		// as the office menu's 资讯 row starts it
		final InfoMainPageActivity news = Robolectric.buildActivity(InfoMainPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoMainPageActivity.class)).setup().get();
		// The category tabs are the children of this layout, in the order the server returns them.
		final LinearLayout tabs = (LinearLayout) news.findViewById(R.id.category);
		final ListView lv = ((PullToRefreshListView) news.findViewById(R.id.lv_info_listview)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Titles are read at positions 1 and 2, so a count of 3 means position 0 holds no
				// article and there are two articles.
				return lv.getAdapter().getCount() == 3;
			}
		});
		assertEquals("公司新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("行业动态", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("研发部发布移动办公新版本", title(lv, 1));
		assertEquals("启星科技召开年度工作会议", title(lv, 2));
		// The carousel has one page for the first category.
		assertEquals(1, ((ViewPager) news.findViewById(R.id.vp)).getAdapter().getCount());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Showing the carousel image makes a request for its file, which the server log
				// records.
				return server.log().toString().contains("/oaPlat/upload/article/image/1.jpg");
			}
		});

		// Selecting the second tab reloads the list with that category's single article.
		tabs.getChildAt(1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 2 && "中小企业移动办公普及率持续提升".equals(title(lv, 1));
			}
		});
		lv.performItemClick(null, 1, 0);
		Intent intent = shadowOf(news).getNextStartedActivity();
		// List row 1 opens article 3 through the ArticleId extra.
		assertEquals(3, intent.getIntExtra("ArticleId", 0));
		final InfoDetailPageActivity page = Robolectric.buildActivity(InfoDetailPageActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) page.findViewById(R.id.txt_infodetail_title)).getText().length() > 0;
			}
		});
		assertEquals("中小企业移动办公普及率持续提升", ((TextView) page.findViewById(R.id.txt_infodetail_title)).getText().toString());
		assertEquals("2015-01-12 09:00:00", ((TextView) page.findViewById(R.id.txt_infodetail_date)).getText().toString());
		// Robolectric's WebView shadow keeps the last loadDataWithBaseURL call, whose data is the
		// article HTML.
		String html = shadowOf((WebView) page.findViewById(R.id.webview_infodetail)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("越来越多的中小企业开始使用手机处理审批与考勤"));
	}

	static String title(ListView lv, int position) {
		// Builds a fresh row from the adapter instead of reading on-screen children, so it works
		// before the list is laid out.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.txt_news_listview_newstitle)).getText().toString();
	}

	@Test
	public void aMissingArticleShowsThePlatformsMessage() throws Exception {
		LoginTest.login("zhangsan", "123456");
		Robolectric.buildActivity(InfoDetailPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InfoDetailPageActivity.class).putExtra("ArticleId", 99)).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该资讯不存在".equals(lastToast());
			}
		});
	}
}
