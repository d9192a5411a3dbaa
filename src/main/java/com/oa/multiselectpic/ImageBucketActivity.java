/*
 * onCreate reads the two limits from the extras, then loadBuckets queries thumbnails and images
 * and groups them by folder into bucketList. The folder list and the picture grid share one
 * screen, and only one of them is visible at a time. Tapping a folder sets curBucket and swaps to
 * the grid. Tapping a picture flips isSelected on its ImageBucketItem and adds or removes the path
 * in selectedFiles. Ticks are stored on the items themselves, so they survive moving between
 * folders, and the submit label is refreshed after every change.
 */
package com.oa.multiselectpic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.utils.DensityUtil;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the phone's pictures by folder (MediaStore.Images); a folder opens as a grid where pictures
 * are ticked, up to totalCount together with the selectedTotal the caller already has (extras;
 * totalCount 99 when not given). 完成 returns RESULT_OK with the ticked paths as the
 * ArrayList<String> extra "files".
 */
public class ImageBucketActivity extends BaseActivity {
	private ListView lv_bucket;
	private GridView gv_image;
	/**
	 * Replaced as a whole by loadBuckets; the BucketAdapter rows are this list in the same order.
	 */
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	/**
	 * Stays null until a folder is tapped; the grid adapter reports zero items while it is null.
	 */
	private ImageBucket curBucket;
	private BucketAdapter bucketAdapter = new BucketAdapter();
	private ImageGridAdapter gridAdapter = new ImageGridAdapter();
	/**
	 * Paths in the order they were ticked; this same list object goes into the result intent.
	 */
	private ArrayList<String> selectedFiles = new ArrayList<String>();
	private int selectedTotal = 0; // 已选图片数
	private int totalCount = 99; // 最多可选图片数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectedTotal = bundle.getInt("selectedTotal", 0);
			totalCount = bundle.getInt("totalCount", 99);
		}
		// The extras are read before init() and loadBuckets run, so everything they trigger sees
		// the caller's limits rather than the defaults.
		init();
		loadBuckets();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("相册");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		// Shows the starting label, with 0 ticked and the remaining allowance.
		updateSubmit();
	}

	@Override
	protected void bindView() {
		lv_bucket = (ListView) findViewById(R.id.lv_image_bucket);
		gv_image = (GridView) findViewById(R.id.gv_image_bucket_grid);
		lv_bucket.setAdapter(bucketAdapter);
		gv_image.setAdapter(gridAdapter);
	}

	@Override
	protected void initListener() {
		lv_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes bucketList directly, because BucketAdapter serves that list in
				// order.
				curBucket = bucketList.get(position);
				((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(curBucket.bucketName);
				lv_bucket.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
				// Makes the grid read its count and items from the newly set curBucket.
				gridAdapter.notifyDataSetChanged();
			}
		});
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucketItem item = curBucket.imageList.get(position);
				// Only ticking is limited; unticking always passes. Example: with selectedTotal 3,
				// totalCount 9 and six paths ticked, 3 + 6 >= 9, so a seventh tick is refused with
				// a toast.
				if (!item.isSelected && selectedTotal + selectedFiles.size() >= totalCount) {
					Toast.makeText(ImageBucketActivity.this, "最多选择" + totalCount + "张照片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				if (item.isSelected) {
					selectedFiles.add(item.imagePath);
				} else {
					// remove(Object) drops the first string equal to this path; a path is added
					// only when its item goes from unticked to ticked.
					selectedFiles.remove(item.imagePath);
				}
				gridAdapter.notifyDataSetChanged();
				updateSubmit();
			}
		});
	}

	/** Groups the phone's pictures by folder, newest first, with their thumbnails where known. */
	private void loadBuckets() {
		// Maps each image id, as a string, to its thumbnail file path; an image with no thumbnail
		// row is simply absent from the map.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				// If two rows share an image id, the later row overwrites the earlier one.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		// A LinkedHashMap keeps folders in the order they are first met. With rows sorted newest
		// first, the folder holding the newest picture comes first.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cur != null) {
			while (cur.moveToNext()) {
				// Column indexes follow the projection: 0 is _ID, 1 is DATA, 2 is BUCKET_ID and 3
				// is BUCKET_DISPLAY_NAME.
				ImageBucket bucket = buckets.get(cur.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					// The folder name is taken from the first row seen for that bucket id.
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageBucketItem>();
					buckets.put(cur.getString(2), bucket);
				}
				ImageBucketItem item = new ImageBucketItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				// null when no thumbnail is known; loadImage then falls back to the full image
				// path.
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				// count is kept equal to imageList.size() and is the number the folder row shows.
				bucket.count++;
			}
			cur.close();
		}
		// A bucket is created only together with its first item, so every bucket has at least one
		// image; BucketAdapter relies on that for the cover.
		bucketList = new ArrayList<ImageBucket>(buckets.values());
		bucketAdapter.notifyDataSetChanged();
	}

	/**
	 * The label shows the number ticked here over the number still allowed. Example: selectedTotal
	 * 3 and totalCount 9 with two pictures ticked gives 完成(2/6).
	 */
	private void updateSubmit() {
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("完成(" + selectedFiles.size() + "/"
				+ (totalCount - selectedTotal) + ")");
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_cancel:
			// Cancel goes through onBackPressed, so from the grid it returns to the folder list
			// rather than closing the screen.
			onBackPressed();
			break;
		case R.id.framelayout_navigatiobar_submit:
			Intent intent = new Intent();
			// Submit returns RESULT_OK even when nothing is ticked, in which case the list is
			// empty.
			intent.putStringArrayListExtra("files", selectedFiles);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 图片列表返回相册列表
		if (gv_image.getVisibility() == View.VISIBLE) {
			gv_image.setVisibility(View.GONE);
			lv_bucket.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("相册");
			// Refreshes the folder rows so they recount their ticked pictures.
			bucketAdapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	private void loadImage(ImageBucketItem item, ImageView iv, int dp) {
		// Uses the thumbnail when one was found; otherwise the full image is decoded and resized.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		// Both sides are converted from dp to pixels and centerCrop fills the square. Example: 60
		// dp at density 2.0 gives a 120 by 120 pixel target.
		Picasso.with(context).load(new File(path)).resize(DensityUtil.dip2px(context, dp), DensityUtil.dip2px(context, dp))
				.centerCrop().into(iv);
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bucketList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_bucket_item, parent, false);
			}
			ImageBucket bucket = bucketList.get(position);
			// Counts the folder's ticked pictures on every bind by scanning its list; this is why
			// going back refreshes the adapter.
			int selected = 0;
			for (ImageBucketItem item : bucket.imageList) {
				if (item.isSelected) {
					selected++;
				}
			}
			((TextView) convertView.findViewById(R.id.tv_image_bucket_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.tv_image_bucket_count)).setText(selected > 0 ? "(" + bucket.count
					+ ") 已选" + selected : "(" + bucket.count + ")");
			// The cover is the folder's first picture, which is its newest because of the query
			// order.
			loadImage(bucket.imageList.get(0), (ImageView) convertView.findViewById(R.id.iv_image_bucket_cover), 60);
			return convertView;
		}
	}

	private class ImageGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 while no folder is open, so the grid is empty before the first tap.
			return curBucket == null ? 0 : curBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return curBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
			}
			// The check box is set on every bind, because a recycled view still shows the state of
			// the position it held before.
			ImageBucketItem item = curBucket.imageList.get(position);
			((CheckBox) convertView.findViewById(R.id.cb_image_grid_item)).setChecked(item.isSelected);
			loadImage(item, (ImageView) convertView.findViewById(R.id.iv_image_grid_item), 100);
			return convertView;
		}
	}
}
