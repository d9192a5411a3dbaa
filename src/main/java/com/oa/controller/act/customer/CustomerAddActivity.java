/*
 * Form screen for creating or editing a customer: name, address, a location picked on a map, a
 * customer type, a list of contact blocks and, when creating, a row of responsible users. A
 * fromActivity of 123 means edit mode; any other value means add mode. Each picker screen is
 * opened with its own request code (121, 122, 128, 22), and onActivityResult copies the returned
 * values into fields and views. On submit, the views are read back into a parameter map and sent
 * through callService with request id 99 (add) or 107 (edit). onResponse then hands the resulting
 * object back to the caller and finishes. Contact blocks are addressed by their position in
 * ll_linkmanList. The responsible-user row holds the current user at index 0, then the selected
 * users, then an add button and a delete toggle at the end.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.model.LatLng;
import com.easemob.chatuidemo.utils.UserUtils;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.MultiSelectUserActivity;
import com.oa.model.data.vo.CustomerDigest;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerContactDigest;
import com.oa.model.data.vo.digest.CustomerDetail;
import com.oa.utils.DensityUtil;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.view.FlowLayout;
import com.qx.oa.OfficeApplication;
import com.qx.oa.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerAddActivity extends BaseActivity {
	private LinearLayout ll_linkmanList,btn_add_linkman;
	private FlowLayout ll_ChargeList;
	private TextView tv_name,tv_address,tv_geoCoder;
	private InputMethodManager manager;
	/**
	 * Both widths feed the responsible-user item size: each item is deviceWidth_dp/5 dp wide, so a
	 * 360 dp screen gives 72 dp items.
	 */
	private int deviceWidth_px = 0;// 屏幕像素宽度
    private int deviceWidth_dp  = 0; //屏幕dp宽度
    /**
     * Comma-separated ids, with the current user first; reused as the preselection sent to the
     * user picker.
     */
    private String strNotifyUserIds = "";//通知人id
    private String strNotifyNames = "";//通知人姓名
    private int customerType=0;//客户类型id
    private String reverseGeoCode="";//定位地址
    private LatLng curll=null;//当前经纬度
    /**
     * Rebuilt on every submit from the contact blocks; the edit path also writes it into
     * customerDetail after success.
     */
    private List<CustomerContactDigest> customerContactList=null;//客户联系人列表
    private String fileName="";//文件名
    private CustomerDetail customerDetail=null;//客户详情实体
    /**
     * Defaults to add mode. A bundle without the key gives getInt's 0, which is also add mode;
     * only 123 selects edit.
     */
    private int fromActivity=120;//来源页面标识
    /**
     * Excludes the current user, who is always drawn separately at index 0 of ll_ChargeList.
     */
    public List<ChargeUser> chargeUserList =new ArrayList<ChargeUser>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_add);
		manager = (InputMethodManager) this.getSystemService( Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		deviceWidth_px = DensityUtil.getScreenWidth(context);
		deviceWidth_dp = DensityUtil.px2dip(context, deviceWidth_px);
		
		// Extras are read first so that fromActivity and customerDetail are set before init() and
		// before the mode branch below.
		Bundle bundle = getIntent().getExtras();
    	if(bundle!=null){
    		customerDetail=(CustomerDetail)bundle.get("customerDetail");
    		fromActivity=bundle.getInt("fromActivity");
    		fileName=bundle.getString("fileName")==null?"":bundle.getString("fileName");
    	}
		
		init();
		
		// Edit mode fills views from customerDetail; add mode starts with one empty contact block
		// and the current user plus the two buttons.
		if(fromActivity==123){//修改
			fillView();
		}else{//添加
			initLinkMan();//初始化联系人
			initFollowUser();//初始化负责人
		}
	}
	
	@Override
	protected void initNavigatiobar() {
		// Title depends on mode; cancel and submit are shown in both modes.
		if(fromActivity==123){//修改
			((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("编辑客户");
		}else{
			((TextView)findViewById(R.id.txt_navigatiobar_title)).setText("新建客户");
		}
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void bindView() {
		tv_name=(TextView)findViewById(R.id.tv_custom_add_name_content);
		tv_address=(TextView)findViewById(R.id.tv_custom_add_address_content);
		tv_geoCoder=(TextView)findViewById(R.id.tv_custom_add_geocoder_content);
		ll_linkmanList=(LinearLayout)findViewById(R.id.ll_custom_add_linkmanlist);
		ll_ChargeList=(FlowLayout)findViewById(R.id.ll_custom_add_chargelist);
		btn_add_linkman=(LinearLayout)findViewById(R.id.ll_custom_add_linkman_add);
		
		// In edit mode the type and responsible rows are hidden, matching updateCustomer, which
		// sends neither field.
		if(fromActivity==123){//编辑时
			findViewById(R.id.rl_custom_add_customType).setVisibility(View.GONE);//隐藏客户类型
			findViewById(R.id.ll_custom_add_chargetitle).setVisibility(View.GONE);//隐藏负责人
			findViewById(R.id.view_custom_add_three).setVisibility(View.GONE);//隐藏负责人线
		}else{//添加时显示客户类型
			findViewById(R.id.rl_custom_add_customType).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_custom_add_chargetitle).setVisibility(View.VISIBLE);//显示负责人
			findViewById(R.id.view_custom_add_three).setVisibility(View.VISIBLE);//显示负责人线
		}
	}

	@Override
	protected void initListener() {
		btn_add_linkman.setOnClickListener(AddLinkManClick);
		findViewById(R.id.rl_custom_add_geocoder).setOnClickListener(AddressClick);//选择定位地址
		findViewById(R.id.rl_custom_add_customType).setOnClickListener(ChooseCustomTypeClick);//选择客户类型
	}

	// 选择定位地址
	View.OnClickListener AddressClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent addressIntent =new Intent(CustomerAddActivity.this,CustomerMapActivity.class);
			if(curll!=null){
				// Coordinates are passed only when a location is held and neither value is zero,
				// so the map can open on that point; otherwise it gets no position extras.
				if(curll.latitude!=0&&curll.longitude!=0&&!"".equals(curll.latitude)&&!"".equals(curll.longitude)){//如果选择坐标，跳转到地图显示坐标点
					addressIntent.putExtra("latitude", curll.latitude).putExtra("longitude", curll.longitude);
				}
			}
			// The chosen address comes back in onActivityResult under request code 121.
			startActivityForResult(addressIntent,121);
		}
	};
	// 选择客户类型
	View.OnClickListener ChooseCustomTypeClick = new View.OnClickListener() {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Sends the current type id together with fromActivity 126; the chosen type returns
			// under request code 122.
			bundle.putInt("customerType", customerType);
			bundle.putInt("fromActivity", 126);
			Intent chooseCustomTypeIntent=new Intent(CustomerAddActivity.this,CustomerTypeListActivity.class); 
			chooseCustomTypeIntent.putExtras(bundle);
			startActivityForResult(chooseCustomTypeIntent, 122);
		}
	};
	
	@SuppressLint("InflateParams")
	View.OnClickListener AddLinkManClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the current child count, so the new block goes at the end and its tag
			// equals its position.
			int tag=ll_linkmanList.getChildCount();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.customer_linkman_item, null);
			view.setTag(tag);
			ll_linkmanList.addView(view, tag);
			ImageView iv_linkman = (ImageView) view.findViewById(R.id.img_custom_linkman_item);
			iv_linkman.setTag(tag);
			iv_linkman.setOnClickListener(OpenLinkManListClick);
			
			// Renumbers titles and shows delete buttons now that there may be more than one block.
			refreshLinkMan();
		}
	}; 
	
	//打开联系人列表页
	View.OnClickListener OpenLinkManListClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the block's position. It travels as "Index" through the contacts screen
			// and comes back in case 128 to find the same block, so tags must match positions.
			int tag=Integer.parseInt(v.getTag().toString());
			Intent intent = new Intent(CustomerAddActivity.this,CustomerContactsActivity.class);
			intent.putExtra("Index", tag);
			startActivityForResult(intent, 128);
		}
	}; 
	
	
	//删除联系人
	View.OnClickListener DelLinkManClick =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes the block at the tagged position. refreshLinkMan then reassigns every
				// tag, because later blocks shift down one place and their old tags would point
				// past the right view.
				int tag=Integer.parseInt(view.getTag().toString());
				ll_linkmanList.removeViewAt(tag);
				refreshLinkMan();
			}
	};
	
	// 添加负责人
	View.OnClickListener AddChargeUserClick = new View.OnClickListener() {
		public void onClick(View view) { 
			if(NetworkConnectedUtil.isNetWorkConnected(context)){
				// Rebuilds the id list from scratch: current user id, then each selected id. For
				// current user 5 and selected users 12 and 30 this gives "5,12,30".
				strNotifyUserIds=OfficeApplication.getInstance().getUserExt().getUser().getId().toString();
				if(chargeUserList.size()>0){
					for(ChargeUser chargeUser :chargeUserList){
						if(!strNotifyUserIds.equals("")){
							strNotifyUserIds=strNotifyUserIds+",";
						}
						strNotifyUserIds=strNotifyUserIds+chargeUser.id;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择收件人");
				bundle.putString("strNotifyUserIds", strNotifyUserIds);
				Intent intent=new Intent(CustomerAddActivity.this, MultiSelectUserActivity.class);
				intent.putExtras(bundle);
				// Result handled in case 22 of onActivityResult; without a network only a toast is
				// shown.
				startActivityForResult(intent, 22);
			}else{
				Toast.makeText(getApplicationContext(), "网络不给力，请检查网络！", Toast.LENGTH_SHORT).show();					
			}
		}
	};
	
	//显示删除按钮
	View.OnClickListener ShowDelBtnChargeUserClick=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Index 0 is the current user and the last two children are the add and delete
			// buttons. With 5 children the loop visits only indices 1 and 2, the two selected
			// users.
			for(int i=1;i<=ll_ChargeList.getChildCount()-3;i++){//减去两个添加按钮所在的item
				View childview = ll_ChargeList.getChildAt(i);
				ImageView tv_del = (ImageView) childview.findViewById(R.id.img_custom_charge_item_del);
				// Toggles each item's delete icon; the click listener is attached when the icon is
				// shown.
				if(tv_del.getVisibility()==View.INVISIBLE){
					tv_del.setVisibility(View.VISIBLE);
					tv_del.setOnClickListener(DelChargeUserClick);
				}else{
					tv_del.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	//删除负责人
	View.OnClickListener DelChargeUserClick =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag holds the user id set in refreshChargeUser. Three getParent steps climb
				// from the icon to the item root that was added to ll_ChargeList.
				int tag=Integer.parseInt(view.getTag().toString());//获取存储的ID，根据ID进行删除
				View parent=(View) view.getParent().getParent().getParent();//获取父容器
				ll_ChargeList.removeView(parent);
				
				for(int i=0;i<chargeUserList.size();i++){
					if(chargeUserList.get(i).id==tag){
						chargeUserList.remove(chargeUserList.get(i));
					}
				}
				// When no selected user remains, the row is rebuilt so it shows only the current
				// user and the buttons, with the delete toggle invisible again.
				if(chargeUserList.size()==0){
					refreshChargeUser();
				}
			}
	};
	
	//页面返回后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 22://选择收件人回调
			if (resultCode == RESULT_OK) {
				// Ids and names are parallel comma-separated lists matched by index.
				Bundle bundle = data.getExtras();
				strNotifyUserIds = bundle.getString("strNotifyUserIds");
				strNotifyNames = bundle.getString("strNotifyNameList");
				
				String[] nameList = strNotifyNames.split(",");//获取选中用户的真实姓名
				String[] userIdsList = strNotifyUserIds.split(",");
				
				chargeUserList =new ArrayList<ChargeUser>();
				for(int i=0;i<userIdsList.length;i++){
					// The current user is skipped because index 0 already shows them. Example: ids
					// "5,12", names "A,B", current id 5 leaves only (12, "B").
					if(Integer.parseInt(userIdsList[i])!= OfficeApplication.getInstance().getUserExt().getUser().getId()){
						chargeUserList.add(new ChargeUser(Integer.parseInt(userIdsList[i]),nameList[i],""));//id、姓名、头像
					}
				}
				
				// Replaces every item after index 0 with the new list plus fresh buttons.
				refreshChargeUser();

			}
			break;
		case 121:// 选择定位地址
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// The address text and coordinates are kept for submit and for reopening the
					// map on the same point.
					reverseGeoCode=bundle.getString("reverseGeoCode");
					double latitude=bundle.getDouble("latitude");
					double longitude=bundle.getDouble("longitude");
					
					tv_geoCoder.setText(reverseGeoCode);
					curll =new LatLng(latitude,longitude);
				}
			}
			break;
			
		case 122:// 选择客户类型
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// The type id is kept for submit; only the name is displayed.
					customerType=bundle.getInt("customerType");
					String customerTypeName=bundle.getString("customerTypeName");
					
					((TextView)findViewById(R.id.tv_custom_add_customType_content)).setText(customerTypeName);
				}
			}
			break;
		case 128:// 打开联系人列表
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if(bundle != null){
					// Index is the position sent out by OpenLinkManListClick. Empty returned
					// values leave that block's existing text untouched.
					int Index=bundle.getInt("Index");
					String contactsUserName=bundle.getString("contactsUserName")==null?"":bundle.getString("contactsUserName");
					String contactsUserNumber=bundle.getString("contactsUserNumber")==null?"":bundle.getString("contactsUserNumber");
					
					View view =ll_linkmanList.getChildAt(Index);

					if(!"".equals(contactsUserName)){
						((TextView)view.findViewById(R.id.tv_custom_linkman_item_name_content)).setText(contactsUserName);
					}
					if(!"".equals(contactsUserNumber)){
						((TextView)view.findViewById(R.id.tv_custom_linkman_item_phone_content)).setText(contactsUserNumber);
					}
				}
			}
			break;
		default:
			break;
		}

	}
	
	@SuppressLint("InflateParams")
	private void initLinkMan(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_linkman = inflater.inflate(R.layout.customer_linkman_item, null);
		view_linkman.setTag(0);
		ll_linkmanList.addView(view_linkman, 0);
		
		ImageView iv_linkman = (ImageView) view_linkman.findViewById(R.id.img_custom_linkman_item);
		iv_linkman.setTag(0);
		iv_linkman.setOnClickListener(OpenLinkManListClick);
	}
	
	@SuppressLint("InflateParams")
	private void initFollowUser(){
		//添加自己当然的负责人
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fifth of the screen width in dp and a fixed 100 dp height, converted back to pixels.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, deviceWidth_dp/5), DensityUtil.dip2px(context, 100));
		View view_charge = inflater.inflate(R.layout.customer_charge_item, null);
		view_charge.setTag(0);
		view_charge.setLayoutParams(params);
		// Index 0 is reserved for the current user; the loops in ShowDelBtnChargeUserClick and
		// refreshChargeUser depend on it.
		ll_ChargeList.addView(view_charge, 0);
		
		ImageView iv_header = (ImageView) view_charge.findViewById(R.id.img_custom_charge_item_header);
		TextView tv_username = (TextView) view_charge.findViewById(R.id.tv_custom_charge_item);
		tv_username.setText(OfficeApplication.getInstance().getUserExt().getUser().getRealName());
		Picasso.with(this)
               .load(OfficeApplication.getInstance().getMyAvatar())
               .resize(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45))
               .centerInside()
               .into(iv_header);
		
		// Appends the add and delete buttons after the current user.
		initChargeBtn();
	}
	
	@SuppressLint("InflateParams")
	private void initChargeBtn(){
		//添加负责人按钮
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, deviceWidth_dp/5), DensityUtil.dip2px(context, 100));
		// The add button goes at the current end of the row, and its tag is that index.
		int addViewIndex=ll_ChargeList.getChildCount();
		View view_add = inflater.inflate(R.layout.customer_charge_item, null);
		view_add.setTag(addViewIndex);
		view_add.setLayoutParams(params);
		view_add.setOnClickListener(AddChargeUserClick);
		ll_ChargeList.addView(view_add, addViewIndex);
		
		ImageView iv_add = (ImageView) view_add.findViewById(R.id.img_custom_charge_item_header);
		TextView tv_add = (TextView) view_add.findViewById(R.id.tv_custom_charge_item);
		iv_add.setImageResource(R.drawable.icon_customer_add);
		tv_add.setText("");
     		
		//添加删除负责人按钮
		int delViewIndex=ll_ChargeList.getChildCount();
		View view_del = inflater.inflate(R.layout.customer_charge_item, null);
		view_del.setTag(delViewIndex);
		view_del.setLayoutParams(params);
		// The delete toggle is visible only when at least one selected user sits between the
		// current user and the add button. Current user + 1 selected + add gives index 3, which is
		// visible; current user + add gives 2, which is invisible but still keeps its slot.
		if(delViewIndex>2){
			view_del.setVisibility(View.VISIBLE);
		}else{
			view_del.setVisibility(View.INVISIBLE);
		}
		view_del.setOnClickListener(ShowDelBtnChargeUserClick);
		ll_ChargeList.addView(view_del, delViewIndex);
		
		ImageView iv_del = (ImageView) view_del.findViewById(R.id.img_custom_charge_item_header);
		TextView tv_del = (TextView) view_del.findViewById(R.id.tv_custom_charge_item);
		iv_del.setImageResource(R.drawable.icon_customer_del);
		tv_del.setText("");
	}
	
	private void refreshLinkMan(){
		// Reassigns every block's image tag to its position so results from the contacts screen
		// land on the right block.
		for(int i=0;i<ll_linkmanList.getChildCount();i++){
			View childview=ll_linkmanList.getChildAt(i);
			TextView tv_title = (TextView) childview.findViewById(R.id.tv_custom_linkman_item_header);
			TextView tv_del = (TextView) childview.findViewById(R.id.tv_custom_linkman_item_del);
			//联系人列表页回传的位置需与当前位置一致
			childview.findViewById(R.id.img_custom_linkman_item).setTag(i);
			// With several blocks, titles are numbered and each gets a delete button tagged with
			// its position. A lone block is unnumbered and has no delete button, so at least one
			// block always remains.
			if(ll_linkmanList.getChildCount()>1){
				tv_title.setText("联系人信息"+(i+1));
				tv_del.setVisibility(View.VISIBLE);
				tv_del.setTag(i);
				tv_del.setOnClickListener(DelLinkManClick);
			}
			else{
				tv_title.setText("联系人信息");
				tv_del.setVisibility(View.GONE);
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void refreshChargeUser(){
		// Keeps index 0, the current user, and drops everything after it, old buttons included,
		// before re-adding the list and buttons.
		if(ll_ChargeList.getChildCount()>1){
			ll_ChargeList.removeViews(1, ll_ChargeList.getChildCount()-1);
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(DensityUtil.dip2px(context, deviceWidth_dp/5), DensityUtil.dip2px(context, 100));
		
		for(int j=0;j<chargeUserList.size();j++){
			View view = inflater.inflate(R.layout.customer_charge_item, null);
			view.setTag(ll_ChargeList.getChildCount());
			view.setLayoutParams(params);
			ll_ChargeList.addView(view, ll_ChargeList.getChildCount());
			
			ImageView iv_header = (ImageView) view.findViewById(R.id.img_custom_charge_item_header);
			TextView tv_username = (TextView) view.findViewById(R.id.tv_custom_charge_item);
			ImageView tv_del=(ImageView) view.findViewById(R.id.img_custom_charge_item_del);
			// The delete icon carries the user id that DelChargeUserClick reads to remove the
			// matching ChargeUser.
			tv_del.setTag(chargeUserList.get(j).id);
			
			tv_username.setText(chargeUserList.get(j).strUserName);
			
			UserUtils.setUserAvatar(context,chargeUserList.get(j).id+"", iv_header);//显示头像
		}
		// The buttons are re-added last so they stay at the end of the row.
		initChargeBtn();//恢复默认的两个图标
		
	}
	
	@SuppressLint("InflateParams")
	private void fillView(){
		// With no customerDetail, no contact block is created at all.
		if(customerDetail!=null){
			tv_name.setText(customerDetail.getName());
			tv_address.setText(customerDetail.getAddress());
			tv_geoCoder.setText(customerDetail.getGeoCoder());
			reverseGeoCode=customerDetail.getGeoCoder();
			// Coordinates are parsed only when both strings are non-empty; otherwise curll stays
			// null and empty strings are submitted.
			if(!"".equals(customerDetail.getLatitude())&&!"".equals(customerDetail.getLongitude())){
				curll =new LatLng(Double.parseDouble(customerDetail.getLatitude()),Double.parseDouble(customerDetail.getLongitude()));
			}
			
			if(customerDetail.getContactList().size()>0){
				for(int i=0;i<customerDetail.getContactList().size();i++){
					CustomerContactDigest customerContact=customerDetail.getContactList().get(i);

					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.customer_linkman_item, null);
					// Here the block tag is the contact object. Only the image tags, set by
					// refreshLinkMan, are used as positions.
					view.setTag(customerContact);
					ll_linkmanList.addView(view, i);
					
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_id)).setText(customerContact.getId().toString());
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_name_content)).setText(customerContact.getName());
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_phone_content)).setText(customerContact.getMobile());
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_landline_content)).setText(customerContact.getTel());
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_duties_content)).setText(customerContact.getDuties());
					((TextView) view.findViewById(R.id.tv_custom_linkman_item_email_content)).setText(customerContact.getEmail());
				}
				refreshLinkMan();//刷新标题、是否显示删除按钮、绑定删除事件
			}else{
				initLinkMan();
			}
		}
	}

	/**
	 * 点击导航栏按钮后进入本方法
	 */
	@Override
	public void OnClickNavigationBtn(View view) {
		super.OnClickNavigationBtn(view);
		switch (view.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			// The name is required; whitespace alone counts as empty and blocks submit.
			if("".equals(((TextView)findViewById(R.id.tv_custom_add_name_content)).getText().toString().trim())){
				Toast.makeText(getApplicationContext(), "请输入客户名称 ", Toast.LENGTH_SHORT).show();
			}else{
				if(fromActivity==123){//修改
					updateCustomer();
				}
				else{
					addCustomer();//添加
				}
			}
			break;
		}
	}
	
	//添加客户
	private void addCustomer(){
		customerContactList =new ArrayList<CustomerContactDigest>();
		// Only blocks with at least one non-empty field become contacts. New contacts get id 0.
		for(int i=0;i<ll_linkmanList.getChildCount();i++){//获取联系人列表
			View view=ll_linkmanList.getChildAt(i); 
			TextView tv_name = (TextView) view.findViewById(R.id.tv_custom_linkman_item_name_content);
			TextView tv_mobile = (TextView) view.findViewById(R.id.tv_custom_linkman_item_phone_content);
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_custom_linkman_item_landline_content);
			TextView tv_duties = (TextView) view.findViewById(R.id.tv_custom_linkman_item_duties_content);
			TextView tv_email = (TextView) view.findViewById(R.id.tv_custom_linkman_item_email_content);
			
			String name=tv_name.getText().toString();
			String mobile=tv_mobile.getText().toString();
			String tel=tv_tel.getText().toString();
			String duties=tv_duties.getText().toString();
			String email=tv_email.getText().toString();
			if(!"".equals(name)||!"".equals(mobile)||!"".equals(tel)||!"".equals(duties)||!"".equals(email)){
				customerContactList.add(new CustomerContactDigest(0,name,mobile,tel,duties,email));
			}
		}
		String strCustomerContact="";
		// With no contacts, an empty string is sent instead of a JSON array.
		if(customerContactList.size()>0){
			strCustomerContact=JSONArray.toJSONString(customerContactList);
		}
		
		// The current user is prepended because chargeUserList excludes them. User 5 "A" plus (12,
		// "B") gives "5,12" and "A,B". strNotifyNames is reused in onResponse.
		String userIds=OfficeApplication.getInstance().getUserExt().getUser().getId().toString();
		strNotifyNames=OfficeApplication.getInstance().getUserExt().getUser().getRealName();
		if(chargeUserList.size()>0){
			for(ChargeUser chargeUser:chargeUserList){
				if(!userIds.equals("")){
					userIds=userIds+",";
					strNotifyNames=strNotifyNames+",";
				}
				userIds=userIds+chargeUser.id;
				strNotifyNames=strNotifyNames+chargeUser.strUserName;
			}
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.customer.name", this.tv_name.getText().toString());
		params.put("param.customer.type", customerType+"");
		params.put("param.customer.address", tv_address.getText().toString());
		params.put("param.customer.longitude", curll==null?"":curll.longitude+"");
		params.put("param.customer.latitude", curll==null?"":curll.latitude+"");
		params.put("param.customer.geoCoder", reverseGeoCode);
		params.put("param.str1", strCustomerContact);
		params.put("param.str2", userIds);
		// Request id 99 matches the add branch in onResponse.
		callService(99, params);
	}
	
	//修改客户
	private void updateCustomer(){
		customerContactList =new ArrayList<CustomerContactDigest>();
		for(int i=0;i<ll_linkmanList.getChildCount();i++){//获取联系人列表
			View view=ll_linkmanList.getChildAt(i);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_custom_linkman_item_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_custom_linkman_item_name_content);
			TextView tv_mobile = (TextView) view.findViewById(R.id.tv_custom_linkman_item_phone_content);
			TextView tv_tel = (TextView) view.findViewById(R.id.tv_custom_linkman_item_landline_content);
			TextView tv_duties = (TextView) view.findViewById(R.id.tv_custom_linkman_item_duties_content);
			TextView tv_email = (TextView) view.findViewById(R.id.tv_custom_linkman_item_email_content);
			
			// Each block must hold an integer in its hidden id view; non-numeric text makes
			// parseInt throw.
			int id=Integer.parseInt(tv_id.getText().toString());
			String name=tv_name.getText().toString();
			String mobile=tv_mobile.getText().toString();
			String tel=tv_tel.getText().toString();
			String duties=tv_duties.getText().toString();
			String email=tv_email.getText().toString();
			if(!"".equals(name)||!"".equals(mobile)||!"".equals(tel)||!"".equals(duties)||!"".equals(email)){
				customerContactList.add(new CustomerContactDigest(id,name,mobile,tel,duties,email));
			}
		}
		String strCustomerContact="";
		if(customerContactList.size()>0){
			strCustomerContact=JSONArray.toJSONString(customerContactList);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Edit sends the customer id but no type or responsible users.
		params.put("param.customer.id", customerDetail.getId()+"");
		params.put("param.customer.name", this.tv_name.getText().toString());
		params.put("param.customer.address", tv_address.getText().toString());
		params.put("param.customer.longitude", curll==null?"":curll.longitude+"");
		params.put("param.customer.latitude", curll==null?"":curll.latitude+"");
		params.put("param.customer.geoCoder", reverseGeoCode);
		params.put("param.str1", strCustomerContact);
		// Request id 107 matches the edit branch in onResponse.
		callService(107, params);
	}

	/**
	 * 数据请求返回执行方法
	 */
	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// A negative code shows the server message and leaves the form open so it can be
		// resubmitted.
		if (response.getCode() < 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 99:
				hideKeyboard();
				CustomerDigest customerDigest=new CustomerDigest();
				// For an add, the response data is the new customer id, which is sent back to the
				// caller along with the form values.
				customerDigest.setId((Integer)response.getData());
				customerDigest.setName(tv_name.getText().toString());
				customerDigest.setLatitude(curll==null?"":Double.toString(curll.latitude));
				customerDigest.setLongitude(curll==null?"":Double.toString(curll.longitude));
				customerDigest.setType(customerType);
				customerDigest.setFollowUserNames(strNotifyNames);//关注人名称，逗号分隔
				
				Bundle bundle = new Bundle();
	    		bundle.putSerializable("customerDigest", customerDigest);
				// Returns the caller's own intent with the new extra added, as the RESULT_OK data.
				Intent intent =getIntent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				
				finish();
				break;
			case 107:
				hideKeyboard();
				// Updates the same detail object that was passed in, including the contact list
				// collected at submit, and returns it to the caller.
				customerDetail.setName(tv_name.getText().toString());
				customerDetail.setAddress(tv_address.getText().toString());
				customerDetail.setContactList(customerContactList);
				customerDetail.setGeoCoder(reverseGeoCode);
				customerDetail.setLatitude(curll==null?"":Double.toString(curll.latitude));
				customerDetail.setLongitude(curll==null?"":Double.toString(curll.longitude));
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("customerDetail", customerDetail);
				Intent intent2 =getIntent();
				intent2.putExtras(bundle2);
				setResult(RESULT_OK,intent2);
				
				finish();
				break;
			}
		}
	}

	private void hideKeyboard() {
		// Hides the keyboard only when the window is not already set to a hidden soft-input state
		// and some view has focus.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/*
	 * 包括头像、姓名
	 */
	public class ChargeUser{
		int id;
		String strUserName;
		String headPortrait;
		
		public ChargeUser(int id,String strUserName,String headPortrait){
			this.id=id;
			this.strUserName=strUserName; 
			this.headPortrait=headPortrait;
		}
	}

}
