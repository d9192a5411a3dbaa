/*
 * Shows one colleague's contact card and lets the user call, text, chat with, favourite or view
 * the photo of that person. onCreate takes the user id from an int extra, or else from a
 * UserDigest extra, then attaches an adapter over phoneList and requests the user with service 8.
 * onResponse stores the returned UserBean, and fillView builds the header and the rows of
 * phoneList from it. The shared click listener branches on each view's tag. Services 86 and 87 add
 * and remove the favourite, and isMyVip changes only after the server accepts.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.adapter.ListViewAdapter;
import com.oa.http.AndroidFileUtil;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.UserBean;
import com.oa.model.data.vo.digest.UserDigest;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDetailActivity extends BaseActivity {
	private ListView mListView;
	private MyBaseAdapter adapter;
	private ImageView img_ismyvip;
	private TextView tvusername, tvuserduties;
	private ImageView littleImageView;
	private UserBean userDetail;
	private int userId;
	private UserDigest userDigest = new UserDigest();
	private ArrayList<Phone> phoneList = new ArrayList<Phone>();
	/**
	 * Favourite flag mirrored by the img_ismyvip icon: 0 means not a favourite, any other loaded
	 * value is stored as 1.
	 */
	private int isMyVip = 0;

	@Override
	protected void initNavigatiobar() {
	}

	/**
	 * One row of the contact list. isShowLine shows the row's bottom separator. isPhone marks rows
	 * offered in the call and SMS dialogs; email rows are excluded.
	 */
	public class Phone {
		String theme;
		String phoneNumber;
		boolean isShowLine;
		boolean isPhone;

		public Phone(String theme, String phoneNumber, boolean isShowLine,
				boolean isPhone) {
			super();
			this.theme = theme;
			this.phoneNumber = phoneNumber;
			this.isShowLine = isShowLine;
			this.isPhone = isPhone;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contacts_detail);

		// 0 is the default when no id extra is given, so the id is then read from the serialized
		// UserDigest extra. If that extra is missing or of another type, the exception is printed,
		// userId stays 0 and userDigest keeps its empty initial instance.
		userId = getIntent().getIntExtra("userId", 0);
		if (userId == 0) {
			try {
				userDigest = (UserDigest) getIntent().getExtras().get(
						"UserDetail");
				userId = userDigest.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With a direct id, the digest carries nothing from the caller, yet fillView still
			// reads the duties and post names from it.
			userDigest = new UserDigest();
		}
		// mListView is used right after init(), so the views must be bound by then.
		init();
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		getUserById();
	}

	@Override
	protected void bindView() {
		mListView = (ListView) findViewById(R.id.lv_contacts_detail_info);
		img_ismyvip = (ImageView) findViewById(R.id.img_contacts_detail_isvip);
		tvusername = (TextView) findViewById(R.id.tv_contacts_detail_name);
		tvuserduties = (TextView) findViewById(R.id.tv_contacts_detail_dep);
		littleImageView = (ImageView) findViewById(R.id.img_contacts_detail_header);
	}

	@Override
	protected void initListener() {
		img_ismyvip.setOnClickListener(OnButtonsClick);
		findViewById(R.id.img_contacts_detail_header).setOnClickListener(
				OnButtonsClick);
		findViewById(R.id.img_contacts_detail_phone).setOnClickListener(
				OnButtonsClick);
		findViewById(R.id.img_contacts_detail_msg).setOnClickListener(
				OnButtonsClick);
		findViewById(R.id.img_contacts_detail_back).setOnClickListener(
				OnButtonsClick);
		findViewById(R.id.ll_contacts_detail_message).setOnClickListener(
				OnButtonsClick);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 301 is the request code of the chat launch. Any result from chat closes this screen with
		// RESULT_OK.
		case 301:
			setResult(RESULT_OK, null);
			this.finish();
			break;
		}
	}

	public void fillView() {
		// Compares with the logged-in user's id; on one's own card the message bar and the
		// operation bar are hidden.
		if (userDetail.getId().intValue() == OfficeApplication.getInstance()
				.getUserExt().getUser().getId().intValue()) {
			findViewById(R.id.ll_contacts_detail_message).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.ll_contacts_detail_op).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_contacts_detail_message).setVisibility(
					View.VISIBLE);
			findViewById(R.id.ll_contacts_detail_op).setVisibility(
					View.VISIBLE);

		}

		String imagePath = "http://api.oa-server.example/oaPlat//upload/user/headimage/"
				+ userDetail.getId() + userDetail.getHeadPortrait();
		tvusername.setText(userDetail.getRealName());
		// Duties and post come from the digest passed in, not from the fetched UserBean.
		tvuserduties.setText(userDigest.getFirstDutiesName()
				+ userDigest.getFirstPostName());

		Picasso.with(this).load(imagePath).placeholder(
				R.drawable.icon_default_avatar).into(littleImageView);

		// Each getter is dereferenced with equals, so the fields must be non-null. A row shows a
		// separator only if some later row exists. Example: phone and email set, office and home
		// empty: phone row has a line, email row has none.
		if (!userDetail.getPhone().equals("")) {
			if (userDetail.getOfficeTel().equals("")
					&& userDetail.getHomeTel().equals("")
					&& userDetail.getEmail().equals("")) {
				phoneList.add(new Phone("手机", userDetail.getPhone(), false, true));
			} else {
				phoneList.add(new Phone("手机", userDetail.getPhone(), true, true));
			}
		}
		if (!userDetail.getOfficeTel().equals("")) {
			if (userDetail.getHomeTel().equals("")
					&& userDetail.getEmail().equals("")) {
				phoneList.add(new Phone("办公电话", userDetail.getOfficeTel(),
						false, true));
			} else {
				phoneList.add(new Phone("办公电话", userDetail.getOfficeTel(), true,
						true));
			}
		}
		if (!userDetail.getHomeTel().equals("")) {
			if (userDetail.getEmail().equals("")) {
				phoneList
						.add(new Phone("家庭电话", userDetail.getHomeTel(), false, true));
			} else {
				phoneList
						.add(new Phone("家庭电话", userDetail.getHomeTel(), true, true));
			}
		}
		// Email is always the last row, so it never has a separator. It is not a phone, so it is
		// left out of the dialogs.
		if (!userDetail.getEmail().equals("")) {
			phoneList.add(new Phone("邮箱", userDetail.getEmail(), false, false));
		}
		// Rows were appended to the list the adapter reads, so the adapter is notified once after
		// all of them are added.
		adapter.notifyDataSetChanged();
		if (userDetail.getIsMyVip() == 0) {
			isMyVip = 0;
			img_ismyvip.setImageResource(R.drawable.icon_fav_unselected);
		} else {
			isMyVip = 1;
			img_ismyvip.setImageResource(R.drawable.icon_fav_selected);
		}
		// Sex 0 shows the female icon; any other value shows the male icon.
		if (userDetail.getSex().intValue() == 0) {
			((ImageView) findViewById(R.id.img_contacts_detail_sex))
					.setImageResource(R.drawable.icon_sex_female);
		} else {
			((ImageView) findViewById(R.id.img_contacts_detail_sex))
					.setImageResource(R.drawable.icon_sex_male);
		}
	}

	View.OnClickListener OnButtonsClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Rebuilt on every click from rows where isPhone is set, so dialog positions match
			// items indexes.
			final List<String> numberlist = new ArrayList<String>();
			for (int index = 0; index < phoneList.size(); index++) {
				if (phoneList.get(index).isPhone == true) {
					numberlist.add(phoneList.get(index).phoneNumber);
				}
			}
			final String[] items = numberlist.toArray(new String[numberlist
					.size()]);
			// Every view registered in initListener needs a string tag. A null tag would throw
			// here.
			switch (v.getTag().toString()) {
			case "phone":
				AlertDialog.Builder phoneDialog = new AlertDialog.Builder(
						context).setTitle("拨打电话").setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped position, an index into items.
								String phone = items[which];
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + phone));
								startActivity(intent);

							}

						});
				phoneDialog.create().show();
				break;
			case "msg":
				AlertDialog.Builder messageDialog = new AlertDialog.Builder(
						context).setTitle("发短信").setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String phone = items[which];
								Uri smsToUri = Uri.parse("smsto:" + phone);
								Intent intent = new Intent(
										android.content.Intent.ACTION_SENDTO,
										smsToUri);
								// Opens the messaging app addressed to the number with an empty
								// body.
								intent.putExtra("sms_body", "");
								startActivity(intent);

							}

						});
				messageDialog.create().show();
				break;
			case "im":
				try {
					Intent intent7 = new Intent(context, ChatActivity.class);
					// The chat screen receives the id as a String. Request code 301 is handled in
					// onActivityResult.
					intent7.putExtra("userId", userId + "");
					startActivityForResult(intent7, 301);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case "isVip":
				// Not a favourite (0) requests adding (86); a favourite requests removal (87). The
				// icon changes only in onResponse.
				if (isMyVip == 0) {
					updateIsMyVip(0);
				} else {
					updateIsMyVip(1);
				}
				break;
			case "head":
				// Ignored until the user has loaded.
				if (userDetail == null) {
					break;
				}
				String headIcon = "http://api.oa-server.example/oaPlat/upload/user/headimage/";
				String realPath = headIcon + userDetail.getId()
								+ userDetail.getHeadPortrait();
				Intent intentreadIcon = AndroidFileUtil
						.getHttpImageIntent(realPath);
				// A null intent from AndroidFileUtil simply starts nothing.
				if (intentreadIcon != null) {
					startActivity(intentreadIcon);
				}
				break;
			case "back":
				ContactsDetailActivity.this.finish();
				break;

			default:
				break;
			}

			return;
		}
	};

	private void getUserById() {
		Map<String, String> params = new HashMap<String, String>();
		// Service 8 looks the user up by param.refId.
		params.put("param.refId", userId + "");
		callService(8, params);
	}

	/**
	 * 0 calls service 86 and 1 calls 87; other values send nothing. Does nothing before userDetail
	 * is loaded.
	 */
	private void updateIsMyVip(int operation) {
		if (userDetail == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", userDetail.getId() + "");
		switch (operation) {
		case 0:
			callService(86, params);
			break;
		case 1:
			callService(87, params);
			break;
		}

	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A non-zero code is an error whose description is toasted. Code 107001 also closes the
		// screen.
		if (response.getCode() != 0) {
			if (response.getCode() == 107001) {
				Toast.makeText(getApplicationContext(), response.getDesc(),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), response.getDesc(),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			switch (requestId) {
			case 8:
				// The payload of service 8 is cast to UserBean before the card is filled.
				userDetail = (UserBean) response.getData();
				fillView();
				break;
			case 86:
				isMyVip = 1;
				img_ismyvip.setImageResource(R.drawable.icon_fav_selected);
				Toast.makeText(getApplicationContext(), "已添加到常用联系人",
						Toast.LENGTH_SHORT).show();
				break;
			case 87:
				isMyVip = 0;
				img_ismyvip.setImageResource(R.drawable.icon_fav_unselected);
				Toast.makeText(getApplicationContext(), "已取消常用联系人",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Backed by phoneList through the super constructor; getView also reads phoneList directly by
	 * position.
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(phoneList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_listview_tip, null);
				holder = new ViewHolder();
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_tipname);
				holder.tv_phoneNumber = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_tipcontent);
				holder.view_line = convertView
						.findViewById(R.id.view_commonlist_item_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_theme.setText(phoneList.get(position).theme);
			holder.tv_phoneNumber.setText(phoneList.get(position).phoneNumber);
			// Visibility is set both ways because a recycled row may carry the previous row's
			// state.
			if (!phoneList.get(position).isShowLine) {
				holder.view_line.setVisibility(View.GONE);
			} else {
				holder.view_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_theme;
			public TextView tv_phoneNumber;
			public View view_line;
		}

	}
}
