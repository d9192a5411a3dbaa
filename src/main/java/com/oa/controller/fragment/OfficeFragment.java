package com.oa.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.InfoMainPageActivity;
import com.oa.controller.act.MainActivity;
import com.oa.controller.act.checkin.CheckInActivity;
import com.oa.controller.act.customer.CustomerListActivity;
import com.oa.controller.act.email.EmailNavActivity;
import com.oa.controller.act.flow.FlowNavActivity;
import com.oa.controller.act.goal.GoalListActivity;
import com.oa.controller.act.inform.InformNavActivity;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.List;

public class OfficeFragment extends BaseFragment {
	private Context context;
    private boolean hidden;
    private ListView mListView;
    private MyBaseAdapter adapter;
    
    private List<OM> officeMenuList = new ArrayList<OM>();	// 办公菜单列表
    private OfficePageBadge officePageBadge = null;			// 办公菜单徽章列表
	
	public class OM {
		int imgId;			//办公菜单图标资源ID
		String strTheme;	//办公菜单标题(显示于页面)
		String strMemo;		//办公菜单介绍(显示于页面)
		String strBadge;	//办公菜单徽章元素key
		int activtiyId;		//打开办公子菜单页面的请求码
		Class<?> cls;
		
		public OM (int _imgId, String _strTheme,String _strMemo,String _strBadge,int _activtiyId, Class<?> _cls)
		{
			imgId = _imgId;
			strTheme = _strTheme;
			strMemo = _strMemo;
			strBadge = _strBadge;
			activtiyId = _activtiyId;
			cls = _cls;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		context = getActivity();

		return inflater.inflate(R.layout.fragment_office, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        TextView tv_title=(TextView) getView().findViewById(R.id.txt_navigatiobar_title);
		tv_title.setText("办公");
		
		mListView 	= (ListView) getView().findViewById(R.id.lv_officelist);
		
		initofficelist();
		
		adapter = new MyBaseAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

	@Override
    public void refresh() {
	}
	
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			int position = arg2;
			switch(position) {

				default:

					Intent intent = new Intent(getActivity(),officeMenuList.get(position).cls);
					startActivityForResult(intent, officeMenuList.get(position).activtiyId);
					break;
			}
		}
	};
	
	private void initofficelist() {

				officeMenuList.add(
			        new OM(R.drawable.icon_office_goal, 
			        		"目标",
			        		"目标管的好，动力不会少",
			        		"goal",
			        		80,
			        		GoalListActivity.class)
			    );   	        	

			    officeMenuList.add(
			    	new OM(R.drawable.icon_office_flow, 
			    			"流程",
			    			"请假、出差等，各种申请",
			    			"flow",
			    			50,
			    			FlowNavActivity.class)
			    );
			    officeMenuList.add(
					new OM(R.drawable.icon_office_email, 
							"内部邮件",	
							"公司内沟通的快速通道",
							"email",
							40,
							EmailNavActivity.class)
			    );

		        officeMenuList.add(
			       	new OM(R.drawable.icon_office_visit_customer,
			       			"拜访客户",
			       			"定位+拜访总结记录",
			       			"customer_visit_draft",
							120,
			       			CustomerListActivity.class)
			    );   	        	
			    	    officeMenuList.add(
			    	        new OM(R.drawable.icon_office_inform, 
			    	        		"通知",
			    	        		"及时下发，一呼百应",
			    	        		"inform",
			    	        		70,
			    	        		InformNavActivity.class)
			    	    ); 
		   	    
			    	    officeMenuList.add(
				       	    new OM(R.drawable.icon_office_checkin, 
				       	    		"考勤",
				       	    		"上下班打卡",
				       	    		"checkin",
				       	    		100,
				       	    		CheckInActivity.class)
			    	    );

	    	    officeMenuList.add(
				       	    new OM(R.drawable.icon_office_news,
							"资讯",
							"公司的大事小情随时更新",
				       	    "",
				       	    90,
				       	    InfoMainPageActivity.class)
	    	    );
	}
	
	private class MyBaseAdapter extends ListViewAdapter {

        MyBaseAdapter()
        {
        	super(officeMenuList);
        }

