/*
 * Shows goal digests in a pull-to-refresh list with swipe menus, under three tabs: joined, mine
 * and pending approval. Each tab is loaded through callService, and onResponse fills the list.
 * goalListType records the active tab. It decides which request a refresh sends, which detail
 * screen an item click opens and how each row is drawn. goalDigestList is the one list that all
 * these paths read and replace, and each change is passed to the adapter through
 * notifyDataSetChangedEx. Detail and add screens are started for a result, and onActivityResult
 * then patches, appends or removes the matching entry by the position that was sent out.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenu;
import com.oa.library.swipemenulistview.SwipeMenuCreator;
import com.oa.library.swipemenulistview.SwipeMenuItem;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.GoalDigest;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目标(Goal)列表
 */
public class GoalListActivity extends BaseActivity {

	/**
	 * Read by the refresh listener, the item click handler and getView, and set by
	 * onGoalTabClicked from the clicked button's id; onCreate loads the joined list to agree with
	 * this starting value.
	 */
	private int goalListType = 1; // 默认加入的目标（0：我的目标 1：加入的目标,2：待批的目标）

	/**
	 * curTabIndex indexes this array to deselect the previous tab, so the tag parsed in
	 * onGoalTabClicked has to equal the index each button is stored at.
	 */
	private Button[] mTabs;

	private PullToRefreshSwipeMenuListView mPullRefreshListView;
	/**
	 * Inner list taken from the pull-to-refresh wrapper; the adapter, swipe menus and item clicks
	 * attach here, while the refresh listener and empty view go on the wrapper.
	 */
	private SwipeMenuListView mSwipeListView;

	private MyBaseAdapter adapter;
	private InputMethodManager manager;
	/**
	 * Backing data for every index-based lookup; responses and searches replace it wholesale, and
	 * onActivityResult changes it in place, so each change is followed by notifyDataSetChangedEx
	 * with the current list.
	 */
	private List<GoalDigest> goalDigestList = new ArrayList<GoalDigest>();

