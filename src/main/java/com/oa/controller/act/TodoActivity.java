package com.oa.controller.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.checkin.CheckInActivity;
import com.oa.controller.act.customervisit.CustomerVisitAddActivity;
import com.oa.controller.act.email.EmailDetailActivity;
import com.oa.controller.act.flow.FlowItempageActivity;
import com.oa.controller.act.goal.GoalJoinDetailActivity;
import com.oa.controller.act.goal.GoalSubDetailActivity;
import com.oa.controller.act.inform.InformDetailActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.oa.model.data.vo.digest.TodoDigest;
import com.oa.model.data.vo.digest.TodoMerge;
import com.oa.utils.BadgeUtils;
import com.oa.utils.Util;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办工作列表
 */
public class TodoActivity extends BaseActivity
{
    /**
     * 列表
     */
    private PullToRefreshSwipeMenuListView mPullRefreshListView;
    /**
     * 待办工作列表
     */
    private SwipeMenuListView mSwipeListView;
    /**
     * 封装数据辅助类
     */
    private MyBaseAdapter adapter;

    private List<TodoDigest> todoList = new ArrayList<>();

    /**
     * The last successful 146 payload, kept for its to-do list and its badge data.
     */
    private TodoMerge todoMerge;

    private TodoDigest todoDigest = new TodoDigest();// 无用数据 用来插入第一条数据（为了显示 “待办工作”和“已完成工作”而已）

