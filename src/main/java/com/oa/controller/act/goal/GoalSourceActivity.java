/*
 * Shows the upper (source) goals of one goal. onCreate reads the goal id, builds the list with an
 * empty-state text and an adapter, and requests service 77; each pull-to-refresh repeats the same
 * request. onResponse stops the refresh indicator, swaps in the returned GoalDigest list and
 * notifies the adapter. The adapter's getView reads that shared list field to render each row's
 * title, deadline, subgoal count, progress, person and status.
 */
package com.oa.controller.act.goal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshListView;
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
 * 目标来源
 *
 */
public class GoalSourceActivity extends BaseActivity 
{
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private MyBaseAdapter adapter;	
	private List<GoalDigest> goalDigestList = new ArrayList<GoalDigest>();//目标摘要
	private int goalId =0;
	PullToRefreshBase.OnRefreshListener<ListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{
		@Override
		public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
		{
			// The label is the current date and time in abbreviated form, shown as the last update
			// before the list is fetched again.
			String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			GoalSourceActivity.this.listUpperGoal();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_source_list);	
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			this.goalId = bundle.getInt("goalId");
		}		
		this.init();	
		// Must follow init(), since it attaches to the parent of mPullRefreshListView, which
		// bindView assigns.
		this.setListEmptyView();
		adapter = new MyBaseAdapter();
		mListView.setAdapter(adapter);
		this.listUpperGoal();
	}
	
	/*初始化导航栏*/
	@Override
	protected void initNavigatiobar() {
		((TextView) this.findViewById(R.id.txt_navigatiobar_title)).setText("目标来源");
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void bindView() {
		mPullRefreshListView=(PullToRefreshListView) this.findViewById(R.id.lv_goal_source_list);
		mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
		mListView = mPullRefreshListView.getRefreshableView();
	}
	
	@Override
    protected void initListener(){}
	
	/**设置数据为空时的VIEW**/
	private void setListEmptyView(){
		TextView tv_empty = new TextView(this);
		tv_empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tv_empty.setTextColor(getResources().getColor(R.color.gray_time));
		tv_empty.setText("暂无");
		// 18 sp is converted to pixels and applied in px units, so the size follows the device
		// density.
		tv_empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(),18.0F));
		// Starts hidden; the list's empty-view handling shows it when there are no rows.
		tv_empty.setVisibility(View.GONE);
		tv_empty.setGravity(android.view.Gravity.CENTER);
		((ViewGroup)mPullRefreshListView.getParent()).addView(tv_empty);
		mPullRefreshListView.setEmptyView(tv_empty);
	}
	
	/*列出上级目标(来源)*/
	private void listUpperGoal(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", goalId+"");
		this.callService(77, params);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onResponse(int requestId, ExecuteResult result) {
		// Runs before the error check so the refresh spinner also stops on failures.
		mPullRefreshListView.onRefreshComplete();
		if (result.getCode() != 0) {
			Toast.makeText(this.getApplicationContext(), result.getDesc(),Toast.LENGTH_SHORT).show();
			return;
		}
		// getView reads this field directly rather than a list kept by the adapter, so the field
		// is replaced before notifying.
		goalDigestList = (List<GoalDigest>)result.getData();
		adapter.notifyDataSetChangedEx(goalDigestList);
	}
	
	private class MyBaseAdapter extends ListViewAdapter 
	{
		MyBaseAdapter() {
			super(goalDigestList);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Inflates the row and caches its views on first use; recycled rows reuse the holder
			// stored in the tag.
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
			holder.tv_time.setText("截止日期:"+Util.DateUtil.formatDate(goalDigestList.get(position).getEndTime()));
			// A subgoal count of 3 renders as "3个子目标", and progress 40 on the next line as
			// "完成度:40%".
			holder.tv_subgoalCount.setText(goalDigestList.get(position).getSubGoalCount()+"个子目标");
			holder.tv_progress.setText("完成度:"+goalDigestList.get(position).getProgress()+"%");
			// Visibility is set on every call because a recycled row may carry state from another
			// position.
			holder.iv_state.setVisibility(View.GONE);
			holder.tv_user.setVisibility(View.VISIBLE);
			
			// The first row is labelled as the creator and every later row as the executor, both
			// taken from getActionUserName.
			if(position==0){
				holder.tv_user.setText("创建人:"+goalDigestList.get(position).getActionUserName());
			}else{
				holder.tv_user.setText("执行人:"+goalDigestList.get(position).getActionUserName());
			}
			holder.tv_state.setVisibility(View.VISIBLE);
			// Status codes map to labels: 0 paused, 1 awaiting report, 2 awaiting approval, 3 in
			// progress, 4 awaiting acknowledgement, 5 completed.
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
			}else {
				// Any other code clears the text so a recycled row does not keep a previous row's
				// status.
				holder.tv_state.setText("");
			}
			return convertView;
		}
		
		/**
		 * Holds one row's views so getView avoids repeated findViewById calls on recycled rows.
		 */
		public final class ViewHolder {
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_user;
			public TextView tv_state;
			public ImageView iv_state;
			public TextView tv_progress;
			public TextView tv_subgoalCount;
		}
	}
}
