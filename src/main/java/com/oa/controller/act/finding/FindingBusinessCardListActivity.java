/*
 * Shows a pull-to-refresh list of enterprises. The first row is a header with province and
 * trade-type filters, a keyword search box and an auto-scrolling ad pager; every other row is an
 * enterprise card with call, chat, group, shop and intro actions. The Baidu location client takes
 * one fix, stores it in curll and starts the conditional search; nearby search, keyword search and
 * refresh all need that fix, and their results come back through onResponse to replace
 * enterpriseList behind a placeholder header entry. Opening a chat for a group not held locally
 * first sends a join request and waits for two results, counted in resultNum, from onResponse and
 * from a Handler registered on the application. A scheduled executor started in onStart and shut
 * down in onStop advances the ad pager every five seconds through a main-thread Handler.
 */
package com.oa.controller.act.finding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.oa.adapter.ListViewAdapter;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.WebViewActivity;
import com.oa.library.pulltorefresh.common.PullToRefreshBase;
import com.oa.library.pulltorefresh.common.PullToRefreshSwipeMenuListView;
import com.oa.library.swipemenulistview.SwipeMenuListView;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.AdPic4Discovery;
import com.oa.model.data.vo.digest.Enterprise4Discovery;
import com.oa.model.data.vo.digest.EnterpriseQuery4Discovery;
import com.oa.model.data.vo.digest.ResourceOpRelation;
import com.oa.utils.DensityUtil;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Extends BaseActivity, which supplies context, callService, httpService and the
 * onResponse/onErrorResponse callbacks overridden here.
 */
public class FindingBusinessCardListActivity extends BaseActivity {

    /**
     * 资源选项
     */
    private List<ResourceOpRelation> permissionList = new ArrayList<ResourceOpRelation>();
    /* 广告 */
    private List<AdPic4Discovery.PicUrl> cardPicUrlList = new ArrayList<AdPic4Discovery.PicUrl>();
    /**
     * 下拉刷新控件
     */
    private PullToRefreshSwipeMenuListView mPullRefreshListView;
    /**
     * Inner list of mPullRefreshListView; the adapter is attached to this view, not to the
     * pull-to-refresh wrapper.
     */
    private SwipeMenuListView mSwipeListView;
    /**
     * 适配器
     */
    private MyBaseAdapter adapter;

    /**
     * Element 0 is an empty Enterprise4Discovery that only stands for the header row, so
     * enterprise data starts at index 1. The field is reassigned on each search result, and the
     * new list is then handed to the adapter.
     */
    private List<Enterprise4Discovery> enterpriseList = new ArrayList<Enterprise4Discovery>();

    /**
     * Reused for every conditional search; searchEnterprise2 overwrites each field it sends before
     * each request.
     */
    private EnterpriseQuery4Discovery enterpriseQuery4Discovery = new EnterpriseQuery4Discovery();
    /**
     * Province returned by ProvinceActivity under request code 28; empty until then and sent as-is
     * in the query.
     */
    private String provinces = "";
    /**
     * Each pick from TradeTypeListActivity is appended, so picking the same type twice gives a
     * duplicate entry, and nothing here removes entries.
     */
    private List<String> tradeTypeList = new ArrayList<String>();
    private String tradeType = "";
    private String keyword = "";

    /**
     * The map shows the user's position; its lifecycle calls are forwarded from onResume, onPause
     * and onDestroy.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Position of the first location fix, or null until one arrives; every search path returns
     * early while it is null.
     */
    private LatLng curll = null;
    /**
     * Keeps the first-fix handling to a single run, although the client reports a fix every second
     * until stopped.
     */
    private boolean isFirstLoc = true;

