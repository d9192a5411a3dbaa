/*
 * Shows the signed-in user's profile as a list and lets the user replace the avatar. initData
 * fills NavigationList, which MyAdapter renders, and tapping the second row opens a
 * camera-or-gallery dialog. A camera result (request 1000) or gallery result (request 1001) goes
 * to Profile_MyInfo_ClipAvatarActivity under request 131. That crop is then compressed and sent by
 * uploadAvatar. OnFileUploadFinish stores the returned server name on the matching contact and on
 * the current user, then redraws the list. FileName and upLoadFiles carry state between these
 * asynchronous steps, and FileName also survives activity recreation through the saved instance
 * state.
 */
package com.oa.controller.act.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.PwdManageActivity;
import com.oa.http.AndroidFileUtil;
import com.oa.http.FileUploadAsyncTask;
import com.oa.model.data.NavigationBean;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.oa.utils.BitmapUtil;
import com.oa.utils.SystemUtils;
import com.qx.oa.Constants;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Profile_MyInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, FileUploadAsyncTask.FileUpLoadListener {

	private UserBean localuser;
	private ListView lv;
	List<NavigationBean> NavigationList = new ArrayList<NavigationBean>();
	private MyAdapter adapter = new MyAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output name saved in onSaveInstanceState, so a request 1000 result
		// still finds the photo if the activity was recreated while the camera was in front.
		if(savedInstanceState != null)
			FileName = savedInstanceState.getString("FileName", "");
		setContentView(R.layout.fragment_mysetting);
		// localuser must be set before initData, which copies its name, phone, email and address
		// into the rows.
		localuser = OfficeApplication.getInstance().getUserExt().getUser();
		init();
		initData();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("FileName", FileName);
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("个人信息");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		lv = (ListView) this.findViewById(R.id.lv_profile_main);
	}

	@Override
	protected void initListener() {
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * Adds eleven rows in display order; the order matters because onItemClick reacts only to
	 * position 1, the second row added here.
	 */
	private void initData() {
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0,
				false));
		NavigationList.add(new NavigationBean(6, 0, true, "头像", "",
				PwdManageActivity.class, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "姓名", localuser
				.getRealName(), PwdManageActivity.class, 0, false));
		NavigationList.add(new NavigationBean(1, 0, true, "", "", null, 0,
				false));
		NavigationList.add(new NavigationBean(3, 0, false, "公司", "",
				Profile_Setting_MsgInformActivity.class, 0, true));
		NavigationList.add(new NavigationBean(3, 0, false, "部门", "",
				Profile_Setting_CommonActivity.class, 0, true));
		NavigationList.add(new NavigationBean(3, 0, false, "职务、岗位", "",
				Profile_Setting_AppsetActivity.class, 0, false));
		NavigationList.add(new NavigationBean(1, 0, false, "", "", null, 0,
				false));
		NavigationList.add(new NavigationBean(3, 0, true, "手机", localuser
				.getPhone(), null, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "邮箱", localuser
				.getEmail(), null, 0, true));
		NavigationList.add(new NavigationBean(3, 0, true, "地址", localuser
				.getAddress(), Profile_Setting_WebviewActivity.class, 0, true));
	}

	/**
	 * Every row view holds all three sublayouts (spacer header, text row, photo row) stacked in
	 * one LinearLayout. getView shows only the one that matches the row's item type, so any
	 * recycled view can serve any row without separate view types.
	 */
	public class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return NavigationList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.d(TAG, "getView position = " + position + " convertView = "
					+ convertView);
			final ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout l1 = (LinearLayout) inflater.inflate(
						R.layout.common_listview_item, null);
				LinearLayout l2 = (LinearLayout) inflater.inflate(
						R.layout.common_listview_item_header, null);
				LinearLayout l3 = (LinearLayout) inflater.inflate(
						R.layout.common_listview_nav_tv, null);
				LinearLayout l4 = (LinearLayout) inflater.inflate(
						R.layout.common_listview_item_photo, null);
				l1.addView(l2);
				l1.addView(l3);
				l1.addView(l4);

				convertView = l1;

				// The holder caches the children of all three sublayouts so that recycled rows
				// skip findViewById.
				holder = new ViewHolder();
				holder.ll_header_text = l2.findViewById(R.id.ll_commonlist_item_header);
				holder.tv_nav = (TextView) l3.findViewById(R.id.tv_commonlist_item_navname);
				holder.tv_tipRight = (TextView) l3.findViewById(R.id.tv_commonlist_item_rightname);
				holder.iv_rightarrow = (ImageView) l3
						.findViewById(R.id.img_commonlist_item_arrowright);
				holder.view_line = l3.findViewById(R.id.view_commonlist_item_nav_tv);
				// l3 and l4 both contain tv_commonlist_item_navname; searching each sublayout
				// separately resolves the two to different TextViews.
				holder.TvImgNav_tv = (TextView) l4
						.findViewById(R.id.tv_commonlist_item_navname);
				holder.TvImgNav_img = (ImageView) l4
						.findViewById(R.id.img_commonlist_item_photo);
				holder.l_head = l2;
				holder.l_nav = l3;
				holder.l_tin = l4;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NavigationBean m = NavigationList.get(position);
			// An item type other than 1, 3 or 6 leaves the recycled view's visibilities as they
			// were.
			switch (m.getItemType()) {
			case 1:
				holder.l_nav.setVisibility(View.GONE);
				holder.l_tin.setVisibility(View.GONE);
				// Type 1 is a blank separator: when shown it keeps the header container but hides
				// its text block; otherwise the whole sublayout collapses.
				if (!m.isShouldShow()) {
					holder.l_head.setVisibility(View.GONE);
				} else {
					holder.l_head.setVisibility(View.VISIBLE);
					holder.ll_header_text.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (!m.isShowLine())
					holder.view_line.setVisibility(View.GONE);
				else
					holder.view_line.setVisibility(View.VISIBLE);
				holder.tv_nav.setText(m.getStrTheme());
				holder.tv_tipRight.setText(m.getStrMemo());
				// INVISIBLE hides the arrow but keeps its space in the layout.
				holder.iv_rightarrow.setVisibility(View.INVISIBLE);
				holder.l_head.setVisibility(View.GONE);
				holder.l_nav.setVisibility(View.VISIBLE);
				holder.l_tin.setVisibility(View.GONE);
				// When shouldShow is false, all three sublayouts end up hidden and the row shows
				// nothing.
				if (!m.isShouldShow()) {
					holder.l_nav.setVisibility(View.GONE);
				}
				break;
			case 6:
				holder.TvImgNav_tv.setText(m.getStrTheme());
				// Picasso shows the default avatar until the image from getMyAvatar loads. The
				// click listener is set again on each bind, replacing any listener left on a
				// recycled view.
				Picasso.with(context)
						.load(OfficeApplication.getInstance().getMyAvatar())
						.placeholder(R.drawable.default_avatar)
						.into(holder.TvImgNav_img);
				Log.e(TAG, "更新图片 position = " + position);
				holder.TvImgNav_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = AndroidFileUtil
								.getHttpImageIntent(OfficeApplication
										.getInstance().getMyAvatar());
						// getHttpImageIntent may return null, and then the tap does nothing.
						if (intent != null) {
							startActivity(intent);
						}
					}
				});
				holder.l_head.setVisibility(View.GONE);
				holder.l_nav.setVisibility(View.GONE);
				holder.l_tin.setVisibility(View.VISIBLE);
				break;
			}
			return convertView;
		}

		public final class ViewHolder {

			public ImageView TvImgNav_img;

			public ImageView iv_rightarrow;

			public View l_head;

			public View l_nav;

			public View ll_header_text;

			public View l_tin;

			public View view_line;

			public TextView TvImgNav_tv;

			public TextView tv_nav;

			public TextView tv_tipRight;
		}
	}

	/**
	 * Name of the camera output file under localPath + "temp/". onItemClick sets it before
	 * capture, and the request 1000 branch reads it.
	 */
	private String FileName = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		String[] filePathColumn;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 131: the clip activity has written the crop to localPath + "user/<user id>.jpg".
		// That file is decoded with BitmapUtil option 2, recompressed over itself and uploaded as
		// the only file.
		case 131:
			if (resultCode == RESULT_OK) {
				String fileName = Constants.url.localPath
						+ "user/"
						+ OfficeApplication.getInstance().getUserExt()
								.getUser().getId() + ".jpg";
				upLoadFiles = new ArrayList<String>();
				Bitmap bt = BitmapFactory.decodeFile(fileName,
						BitmapUtil.getBitmapOption(2));// 压缩图片
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				upLoadFiles.add(fileName);
				uploadAvatar();
			}
			break;
		// Request 1000: the camera wrote to the file named by FileName, which is recompressed in
		// place and handed to the clip activity; the upLoadFiles set here is replaced when request
		// 131 returns.
		case 1000: {
			if (resultCode == RESULT_OK) {
				String fileName = Constants.url.localPath + "temp/" + FileName;
				Bitmap bt = BitmapFactory.decodeFile(fileName,
						BitmapUtil.getBitmapOption(2));// 压缩图片
				BitmapUtil.compressBmpToFile(bt, new File(fileName));
				upLoadFiles = new ArrayList<String>();
				upLoadFiles.add(fileName);
				startActivityForResult(
						new Intent(Profile_MyInfoActivity.this,
								Profile_MyInfo_ClipAvatarActivity.class)
								.putExtra("fileName", fileName),
						131);
			}
			break;
		}
		// Request 1001: the gallery returns a content Uri, which is resolved to a file path
		// through MediaStore's DATA column. If the cursor, its first row or the column is missing,
		// nothing further happens.
		case 1001:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					filePathColumn = new String[] { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String filePath = null;
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (columnIndex >= 0) {
								filePath = cursor.getString(columnIndex);
							}
						}
						// The cursor is closed whether or not a path was found.
						cursor.close();
					}

					if (filePath != null) {
						upLoadFiles = new ArrayList<String>();
						upLoadFiles.add(filePath);
						startActivityForResult(new Intent(Profile_MyInfoActivity.this,
												Profile_MyInfo_ClipAvatarActivity.class)
												.putExtra("fileName", filePath),
												131);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Option index 1 picks an image from the gallery; any other index, that is 0, takes a new
		// photo.
		if (position == 1) {
			String[] items = new String[] { "拍照", "从相册选择" };
			new AlertDialog.Builder(this.context)
					.setTitle("照片")
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								Intent intent = new Intent(
										Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,
										1001);
							} else {
								Calendar c1 = Calendar.getInstance();
								c1.setTime(new Date());
								// Joins year, month (made 1-based by the +1), day, 12-hour-clock
								// hour, minute and second as unpadded decimals, so month 3 adds
								// "3", not "03"; ".jpg" is appended after.
								FileName = String.format("%d%d%d%d%d%d",
										c1.get(Calendar.YEAR),
										c1.get(Calendar.MONTH) + 1,
										c1.get(Calendar.DATE),
										c1.get(Calendar.HOUR),
										c1.get(Calendar.MINUTE),
										c1.get(Calendar.SECOND));
								FileName += ".jpg";
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT makes the camera write the full image to this file,
								// which is why request 1000 reads the file rather than the
								// returned Intent.
								Uri imageUri = Uri.fromFile(new File(
										Constants.url.localPath + "temp/",
										FileName));
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										imageUri);
								startActivityForResult(intent,
										1000);
							}
						}
					}).create().show();
		}

	}

	/**
	 * Paths handed to FileUploadAsyncTask; each onActivityResult branch replaces it with a new
	 * one-element list.
	 */
	private ArrayList<String> upLoadFiles = new ArrayList<String>();

	private void uploadAvatar() {
		Map<String, String> params = new HashMap<String, String>();
		// The device MAC from SystemUtils travels as param.commonStr with the file; the result
		// comes back through OnFileUploadFinish on this activity.
		params.put("param.commonStr", SystemUtils.getMac(context));
		new FileUploadAsyncTask(this, params,
				"http://api.oaplatform.example/oaPlat/phone/uploadAvatar", this)
				.execute(upLoadFiles);
	}

	/**
	 * Scans getEmployeeList(false) for the entry whose username equals the current user's id as a
	 * string and stops at the first match; if none matches, nothing is updated.
	 */
	@Override
	public void OnFileUploadFinish(ExecuteResult response) {
		Map<String, User> users = OfficeApplication.getInstance()
				.getEmployeeList(false);
		for (Iterator<Map.Entry<String, User>> localIterator = users.entrySet()
				.iterator(); localIterator.hasNext();) {
			Map.Entry<String, User> entry = localIterator.next();
			User user = entry.getValue();
			if (user.getUsername().equals(
					OfficeApplication.getInstance().getUserExt().getUser()
							.getId()
							+ "")) {
				// desc from the response is used as the stored file name: it is appended to the
				// server's head-image directory and saved on the contact through UserDao.
				String realPath = "http://api.oaplatform.example/oaPlat/upload/user/headimage/"
						+ response.getDesc();
				user.setAvatar(realPath);
				UserDao ud = new UserDao(this);
				ud.saveContact(user);
				// The head portrait becomes "_" plus the segment after the first underscore of
				// desc, e.g. desc "12_345.jpg" gives "_345.jpg".
				OfficeApplication
						.getInstance()
						.getUserExt()
						.getUser()
						.setHeadPortrait(
								"_" + response.getDesc().split("_")[1]);
				// Redrawing the list rebinds the avatar row, which reloads the image from
				// getMyAvatar.
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
