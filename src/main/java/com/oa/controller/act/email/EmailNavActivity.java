package com.oa.controller.act.email;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenu;
import com.oa.library.swipemenulistview.SwipeMenuCreator;
import com.oa.library.swipemenulistview.SwipeMenuItem;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.EmailDigest;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailNavActivity extends BaseActivity {

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	private List<EmailDigest> emailList = new ArrayList<>();
	private List<EmailDigest> navList = new ArrayList<>();
	private MyBaseAdapter adapter;
	// 待删除邮件在列表中的位置
	private EmailDigest delEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		initNavList();
		initListViewMenu();
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		// 先放入分类导航项
		emailList.addAll(navList);
		listMyUnReadMail();// 异步获取邮件列表数据
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("邮件");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(
				View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_common_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(OnEmailListItemClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 41:// 邮件浏览
			// 重新刷新列表
			listMyUnReadMail();
			break;
		}
	}

	private void initNavList() {
		navList.add(new EmailDigest(R.drawable.icon_email_inbox, 0, 0, "", "收件箱",
				"", "", new ArrayList<EntityDigest>()));
		navList.add(new EmailDigest(R.drawable.icon_email_outbox, 0, 0, "", "已发送",
				"", "", new ArrayList<EntityDigest>()));
	}

	/**
	 * 创建listview每项的删除按钮
	 */
	private void initListViewMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					createDelMenu(menu);
					break;
				case 1:
					createNoneMenu(menu);
					break;
				}
			}

			// 为邮件项创建删除按钮
			private void createDelMenu(SwipeMenu menu) {
				SwipeMenuItem delMenu = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				delMenu.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				delMenu.setWidth(DensityUtil.dip2px(EmailNavActivity.this.context,
						90.0F));
				// set a icon
				delMenu.setIcon(R.drawable.icon_delete);
				menu.addMenuItem(delMenu);
			}

			// 为分类导航不创建菜单
			private void createNoneMenu(SwipeMenu menu) {
			}
		};
		// set creator
		mSwipeListView.setMenuCreator(creator);

		mSwipeListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						deleteReceiver(position);
						return false;
					}
				});
	}

	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			Intent intent = new Intent(this, EmailWriteActivity.class);
			startActivityForResult(intent, 44);
			break;
		}
	}

	/**
	 * 列出我的邮件
	 */
	private void listMyUnReadMail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		callService(81, params);
	}

	/**
	 * 删除接收人
	 * 
	 * @param position
	 */
	private void deleteReceiver(int position) {
		delEmail = emailList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + emailList.get(position).getId());
		callService(15, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// 停止刷新
		mPullRefreshListView.onRefreshComplete();
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 81:// 列出我的邮件
				// 获取所有未读邮件列表
				List<EmailDigest> temp = (List<EmailDigest>) response.getData();
				// 合并两个列表
				emailList = temp;
				emailList.addAll(0, navList);
				adapter.notifyDataSetChangedEx(emailList);
				break;
			case 14:
			case 15://删除邮件
				emailList.remove(delEmail);
				adapter.notifyDataSetChangedEx(emailList);
				break;
			}
		}
	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		mPullRefreshListView.onRefreshComplete();
		Toast.makeText(getApplicationContext(), error.getMessage(),
				Toast.LENGTH_SHORT).show();
	}

	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

		@Override
		public void onRefresh(
				PullToRefreshBase<SwipeMenuListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 更新下拉刷新时间标签
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 重新获取数据 并刷新下拉列表
			listMyUnReadMail();
		}
	};

	AdapterView.OnItemClickListener OnEmailListItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//适配器排除下拉头元素,这里减去
			position -= 1;

			Bundle bundle = new Bundle();
			// 收件箱
			if (position == 0) {
				Intent intent = new Intent(EmailNavActivity.this,
						EmailListActivity.class);
				intent.putExtra("emailListType", 0);
				EmailNavActivity.this.startActivityForResult(intent, 43);
				// 已发送
			} else if (position == 1) {
				Intent intent = new Intent(EmailNavActivity.this,
						EmailListActivity.class);
				intent.putExtra("emailListType", 1);
				EmailNavActivity.this.startActivityForResult(intent, 43);
				// 邮件
			} else {
				// 0收件箱 1发件箱
				bundle.putInt("emailListType", 0);
				bundle.putInt("emailId", emailList.get(position).getId());
				Intent intent = new Intent(EmailNavActivity.this,
						EmailDetailActivity.class);
				intent.putExtras(bundle);
				EmailNavActivity.this.startActivityForResult(intent, 41);
			}
		}
	};

	/**
	 * 我的邮件列表MyBaseAdapter
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			super(emailList);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {

			if (position >= 2) {
				return 0;
			} else {
				return 1;
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d(TAG, "getView position = " + position + " convertView = "
					+ convertView);

			ViewHolder holder = null;

			if (convertView == null) {

				convertView = EmailNavActivity.this.getLayoutInflater()
						.inflate(R.layout.common_listview_item, null);
				holder = new ViewHolder();

				holder.view_nav = EmailNavActivity.this.getLayoutInflater()
						.inflate(R.layout.common_listview_nav, null);
				holder.view_header = EmailNavActivity.this.getLayoutInflater()
						.inflate(R.layout.common_listview_item_header, null);
				holder.view_item = EmailNavActivity.this.getLayoutInflater()
						.inflate(R.layout.email_listview_item, null);

				((LinearLayout) convertView).addView(holder.view_nav, 0);
				((LinearLayout) convertView).addView(holder.view_header, 1);
				((LinearLayout) convertView).addView(holder.view_item, 2);

				holder.tv_header = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_header);

				holder.tv_nav = (TextView) convertView
						.findViewById(R.id.tv_commonlist_item_navname);
				holder.img_nav = (ImageView) convertView
						.findViewById(R.id.img_commonlist_item_logo);

				holder.view_line = (View) convertView
						.findViewById(R.id.view_commonlist_item);

				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_emaillist_item_time);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_emaillist_item_sender);
				holder.tv_theme = (TextView) convertView
						.findViewById(R.id.tv_emaillist_item_theme);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_emaillist_item_content);
				holder.iv_state = (ImageView) convertView
						.findViewById(R.id.img_emaillist_item_state);
				holder.iv_accessory = (ImageView) convertView
						.findViewById(R.id.img_emaillist_item_accessory);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 判断现在的项是否小于分类导航的项数组长度
			if (position < navList.size() - 1) {
				// 项的类型是分类导航
				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.GONE);

				holder.tv_nav.setText(emailList.get(position).getTheme());
				holder.img_nav.setImageResource(emailList.get(position).getId());

				// 判断项是否是分类导航的最后一项
			} else if (position == navList.size() - 1) {
				// 最后一项分类导航，下面显示未读邮件标题
				holder.view_nav.setVisibility(View.VISIBLE);
				holder.view_header.setVisibility(View.VISIBLE);
				holder.view_item.setVisibility(View.GONE);
				holder.view_line.setVisibility(View.GONE);

				holder.tv_nav.setText(emailList.get(position).getTheme());
				holder.img_nav.setImageResource(emailList.get(position).getId());

				holder.tv_header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.tv_header.setText("未读邮件");
			} else {

				holder.view_nav.setVisibility(View.GONE);
				holder.view_header.setVisibility(View.GONE);
				holder.view_item.setVisibility(View.VISIBLE);
				
				// 添加数据
				holder.tv_time.setText(Util.DateUtil.formatDate(emailList
						.get(position).getCreateDateTime()));

				String receivers = "";
				for (int i = 0; i < emailList.get(position).getReceivers()
						.size(); i++) {
					if (i > 0) {
						receivers += "、";
					}
					receivers += emailList.get(position).getReceivers().get(i)
							.getName();
				}
				holder.tv_user.setText(receivers);
				holder.tv_theme.setText(emailList.get(position).getTheme());
				holder.tv_content.setText(emailList.get(position)
						.getContextDigest());
				holder.iv_accessory
						.setImageResource(R.drawable.icon_email_accessory);
				if (emailList.get(position).getAnnexNums() == 0) {
					holder.iv_accessory.setVisibility(View.INVISIBLE);
				} else {
					holder.iv_accessory.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		/**
		 * ViewHold容器
		 */
		public final class ViewHolder {
			// 分类导航view
			public View view_nav;
			// 消息头view
			public View view_header;
			// 消息体view
			public View view_item;
			// 分类导航
			public TextView tv_nav;
			public ImageView img_nav;
			// 消息头
			public TextView tv_header;
			// 消息体
			public TextView tv_user;
			public TextView tv_time;
			public TextView tv_content;
			public TextView tv_theme;
			public View view_line;
			public ImageView iv_state;
			public ImageView iv_accessory;
		}
	}
}
