/*
 * Shows a swipeable intro of five full-screen pictures with a row of matching dots, and a start
 * button that appears only on the last picture. initViewPager wires the pager and its listener,
 * then reloadViewPagerData builds the pages and dots. MyPageChangeListener keeps the selected dot
 * and the button in step as pages change. Pressing start records that the intro has been seen and
 * stores the current version code, then opens either the login or the main screen and closes this
 * one.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.util.DensityUtil;
import com.oa.utils.PreferenceUtil;
import com.oa.utils.SystemUtils;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 欢迎界面
 * 
 */
public class GuideActivity extends BaseActivity {
	private Button btnStart;

	/**
	 * 10 sends the start button to LoginActivity; any other value sends it to MainActivity.
	 */
	private int ToActivity = 10;// 跳转到登录界面

	// 布局元素
	private ViewPager viewPager;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int currentItem = 0;// 记录当前页的页面
	private int[] picList = new int[]{R.drawable.icon_guide_one,R.drawable.icon_guide_two,R.drawable.icon_guide_three,R.drawable.icon_guide_four,R.drawable.icon_guide_five};
	// 底部小点图片
	private List<View> dots;
	private MyPageChangeListener pageChangeListener = new MyPageChangeListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// 获取跳转的Activity
		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null) {
			// Bundle.getInt returns 0 for a missing key, so extras without ToActivity switch the
			// target from login to the main screen.
			ToActivity = myBundle.getInt("ToActivity");// 跳转到主界面
		}

		this.initViewPager();
		this.reloadViewPagerData();
		
		btnStart = (Button) findViewById(R.id.startBtn);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before navigating; the version code is written only when it differs from
				// the stored one.
				PreferenceUtil.setIsFirstLogin(false);
				if (SystemUtils.getVersionCode(context) != PreferenceUtil.getPerVersion()) {
					PreferenceUtil.setPerVersion(SystemUtils.getVersionCode(context));
				}

				if (ToActivity == 10) {// 跳转到登录界面
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				} else {// 跳转到主界面
					startActivity(new Intent(GuideActivity.this, MainActivity.class));
				}
				// Finishing removes the intro from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		});
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide_pic);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(mParams);
		viewPager.setOnPageChangeListener(pageChangeListener);

	}

	private void reloadViewPagerData() {
		// Reset so the first page change clears dot 0, which is the dot marked selected below.
		pageChangeListener.setOldPosition(0);
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();

		// One center-cropped, full-size ImageView per drawable; each is kept so the pager adds and
		// removes the same view instead of recreating it.
		for (int i = 0; i < picList.length; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(imgvwDimens);
			imageView.setTag(i);
			imageView.setImageResource(picList[i]);
			imageViews.add(imageView);
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_guide_dots);
		ll.removeAllViews();
		for (int i = 0; i < picList.length; i++) {
			// Dots are 10dp squares with 5dp on each side, so each takes 20dp of width and five
			// dots take 100dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
			lp.setMargins(DensityUtil.dip2px(context, 5f), 0, DensityUtil.dip2px(context, 5f), 0);
			View view = new View(context);
			view.setLayoutParams(lp);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.icon_circle_selected);
			} else {
				view.setBackgroundResource(R.drawable.icon_circle_unselected);
			}
			ll.addView(view);
			dots.add(view);
		}

		// Set after imageViews is filled, since getCount reads its size.
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器

	}

	/** 填充ViewPager页面的适配器 ：viewPager.setAdapter(new MyAdapter());*/  
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		/**
		 * Each page's key object is its ImageView itself, which is why isViewFromObject compares
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		/**
		 * Removed views stay in imageViews, so the same view is added again when the pager returns
		 * to that page.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/** 监听viewPager的变化 ：viewPager.setOnPageChangeListener(pageChangeListener);*/  
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the selected dot from the previous page to the new one and shows the start
			// button only on the last index; with five pictures that is position 4. Any exception
			// is printed and swallowed.
			try {
				currentItem = position;
				dots.get(oldPosition).setBackgroundResource(R.drawable.icon_circle_unselected);
				dots.get(position).setBackgroundResource(R.drawable.icon_circle_selected);

				if (currentItem == imageViews.size() - 1) {
					btnStart.setVisibility(View.VISIBLE);
				} else {
					btnStart.setVisibility(View.INVISIBLE);
				}

				// Remembered so the next selection knows which dot to clear.
				oldPosition = position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setOldPosition(int oldPosition) {
			this.oldPosition = oldPosition;
		}

	}
}
