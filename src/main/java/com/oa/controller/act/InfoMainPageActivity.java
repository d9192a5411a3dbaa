/*
 * Shows a screen of news categories as tabs, a pull-to-refresh article list for the selected tab,
 * and an auto-scrolling image carousel of that tab's featured articles. onCreate sizes the pager
 * and asks for categories (request 30). The reply builds the tabs and clicks the first one in
 * code. That click either reuses the lists stored on the category or requests them (request 31).
 * Pull-to-refresh sends request 32 for the text list alone. Replies are stored on the category
 * they were sent for, and they change the visible list only if that tab is still selected. A
 * background timer advances currentItem and posts to a Handler, which moves the pager on the main
 * thread.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.oa.adapter.ListViewAdapter;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.ArticleDigest;
import com.oa.model.data.vo.digest.InfoCategoryDigest;
import com.oa.model.data.vo.digest.MergeArticleDigest;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InfoMainPageActivity extends BaseActivity{

	/** UI对象 **/
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private TextView tv_title;
	
	/**
	 * Null until request 30 succeeds. Each entry also holds its own article list and image list,
	 * which the tab click checks to decide whether to fetch.
	 */
	private List<InfoCategoryDigest> categoryList;
	
	/** 分类下的文章列表（带分页） **/
	private List<ArticleDigest> articleList = new ArrayList<ArticleDigest>();
	
	/** 分类下的文章列表（带图片） **/
	private List<ArticleDigest> articleImgList = new ArrayList<ArticleDigest>();

	/** 适配器 **/
	private MyBaseAdapter adapter = new MyBaseAdapter();
	
	/** UI参数 **/
	private int curCategoryIndex = 0;
	
	/** 下拉刷新请求所属的分类 **/
	private int refreshCategoryIndex = 0;
	
	/** 选项卡加载请求所属的分类 **/
	private int mergeCategoryIndex = 0;
	
	/** 设置屏幕的宽度 **/
	private static int deviceWidth;

	/** 存放图片的父控件 **/
	private ViewPager viewPager;
	
	/** 提示滑动的点的容器 **/
	private List<View> dots;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infopage);
		
		// 获取设备的像素
		deviceWidth = getResources().getDisplayMetrics().widthPixels;
		
		initViewPager();
		init();
		
		// mListView is assigned in bindView, so that must already have run here or this call
		// fails.
		mListView.setAdapter(adapter);
		// Starts the chain: the categories arrive in onResponse case 30, which then selects the
		// first tab.
		getTopLayerCategory();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("资讯");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_info_listview);
		mListView = mPullRefreshListView.getRefreshableView();
		tv_title = (TextView) findViewById(R.id.txt_hotinfo_title);
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView.setOnItemClickListener(onItemClickListener);
	}
	
	private void getTopLayerCategory(){
		Map<String, String> map = new HashMap<String, String>();
		// Sent with no parameters; the reply is handled as case 30.
		callService(30, map);
	}
	
	private void LoadMergeArticle(){
		// Remembers which tab this request belongs to, because the user may switch tabs before the
		// reply; case 31 stores the result on this index. It asks for page 1 with up to 100
		// articles.
		mergeCategoryIndex = curCategoryIndex;
		Map<String, String> map = new HashMap<String, String>();
		map.put("param.refId", ""+ categoryList.get(curCategoryIndex).getId());
		map.put("param.pageIndex", "1");
		map.put("param.pageSize", "100");
		callService(31, map);
	}
	
	private void LoadArticle(){
		// With no categories there is nothing to load, but the refresh header is already showing.
		// Completing it through post queues the call on the view's message queue instead of
		// running it inside the refresh callback.
		if (categoryList == null || categoryList.isEmpty()){
			mPullRefreshListView.post(new Runnable() {
				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
				}
			});
			return;
		}
		// Same bookkeeping as for request 31, kept in a separate field so a refresh and a tab load
		// can be in flight at once.
		refreshCategoryIndex = curCategoryIndex;
		Map<String, String> map = new HashMap<String, String>();
		map.put("param.refId", ""+ categoryList.get(curCategoryIndex).getId());
		map.put("param.pageIndex", "1");
		map.put("param.pageSize", "100");
		callService(32, map);
	}
	
	@Override
	public void onResponse(int requestId,ExecuteResult response) {
		// The refresh header is closed for request 32 before the result code is checked, so it
		// also closes when the server reports failure.
		if (requestId == 32){
			mPullRefreshListView.onRefreshComplete();
		}
		
		// A negative code counts as failure: the description is shown and all current lists stay
		// as they were.
		if(response.getCode() < 0){
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}else{
			switch (requestId) {
			case 30:
				// 刷新分类
				categoryList = (List<InfoCategoryDigest>) response.getData();
				// Rebuilds the tab row. Each tab is tagged with its index, so 3 categories give
				// tags 0, 1 and 2. OnButtonClick reads the tag to pick the category and uses
				// findViewWithTag to find the tabs again for recolouring.
				LinearLayout ll = (LinearLayout)findViewById(R.id.category);
				ll.removeAllViews();
				TextView firstBt = null;
				for (int i =0; i < categoryList.size(); i++){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					TextView tv = new TextView(this);
					tv.setTag(i);
					tv.setLayoutParams(lp);
					tv.setBackgroundResource(android.R.color.transparent);
					tv.setText(categoryList.get(i).getName());
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					tv.setClickable(true);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(5, 0, 5, 0);
					ll.addView(tv);
					tv.setOnClickListener(OnButtonClick);
					if (i == 0){
						firstBt = tv;
					}
				}
				// Stays null when the category list is empty; in that case no tab is selected and
				// no articles are requested.
				if (firstBt != null){
					OnButtonClick.onClick(firstBt);
				}
				break;
				
			case 31:
				MergeArticleDigest ma = (MergeArticleDigest) response.getData();
				// The list is cached on the category the request was sent for, so switching back
				// to that tab reuses it instead of requesting again.
				categoryList.get(mergeCategoryIndex).setArticleList(ma.getArticleList());
				categoryList.get(mergeCategoryIndex).setArticleImgList(ma.getTopListarticle());
				// Example: the request went out for tab 0 and the user is now on tab 2. The data
				// is stored on category 0, but the list and the carousel keep showing tab 2.
				if (mergeCategoryIndex == curCategoryIndex){
					articleList = ma.getArticleList();
					adapter.notifyDataSetChangedEx(articleList);	
					
					// refresh Tab
					articleImgList = ma.getTopListarticle();
					reloadViewPagerData();
				}
				break;
				
			case 32:
				// A refresh replaces only the text list. The carousel list stored on the category
				// is left unchanged.
				List<ArticleDigest> refreshed = (List<ArticleDigest>) response.getData();
				categoryList.get(refreshCategoryIndex).setArticleList(refreshed);
				if (refreshCategoryIndex == curCategoryIndex){
					articleList = refreshed;
					adapter.notifyDataSetChangedEx(articleList);
				}
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId,VolleyError error) {
		// Mirrors onResponse, so a failed refresh still closes the pull-to-refresh header.
		if (requestId == 32){
			mPullRefreshListView.onRefreshComplete();
		}
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	/** 分类按钮（选项卡） **/
	private View.OnClickListener OnButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	// One listener serves both tabs and carousel images. Tabs carry their index, while
        	// images are tagged 1000+i in reloadViewPagerData. For example, tag 1002 opens the
        	// third featured article, articleImgList index 2.
        	int index = (Integer) v.getTag();
        	
        	if (index < 1000){
        		// 选项卡按钮
        		curCategoryIndex = (Integer) v.getTag();
        		LinearLayout ll = (LinearLayout)findViewById(R.id.category);
        		// Only the selected tab is drawn red; every other tab is reset to black.
        		for (int i = 0 ; i < categoryList.size(); i++){
					TextView bt = (TextView) ll.findViewWithTag(i);
					if (i == curCategoryIndex){
						bt.setTextColor(getResources().getColor(R.color.red));
					} else {
						bt.setTextColor(getResources().getColor(R.color.black_color));
					}
				}
        		
        		// An empty stored list is taken to mean not yet loaded and triggers request 31.
        		// Each category must return a non-null list here.
        		if (categoryList.get(curCategoryIndex).getArticleList().size() == 0){
        			LoadMergeArticle();
        		} else {
        			
        			articleList = categoryList.get(curCategoryIndex).getArticleList();
            		adapter.notifyDataSetChangedEx(articleList);
        			
            		articleImgList = categoryList.get(curCategoryIndex).getArticleImgList();
        			reloadViewPagerData();
        		}
        	} else {
        		// 图片按钮
        		index = index - 1000;
        		Bundle bundle = new Bundle();
        		// The detail screen receives only the article id under the key ArticleId.
        		bundle.putInt("ArticleId", articleImgList.get(index).getId());
        		Intent intent = new Intent(InfoMainPageActivity.this, InfoDetailPageActivity.class);
        		intent.putExtras(bundle);
        		startActivity(intent);
        	}
        }
    };

	/**
	 * 下拉刷新的监听器
	 */
	PullToRefreshBase.OnRefreshListener<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){
		
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the header with the current date and time before the reload request is sent.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			LoadArticle();
		}
	};
	
	/**
	 * item的监听器
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Bundle bundle = new Bundle();
			// List positions are offset by one from articleList, so position 1 maps to index 0.
			bundle.putInt("ArticleId", articleList.get(position -1).getId());
			
			Intent intent = new Intent(InfoMainPageActivity.this, InfoDetailPageActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * 定义成员
	 */
	private final class ViewHolder {
		public TextView tv_title;
		public TextView tv_createTime;
	}
	
	/**
	 * 自定义MyBaseAdapter继承ListViewAdapter重写适配器
	 */
	@SuppressLint("InflateParams")
	private class MyBaseAdapter extends ListViewAdapter {
		MyBaseAdapter(){
			// Hands the initial list to the base adapter. Later lists are passed through
			// notifyDataSetChangedEx, while getView reads the outer articleList field directly.
			super(articleList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// A layout is inflated only when the list has no recycled row to offer.
			if (convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.info_listview_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.txt_news_listview_newstitle);
				holder.tv_createTime = (TextView) convertView.findViewById(R.id.txt_news_listview_createtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_title.setText(articleList.get(position).getName());
			holder.tv_createTime.setText(articleList.get(position).getDate());
			
			return convertView;
		}
	}
	
	//---------------------------------图片滚动-----------------------------------------------//
	/** 存放图片的容器 **/
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	
	/** 页面改变的监听 **/
	private MyPageChangeListener pageChangeListener = new MyPageChangeListener();

	/** 定时器 **/
	private ScheduledExecutorService scheduledExecutorService;
	
	/** 当前的位置 **/
	private int currentItem = 0;
	
	/**
	 * Activity进入的时候，就开始滑动了
	 * 1s后，每隔 5 秒钟，滑动一次
	 */
	protected void onStart() {
		// A new executor is made on every start because onStop shuts the old one down, and a
		// shut-down executor takes no further tasks. The first scroll comes after 1 second, then
		// every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//每隔5秒切换一下
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * 当Activity停止的时候，释放掉定时器
	 */
	protected void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.vp);
		//设置宽高
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(deviceWidth, (int)(deviceWidth/1.75));
		viewPager.setLayoutParams(linearParams);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	private void loadImageByVolley(ImageView mImageView, String imageUrl){
		// The cache holds up to 20 entries. A new cache and a new ImageLoader are built for each
		// image, so entries are not shared between calls.
		LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String key, Bitmap value) {

				lruCache.put(key, value);
			}
			
			@Override
			public Bitmap getBitmap(String key) {
				
				return lruCache.get(key);
			}
		};
		
		ImageLoader imageLoader = new ImageLoader(httpService.requestQueue,
				imageCache);
		// 使用自带的listener
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(
				mImageView, R.drawable.white_1x1,
				R.drawable.white_1x1);
		// 地址不正确，onErrorResponse被调用
		imageLoader.get(imageUrl, listener);		
	}
	
	/**
	 * 执行轮播图切换任务
	 *
	 */
	private class ScrollTask implements Runnable {
		
		public void run() {
			// Skipped while there are no images, which also keeps the modulo away from zero. With
			// 3 images the index goes 0, 1, 2, then wraps back to 0.
			if (imageViews.size() > 0) {
				synchronized (viewPager) {
					currentItem = (currentItem + 1) % imageViews.size();
					// The timer runs off the main thread, so it only updates the index and sends a
					// message. The Handler, created with the activity on the main thread, applies
					// the change to the views.
					handler.obtainMessage().sendToTarget();				
				}
			}
		}
	}
	
	/**
	 * 轮播图切换处理
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Shows the featured article's title under the carousel, then turns the pager to that
			// page.
			tv_title.setText(articleImgList.get(currentItem).getName());
			viewPager.setCurrentItem(currentItem);
		};
	};
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		
		private int oldPosition = 0;
		
		@Override
		// This method will be invoked when a new page becomes selected.
		public void onPageSelected(int newPosition) {
			// Copying the swiped page into currentItem makes the timer continue from a manual
			// swipe. The selected-dot marker then moves from the old position to the new one.
			try {
				currentItem = newPosition;				
				dots.get(oldPosition).setBackgroundResource(R.drawable.icon_circle_unselected);
				dots.get(newPosition).setBackgroundResource(R.drawable.icon_circle_selected);
				oldPosition = newPosition;
				tv_title.setText(articleImgList.get(currentItem).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * 设置最初位置
		 * @param oldPosition
		 */
		public void setOldPosition(int oldPosition) {
			// Set to 0 whenever the dots are rebuilt, matching the first dot being drawn as
			// selected.
			this.oldPosition = oldPosition;
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void reloadViewPagerData(){
		// Builds one ImageView and one dot per featured article, then installs a new adapter so
		// the pager reads the new lists.
		pageChangeListener.setOldPosition(0);
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		
		for (int i=0; i < articleImgList.size(); i++){
			ImageView imageView  = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(deviceWidth, (int)(deviceWidth/1.75));
			imageView.setLayoutParams(imgvwDimens);
			// The 1000 offset keeps image tags apart from tab indices in OnButtonClick.
			imageView.setTag(1000+i);
			imageView.setOnClickListener(OnButtonClick);
			imageViews.add(imageView);
			
			// The image path is a fixed prefix followed directly by the article id and its img
			// value, with no separator between them.
			String url = "http://api.oa-app.example/oaPlat/upload/article/image/" + articleImgList.get(i).getId() +  articleImgList.get(i).getImg();
			loadImageByVolley(imageView, url);
		}
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.llview);
		ll.removeAllViews();
		for (int i =0; i < articleImgList.size(); i++){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
			View view = new View(this);
			view.setLayoutParams(lp);
			if (i == 0){
				view.setBackgroundResource(R.drawable.icon_circle_selected);
			} else {
				view.setBackgroundResource(R.drawable.icon_circle_unselected);
			}
			ll.addView(view);
			dots.add(view);
		}
		// A fresh adapter makes the pager drop its old pages and start again from page 0.
		viewPager.setAdapter(new MyAdapter());
	}
	
	private class MyAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the ImageViews themselves, so comparing references is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
