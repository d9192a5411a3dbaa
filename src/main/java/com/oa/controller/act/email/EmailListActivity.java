/*
 * Shows one of three mailboxes (inbox, outbox or drafts), chosen by the "emailListType" extra, in
 * a pull-to-refresh list with swipe-to-delete rows. Loads, deletes and searches go out through
 * callService under numbered request codes. The replies come back to onResponse, which uses the
 * code to replace, trim or swap the shared emailList. getView reads the emailList field directly,
 * so every reassignment is followed by notifyDataSetChangedEx with the new list. A search
 * temporarily replaces the list, and backupList keeps the pre-search list until the clear button
 * or a full reload drops it.
 */
package com.oa.controller.act.email;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：邮件箱
 */
public class EmailListActivity extends BaseActivity
{
	/**
	 * The list on screen; load and search responses replace it wholesale, so a reference to it
	 * held elsewhere can go stale.
	 */
	private List<EmailDigest>	emailList		= new ArrayList<EmailDigest>();	// 数据列表
	/**
	 * The list from before the first search of a session; null means no search is active.
	 */
	private List<EmailDigest>	backupList;									// 备份列表
	private MyBaseAdapter		adapter;
	private PullToRefreshSwipeMenuListView	mPullRefreshListView;
	private SwipeMenuListView	mSwipeListView;

