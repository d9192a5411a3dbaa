/*
 * Shows the user's completed work items in a pull-to-refresh list where rows can be swiped to
 * delete, searched by keyword, and tapped to open a detail screen chosen by each item's state
 * string. The list loads when the screen is created and on each pull. A search swaps in the
 * server's results and keeps the earlier list in backupList, and a swipe delete sends the item's
 * id and removes the item locally once the server answers. Each request goes through callService
 * with a numeric key, and onResponse switches on that same key, so the keys must match on both
 * sides.
 */
package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.checkin.CheckInActivity;
import com.oa.controller.act.email.EmailDetailActivity;
import com.oa.controller.act.flow.FlowItempageActivity;
import com.oa.controller.act.inform.InformDetailActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenu;
import com.oa.library.swipemenulistview.SwipeMenuCreator;
import com.oa.library.swipemenulistview.SwipeMenuItem;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.model.data.vo.digest.TodoDigest;
import com.oa.model.data.vo.digest.TodoMerge;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealedTodoActivity extends BaseActivity {
	// 控件
	private MyBaseAdapter adapter;
	/**
	 * The pull-to-refresh wrapper; mSwipeListView is its inner list, which gets the adapter, the
	 * swipe menu and the click listeners.
	 */
	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	private SwipeMenuListView mSwipeListView;
	// 数据
	private List<TodoDigest> todoList = new ArrayList<TodoDigest>();
	/**
	 * Null until a search succeeds; it then holds the list shown before the first search, and a
	 * full reload sets it back to null.
	 */
	private List<TodoDigest> backupList;
	private TodoMerge todoMerge;
	/**
	 * Stays -1 until a swipe menu click stores the swiped row's position.
	 */
	private int delIndex = -1;
	/**
	 * Taken when the delete request is sent, so the response removes this exact object rather than
	 * whatever then sits at delIndex.
	 */
	private TodoDigest delItem;

	// 条目单击事件
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			int position = arg2 - 1;
			// States the adapter draws icons for but that have no case here, such as "goal" or
			// "customer", fall to default and open nothing.
			switch (todoList.get(position).getState()) {
			// 公告
			case "inform":
				Bundle bundle2 = new Bundle();
				bundle2.putInt("NoticeListType", 0);
				bundle2.putInt("informId", todoList.get(position).getEntityId());
				Intent intent2 = new Intent(DealedTodoActivity.this, InformDetailActivity.class);
				intent2.putExtras(bundle2);
				startActivityForResult(intent2, 73);
				break;
				// 邮件
			case "email":
				Bundle bundle3 = new Bundle();
				bundle3.putInt("emailListType", 0);
				bundle3.putInt("emailId", todoList.get(position).getEntityId());
				Intent intent3 = new Intent(DealedTodoActivity.this, EmailDetailActivity.class);
				intent3.putExtras(bundle3);
				startActivityForResult(intent3, 41);
				break;
				// 流岗审批
			case "flow_approve":
				Bundle bundle4 = new Bundle();
				// Only the entity id and theme are real values. This branch differs from
				// flownotify only in the last constructor argument (2 against 3) and in
				// flowListType (3 against 2).
				FlowItemDigest flowItem = new FlowItemDigest(todoList.get(position).getEntityId(),
						todoList.get(position).getTheme(), "","", "", "", 1, "", "", 2);
				bundle4.putInt("flowListType", 3);
				bundle4.putSerializable("FlowItem", flowItem);
				Intent intent4 = new Intent(DealedTodoActivity.this, FlowItempageActivity.class);
				intent4.putExtras(bundle4);
				startActivityForResult(intent4, 52);
				break;
				// 流岗执行
			case "flownotify":
				Bundle bundle5 = new Bundle();
				FlowItemDigest flowItem1 = new FlowItemDigest(todoList.get(position).getEntityId(),
						todoList.get(position).getTheme(), "", "", "","", 1, "", "", 3);
				bundle5.putInt("flowListType", 2);
				bundle5.putSerializable("FlowItem", flowItem1);
				Intent intent5 = new Intent(DealedTodoActivity.this, FlowItempageActivity.class);
				intent5.putExtras(bundle5);
				startActivityForResult(intent5, 52);
				break;
				// 签到
			case "checkin":
				// No extras are passed, so the check-in screen gets no entity id from the item.
				Intent intent6 = new Intent(DealedTodoActivity.this,CheckInActivity.class);
				startActivityForResult(intent6, 100);
				break;
				// 申请权限
			case "applyPermission":
				// Both permission cases open the same screen with request code 27 and differ only
				// in the permissionType string.
				Bundle bundle7 = new Bundle();
				bundle7.putString("permissionType", "applyPermission");
				bundle7.putInt("refId", todoList.get(position).getEntityId());
				Intent intent7 = new Intent(DealedTodoActivity.this, PermissionApprovalActivity.class);
				intent7.putExtras(bundle7);
				startActivityForResult(intent7, 27);
				break;
				// 处理权限
			case "dealPermission":
				Bundle bundle8 = new Bundle();
				bundle8.putString("permissionType", "dealPermission");
				bundle8.putInt("refId", todoList.get(position).getEntityId());
				Intent intent8 = new Intent(DealedTodoActivity.this, PermissionApprovalActivity.class);
				intent8.putExtras(bundle8);
				startActivityForResult(intent8, 27);
				break;
			default:
				break;
			}
		}
	};

	// 删除点击事件
	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			delIndex = position;
			delTodo();
			return false;
		}
	};

	// 刷新调用
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// The label combines date and time in abbreviated form and is stamped when the pull
			// starts, before any data arrives.
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The refresh indicator is stopped in onResponse, not here.
			getTodoMerge();
		}
	};

	/**
	 * -------------------------------------------Button Click
	 ***************************************************************************/
	// 查询按钮单击事件
	View.OnClickListener SearchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// searchTodo reads the search field itself, so hiding the keyboard afterwards does not
			// affect the query.
			searchTodo();
			hideSoftKeyboard();
		}
	};

	// 清除按钮单击事件
	View.OnClickListener ClearButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TextView) findViewById(R.id.tv_search_view)).setText("");
			// 未搜索过时没有备份列表，保留当前列表
			if (backupList != null) {
				// Setting backupList to null after restoring it lets the next search save a fresh
				// backup.
				todoList = backupList;
				backupList = null;
			}
			// Runs even without a backup, so the list redraws after the text is cleared.
			adapter.notifyDataSetChangedEx(todoList);
			hideSoftKeyboard();
		}
	};

	/**********************************************************************************************************************
	 * -------------------------------------------Activity Override
	 ***************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealedtodo_list);
		init();
		initListView();
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		getTodoMerge();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("已完成工作");
		// Makes the navigation bar's cancel button visible; what it does is handled outside this
		// class.
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_dealedtodo_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mSwipeListView.setOnItemClickListener(mOnItemClickListener);
		mSwipeListView.setOnMenuItemClickListener(onMenuItemClickListener);
		findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);
		((TextView) findViewById(R.id.tv_search_view)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the field has text. INVISIBLE keeps its space in
				// the layout, so the search row does not shift.
				if (s.length() > 0)
					findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
				else
					findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**********************************************************************************************************************
	 * -------------------------------------------Self Method
	 ***************************************************************************/
	// 初始化删除项
	private void initListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem delMenu = new SwipeMenuItem(getApplicationContext());
				// A red delete button 90 dp wide, converted to pixels for the current screen
				// density.
				delMenu.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				delMenu.setWidth(DensityUtil.dip2px(context, 90));
				delMenu.setIcon(R.drawable.icon_delete);
				// add to menu
				menu.addMenuItem(delMenu);
			}
		};
		// set creator
		mSwipeListView.setMenuCreator(creator);
	}

	// 发送-----通过网络获取数据
	private void getTodoMerge() {
		Map<String, String> param = new HashMap<String, String>();
		// Asks for page 1 with a page size of 1000, so the whole list comes back in one request
		// and there is no paging.
		param.put("param.refOrder", "1");
		param.put("param.pageIndex", "1");
		param.put("param.pageSize", "1000");
		callService(146, param);
	}

	// 发送-----通过网络删除数据
	private void delTodo() {
		Map<String, String> param = new HashMap<String, String>();
		// The item is read at send time, so an index outside the list throws here before any
		// request goes out.
		delItem = todoList.get(delIndex);
		param.put("param.refId", delItem.getId() + "");
		callService(80, param);
	}

	// 发送-----查询
	private void searchTodo() {
		Map<String, String> params = new HashMap<String, String>();
		// The text is trimmed, and an empty string is sent as is.
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_search_view)).getText().toString().trim());
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");
		callService(89, params);
	}

	@Override
	public void onResponse(int httpTaskKey, ExecuteResult er) {
		// Called for every response, including errors and non-refresh requests, so the pull
		// indicator never stays spinning.
		mPullRefreshListView.onRefreshComplete();
		if (er.getCode() < 0) {
			Toast.makeText(getApplicationContext(), er.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (httpTaskKey) {
			case 80:
				// The entry itself is removed, so a refresh or search in between cannot make this
				// remove a different row.
				todoList.remove(delItem);
				adapter.notifyDataSetChangedEx(todoList);
				break;
			case 89:
				// The list from before the first search is kept so the clear button can restore it.
				if (backupList == null)
					backupList = todoList;
				@SuppressWarnings("unchecked")
				List<TodoDigest> list2 = (List<TodoDigest>) er.getData();
				// During a second search backupList is already set, so it keeps the list from
				// before the first search, not the first search's results.
				todoList = list2;
				adapter.notifyDataSetChangedEx(todoList);
				break;
			case 146:
				// A full reload replaces the list and drops the backup, so clear cannot bring back
				// an older list. The search field's text is left as it is.
				todoMerge = (TodoMerge) er.getData();
				todoList = todoMerge.getTodoList();
				backupList = null;
				adapter.notifyDataSetChangedEx(todoList);
				break;
			default:
				break;
			}

		}

	}

	public void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = this.getCurrentFocus();
		// Nothing is hidden when no view has focus or the input method is inactive.
		if (inputMethodManager.isActive() && focusView != null) {
			inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	/**********************************************************************************************************************
	 * -------------------------------------------Inner Class
	 ***************************************************************************/
	private class MyBaseAdapter extends ListViewAdapter {
		/**
		 * Hands the activity's current list to the base adapter.
		 */
		MyBaseAdapter() {
			super(todoList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// Inflated without a parent, which the lint suppression above allows, so the row
				// uses the item layout's own root without parent layout params.
				convertView = getLayoutInflater().inflate(R.layout.waitingwork_listview_item, null);

				holder = new ViewHolder();
				holder.Tv_theme = (TextView) convertView.findViewById(R.id.txt_title_waitingwork);
				holder.Tv_time = (TextView) convertView.findViewById(R.id.txt_datetime_waitingwork);
				holder.Tv_name = (TextView) convertView.findViewById(R.id.txt_name_waitingwork);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_waitingwork);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.Tv_theme.setText(todoList.get(position).getTheme());
			holder.Tv_name.setText(todoList.get(position).getName());
			// An empty time string shows as blank, and any other value goes through
			// Util.DateUtil.formatDate.
			holder.Tv_time.setText(todoList.get(position).getTime().equals("")?"":Util.DateUtil.formatDate(todoList.get(position).getTime()));
			

			// 根据类型取图片
			switch (todoList.get(position).getState()) {
			// 流岗系统
			case "flow":
				holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
				break;
			case "goal":
				holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
				break;
			// 流岗审批
			case "flow_approve":
				holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
				break;
			// 公告
			case "inform":
				holder.iv_state.setImageResource(R.drawable.icon_todo_inform);
				break;
			// 邮件
			case "email":
				holder.iv_state.setImageResource(R.drawable.icon_todo_email);
				break;
			// 任务审批
			case "goal_wait_approve":
				holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
				break;
			// 任务执行
			case "goal_wait_report":
				holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
				break;
			// 客户拜访草稿
			case "customer_visit_draft":
				holder.iv_state.setImageResource(R.drawable.icon_todo_customervisit);
				break;
			// 客户拜访动态
			case "customer":
				holder.iv_state.setImageResource(R.drawable.icon_todo_customervisit);
				break;
			// 任务确认完成
			case "goal_wait_confirm":
				holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
				break;
			// 流岗执行
			case "flownotify":
				holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
				break;
			// 签到
			case "checkin":
				holder.iv_state.setImageResource(R.drawable.icon_todo_checkin);
				break;
			// 申请权限
			case "applyPermission":
				holder.iv_state.setImageResource(R.drawable.icon_todo_permission);
				break;
			// 处理权限
			case "dealPermission":
				holder.iv_state.setImageResource(R.drawable.icon_todo_permission);
				break;
			// Unknown states set no image and leave the ImageView as it is.
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		public final class ViewHolder {
			public TextView Tv_theme;
			public TextView Tv_name;
			public TextView Tv_time;
			public ImageView iv_state;
		}

	}
}