	/**
	 * Null unless search results are showing; it then holds the list shown before the first
	 * search, which the clear button restores and any tab load discards.
	 */
	private List<GoalDigest> backupList;
	/**
	 * Starts at 0 because bindView selects mTabs[0] at startup.
	 */
	private int curTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_list);

		init();

		manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard closed when the screen opens, even though the layout has a
		// search field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setListEmptyView();
		adapter = new MyBaseAdapter();
		mSwipeListView.setAdapter(adapter);
		initListView();
		// First load matches goalListType's starting value of 1 and the preselected first tab.
		listJoinGoal();

	}

	@Override
	protected void initNavigatiobar() {
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("目标");

		// Only cancel is shown here; the submit (add) button is toggled per tab by
		// onGoalTabClicked.
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {

		mTabs = new Button[5];
		// The store order fixes tab indices: 0 joined, 1 mine, 2 pending.
		mTabs[0] = (Button) this.findViewById(R.id.btn_goallist_joingoal);
		mTabs[1] = (Button) this.findViewById(R.id.btn_goallist_mygoal);
		mTabs[2] = (Button) this.findViewById(R.id.btn_goallist_approval);
		mTabs[0].setSelected(true); // 默认选中第一个tab

		mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_goal_list);
		mSwipeListView = mPullRefreshListView.getRefreshableView();

		// 搜索 清空
		findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
		findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);

		((TextView) findViewById(R.id.tv_search_view)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The clear icon shows only while the box has text; INVISIBLE rather than GONE
				// keeps its space in the layout.
				if (s.length() > 0) {
					findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void initListener() {
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each code matches a startActivityForResult call in this class: 82 from the add screen,
		// 81 from my-goal detail, 84 from pending sub-goal detail, 85 from joined-goal detail.
		switch (requestCode) {
			case 82: // 新增目标 返回
				if (data != null) {
					// A new goal is appended at the end, so it shows last until the next reload.
					GoalDigest mainGoalDigest = (GoalDigest) data.getExtras().get("mainGoalDigest");
					if (mainGoalDigest != null) {
						goalDigestList.add(mainGoalDigest);
						adapter.notifyDataSetChangedEx(goalDigestList);
					}
				}
				break;
			case 81: // 目标详情 子目标列表 返回
				if (data != null) {
					Bundle bundle = data.getExtras();
					// The list index sent when the detail was opened; it only points at the same
					// goal if goalDigestList has not been replaced since.
					int position = bundle.getInt("position");

					String method = bundle.getString("method");

					GoalDigest goalDigest = (GoalDigest) bundle.get("goalDigest");

					switch (method) {
						case "updateMainGoal":
							if (goalDigest != null) {
								// Only the copied fields change; the rest of the row keeps the
								// values from the list response.
								goalDigestList.get(position).setStartTime(goalDigest.getStartTime());
								goalDigestList.get(position).setEndTime(goalDigest.getEndTime());
								goalDigestList.get(position).setSubGoalCount(goalDigest.getSubGoalCount());
								adapter.notifyDataSetChangedEx(goalDigestList);
							}
							break;
						case "pauseGoal":
							if (goalDigest != null) {
								goalDigestList.get(position).setStatus(goalDigest.getStatus());
								adapter.notifyDataSetChangedEx(goalDigestList);
							}
							break;
						case "restartGoal":
							if (goalDigest != null) {
								goalDigestList.get(position).setStatus(goalDigest.getStatus());
								adapter.notifyDataSetChangedEx(goalDigestList);
							}
							break;
						// Deletion needs no goalDigest extra; the row at position is removed, and
						// later rows shift up by one.
						case "delGoal":
							goalDigestList.remove(position);
							adapter.notifyDataSetChangedEx(goalDigestList);
							break;
						default:
							break;
					}

				}
				break;
			case 84: // 子目标详情 上报 返回
				if (data != null) {
					int position = data.getExtras().getInt("position");
					// Any returned result drops the item from the pending list, with no check of
					// what the detail screen did.
					goalDigestList.remove(position);
					adapter.notifyDataSetChangedEx(goalDigestList);
				}
				break;
			case 85: // 加入的目标详情 子目标列表
				if (data != null) {
					Bundle bundle = data.getExtras();
					int position = bundle.getInt("position");

					GoalDigest goalDigest = (GoalDigest) bundle.get("goalDigest");
					if (goalDigest != null) {
						// Status, progress and sub-goal count are copied; other fields stay as
						// loaded.
						goalDigestList.get(position).setStatus(goalDigest.getStatus());
						goalDigestList.get(position).setProgress(goalDigest.getProgress());
						goalDigestList.get(position).setSubGoalCount(goalDigest.getSubGoalCount());

						adapter.notifyDataSetChangedEx(goalDigestList);
					}
				}
				break;
			default:
				break;
		}

	}

	/** 设置ListView属性 */
	private void initListView() {
		// Builds menus per view type: type 0 gets a red delete item 90 dp wide, type 1 gets none,
		// and the adapter's getItemViewType picks the type.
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
					default:
						break;
				}
			}

			private void createDelMenu(SwipeMenu menu) {
				SwipeMenuItem delMenu = new SwipeMenuItem(getApplicationContext());

				delMenu.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

				delMenu.setWidth(DensityUtil.dip2px(context, 90));

				delMenu.setIcon(R.drawable.icon_delete);

				menu.addMenuItem(delMenu);
			}

			private void createNoneMenu(SwipeMenu menu) {
			}
		};

		mSwipeListView.setMenuCreator(creator);
		mSwipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});

		mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			// 拉动刷新 position自动index+1
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// For example, the first data row arrives as index 1 and maps to
				// goalDigestList.get(0).
				int position = index - 1;
				Bundle bundle = new Bundle();
				// The request code chosen here is what onActivityResult later switches on; the
				// pending tab sends the id under subGoalId rather than goalId.
				switch (goalListType) {
					case 0: // 我的目标详情
						bundle.putInt("goalId", goalDigestList.get(position).getId());
						bundle.putInt("position", position);

						Intent intent = new Intent(GoalListActivity.this, GoalDetailActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 81);

						break;
					case 1: // 加入的目标详情
						bundle.putInt("goalId", goalDigestList.get(position).getId());
						bundle.putInt("position", position);

						Intent intent1 = new Intent(GoalListActivity.this, GoalJoinDetailActivity.class);
						intent1.putExtras(bundle);
						startActivityForResult(intent1, 85);

						break;
					case 2:

						bundle.putInt("subGoalId", goalDigestList.get(position).getId());
						bundle.putInt("position", position);

						bundle.putInt("detailType", 2); // 2表示数据来源于"待批的目标"
						Intent subIntent = new Intent(GoalListActivity.this, GoalSubDetailActivity.class);
						subIntent.putExtras(bundle);
						startActivityForResult(subIntent, 84);

						break;
					default:
						break;
				}

			}
		});
	}

	/** 刷新监听 */
	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
			// Records the time of this pull as the header's last-updated label.
			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Reloads only the current tab; a pull after a search loads the full list again, and
			// onResponse then discards the search backup.
			switch (goalListType) {
				case 0:
					listMyGoal();
					break;
				case 1:
					listJoinGoal();
					break;
				case 2:
					listPendingGoal();
					break;
				default:
					break;
			}
		}
	};

	/** 列表为空时显示的提示 */
	private void setListEmptyView() {
		// Placed in the same parent as the list and registered as its empty view, so the text
		// shows in the list's place when there are no rows.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setTextColor(getResources().getColor(R.color.gray_time));
		emptyView.setText("暂无");
		// Pixels, matching the pixel value from sp2px. For example, 18sp on a density-2 screen gives
		// 36px.
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(), 18.0F));
		// Starts GONE; the wrapper's setEmptyView decides when it appears.
		emptyView.setVisibility(View.GONE);
		emptyView.setGravity(Gravity.CENTER);
		((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);
		mPullRefreshListView.setEmptyView(emptyView);
	}

	/** 导航 打开新增页面 */
	@Override
	public void OnClickNavigationBtn(View oView) {
		super.OnClickNavigationBtn(oView);

		// Only submit is handled here; other ids are left to the base class call above.
		switch (oView.getId()) {
			case R.id.framelayout_navigatiobar_submit:
				Intent intent = new Intent(GoalListActivity.this, GoalWriteActivity.class);
				// Request code 82 brings the new goal back to onActivityResult, which appends it.
				startActivityForResult(intent, 82);
				break;

			default:
				break;
		}
	}

	/** 点击更换tab时，获取相应数据 */
	public void onGoalTabClicked(View v) {
		// The tag must hold the tab index as text, for example "1" for the my-goals button,
		// because it indexes mTabs and gates the add button.
		int index = Integer.parseInt(v.getTag().toString());

		mTabs[curTabIndex].setSelected(false);
		curTabIndex = index;
		v.setSelected(true);

		if (index == 1) {// 只在“我的目标”显示 新增按钮
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
			findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.INVISIBLE);
			findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.INVISIBLE);
		}

		// The view id, not the tag, sets goalListType and picks the request, and its response
		// replaces the list and clears any search backup.
		switch (v.getId()) {
			case R.id.btn_goallist_joingoal:
				goalListType = 1;
				listJoinGoal();
				break;
			case R.id.btn_goallist_mygoal:
				goalListType = 0;
				listMyGoal();
				break;
			case R.id.btn_goallist_approval:
				goalListType = 2;
				listPendingGoal();
				break;
			default:
				break;
		}
	}

	/** 我的目标 获取目标 */
	private void listMyGoal() {
		Map<String, String> params = new HashMap<String, String>();

		// Asks for a single page of up to 500 goals; this class never requests a later page.
		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");

		callService(61, params);
	}

	/** 加入的目标 */
	private void listJoinGoal() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");

		callService(62, params);
	}

	/** 审批的目标 */
	private void listPendingGoal() {
		Map<String, String> params = new HashMap<String, String>();

		// Sends no paging parameters, unlike the other two list requests.
		callService(63, params);
	}

	/** 加入的目标 搜索按钮 */
	View.OnClickListener SearchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the search whichever tab is active, then hides the keyboard.
			searchJoinGoal();
			hideKeyboard();
		}
	};

	private void searchJoinGoal() {
		Map<String, String> params = new HashMap<String, String>();

		// The search text is trimmed before sending.
		params.put("param.commonStr", ((TextView) findViewById(R.id.tv_search_view)).getText().toString().trim());

		params.put("param.pageIndex", "1");
		params.put("param.pageSize", "500");

		callService(93, params);
	}

	/** 输入框 清空按钮 */
	View.OnClickListener ClearButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TextView) findViewById(R.id.tv_search_view)).setText("");

			// 未搜索过时没有备份列表，保留当前列表
			if (backupList != null) {
				goalDigestList = backupList;
				backupList = null;
			}
			// Notifies with the current list whether or not a backup was restored.
			adapter.notifyDataSetChangedEx(goalDigestList);
			hideKeyboard();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int webMethodValue, ExecuteResult oResult) {
		// Called before the code check, so the pull header resets on failures too.
		mPullRefreshListView.onRefreshComplete();

		if (oResult.getCode() != 0) {
			// A non-zero code shows the server's description and leaves the list and backup
			// unchanged.
			Toast.makeText(getApplicationContext(), oResult.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (webMethodValue) {
				case 61: // 我的目标
				case 62: // 加入的目标
				case 63: // 待批的目标
					// Unchecked cast of the response data; the tab lists use it directly, while
					// search results go through Util.listGoal below.
					goalDigestList = (List<GoalDigest>) oResult.getData();
					backupList = null;
					adapter.notifyDataSetChangedEx(goalDigestList);
					break;
				case 93: // 搜索加入目标
					// Keeps the list shown before the first search so the clear button can restore it.
					if (backupList == null) {
						backupList = goalDigestList;
					}
					goalDigestList = Util.listGoal(oResult);
					adapter.notifyDataSetChangedEx(goalDigestList);
					break;
				default:
					break;
			}
		}
	}

	/** 隐藏键盘 */
	private void hideKeyboard() {
		// Skips hiding when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, and needs
		// a focused view to supply the window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Row adapter that reads the activity's goalListType and goalDigestList fields directly, so
	 * rows follow whichever list is current.
	 */
	private class MyBaseAdapter extends ListViewAdapter {

		MyBaseAdapter() {
			// The base class gets the list held at construction; the overrides here read
			// goalDigestList itself.
			super(goalDigestList);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so a row's id changes when a row above it is removed.
			return position;
		}

		/** 设置菜单类型个数 */
		@Override
		public int getViewTypeCount() {
			// Two types match the two menu layouts built in initListView: 0 with delete, 1
			// without.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (goalListType == 0 || goalListType != 1) {
			}

			return 1; // 无菜单选项
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows bring their ViewHolder in the tag, so views are looked up only when a
			// row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.goal_listview_item, null);
				holder = new ViewHolder();

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_goallist_item_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_goallist_item_time);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_goallist_item_user);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_goallist_state);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.img_goallist_state);

				holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_goallist_item_progress);
				holder.tv_subgoalCount = (TextView) convertView.findViewById(R.id.tv_goallist_item_subgoal);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(goalDigestList.get(position).getName());
			// For example, sub-goal count 3 shows as "3个子目标" and progress 40 as "完成度:40%".
			holder.tv_time.setText("截止日期:" + Util.DateUtil.formatDate(goalDigestList.get(position).getEndTime()));
			holder.tv_subgoalCount.setText(goalDigestList.get(position).getSubGoalCount() + "个子目标");
			holder.tv_progress.setText("完成度:" + goalDigestList.get(position).getProgress() + "%");

			// Each branch sets the visibility of iv_state, tv_user and tv_state, because recycled
			// rows keep the previous row's settings.
			switch (goalListType) {
				case 0: // 我的目标

					holder.iv_state.setVisibility(View.GONE);
					holder.tv_user.setVisibility(View.GONE);

					holder.tv_state.setVisibility(View.VISIBLE);

					// Status codes map to labels: 0 paused, 3 running, 1 awaiting report, 2
					// awaiting approval, 5 done, 4 awaiting acknowledgement; any other value
					// clears the text.
					if (goalDigestList.get(position).getStatus() == 0) {
						holder.tv_state.setText("已暂停");
					} else if (goalDigestList.get(position).getStatus() == 3) {
						holder.tv_state.setText("执行中");
					} else if (goalDigestList.get(position).getStatus() == 1) {
						holder.tv_state.setText("待上报");
					} else if (goalDigestList.get(position).getStatus() == 2) {
						holder.tv_state.setText("待审批");
					} else if (goalDigestList.get(position).getStatus() == 5) {
						holder.tv_state.setText("已完成");
					} else if (goalDigestList.get(position).getStatus() == 4) {
						holder.tv_state.setText("待认可");
					} else {
						holder.tv_state.setText("");
					}

					break;
				case 1: // 加入的目标

					holder.iv_state.setVisibility(View.GONE);

					holder.tv_user.setVisibility(View.VISIBLE);
					// Joined goals show the creator, whereas the pending tab shows the executor.
					holder.tv_user.setText("创建人:" + goalDigestList.get(position).getCreateUserName());

					holder.tv_state.setVisibility(View.VISIBLE);

					if (goalDigestList.get(position).getStatus() == 0) {
						holder.tv_state.setText("已暂停");
					} else if (goalDigestList.get(position).getStatus() == 3) {
						holder.tv_state.setText("执行中");
					} else if (goalDigestList.get(position).getStatus() == 1) {
						holder.tv_state.setText("待上报");
					} else if (goalDigestList.get(position).getStatus() == 2) {
						holder.tv_state.setText("待审批");
					} else if (goalDigestList.get(position).getStatus() == 5) {
						holder.tv_state.setText("已完成");
					} else if (goalDigestList.get(position).getStatus() == 4) {
						holder.tv_state.setText("待认可");
					} else {
						holder.tv_state.setText("");
					}

					break;
				case 2: // 待批的目标

					holder.iv_state.setVisibility(View.GONE);

					holder.tv_user.setVisibility(View.VISIBLE);
					holder.tv_user.setText("执行人:" + goalDigestList.get(position).getActionUserName());

					holder.tv_state.setVisibility(View.VISIBLE);

					if (goalDigestList.get(position).getStatus() == 0) {
						holder.tv_state.setText("已暂停");
					} else if (goalDigestList.get(position).getStatus() == 3) {
						holder.tv_state.setText("执行中");
					} else if (goalDigestList.get(position).getStatus() == 1) {
						holder.tv_state.setText("待上报");
					} else if (goalDigestList.get(position).getStatus() == 2) {
						holder.tv_state.setText("待审批");
					} else if (goalDigestList.get(position).getStatus() == 5) {
						holder.tv_state.setText("已完成");
					} else if (goalDigestList.get(position).getStatus() == 4) {
						holder.tv_state.setText("待认可");
					} else {
						holder.tv_state.setText("");
					}

					break;
				default:
					break;
			}

			return convertView;
		}

		/**
		 * Holds a row's views, stored in the row's tag so getView can reuse them.
		 */
		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_user;
			public ImageView iv_state;
			public TextView tv_state;

			public TextView tv_progress;
			public TextView tv_subgoalCount;
		}
	}

}