	/**
	 * Set from the extras before init() and the first load; it picks the title, the load, delete
	 * and search codes, and whether the unread dot can show.
	 */
	private int					emailListType	= 0;	// 列表类型 0：收件箱；1：发件箱；2：草稿箱
	/**
	 * Kept between deleteReceiver and its response, so onResponse removes that exact object rather
	 * than whatever sits at the old position.
	 */
	private EmailDigest			delEmail;

	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_list);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// getInt returns 0 when the key is absent, so a missing extra opens the inbox.
			emailListType = bundle.getInt("emailListType");
		}

		init();

		// The menu and empty-view setup use the list view fields, so they run after init(); the
		// adapter is created last, bound to the current emailList.
		initListViewMenu();

		setListEmptyView();

		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);

		getEmailList();
	}

	@Override
	protected void initNavigatiobar()
	{
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		// Any type other than 0 or 1 falls through to the drafts title.
		if (emailListType == 0)
		{
			tv_title.setText("收件箱");
		}
		else if (emailListType == 1)
		{
			tv_title.setText("发件箱");
		}
		else
		{
			tv_title.setText("草稿箱");
		}

		// 取消
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);

		// 提交
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);

		// 取消
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);

		// 提交
		findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView()
	{
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.flowmainpage_listview);
		// The pull-to-refresh wrapper hosts the swipe list; the adapter, menus and clicks are
		// attached to this inner list.
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener()
	{
		// 下拉刷新监听
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);

		mSwipeListView.setOnSwipeListener(onSwipeMenuListener);

		// 搜索
		findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		// 清除搜索
		findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);

		// 内容输入框变化监听
		((TextView) findViewById(R.id.tv_search_view)).addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear icon shows only while there is text; INVISIBLE rather than GONE keeps
				// its layout space.
				if (s.length() > 0)
					findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// 41 is the code used when a detail screen is opened; any return from it, whatever the
			// result code, empties the screen and reloads the list.
			case 41:
				// 刷新全部邮件
				emailList = new ArrayList<EmailDigest>();
				adapter.notifyDataSetChangedEx(emailList);
				getEmailList();
				break;
			case 44:
				// 写邮件返回，发件箱需刷新
				if (resultCode == RESULT_OK && emailListType == 1)
				{
					emailList = new ArrayList<EmailDigest>();
					adapter.notifyDataSetChangedEx(emailList);
					getEmailList();
				}
				break;
		}
	}

	/**
	 * 创建列表EmptyView
	 */
	private void setListEmptyView()
	{
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setTextColor(getResources().getColor(R.color.gray_time));
		emptyView.setText("暂无");
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(), 18));
		// It starts GONE, and setEmptyView lets the list decide when to show it.
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
		mPullRefreshListView.setEmptyView(emptyView);
	}

	/**
	 * ListView菜单
	 */
	private void initListViewMenu()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// create "delete" item
				SwipeMenuItem delMenu = new SwipeMenuItem(getApplicationContext());
				// set background
				delMenu.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set width
				delMenu.setWidth(270);
				// set a icon
				delMenu.setIcon(R.drawable.icon_delete);
				// add to menu
				menu.addMenuItem(delMenu);
			}
		};

		mSwipeListView.setMenuCreator(creator);

		// 滑动菜单item点击事件
		mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// Deletion works by position in emailList; the list is changed only once the
				// server reply arrives.
				deleteReceiver(position);
				return false;
			}
		});

		mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicked positions run one ahead of emailList indexes, so position 1 maps to
				// email 0.
				position--;

				Bundle bundle = new Bundle();
				bundle.putInt("emailListType", emailListType);
				bundle.putInt("emailId", emailList.get(position).getId());

				Intent intent = new Intent(EmailListActivity.this, EmailDetailActivity.class);
				intent.putExtras(bundle);
				// Uses code 41, so coming back from the detail always triggers a full reload.
				startActivityForResult(intent, 41);
			}
		});
	}

	@Override
	public void OnClickNavigationBtn(View view)
	{
		super.OnClickNavigationBtn(view);

		switch (view.getId())
		{
			case R.id.framelayout_navigatiobar_submit:
				// 写邮件
				Intent intent = new Intent(this, EmailWriteActivity.class);
				startActivityForResult(intent, 44);

				break;
		}
	}

	/**
	 * 获取邮件列表
	 */
	private void getEmailList()
	{
		Map<String, String> params = new HashMap<String, String>();
		// Only the first page of up to 500 mails is requested; there is no paging, so later mails
		// are not loaded.
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");

		// Types 0, 1 and 2 map to codes 16, 17 and 18; any other value sends no request.
		switch (emailListType)
		{
			case 0:		// 收件箱
				callService(16, params);
				break;
			case 1:		// 发件箱
				callService(17, params);
				break;
			case 2:		// 草稿箱
				callService(18, params);
				break;
		}
	}

	/**
	 * 删除数据
	 */
	private void deleteReceiver(int position)
	{
		delEmail = emailList.get(position);

		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", emailList.get(position).getId() + "");

		// The outbox deletes with code 14, while the inbox and drafts share 15; onResponse treats
		// both codes the same.
		if (emailListType == 1)
		{
			callService(14, params);
		}
		else
		{
			callService(15, params);
		}
	}
	
	private class MyBaseAdapter extends ListViewAdapter
	{
		MyBaseAdapter()
		{
			// The base class gets the list present at construction; later lists reach it only
			// through notifyDataSetChangedEx.
			super(emailList);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int index, View convertView, ViewGroup parent)
		{
			final ViewHolder	holder;

			// Rows are recycled, so child lookups happen once per new row and are cached in the
			// tag.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.email_listview_item, null);

				holder = new ViewHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_emaillist_item_time);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_emaillist_item_sender);
				holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_emaillist_item_theme);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_emaillist_item_content);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_emaillist_item_state);
				holder.iv_accessory = (ImageView) convertView.findViewById(R.id.img_emaillist_item_accessory);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_time.setText(Util.DateUtil.formatDate(emailList.get(index).getCreateDateTime()));

			// Receiver names are joined with "、": receivers A and B give "A、B", and an empty
			// receiver list leaves the field blank.
			String name = "";
			for (int i=0; i<emailList.get(index).getReceivers().size(); i++)
			{
				if (i > 0)
				{
					name += "、";
				}

				name += emailList.get(index).getReceivers().get(i).getName();
			}
			
			holder.tv_user.setText(name);
			holder.tv_theme.setText(emailList.get(index).getTheme());
			holder.tv_content.setText(emailList.get(index).getContextDigest());

			// Icons and visibility are set on every call because a recycled row may still carry
			// the last mail's state.
			holder.iv_state.setImageResource(R.drawable.icon_blue_point);
			// The unread dot appears only in the inbox, and only for readFlag 0.
			if (emailListType == 0 && emailList.get(index).getReadFlag() == 0)
			{
				// 未读
				holder.iv_state.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.iv_state.setVisibility(View.INVISIBLE);
			}

			holder.iv_accessory.setImageResource(R.drawable.icon_email_accessory);
			// An annex count of 0 hides the attachment icon; any other count shows it.
			if (emailList.get(index).getAnnexNums() == 0)
			{
				holder.iv_accessory.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.iv_accessory.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public final class ViewHolder
		{
			public TextView tv_time;
			public TextView tv_user;
			public TextView tv_theme;
			public TextView tv_content;
			public ImageView iv_state;
			public ImageView iv_accessory;
		}
	}
	
	@Override
	public void onResponse(int webRequsetCode, ExecuteResult executeResult)
	{
		// The refresh indicator is ended for every reply, including deletes and searches.
		mPullRefreshListView.onRefreshComplete();
		
		// A negative code is a failure: its description is toasted and the list is left as it was.
		if (executeResult.getCode() < 0)
		{
			Toast.makeText(getApplicationContext(), executeResult.getDesc(), Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (webRequsetCode)
			{
				case 14:
				case 15:	//  删除
					// 从数据源中移除
					emailList.remove(delEmail);
					// 刷新数据源adapter
					adapter.notifyDataSetChangedEx(emailList);
					break;
				case 16:	// 获取收件箱
				case 17:	// 获取发件箱
				case 18:	// 获取草稿箱
					// A full load also drops any search backup, so clearing the search afterwards
					// keeps this fresh list.
					emailList = (List<EmailDigest>) executeResult.getData();
					backupList = null;
					adapter.notifyDataSetChangedEx(emailList);
					break;
				case 82:	// 搜索收件箱
				case 83:	// 搜索发件箱
					// 只备份搜索前的原列表
					if (backupList == null)
					{
						backupList = emailList;
					}
					emailList = (List<EmailDigest>) executeResult.getData();
					adapter.notifyDataSetChangedEx(emailList);
					break;
			}
		}
	}

	@Override
	public void onErrorResponse(int webRequsetCode, VolleyError error)
	{
		// Network failures only end the refresh and toast the message; the list is unchanged.
		mPullRefreshListView.onRefreshComplete();

		// 网络出错
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 下拉刷新监听器
	 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>()
	{
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
		{
			// The label is the current date and time, shortened.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// 更新标签
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// 获取邮件列表
			getEmailList();
		}
	};
	
	SwipeMenuListView.OnSwipeListener onSwipeMenuListener = new SwipeMenuListView.OnSwipeListener() {
		
		@Override
		public void onSwipeStart(int position) {
			// Pull-to-refresh is turned off while a row is swiped, so the drag opens only the
			// menu.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		@Override
		public void onSwipeEnd(int position) {
			// Always restores BOTH, whatever mode was set before the swipe.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	};
	
	/**
	 * 按关键字搜索邮件
	 */
	private void searchEmail()
	{
		String search = ((TextView) findViewById(R.id.tv_search_view)).getText().toString().trim();
		
		Map<String, String> params = new HashMap<String, String>();
		// The keyword is trimmed; an empty keyword is still sent.
		params.put("param.commonStr", search);
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		
		// Drafts (type 2) have no search code, so searching there sends nothing.
		switch (emailListType)
		{
		case 0:		// 收件箱
			callService(82, params);
			break;
		case 1:		// 发件箱
			callService(83, params);
			break;
		}
	}

	/**
	 * 搜索按钮监听器
	 */
	View.OnClickListener SearchButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 搜索
			searchEmail();

			// The keyboard is hidden right after the request is sent, before the reply arrives.
			hideKeyboard();
		}
	};

	/**
	 * 清空按钮监听器
	 */
	View.OnClickListener ClearButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// 清空搜索框
			((TextView) findViewById(R.id.tv_search_view)).setText("");
			
			// 恢复原列表
			if (backupList != null)
			{
				emailList = backupList;
				backupList = null;
			}
			adapter.notifyDataSetChangedEx(emailList);
			
			hideKeyboard();
		}
	};

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard()
	{
		// The hide is skipped only when the mode is exactly SOFT_INPUT_STATE_HIDDEN; the
		// ALWAYS_HIDDEN set in onCreate is a different value, so it passes this check.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			// A window token is needed to hide the keyboard, so nothing is done when no view has
			// focus.
			if (getCurrentFocus() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
