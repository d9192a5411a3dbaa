/*
 * Full-screen image pager with one fragment per ImageSet. It opens at the requested index and
 * keeps a 1-based page/count label in step with swipes. The current page is saved on recreation,
 * and the saved value takes precedence over the launch index.
 */
package com.oa.controller.act.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oa.model.data.vo.digest.ImageSet;
import com.qx.oa.R;

import java.util.ArrayList;

/**
 * 图片浏览: pages through extra image_urls (ArrayList<ImageSet>) one ImageDetailFragment each,
 * starting at extra image_index; the indicator shows "page/count".
 */
public class ImagePagerActivity extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private ViewPager mPager;
	private TextView indicator;
	private int pagerPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_image_pager);

		// Falls back to page 0 when no index is given.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		ArrayList<ImageSet> urls = (ArrayList<ImageSet>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);

		mPager = (ViewPager) findViewById(R.id.vp_image_pager);
		final ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.tv_image_pager_indicator);

		// The label is also set by hand after setCurrentItem below, so it is correct even if no
		// page change is reported at startup.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + mAdapter.getCount());
			}
		});
		// After recreation the saved page replaces the launch index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// Reads getCurrentItem rather than pagerPosition, so the label shows the page the pager
		// actually selected. For example, index 2 of 5 images shows 3/5.
		indicator.setText((mPager.getCurrentItem() + 1) + "/" + mAdapter.getCount());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<ImageSet> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<ImageSet> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A missing extra gives zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter can destroy and recreate page fragments, so each page is
			// built again from its ImageSet.
			return ImageDetailFragment.newInstance(fileList.get(position));
		}
	}
}