        @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent)
        {
        	ViewHolder holder = null;
            if (convertView == null)
            {	
        		convertView = LayoutInflater.from(context).inflate(R.layout.office_mainpage_listview_item, null);
                holder = new ViewHolder();
                holder.tv_theme = (TextView) convertView.findViewById(R.id.txt_office_mainpage_item_title);
                holder.tv_memo = (TextView) convertView.findViewById(R.id.txt_office_mainpage_item_memo);
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.img_office_mainpage_item_left);
                holder.tv_unread = (TextView) convertView.findViewById(R.id.unread_office_msg_number);
                holder.iv_indicator = (ImageView) convertView.findViewById(R.id.img_office_mainpage_item_right);
                convertView.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.tv_theme.setText(officeMenuList.get(position).strTheme);
            holder.tv_memo.setText(officeMenuList.get(position).strMemo);
            holder.iv_logo.setImageResource(officeMenuList.get(position).imgId);
            holder.iv_indicator.setImageResource(R.drawable.icon_arrow_right);

            if (officePageBadge == null)
            {
                holder.tv_unread.setVisibility(View.GONE);

            }
            else
            {
				Long item_badge_count;
                switch (officeMenuList.get(position).strBadge)
                {
                    case "goal":
                        item_badge_count = (Long) officePageBadge.getBadgeMap().get("goal_wait_approve");
                        item_badge_count += (Long) officePageBadge.getBadgeMap().get("goal_wait_confirm");
                        item_badge_count += (Long) officePageBadge.getBadgeMap().get("goal_wait_report");
                        if (item_badge_count <= 0)
						{
							holder.tv_unread.setVisibility(View.INVISIBLE);
						}
						else
						{
							holder.tv_unread.setText(item_badge_count.toString());
							holder.tv_unread.setVisibility(View.VISIBLE);
						}
                        break;
                    case "inform":
                        item_badge_count = (Long) officePageBadge.getBadgeMap().get("inform");
                        if (item_badge_count <= 0)
                        {
                        	holder.tv_unread.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                        	holder.tv_unread.setText(item_badge_count.toString());
                        	holder.tv_unread.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "email":
                        item_badge_count = (Long) officePageBadge.getBadgeMap().get("email");
						if (item_badge_count <= 0)
						{
							holder.tv_unread.setVisibility(View.INVISIBLE);
						}
						else
						{
							holder.tv_unread.setText(item_badge_count.toString());
							holder.tv_unread.setVisibility(View.VISIBLE);
						}
                        break;
					case "customer_visit_draft":
						item_badge_count = 0L;
						item_badge_count = (Long) officePageBadge.getBadgeMap().get("customer_visit_draft");
						item_badge_count += (Long) officePageBadge.getBadgeMap().get("reply_customer_visit");
						if (item_badge_count <= 0)
						{
							holder.tv_unread.setVisibility(View.INVISIBLE);
						}
						else
						{
							holder.tv_unread.setText(item_badge_count.toString());
							holder.tv_unread.setVisibility(View.VISIBLE);
						}
						break;
                    case "flow":
                        item_badge_count = 0L;
                        item_badge_count += (Long) officePageBadge.getBadgeMap().get("flow_approve");
                        item_badge_count += (Long) officePageBadge.getBadgeMap().get("flownotify");
                        if (item_badge_count <= 0)
						{
							holder.tv_unread.setVisibility(View.INVISIBLE);
						}
						else
						{
							holder.tv_unread.setText(item_badge_count.toString());
							holder.tv_unread.setVisibility(View.VISIBLE);
						}
                        break;
                    case "checkin":
                    	item_badge_count = (Long) officePageBadge.getBadgeMap().get("checkin");
						if (item_badge_count <= 0)
						{
							holder.tv_unread.setVisibility(View.INVISIBLE);
						}
						else
						{
							holder.tv_unread.setText(item_badge_count.toString());
							holder.tv_unread.setVisibility(View.VISIBLE);
						}
                    	break;
                }
            }
            
            return convertView;
        }
        
        public final class ViewHolder
        {
            public ImageView iv_logo;
            public ImageView iv_indicator;
            public TextView tv_theme;
            public TextView tv_memo;
            public TextView tv_unread;
        }

    } 

    /**
     * 执行子页面返回父页面后的数据刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 120:
                // 调用父页面的徽章刷新方法
                ((MainActivity) getActivity()).updateOfficeBadge();
                break;
        }
    }

	/**
	 * 办公页徽章刷新方法
	 * @param pageBadge 徽章属性实体
	 */
    public void refreshBadge(OfficePageBadge pageBadge) {
    	officePageBadge = pageBadge;
        adapter.notifyDataSetChangedEx(officeMenuList);
    }
}