    /**
     * Badge counts built from the latest response and also handed to OfficeApplication, so other
     * screens can read the same values.
     */
    private OfficePageBadge pageBadge = new OfficePageBadge();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitingwork_list);
        // initNav must fill the placeholder before any response can insert it at row 0. The
        // adapter must exist before getTodoMerge, because onResponse calls
        // adapter.notifyDataSetChangedEx.
        init();
        initNav();
        adapter = new MyBaseAdapter();
        mSwipeListView.setAdapter(adapter);
        getTodoMerge(); // 获取待办工作列表
    }

    @Override
    protected void initNavigatiobar()
    {
        ((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("待办");
        findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindView()
    {
        // 初始化控件
        mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_todo_list);
        // Clicks and the adapter go to the inner SwipeMenuListView, while refresh events come from
        // the wrapping pull-to-refresh view.
        mSwipeListView = mPullRefreshListView.getRefreshableView();

        // 设置下拉/上拉刷新的实现监听
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);

    }

    @Override
    protected void initListener()
    {

        // 设置listView 的 Item点击监听
        mSwipeListView.setOnItemClickListener(mOnItemClickListener);
    }

    // 待办工作 假数据 用来返回  已完成工作列表
    private void initNav()
    {
        // Only the theme is read later, as the text of row 0. Row 0 never shows the id, state or
        // time, and the click handler catches it by position before its state is read.
        todoDigest.setEntityId(0);
        todoDigest.setId(0);
        todoDigest.setName("已完成工作");
        todoDigest.setState("");
        todoDigest.setTheme("已完成工作");
        todoDigest.setTime("");
    }

    /**
     * listView 的 Item点击监听
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id)
        {
            int position = index - 1;
            if (position == 0)// 点击的是“已完成工作”
            {
                Intent intent = new Intent(TodoActivity.this, DealedTodoActivity.class);
                // Request code 20 has no case in onActivityResult, so coming back from the
                // completed list does not reload the pending list.
                startActivityForResult(intent, 20);
            }
            else
            // 点击的是列表
            {
                String state = todoList.get(position).getState();
                Intent intent = null;
                Bundle bundle = null;
                // The state string chooses the target screen and its request code. A state with no
                // case, such as "goal" or "flow", does nothing on tap, even though getView gives
                // it an icon.
                switch (state)
                {
                    case "goal_wait_report":
                        bundle = new Bundle();
                        bundle.putInt("goalId", todoList.get(position).getEntityId());
                        intent = new Intent(TodoActivity.this, GoalJoinDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 85);
                        break;
                    case "goal_wait_approve": // 待审批
                        bundle = new Bundle();
                        bundle.putInt("subGoalId", todoList.get(position).getEntityId());
                        bundle.putInt("detailType", 2);
                        intent = new Intent(TodoActivity.this, GoalSubDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 84); // 进入待审批页面
                        break;
                    // Same target screen, extras and request code as "goal_wait_approve".
                    case "goal_wait_confirm":
                        bundle = new Bundle();
                        bundle.putInt("subGoalId", todoList.get(position).getEntityId());
                        bundle.putInt("detailType", 2);
                        intent = new Intent(TodoActivity.this, GoalSubDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 84);
                        break;
                    case "customer_visit_draft": // 客户拜访提交
                        bundle = new Bundle();
                        bundle.putInt("customerVisitId", todoList.get(position).getEntityId());
                        // Tells CustomerVisitAddActivity that it was opened from this list, marked
                        // by the value 21.
                        bundle.putInt("fromActivity", 21);
                        intent = new Intent(TodoActivity.this, CustomerVisitAddActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 61);
                        break;
                    case "flow_approve": // 待审批
                        bundle = new Bundle();
                        // The list type is 1 here, both as the last constructor argument and as
                        // flowListType; "flownotify" uses 2 for both, with the same request code
                        // 52.
                        FlowItemDigest flowItemDigest = new FlowItemDigest(todoList.get(position).getEntityId(),
                                todoList.get(position).getTheme(), "", "", "", "", 1, "", "",
                                1);
                        bundle.putInt("flowListType", 1);
                        bundle.putSerializable("FlowItem", flowItemDigest);
                        intent = new Intent(TodoActivity.this, FlowItempageActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 52);
                        break;
                    case "inform":
                        bundle = new Bundle();
                        bundle.putInt("NoticeListType", 0);
                        bundle.putInt("informId", todoList.get(position).getEntityId());
                        intent = new Intent(TodoActivity.this, InformDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 73);
                        break;
                    case "email":
                        bundle = new Bundle();
                        bundle.putInt("emailListType", 0);
                        bundle.putInt("emailId", todoList.get(position).getEntityId());
                        intent = new Intent(TodoActivity.this, EmailDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 41);
                        break;
                    // Only this case starts its screen with no extras.
                    case "checkin": // 签到
                        intent = new Intent(TodoActivity.this, CheckInActivity.class); // 进入签到页面
                        startActivityForResult(intent, 100);
                        break;
                    case "flownotify": // 流程传阅
                        bundle = new Bundle();
                        FlowItemDigest flowItemDigest2 = new FlowItemDigest(todoList.get(position).getEntityId(),
                                todoList.get(position).getTheme(), "", "", "", "", 1, "", "", 2);
                        bundle.putInt("flowListType", 2);
                        bundle.putSerializable("FlowItem", flowItemDigest2);
                        intent = new Intent(TodoActivity.this, FlowItempageActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 52);
                        break;
                    case "dealPermission": // 待处理权限
                        bundle = new Bundle();
                        // Both permission states open PermissionApprovalActivity with request code
                        // 27 and differ only in the permissionType string.
                        bundle.putString("permissionType", "dealPermission");
                        bundle.putInt("refId", todoList.get(position).getEntityId());
                        intent = new Intent(TodoActivity.this, PermissionApprovalActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 27);
                        break;
                    case "applyPermission": // 申请中权限
                    {
                        bundle = new Bundle();
                        bundle.putString("permissionType", "applyPermission");
                        bundle.putInt("refId", todoList.get(position).getEntityId());
                        intent = new Intent(TodoActivity.this, PermissionApprovalActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 27);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 重写 onActivity(关闭Activity有返回结果的结果)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code started by a list item reloads the whole list, so handled items drop
        // out and the badges update. The reload runs whatever resultCode is, including a cancelled
        // screen.
        switch (requestCode)
        {
            // 从目标页面返回
            case 85:
                getTodoMerge();
                break;
            // 从审批页面返回
            case 84:
                getTodoMerge();
                break;
            // 从拜访提交填报页面返回
            case 61:
                getTodoMerge();
                break;
            // 从流程页面返回
            case 52:
                getTodoMerge();
                break;
            // 从通知页面返回
            case 73:
                getTodoMerge();
                break;
            // 从邮件页面返回
            case 41:
                getTodoMerge();
                break;
            // 从签到页面返回
            case 100:
                getTodoMerge();
                break;
            // 从权限页面返回
            case 27:
                getTodoMerge();
                break;
            default:
                break;
        }
    }

    /**
     * 重写下拉刷新实现
     */
    PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>()
    {
        @Override
        public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
        {
            // Formats the current moment as an abbreviated date and time, used as the header's
            // "last updated" text.
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // 重新获取待办工作列表
            getTodoMerge();
        }
    };

    /**
     * 获取待办工作列表
     */
    private void getTodoMerge()
    {
        // Asks for page 1 with a page size of 1000, so in practice the whole pending list comes
        // back in one request and there is no paging.
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.refOrder", "0");
        params.put("param.pageIndex", "1");
        params.put("param.pageSize", "1000");
        // The id 146 must match the case in onResponse, where the reply is handled.
        callService(146, params);
    }

    @Override
    public void onResponse(int requestId, ExecuteResult response)
    {
        // Called before the result is checked, so the refresh spinner also stops when the request
        // fails.
        mPullRefreshListView.onRefreshComplete();
        // A non-zero code shows the server's description as a toast and leaves the current list as
        // it is.
        if (response.getCode() != 0)
            Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
        else
            // 网络连接成功
            switch (requestId)
            {
                // 获取待办工作列表
                case 146:
                    todoMerge = (TodoMerge) response.getData();
                    todoList = todoMerge.getTodoList();
                    // The placeholder goes in ahead of the real items. Both the click handler and
                    // getView depend on it being at index 0.
                    todoList.add(0, todoDigest);
                    // The new list object is passed to the adapter, because the adapter was built
                    // with the earlier list reference.
                    adapter.notifyDataSetChangedEx(todoList);
                    // Converts the badge data sent with the list into an OfficePageBadge and
                    // stores it both on this screen and on the application object.
                    pageBadge = BadgeUtils.getOfficePageBadge(todoMerge.getBadge());
                    OfficeApplication.getInstance().setOfficePageBadge(pageBadge);
                    break;
                default:
                    break;
            }
    }

    /**
     * 待办工作的适配器类
     */
    private class MyBaseAdapter extends ListViewAdapter
    {

        MyBaseAdapter()
        {
            super(todoList);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                // Each row is a LinearLayout that holds all three sub-layouts (nav, header, item).
                // Each row then shows only the parts its position needs, so any recycled view can
                // serve row 0 or a normal row.
                convertView = getLayoutInflater().inflate(R.layout.common_listview_item, null);
                holder = new ViewHolder();

                holder.view_nav = getLayoutInflater().inflate(R.layout.common_listview_nav, null);
                holder.view_header = getLayoutInflater().inflate(R.layout.common_listview_item_header, null);
                holder.view_item = getLayoutInflater().inflate(R.layout.waitingwork_listview_item, null);
                ((LinearLayout) convertView).addView(holder.view_nav, 0);
                ((LinearLayout) convertView).addView(holder.view_header, 1);
                ((LinearLayout) convertView).addView(holder.view_item, 2);

                // Looked up once per inflated row and kept in the holder, so recycled rows skip
                // findViewById.
                holder.tv_header = (TextView) convertView.findViewById(R.id.tv_commonlist_item_header);
                holder.tv_nav = (TextView) convertView.findViewById(R.id.tv_commonlist_item_navname);
                holder.img_nav = (ImageView) convertView.findViewById(R.id.img_commonlist_item_logo);
                holder.view_line = (View) convertView.findViewById(R.id.view_commonlist_item);

                // 赋值给控件

                holder.tv_theme = (TextView) convertView.findViewById(R.id.txt_title_waitingwork);
                holder.tv_name = (TextView) convertView.findViewById(R.id.txt_name_waitingwork);
                holder.tv_time = (TextView) convertView.findViewById(R.id.txt_datetime_waitingwork);
                holder.iv_state = (ImageView) convertView.findViewById(R.id.img_waitingwork);

                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            // Row 0 shows the placeholder's theme as the completed-work link and the fixed "未处理工作"
            // title; it hides the item body, the divider line and the nav logo.
            if (position == 0)// 第一行：“已完成工作”入口和“未处理工作”标题
            {
                holder.view_nav.setVisibility(View.VISIBLE);
                holder.view_header.setVisibility(View.VISIBLE);
                holder.view_item.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.GONE);

                holder.tv_nav.setText(todoList.get(position).getTheme());
                holder.tv_header.setText("未处理工作");
                holder.img_nav.setVisibility(View.GONE);
            }
            else
            {
                // Normal rows hide the nav and header parts, which a recycled row 0 view may have
                // left visible.
                holder.view_nav.setVisibility(View.GONE);
                holder.view_header.setVisibility(View.GONE);
                holder.view_item.setVisibility(View.VISIBLE);

                holder.tv_theme.setText(todoList.get(position).getTheme());
                holder.tv_time.setText(
                        todoList.get(position).getTime().equals("") ? "" : Util.DateUtil.formatDate(todoList.get(position).getTime()));
                holder.tv_name.setText(todoList.get(position).getName());

                // Picks the icon from the state. Goal states share one icon, flow states
                // (including "flownotify") share one, customer states share one, and both
                // permission states share one. A state with no case leaves the image unchanged.
                switch (todoList.get(position).getState())
                {
                    case "inform":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_inform);
                        break;
                    case "goal_wait_report":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
                        break;
                    case "goal_wait_approve":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
                        break;
                    case "goal":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
                        break;
                    case "goal_wait_confirm":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_goal);
                        break;
                    case "email":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_email);
                        break;
                    case "flow":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
                        break;
                    case "customer":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_customervisit);
                        break;
                    case "customer_visit_draft":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_customervisit);
                        break;
                    case "flow_approve":
                        holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
                        break;
                    case "checkin": // 待处理签到
                        holder.iv_state.setImageResource(R.drawable.icon_todo_checkin);
                        break;
                    case "flownotify": // 流程传阅
                        holder.iv_state.setImageResource(R.drawable.icon_todo_flow);
                        break;
                    case "dealPermission": // 待处理权限
                        holder.iv_state.setImageResource(R.drawable.icon_todo_permission);
                        break;
                    case "applyPermission": // 申请中权限
                        holder.iv_state.setImageResource(R.drawable.icon_todo_permission);
                        break;
                    default:
                        break;
                }
            }
            return convertView;
        }

        // 加载控件
        public final class ViewHolder
        {
            public TextView tv_header; // 待办工作/已完成工作

            public View view_nav; // 导航栏

            public TextView tv_nav; // 导航栏

            public ImageView img_nav; // 导航栏

            public View view_line; // 线

            public View view_header; // 导航栏

            public View view_item;

            public TextView tv_theme; // 标题

            public TextView tv_name; // 名字

            public TextView tv_time;// 时间

            public ImageView iv_state;// 标志
        }
    }
}
