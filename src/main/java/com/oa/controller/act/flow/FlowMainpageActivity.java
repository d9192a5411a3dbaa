/*
 * Shows one kind of workflow list, chosen by the "flowListType" intent extra, and lets the user
 * open, search, refresh and create flows. Requests go out through callService with a numeric tag
 * per list kind and search kind, and results return to onResponse, which replaces listFlowItem and
 * tells the adapter. The first search result moves the unfiltered list into backupList so Clear
 * can restore it without a request, while any full reload discards that copy. Pull-to-refresh, and
 * an OK result from the item page (request 52) or the selector page (request 54), call getFlowList
 * again.
 */
package com.oa.controller.act.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.utils.DensityUtil;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams") public class FlowMainpageActivity extends BaseActivity {	

	/**
	 * Only 0, 2 and 3 map to a service in getFlowList and searchFlow; any other value sends no
	 * request at all.
	 */
	private int flowListType = 0;
    /**
     * Non-null only while a search result is on screen; it then holds the list that was shown
     * before the first search.
     */
    private List<FlowItemDigest> backupList;
    /**
     * Replaced as a whole by each successful response; getView reads rows from this field by
     * position, so every replacement must be followed by notifyDataSetChangedEx.
     */
    private List<FlowItemDigest> listFlowItem = new ArrayList<>();
    private SwipeMenuListView mSwipeListView;
    private MyBaseAdapter adapter;
    private PullToRefreshSwipeMenuListView mPullRefreshListView;
    
    // 启动时隐藏软键盘
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          setContentView(R.layout.activity_flowmainpage);
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
          Bundle bundle = this.getIntent().getExtras();     
          if (null != bundle) {
        	  // getInt yields 0 when the key is absent, so a missing extra keeps the default list
        	  // kind.
        	  flowListType= bundle.getInt("flowListType");
          }
          
          // The list views must be bound before this point, because setListEmptyView and
          // setAdapter both use them.
          init();
          setListEmptyView();
          adapter = new MyBaseAdapter();
          mSwipeListView.setAdapter(adapter);
          // Initial load; the rows appear only when onResponse arrives.
          getFlowList();
      }
    
    @Override
	protected void initNavigatiobar() {
		TextView tv_title = (TextView) findViewById(R.id.txt_navigatiobar_title);
		
		// 0 gives the "my flows" title and 3 the "approved" title; 2 and any other value fall
		// through to the "notified" title.
		if (flowListType == 0 ) {
			tv_title.setText("我的流程");
		} else if (flowListType == 3) {
			tv_title.setText("已审批流程");
		} else {
			tv_title.setText("知会流程");
		}
		
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_submit).setVisibility(View.VISIBLE);		
	}
  	
    @Override
	protected void bindView() {
    	mPullRefreshListView = (PullToRefreshSwipeMenuListView)findViewById(R.id.lv_flowmainpage_listview);
    	// The inner list view is where clicks are heard, and its positions count the refresh
    	// header as row 0.
    	mSwipeListView = mPullRefreshListView.getRefreshableView();
	}
  	
    @Override
    protected void initListener(){
    	mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
    	mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				bundle.putInt("flowListType", flowListType);
				// 列表带有下拉刷新头部, 位置需减一
				bundle.putSerializable("FlowItem", (Serializable) listFlowItem.get(arg2-1));
				Intent intent = new Intent(
						FlowMainpageActivity.this,
						FlowItempageActivity.class);
				intent.putExtras(bundle);
				// Request code 52 makes onActivityResult reload the list when the item page
				// returns RESULT_OK.
				startActivityForResult(intent, 52);
			}
		});
    	
    	findViewById(R.id.btn_search_view).setOnClickListener(SearchButtonClick);
    	findViewById(R.id.img_search_clear).setOnClickListener(ClearButtonClick);
    	((TextView)findViewById(R.id.tv_search_view)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// INVISIBLE rather than GONE keeps the clear icon's space, so the search field
				// does not shift as text is typed or erased.
				if (s.length() > 0) {
					findViewById(R.id.img_search_clear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.img_search_clear).setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});    	
    }
    
    View.OnClickListener SearchButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The search is asynchronous; the keyboard is hidden at once while the results come
			// later through onResponse.
			searchFlow();			
			hideSoftKeyboard();
		}
	};
	
	View.OnClickListener ClearButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TextView)findViewById(R.id.tv_search_view)).setText("");
			
			// Restores the pre-search list; if no search result was shown, the current list stays
			// and is only redrawn.
			if (backupList != null) {
				listFlowItem = backupList;
				backupList = null;
			}
            // The list is handed over as well as assigned, since the base adapter was built with
            // the list that existed at construction time.
            adapter.notifyDataSetChangedEx(listFlowItem);
            
            hideSoftKeyboard();
		}
	};
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both child screens trigger the same reload, and only on RESULT_OK; cancelled results and
		// other codes leave the list untouched.
		switch(requestCode) {
			case 52:
				if(resultCode == Activity.RESULT_OK) {
					getFlowList();
				}
				break;
			case 54:
				if(resultCode == Activity.RESULT_OK) {
					getFlowList();
				}
				break;
			default:
				break;
		}
	}
    
    @Override
    public void OnClickNavigationBtn(View view) {
    	super.OnClickNavigationBtn(view);
    	
    	switch (view.getId()) {
    	case R.id.framelayout_navigatiobar_submit:
    		{
    			Intent intent = new Intent(
    					FlowMainpageActivity.this,
						FlowSelectorActivity.class);			
				// Request code 54 reloads the list when the selector returns RESULT_OK.
				startActivityForResult(intent, 54);
    		}
    		break;
    		
		default:
			break;
    	}
    }
    
  	PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() { 
  		@Override
  		public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
  			// 更新时间
  			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
  			// The label shows the date and time of this pull in abbreviated form.
  			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
  			getFlowList();
  		} 
  	};
  	
    /**
     * Builds a centered "none" text view, adds it to the list's parent and registers it as the
     * list's empty view, so it stands in for the list whenever the adapter has no rows.
     */
    private void setListEmptyView(){
      	TextView emptyView = new TextView(this);  
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(  
                ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.MATCH_PARENT));  
        emptyView.setTextColor(getResources().getColor(R.color.gray_time)); 
        emptyView.setText("暂无");  
        // 18sp is converted to pixels and set in pixel units, which keeps the size equal to 18sp
        // on any screen density.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(getApplicationContext(), 18));
        emptyView.setVisibility(View.GONE);  
        emptyView.setGravity(Gravity.CENTER);  
        ((ViewGroup) mPullRefreshListView.getParent()).addView(emptyView);  
        mPullRefreshListView.setEmptyView(emptyView);  
    }
      
    private void getFlowList() {
    	Map<String, String> params = new HashMap<String,String>();  
        // A single request asks for page 1 with up to 500 items; no further pages are requested
        // anywhere here.
        params.put("param.pageIndex", "1");
        params.put("param.pageSize", "500");  
    	
    	// The tag chosen here (25, 27 or 88) is the one onResponse switches on to treat the reply
    	// as a full list.
    	switch(flowListType) {
	    	case 0:
	    		callService(25, params);
	    		break;
	    	case 2:
	    		callService(27, params);
	    		break;
	    	case 3:
	    		callService(88, params);
	    		break;
	    	default: break;
    	}  	
    }
    
    private void searchFlow() {
    	Map<String, String> params = new HashMap<String,String>();
    	TextView editText = (TextView)findViewById(R.id.tv_search_view);
    	// The search text is trimmed; tags map 0 to 94, 2 to 96 and 3 to 95, so the last two are
    	// not in the same order as the list tags.
    	params.put("param.commonStr", editText.getText().toString().trim());
        params.put("param.pageIndex", "1");
        params.put("param.pageSize", "500");        

    	switch(flowListType) {
	    	case 0:
	    		callService(94, params);
	    		break;
	    	case 2:
	    		callService(96, params);
	    		break;
	    	case 3:
	    		callService(95, params);
	    		break;
	    	default: break;
    	}  	
    }
  	
  	/**
  	 * Inner adapter that reads the activity's listFlowItem and flowListType directly rather than a
  	 * copy.
  	 */
  	private class MyBaseAdapter extends ListViewAdapter {

  		MyBaseAdapter() {
    		super(listFlowItem);
    	}

  		@Override
      	public View getView(int position, View convertView, ViewGroup parent) {
      		// Row views are reused: the first inflation stores a ViewHolder in the view's tag, and
      		// recycled rows take it back instead of searching the layout again.
      		ViewHolder viewHolder;  
            if (null == convertView) {  
                convertView = getLayoutInflater().inflate(R.layout.flowlist_listview_item, null);  
                viewHolder = new ViewHolder();
                viewHolder.TextView_user = (TextView)convertView.findViewById(R.id.flow_item_approver);  
                viewHolder.TextView_time = (TextView)convertView.findViewById(R.id.flow_item_lastTime);
                viewHolder.TextView_shpr = (TextView)convertView.findViewById(R.id.flow_item_dep);
                viewHolder.TextView_title = (TextView)convertView.findViewById(R.id.flow_item_title);
                viewHolder.TextView_createTime = (TextView)convertView.findViewById(R.id.flow_item_createTime);
                viewHolder.txt_dealtime = (TextView)convertView.findViewById(R.id.txt_dealtime);
                viewHolder.iv_state = (ImageView)convertView.findViewById(R.id.img_state);
                convertView.setTag(viewHolder);                    
            } else {                        
                viewHolder = (ViewHolder) convertView.getTag();  
            }
            viewHolder.TextView_user.setText(listFlowItem.get(position).getUserName());
            viewHolder.TextView_time.setText(listFlowItem.get(position).getTimeInterval());
            viewHolder.TextView_title.setText(listFlowItem.get(position).getFlowTemplateName());
            viewHolder.TextView_createTime.setText(Util.DateUtil.formatDate(listFlowItem.get(position).getCreateTime()));
            // Only kinds 1 and 0 set this label here; for other kinds the view keeps whatever text
            // it already has unless a status branch below writes it.
            if(flowListType == 1)
            {
            	viewHolder.txt_dealtime.setText("申请人: ");
            }
            else if(flowListType == 0)
            {
            	viewHolder.txt_dealtime.setText("当前审批人:");
            }
            // getDealOperationCode must not return null for status 0, 1 or 2, because equals is
            // called on it.
            int status = listFlowItem.get(position).getFlowStatus();
            String opCode = listFlowItem.get(position).getDealOperationCode();
            // Default icon, overridden below; for example status 1 with Operation03 shows the
            // back-to-approval icon, status 1 with any other code shows the approval icon, and
            // status 0 with Operation02 shows the back-to-edit icon.
            viewHolder.iv_state.setImageResource(R.drawable.icon_approval);
            if(status == 0) {
            	if(opCode.equals("Operation02")) {
            		viewHolder.iv_state.setImageResource(R.drawable.icon_back_to_edit);
            		 
            	}
            	if(opCode.equals("Operation06")) {
            		viewHolder.iv_state.setImageResource(R.drawable.icon_approval);
            	}
            } else if(status == 1) {
            	if(opCode.equals("Operation01")) {
            		viewHolder.iv_state.setImageResource(R.drawable.icon_approval);
            	}
            	
            	if(opCode.equals("Operation03")) {
            		viewHolder.iv_state.setImageResource(R.drawable.icon_back_to_approval);
            	} else {
            		viewHolder.iv_state.setImageResource(R.drawable.icon_approval);
            	}
            } else if(status == 2) {
            	// Status 2 is a finished flow: Operation04 shows the reject icon, Operation01 or
            	// Operation07 the checked icon, and both clear the user and department fields; for
            	// kinds 0 and 3 the label also reads rejected or completed.
            	if(opCode.equals("Operation04")) {
        			viewHolder.TextView_shpr.setText("");
                    viewHolder.TextView_user.setText("");
                    if(flowListType == 0 || flowListType == 3)
                    {
                    	viewHolder.txt_dealtime.setText("被拒绝");
                    }        		    
        			
        			viewHolder.iv_state.setImageResource(R.drawable.icon_reject);
            	} else if(opCode.equals("Operation01") || opCode.equals("Operation07")) {
            		viewHolder.TextView_shpr.setText("");
                    viewHolder.TextView_user.setText("");
                    if(flowListType == 0 || flowListType == 3)
                    {
                    	viewHolder.txt_dealtime.setText("已完成");
                    }
    			
        			viewHolder.iv_state.setImageResource(R.drawable.icon_checked);
            	}
            }

            return convertView;  
      	}

  		/**
  		 * Caches the row's child views so getView can fill them without further lookups.
  		 */
  		public final class ViewHolder{ 
  	  	    public TextView TextView_user;
  			public TextView TextView_time;
  	  	    public TextView TextView_shpr;
  	  	    public TextView TextView_title;
  	  	    public TextView TextView_createTime;
  	  	    public TextView txt_dealtime;
  	  	    public ImageView iv_state;
  	  	}
  	}
  	
  	/**
  	 * Handles every successful network reply, routing by the request tag and swapping the shown
  	 * list.
  	 */
  	@SuppressWarnings("unchecked")
  	@Override
  	public void onResponse(int tag, ExecuteResult response) {
  		
  		// The refresh indicator stops first, whatever the outcome, so a failed pull does not leave
  		// it spinning.
  		mPullRefreshListView.onRefreshComplete();
  		
  		int statusCode = response.getCode();
        String message = response.getDesc(); 
        Object responseData = response.getData();
        
        // A negative code means the server refused; its description is toasted and the current
        // list, and any backup, stay as they are.
        if(statusCode < 0)
        {
        	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
        	switch (tag) {
        	case 25: // 我的流程
        	case 27: // 知会流程
        	case 88: // 已审批流程
				// A full reload drops the saved list, so a later Clear only redraws the fresh
				// list.
				backupList = null;
				// The cast is unchecked; for these tags the response data has to be a List of
				// FlowItemDigest, or getView fails when it reads a row.
				listFlowItem = (List<FlowItemDigest>)responseData;
				adapter.notifyDataSetChangedEx(listFlowItem);
				break;
			case 94: // 搜索我的流程
			case 95: // 搜索已审批流程
			case 96: // 搜索知会流程
				// The list from before the first search is kept so that Clear can restore it without a new request.
				if (backupList == null)
					backupList = listFlowItem;
				// Later searches replace only the shown list, so the backup remains the list from
				// before the first search.
				listFlowItem = (List<FlowItemDigest>)responseData;
				adapter.notifyDataSetChangedEx(listFlowItem);				
				break;
		    default:
		    	break;
            }
        }
  	}

  	@Override
  	public void onErrorResponse(int tag, VolleyError error) {  		
  		mPullRefreshListView.onRefreshComplete();  
  		// A transport error leaves the list and backupList unchanged and only shows the error
  		// text.
  		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
  	}
  	
  	@Override
  	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the view that currently holds focus.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); // 隐藏键盘
		}
	}
}
