package com.oa.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.oa.controller.act.WebViewActivity;
import com.oa.controller.act.finding.FindingBusinessCardListActivity;
import com.oa.controller.act.finding.FindingResourceListActivity;
import com.oa.controller.act.finding.NewProductActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.AdPic4Discovery;
import com.qx.oa.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class FindingFragment extends BaseFragment {
	private static final String TAG = FindingFragment.class.getSimpleName();
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private boolean hidden;
	private View contentview;
    private static int deviceWidth;

	private ViewPager viewPager;								//广告轮播条
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots;    								//小圆点图片的集合

	private ScheduledExecutorService scheduledExecutorService;	//滚动消息处理
	private int currentItem = 0; // 当前图片的索引号
	private int resultNum = 0;
	
	private List<AdPic4Discovery> adPic4DiscoveryList = new ArrayList<>();					// 商机所有页广告图
	private List<AdPic4Discovery.PicUrl> homePicUrlList = new ArrayList<>();				// 商机首页广告图
	private List<AdPic4Discovery.PicUrl> cardPicUrlList = new ArrayList<>();				// 名片广告图
	private List<AdPic4Discovery.PicUrl> resPicUrlList = new ArrayList<>();					// 资源广告图

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_finding, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contentview = getView();

		TextView tv_title = (TextView) contentview.findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("商机");
		
    	// 获取屏幕宽度
    	DisplayMetrics dm = getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;

		initViewPager();											//初始化滚动广告条

		contentview.findViewById(R.id.rl_finding_resource).setOnClickListener(FindingItemClick);
		contentview.findViewById(R.id.rl_finding_newproduct).setOnClickListener(FindingItemClick);
		contentview.findViewById(R.id.rl_finding_cooperation).setOnClickListener(FindingItemClick);
		contentview.findViewById(R.id.rl_finding_businesscard).setOnClickListener(FindingItemClick);

		getAdPic4Discovery();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		getAdPic4Discovery();
	}

	View.OnClickListener FindingItemClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {

			Intent intent;
			switch(v.getTag().toString())
			{
			case "cooperation": //合作组队
				intent = new Intent(getActivity(), NewProductActivity.class);
				intent.putExtra("findingIssueType", 1);	// 标识为合作队发布
				startActivity(intent);
				break;
			case "newproduct": //新品推广
				intent = new Intent(getActivity(), NewProductActivity.class);
				intent.putExtra("findingIssueType", 0);	// 标识为新品推广
				startActivity(intent);
				break;
			case "businesscard":
				Bundle cardBundle = new Bundle();
				cardBundle.putSerializable("cardPicUrlList", (Serializable) cardPicUrlList);	// 传递名片首页广告图
				intent = new Intent(getActivity(), FindingBusinessCardListActivity.class);
				intent.putExtras(cardBundle);
				startActivity(intent);
				break;
			case "resource": //找资源
				Bundle resBundle = new Bundle();
				resBundle.putSerializable("resPicUrlList", (Serializable) resPicUrlList);	// 传递资源首页广告图
				intent = new Intent(getActivity(), FindingResourceListActivity.class);
				intent.putExtras(resBundle);
				startActivity(intent);
				break;
			}
		}
	};

	/* 首页广告图点击事件 */
    private View.OnClickListener OnAdImageClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int adIndex = Integer.parseInt(v.getTag().toString());		//首页广告图索引
            AdPic4Discovery.PicUrl clickAdPic = homePicUrlList.get(adIndex);		//首页选中广告图
            String realPath = clickAdPic.getUrl();						//广告图带出链接地址
            if (!"".equals(realPath))
            {
                Bundle bundle = new Bundle();
                bundle.putString("realPath", realPath);
                bundle.putString("title", "商机");

                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

	public void setSubjectAndLogoAndUrl(String subject,String logo,String url)
	{
		Toast.makeText(getActivity(), subject+":"+logo+":"+url, Toast.LENGTH_SHORT).show();
	}

	/* 获取发现页所有广告图实体 */
	private void getAdPic4Discovery(){
		Map<String,String> params = new HashMap<>();

		callService(129,params);
	}


	/* 服务响应回调方法 */
	@Override
	public void onResponse(int requestId, ExecuteResult response) {

		if (response.getCode() < 0)
		{
			Toast.makeText(getActivity().getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}

		switch (requestId) {
			case 129:
				adPic4DiscoveryList = (List<AdPic4Discovery>) response.getData();		//所有的商机相关广告图
				for(int i = 0;i<adPic4DiscoveryList.size();i++){
					if("home".equals(adPic4DiscoveryList.get(i).getPage())){
						homePicUrlList = adPic4DiscoveryList.get(i).getPicList();
					}
					if("card".equals(adPic4DiscoveryList.get(i).getPage())){
						cardPicUrlList = adPic4DiscoveryList.get(i).getPicList();
					}
					if("res".equals(adPic4DiscoveryList.get(i).getPage())){
						resPicUrlList = adPic4DiscoveryList.get(i).getPicList();
					}
				}
				reloadViewPagerData();			// 重载轮播条数据
				break;
		}
	}
	
	/* 开启线程-广告图定时轮播 */
	@Override
	public void onStart() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
		super.onStart();
	}
	
	/* 终止线程-广告图定时轮播 */
	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/** 初始化滚动广告图 */
	private void initViewPager() {
		viewPager = (ViewPager) contentview.findViewById(R.id.vp_finding_ad);
    	
    	// 设定ViewPager的宽和高
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(deviceWidth, (int) (deviceWidth / 1.75));
        viewPager.setLayoutParams(linearParams);
        
        viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/** 使用Volley缓存图片进行加载 */
   	private void loadImageByVolley(ImageView mImageView, String imageUrl)
    {
    	LruCache<String,Bitmap> lruCache = new LruCache<>(20);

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
		
    	ImageLoader imageLoader = new ImageLoader(httpService.requestQueue, imageCache);
    	ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.white_1x1, R.drawable.white_1x1);
    	imageLoader.get(imageUrl, listener);
    }

   	/**
   	 * 重载轮播条数据
   	 */
    private void reloadViewPagerData() {
		pageChangeListener.setOldPosition(0);
    	imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        
        for(int i = 0; i < homePicUrlList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);		//设定图片为全屏显示
            
            //创建布局参数
            LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(deviceWidth, (int) (deviceWidth / 1.75));
            //应用布局参数
            imageView.setLayoutParams(imgvwDimens);
            imageView.setTag(i);
            imageView.setOnClickListener(OnAdImageClick);
            
            imageViews.add(imageView);

            String url = "http://api.oaplat.example/oaPlat/" + homePicUrlList.get(i).getPic();
            loadImageByVolley(imageView, url);
        }
        
        LinearLayout ll = (LinearLayout) contentview.findViewById(R.id.ll_finding_dots);
        ll.removeAllViews();
        
        for(int i = 0; i < homePicUrlList.size(); i++) {
        	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(12, 12);
        	View view = new View(getActivity());
        	view.setLayoutParams(lp);
        	if(i == 0) {
        		view.setBackgroundResource(R.drawable.icon_circle_selected);
        	}
        	else {
        		view.setBackgroundResource(R.drawable.icon_circle_unselected);
        	}
        	ll.addView(view);
        	dots.add(view);
        }
		viewPager.setAdapter(new MyAdapter());
	}
    /**
	 * 填充ViewPager的数据适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position,
				Object object) {
			 ((ViewPager)container).removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	/**
	 * 定时轮播
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			if(imageViews.size() > 0) {
				synchronized (viewPager) {
					currentItem = (currentItem + 1) % imageViews.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}
	private MyPageChangeListener pageChangeListener = new MyPageChangeListener();
	
	/**
	 * 轮播监听处理
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			try {
				currentItem = position;
				dots.get(oldPosition).setBackgroundResource(R.drawable.icon_circle_unselected);
				dots.get(position).setBackgroundResource(R.drawable.icon_circle_selected);
				oldPosition = position;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void setOldPosition(int oldPosition) {
			this.oldPosition = oldPosition;
		}

	}

	// 定时轮播相关代码
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
    
}