    // 加入群组的结果回调：第二次结果到达时打开聊天界面
    private Handler handler = new Handler() {
        // Reached through OfficeApplication's resourceHandler, which MsgClick and GroupClick point
        // at this handler before a join. With ChatType 1 it opens a one-to-one chat with the group
        // owner, otherwise a group chat by groupId; the request-301 branch of onResponse holds the
        // same logic, so whichever result comes second opens the chat.
        @Override
        public void handleMessage(Message msg) {
            // resultNum is reset to 0 on each click, so the first result only raises it to 1 and
            // the second opens the chat, then clears resourceHandler so this screen no longer
            // receives results.
            if (resultNum > 0) {
                OfficeApplication.getInstance().resourceHandler = null;
                Intent intent = new Intent(context, ChatActivity.class);
                if (ChatType == 1) {
                    intent.putExtra("userId", EMGroupManager.getInstance()
                            .getGroup(groupId).getOwner());
                } else {
                    intent.putExtra("chatType", 2);
                    intent.putExtra("groupId", groupId);
                }
                startActivity(intent);
            } else {
                resultNum++;
            }
        }
    };

    /**
     * Registered on mLocClient in initBaiDu.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                System.out.println("onReceiveLocation"+location);
                // Null fixes, and fixes that arrive after the map view is gone, are ignored.
                if (location == null || mMapView == null) {
                    return;
                }
                // The accuracy circle uses the fix's radius, while the direction stays at 100
                // degrees; the location layer enabled in initBaiDu draws this data.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // On the first fix only: centre the map on it, keep it in curll, stop the client
                // so no further fixes arrive, and run the conditional search. Every later search
                // reuses this stored position.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                    curll = ll;
                    mLocClient.stop();
                    searchEnterprise2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty; POI results are not handled here.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 刷新回调
    PullToRefreshBase.OnRefreshListener<SwipeMenuListView> mOnrefreshListener = new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
        // Stamps the loading header with the current date and time in abbreviated form, then
        // reruns the conditional search with the current filters and keyword.
        @Override
        public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
            String label = DateUtils.formatDateTime(context,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Without a location fix no request is sent.
            if (curll != null) {
                searchEnterprise2();
            }
        }

    };

    /**
     * ProvinceActivity 点击事件
     */
    View.OnClickListener ChooseProvinceClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Passes the current province so ProvinceActivity can show it; the choice returns to
            // onActivityResult under request code 28.
            Bundle bundle = new Bundle();
            bundle.putString("provinces", provinces);
            Intent intent = new Intent(FindingBusinessCardListActivity.this,
                    ProvinceActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 28);
        }
    };

    /**
     * TradeTypeActivity 点击事件
     */
    View.OnClickListener ChooseTradeTypeClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Only the latest single tradeType is passed, even when tradeTypeList holds several
            // entries; the result returns under request code 29.
            Bundle bundle = new Bundle();
            bundle.putString("tradeType", tradeType);
            Intent intent = new Intent(FindingBusinessCardListActivity.this,
                    TradeTypeListActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 29);
        }
    };

    /**
     * 附近企业 点击事件
     */
    View.OnClickListener NearbyEnterpriseClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Request 112 searches by position only; the province, trade-type and keyword filters
            // are not sent with it.
            searchEnterprise();
        }
    };

    /**
     * 查询企业 点击事件
     */
    View.OnClickListener QueryEnterpriseClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hides the keyboard before searching so the results are not covered.
            hideSoftKeyboard();
            // The search box sits inside the header row, and the activity's findViewById reaches
            // it through the window's view tree. The keyword is kept, so later refreshes and
            // searches reuse it.
            keyword = ((TextView) findViewById(R.id.query_finding_businesscard))
                    .getText().toString();
            searchEnterprise2();
        }
    };

    /**
     * 电话事件
     */
    View.OnClickListener PhoneClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag holds the row position set in getView, which is also the enterprise's index
            // in enterpriseList (1 and up).
            int position = Integer.parseInt(view.getTag().toString());
            String phone = enterpriseList.get(position).getTel();
            // A null or empty number does nothing; "".equals(null) is false, so the null check
            // that follows still catches null.
            if (!"".equals(phone) && phone != null) {
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + phone));
                startActivity(intent);
            }
        }
    };

    /**
     * 单聊事件
     */
    View.OnClickListener MsgClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            Enterprise4Discovery e4 = enterpriseList.get(position);
            // The id is stored in a field because the join results arrive later and read groupId
            // from there.
            groupId = e4.getGroupid();
            EMGroup group = EMGroupManager.getInstance()
                    .getGroup(e4.getGroupid());
            // Null means EMGroupManager has no local entry for this group, so membership is
            // requested before any chat opens.
            if (group == null) {
                // The counter is reset and the handler registered before the join request goes
                // out, so neither result can arrive uncounted.
                resultNum = 0;
                OfficeApplication.getInstance().resourceHandler = handler;
                ChatType = 1;
                joinIMGroup();
            } else {
                // The group is known, so a one-to-one chat with its owner opens right away.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", group.getOwner());
                startActivity(intent);
            }
        }
    };
    /**
     * Picks the chat opened after a join result: 1 opens a one-to-one chat with the group owner, 2
     * opens a group chat. MsgClick, GroupClick, the handler and onResponse all share it, so the
     * last click wins if two joins overlap.
     */
    private int ChatType = 2;// 1 单聊 2 群聊

    /**
     * 群聊事件
     */
    View.OnClickListener GroupClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            Enterprise4Discovery e4 = enterpriseList.get(position);
            groupId = e4.getGroupid();
            EMGroup group = EMGroupManager.getInstance()
                    .getGroup(e4.getGroupid());
            // Same join flow as MsgClick, except that ChatType 2 leads to a group chat.
            if (group == null) {
                resultNum = 0;
                OfficeApplication.getInstance().resourceHandler = handler;
                ChatType = 2;
                joinIMGroup();
            } else {
                // The group is known, so the group chat opens directly with chatType 2.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        }
    };

    /**
     * 微站/微店
     */
    View.OnClickListener ShopClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Builds the shop page address from the enterprise id and opens it in WebViewActivity
            // through the realPath and title extras.
            int position = Integer.parseInt(view.getTag().toString());
            String realPath = "http://api.office-platform.example/oaPlat/wv/EnterpriseWeiWeb?param.refId="
                    + enterpriseList.get(position).getId();
            Bundle bundle = new Bundle();
            bundle.putString("realPath", realPath);
            bundle.putString("title", "微站/微店");
            Intent intent = new Intent(FindingBusinessCardListActivity.this,
                    WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // count+1
            enterpriseList.get(position).setClick(
                    enterpriseList.get(position).getClick() + 1);
            // The click count is raised only in the local list and redrawn; nothing here sends it
            // to the server.
            adapter.notifyDataSetChangedEx(enterpriseList);
        }
    };

    /**
     * 企业名片
     */
    View.OnClickListener EnterpriseCardClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            // Same flow as ShopClick, but opens the enterprise intro page.
            String realPath = "http://api.office-platform.example/oaPlat/wv/EnterpriseIntro?param.refId="
                    + enterpriseList.get(position).getId();
            Bundle bundle = new Bundle();
            bundle.putString("realPath", realPath);
            bundle.putString("title", "企业简介");
            Intent intent = new Intent(FindingBusinessCardListActivity.this,
                    WebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // count+1
            enterpriseList.get(position).setClick(
                    enterpriseList.get(position).getClick() + 1);
            adapter.notifyDataSetChangedEx(enterpriseList);
        }
    };

    // 广告点击事件
    private View.OnClickListener OnAdImageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 设置内容地址
            int position = Integer.parseInt(v.getTag().toString());
            // The tag is an index into cardPicUrlList, set in reloadViewPagerData; an empty URL
            // opens nothing.
            String realPath = cardPicUrlList.get(position).getUrl();
            // 跳转界面
            if (!"".equals(realPath)) {
                Bundle bundle = new Bundle();
                bundle.putString("realPath", realPath);
                bundle.putString("title", "商机");
                Intent intent = new Intent(FindingBusinessCardListActivity.this,
                        WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finding_businesscard);

        // Read before any row exists, because reloadViewPagerData sizes the ad images from
        // deviceWidth.
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        // Loaded before the navigation bar is set up, since initNavigatiobar reads this list to
        // decide whether to show the publish button.
        permissionList = OfficeApplication.getInstance().getUserExt()
                .getResOpList();
        // Ad pictures come from the starting intent's extras; without extras the list stays empty
        // and the pager has no pages.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            cardPicUrlList = (List<AdPic4Discovery.PicUrl>) bundle
                    .getSerializable("cardPicUrlList");
        }
        // Starts location before the views are bound; nothing is searched until the first fix
        // arrives.
        initBaiDu();
        // 绑定、初始化控件
        init();

        // 设置主界面的适配器，刷新界面
        enterpriseList.add(new Enterprise4Discovery());
        // The single placeholder added above lets the header row show before any result. The
        // adapter is set on mSwipeListView, which only bindView assigns, so init() must have bound
        // it first.
        adapter = new MyBaseAdapter();
        mSwipeListView.setAdapter(adapter);
    }

    @Override
    protected void initNavigatiobar() {
        ((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("企业名片");
        findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
                View.VISIBLE);
        findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
                View.VISIBLE);

        // 发布权限
        if (permissionList != null) {
            for (int i = 0; i < permissionList.size(); i++) {
                // The publish buttons appear only when some entry pairs resource id 12 with
                // operation id 6; a null list leaves them hidden.
                if (permissionList.get(i).getResourceId() == 12
                        && permissionList.get(i).getOperationId() == 6) {
                    findViewById(R.id.framelayout_navigatiobar_submit)
                            .setVisibility(View.VISIBLE);
                    findViewById(R.id.imgbtn_navigatiobar_submit)
                            .setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void bindView() {
        // Takes the inner SwipeMenuListView from the pull-to-refresh wrapper.
        mPullRefreshListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.lv_finding_businesscard_list);
        mSwipeListView = mPullRefreshListView.getRefreshableView();
    }

    @Override
    protected void initListener() {
        mPullRefreshListView.setOnRefreshListener(mOnrefreshListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 28:
            if (resultCode == RESULT_OK && data != null) {
                // Replaces the province filter and its label; no search runs until the user
                // searches or refreshes.
                provinces = data.getExtras().getString("provinces");
                ((TextView) findViewById(R.id.tv_finding_business_province))
                        .setText(provinces);
            }
            break;
        case 29:
            if (resultCode == RESULT_OK && data != null) {
                tradeType = data.getExtras().getString("tradeType");
                // The choice is appended to tradeTypeList, while the label shows only the latest
                // pick.
                tradeTypeList.add(tradeType);
                ((TextView) findViewById(R.id.tv_finding_business_tradetype))
                        .setText(tradeType);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void OnClickNavigationBtn(View view) {
        super.OnClickNavigationBtn(view);
        Intent intent = null;
        switch (view.getId()) {
        // The publish button opens BusinessCardInfoActivity for a result under request code 34.
        case R.id.framelayout_navigatiobar_submit:
            intent = new Intent(this, BusinessCardInfoActivity.class);
            startActivityForResult(intent, 34);
            break;
        default:
            break;
        }
    }

    /**
     * 获取发现查询选项 ：127
     */
    @SuppressWarnings("unused")
    private void getQueryOption4Discovery() {
        // Sends request 127 with an empty parameter map through callService.
        Map<String, String> params = new HashMap<String, String>();
        callService(127, params);
    }

    /*
     * 查看附近企业 ：112
     */
    private void searchEnterprise() {
        // 尚未定位时无法按位置查询
        if (curll == null) {
            return;
        }
        // Asks for the first page of up to 500 nearby results with refOrder 1, sending longitude
        // in str1 and latitude in str2 as text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.pageIndex", "1");
        params.put("param.pageSize", "500");
        params.put("param.commonStr", "");
        params.put("param.refOrder", "1");
        params.put("param.str1", curll.longitude + "");
        params.put("param.str2", curll.latitude + "");
        callService(112, params);
    }

    /*
     * 按条件查询企业 ：128
     */
    private void searchEnterprise2() {
        // 尚未定位时无法按位置查询
        if (curll == null) {
            return;
        }
        // All filters go into one object, which fastjson turns into a JSON string for
        // param.commonStr. It asks for page 1 of up to 500 results, with an empty order string and
        // option 0.
        enterpriseQuery4Discovery.setProvince(provinces);
        enterpriseQuery4Discovery.setTradeTypeList(tradeTypeList);
        enterpriseQuery4Discovery.setLatitude(curll.latitude);
        enterpriseQuery4Discovery.setLongitude(curll.longitude);
        enterpriseQuery4Discovery.setKeyword(keyword);
        enterpriseQuery4Discovery.setOrderby("");
        enterpriseQuery4Discovery.setOption(0);
        enterpriseQuery4Discovery.setPageIndex(1);
        enterpriseQuery4Discovery.setPageSize(500);

        String strQuery = JSONArray.toJSONString(enterpriseQuery4Discovery);
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.commonStr", strQuery);
        callService(128, params);
    }

    /**
     * 申请加入聊天
     */
    private void joinIMGroup() {
        // Asks to add the current user, whose id goes in param.refId as text, to groupId; the
        // result is handled under 301 in onResponse.
        Map<String, String> params = new HashMap<String, String>();
        params.put("param.commonStr", groupId);
        params.put("param.refId", OfficeApplication.getInstance()
                .getUserExt().getUser().getId() + "");
        callService(301, params);
    }

    /**
     * Every response first stops the refresh animation, so a pull ends even when the server
     * reports an error code.
     */
    @Override
    public void onResponse(int requestId, ExecuteResult response) {
        /**
         * 控件动画刷新停止
         */
        mPullRefreshListView.onRefreshComplete();
        // 判断返回数据是错误
        if (response.getCode() < 0) {
            // A negative code shows the server's description and leaves the list untouched.
            Toast.makeText(getApplicationContext(), response.getDesc(),
                    Toast.LENGTH_SHORT).show();
        } else {
            switch (requestId) {
            case 112:
            case 128:
                // Results for 112 and 128 replace the list and put a new placeholder at index 0 so
                // the header row remains. For example, 3 returned enterprises give a list of 4,
                // with cards at positions 1 to 3.
                enterpriseList = (List<Enterprise4Discovery>) response.getData();
                enterpriseList.add(0, new Enterprise4Discovery());
                // The field now refers to a new list, so that list is passed to the adapter
                // explicitly.
                adapter.notifyDataSetChangedEx(enterpriseList);
                break;
            case 301:
                // Counterpart of the handler's check: the second of the two join results opens the
                // chat and clears resourceHandler.
                if (resultNum > 0) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    if (ChatType == 1) {
                        intent.putExtra("userId", EMGroupManager.getInstance()
                                .getGroup(groupId).getOwner());
                    } else {
                        intent.putExtra("chatType", 2);
                        intent.putExtra("groupId", groupId);
                    }
                    startActivity(intent);
                    OfficeApplication.getInstance().resourceHandler = null;
                } else {
                    resultNum++;
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * On a network failure, stops the refresh animation and shows Volley's error message.
     */
    @Override
    public void onErrorResponse(int requestId, VolleyError error) {
        /**
         * 控件动画刷新停止
         */
        mPullRefreshListView.onRefreshComplete();
        Toast.makeText(getApplicationContext(), error.getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 主界面适配器
     */
    private class MyBaseAdapter extends ListViewAdapter {

        /**
         * Hands the current list to ListViewAdapter at construction; later lists arrive through
         * notifyDataSetChangedEx.
         */
        MyBaseAdapter() {
            super(enterpriseList);
        }

        /**
         * 获取每一行的View对象 position为当前是第几行，converView为上一个View对象
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            // Each row view holds both the header and the card layout, so a recycled view can
            // serve either role by toggling visibility. This is why a holder is built only once
            // per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.common_listview_item, null);
                holder = new ViewHolder();
                // The header layout goes in at index 0 and the card layout at index 1 of the row's
                // LinearLayout.
                holder.view_default = getLayoutInflater().inflate(
                        R.layout.finding_businesscard_listview_default, null);
                holder.view_businesscard = getLayoutInflater().inflate(
                        R.layout.finding_businesscard_listview_item, null);
                ((LinearLayout) convertView).addView(holder.view_default, 0);
                ((LinearLayout) convertView).addView(
                        holder.view_businesscard, 1);
                // Widgets of both layouts are looked up in the combined row, so each holder has
                // its header and card fields filled.
                holder.ll_province = convertView
                        .findViewById(R.id.ll_finding_business_province);
                holder.ll_tradeType = convertView
                        .findViewById(R.id.rl_finding_business_tradetype);
                holder.ll_nearbyEnterprise = convertView
                        .findViewById(R.id.ll_finding_business_loc);
                holder.tv_search = (EditText) convertView
                        .findViewById(R.id.query_finding_businesscard);
                holder.btnSearch = (Button) convertView
                        .findViewById(R.id.btn_query_finding_businesscard);
                holder.viewPager = (ViewPager) convertView
                        .findViewById(R.id.vp_finding_business_ad);
                holder.ll_dots = (LinearLayout) convertView
                        .findViewById(R.id.ll_finding_business_dots);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_name);
                holder.tv_address = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_address);
                holder.tv_business = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_business);
                holder.tv_click = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_click_content);
                holder.ll_shop = (LinearLayout) convertView
                        .findViewById(R.id.ll_businesscard_item_shop);
                holder.ll_card = (LinearLayout) convertView
                        .findViewById(R.id.ll_businesscard_item_card);
                holder.tv_phone = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_phone);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // first. Each icon is dip2px(16) square and sits dip2px(5) from its text.
                Drawable dPhone = getResources().getDrawable(
                        R.drawable.finding_phone_green_selector);
                dPhone.setBounds(
                        0,
                        0,
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16),
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16));
                holder.tv_phone.setCompoundDrawables(dPhone, null, null, null);
                holder.tv_phone
                        .setCompoundDrawablePadding(DensityUtil
                                .dip2px(FindingBusinessCardListActivity.this,
                                        5));
                // 找人
                holder.tv_msg = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_msg);
                Drawable dMsg = getResources().getDrawable(
                        R.drawable.finding_msg_green_selector);
                dMsg.setBounds(
                        0,
                        0,
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16),
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16));
                holder.tv_msg.setCompoundDrawables(dMsg, null, null, null);
                holder.tv_msg
                        .setCompoundDrawablePadding(DensityUtil
                                .dip2px(FindingBusinessCardListActivity.this,
                                        5));
                // 找群
                holder.tv_group = (TextView) convertView
                        .findViewById(R.id.tv_businesscard_item_group);
                Drawable dGroup = getResources().getDrawable(
                        R.drawable.finding_group_green_selector);
                dGroup.setBounds(
                        0,
                        0,
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16),
                        DensityUtil.dip2px(
                                FindingBusinessCardListActivity.this, 16));
                holder.tv_group.setCompoundDrawables(dGroup, null, null, null);
                holder.tv_group
                        .setCompoundDrawablePadding(DensityUtil
                                .dip2px(FindingBusinessCardListActivity.this,
                                        5));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the header. The shared viewPager and ll_dots fields are pointed at this
            // row's widgets before the pager is rebuilt, because ScrollTask and
            // reloadViewPagerData use those fields.
            if (position == 0) {
                ll_dots = holder.ll_dots;
                viewPager = holder.viewPager;
                // Rebuilt on every bind of row 0, so each redraw of the header reloads the ad
                // images and resets the dots to the first page.
                reloadViewPagerData();
                holder.view_default.setVisibility(View.VISIBLE);
                holder.view_businesscard.setVisibility(View.GONE);
                holder.ll_province.setOnClickListener(ChooseProvinceClick);
                holder.ll_tradeType.setOnClickListener(ChooseTradeTypeClick);
                holder.ll_nearbyEnterprise
                        .setOnClickListener(NearbyEnterpriseClick);
                holder.btnSearch.setOnClickListener(QueryEnterpriseClick);

                // Records which row's search box was tapped and returns false, so the EditText
                // still handles the touch.
                holder.tv_search.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            touchedPosition = position;
                        }
                        return false;
                    }
                });
                // Restores focus after a redraw, with the cursor at the end of the text.
                // touchedPosition starts at 0 and only row 0 sets it, so the header's box takes
                // focus on each bind.
                if (touchedPosition == position) {
                    holder.tv_search.requestFocus();
                    holder.tv_search.setSelection(holder.tv_search.getText()
                            .length());
                } else {
                    holder.tv_search.clearFocus();
                }

            } else {
                // Card rows read their texts from enterpriseList at the same position; the click
                // count follows the label text.
                holder.view_default.setVisibility(View.GONE);
                holder.view_businesscard.setVisibility(View.VISIBLE);
                holder.tv_name
                        .setText(enterpriseList.get(position).getName());
                holder.tv_business.setText(enterpriseList.get(position)
                        .getMajorBiz());
                holder.tv_address.setText(enterpriseList.get(position)
                        .getAddress());
                holder.tv_click.setText("点击量"
                        + enterpriseList.get(position).getClick());

                // Each action view carries its position as a tag, which the shared listeners parse
                // back, so one listener instance serves all rows.
                holder.tv_phone.setTag(position);
                holder.tv_phone.setOnClickListener(PhoneClick);
                // 找人
                holder.tv_msg.setTag(position);
                holder.tv_msg.setOnClickListener(MsgClick);
                // 找群
                holder.tv_group.setTag(position);
                holder.tv_group.setOnClickListener(GroupClick);

                // 点击量监听
                holder.ll_shop.setTag(position);
                holder.ll_shop.setOnClickListener(ShopClick);
                holder.ll_card.setTag(position);
                holder.ll_card.setOnClickListener(EnterpriseCardClick);
            }
            return convertView;
        }

        /**
         * Stored in the row view's tag and read back when the view is recycled.
         */
        public final class ViewHolder {
            public View view_default;
            public View view_businesscard;
            public View ll_province;
            public View ll_tradeType;
            public View ll_nearbyEnterprise;
            public EditText tv_search;
            public Button btnSearch;
            public ViewPager viewPager;
            public LinearLayout ll_dots;
            public TextView tv_name;
            public TextView tv_address;
            public TextView tv_business;
            public TextView tv_click;
            public LinearLayout ll_shop;
            public LinearLayout ll_card;
            public TextView tv_phone;
            public TextView tv_msg;
            public TextView tv_group;
        }
    }

    /**
     * Turns on the map's location layer and starts a client using GPS, bd09ll coordinates and a
     * 1000 ms scan span; requestLocation asks for a fix in addition to the periodic scan.
     */
    private void initBaiDu() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getApplication());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is the coordinate system the Baidu map itself uses, so fixes plot without
        // conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client, which is already stopped if a fix arrived, and then destroys the map
        // view.
        mLocClient.stop();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView expects its host's lifecycle to be forwarded: onResume and onPause
        // here, and onDestroy above.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /************ viewpagerIntroduce ************/
    private ViewPager viewPager;
    /**
     * Holds the ad dots; getView sets it from the header row.
     */
    private LinearLayout ll_dots;
    /**
     * Dot views in the same order and number as imageViews; MyPageChangeListener swaps their
     * backgrounds.
     */
    private List<View> dots;
    /**
     * Pages of the ad pager, rebuilt by reloadViewPagerData; ScrollTask does nothing while the
     * list is empty.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Index of the current page, written by ScrollTask on the scheduler thread and by
     * onPageSelected on the main thread.
     */
    private int currentItem = 0;
    /**
     * A new executor is created in each onStart and shut down in each onStop.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Screen width in pixels, read in onCreate; because the field is static, every instance shares
     * it.
     */
    private static int deviceWidth;
    /**
     * Group id from the last chat or group click, read when a join result arrives.
     */
    private String groupId;
    /**
     * Join results counted since the last click: 0 before any, 1 after the first; the second opens
     * the chat.
     */
    private int resultNum = 0;

    @Override
    protected void onStart() {
        /************ viewpagerIntroduce ************/
        // 当Activity显示出来后，每五秒钟切换一次图片显示
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 1 second after start, then one every 5 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                TimeUnit.SECONDS);

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        /************ viewpagerIntroduce ************/
        // 当Activity不可见的时候停止切换
        scheduledExecutorService.shutdown();
        // Detaches this screen from join results while it is hidden.
        OfficeApplication.getInstance().resourceHandler = null;
    }

    /************ viewpagerIntroduce ************/
    private class ScrollTask implements Runnable {

        /**
         * Runs on the scheduler thread, so it only computes the next index and posts a message;
         * viewpagerHandler changes the page on the main thread.
         */
        public void run() {
            // imageViews stays empty until reloadViewPagerData has run, and viewPager is assigned
            // before that call, so the lock object is set whenever this branch is reached.
            if (imageViews.size() > 0) {
                synchronized (viewPager) {
                    // Wraps around: with 3 pages, index 2 becomes (2+1)%3 = 0.
                    currentItem = (currentItem + 1) % imageViews.size();
                    viewpagerHandler.obtainMessage().sendToTarget();
                }
            }
        }

    }

    // 切换当前显示的图片
    private Handler viewpagerHandler = new Handler() {
        // Created in a field initializer on the main thread, so the page change runs there;
        // setting the item fires onPageSelected, which moves the dots.
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);
        };
    };

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows imageViews, and each reload creates a new MyAdapter.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the ImageViews themselves, so an identity check is enough.
            return view == object;
        }

        /**
         * Adds the prebuilt ImageView for this position and returns it as the page key;
         * destroyItem removes it again.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Keeps the dots and currentItem in step with the visible page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The dot last marked as selected; reloadViewPagerData resets it to 0 because dot 0 starts
         * selected.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Updating currentItem lets the auto scroll continue from a page the user swiped
                // to.
                currentItem = position;// 改变当前的位置
                // Unselects the old dot and selects the new one; any exception, such as an
                // out-of-range dot index, is printed and ignored.
                dots.get(oldPosition).setBackgroundResource(
                        R.drawable.icon_circle_unselected);
                dots.get(position).setBackgroundResource(
                        R.drawable.icon_circle_selected);
                oldPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setOldPosition(int oldPosition) {
            this.oldPosition = oldPosition;
        }

    }

    /**
     * One listener is reused across pager rebuilds, which is why reloadViewPagerData resets its
     * oldPosition.
     */
    private MyPageChangeListener pageChangeListener = new MyPageChangeListener();

    // Bitmap缓存
    @SuppressWarnings("deprecation")
    private void loadImageByVolley(ImageView mImageView, String imageUrl) {
        // Each call builds a new 20-entry LruCache, counted by entry because sizeOf is not
        // overridden, and a new ImageLoader. Cached bitmaps are therefore shared only among
        // requests made through that one loader.
        LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap value) {
                lruCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return lruCache.get(key);
            }
        };
        // The loader uses the shared Volley request queue from httpService.
        final ImageLoader imageLoader = new ImageLoader(
                httpService.requestQueue, imageCache);
        // white_1x1 is shown while the image loads and when loading fails.
        final ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView,
                R.drawable.white_1x1, R.drawable.white_1x1);
        // 读取图片
        imageLoader.get(imageUrl, listener);
    }

    // 重新加载广告轮播图与圆点
    private void reloadViewPagerData() {
        // 设置圆点
        pageChangeListener.setOldPosition(0);
        // New lists on each reload; the old pages go away once the new adapter is set.
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        for (int i = 0; i < cardPicUrlList.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each page is the device width wide and width/1.75 high; for example, 1080 px wide
            // gives 617 px high after the int cast.
            LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(deviceWidth,
                    (int) (deviceWidth / 1.75));
            imageView.setLayoutParams(imgvwDimens);
            // The tag is the index into cardPicUrlList that OnAdImageClick reads.
            imageView.setTag(i);
            imageView.setOnClickListener(OnAdImageClick);
            imageViews.add(imageView);
            // Bitmap缓存
            String url = "http://api.office-platform.example/oaPlat/" + cardPicUrlList.get(i).getPic();
            // The image address is a fixed server prefix followed by the item's pic path.
            loadImageByVolley(imageView, url);
        }
        // Removes the previous reload's dots before adding new ones.
        ll_dots.removeAllViews();
        for (int i = 0; i < cardPicUrlList.size(); i++) {
            // Dots are 12 by 12 pixels, not dp.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(12, 12);// 12 * 12
            View view = new View(context);
            view.setLayoutParams(lp);
            // The first dot starts selected, matching page 0 and oldPosition 0.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.icon_circle_selected);
            } else {
                view.setBackgroundResource(R.drawable.icon_circle_unselected);
            }
            ll_dots.addView(view);
            dots.add(view);
        }
        // A new MyAdapter on each reload makes the pager pick up the new imageViews.
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void hideSoftKeyboard() {
        // Hides the keyboard only when the input method is active and some view has focus, using
        // that view's window token.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (imm.isActive() && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Row position of the last tapped search box, which getView uses to keep focus; starts at 0.
     */
    private int touchedPosition = 0;
}
