/*
 * Shows a read-only detail screen for the CustomerDetail passed in the "customerDetail" extra, and
 * can open a map screen for the customer's position. onCreate reads the extra, calls init(), then
 * fillView() copies each field into its row and hides any row whose value is exactly "". fillView
 * also parses the latitude and longitude strings into curll, which the location row's click
 * listener later passes to CustomerMapActivity. Contacts are inflated one read-only row each into
 * ll_linkmanList.
 */
package com.oa.controller.act.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.digest.CustomerContactDigest;
import com.oa.model.data.vo.digest.CustomerDetail;
import com.qx.oa.R;

/**
 * 客户详细信息页面Activity
 */
public class CustomerDetailActivity extends BaseActivity {

	/**
	 * Stays null when the intent carries no extras; fillView then changes nothing and every view
	 * keeps its layout defaults.
	 */
	private CustomerDetail customerDetail=null;
	/**
	 * Set only by fillView, and only when both coordinate strings are non-empty; GeocoderClick
	 * reads it to preset the map position.
	 */
	private LatLng curll=null;
	/**
	 * Assigned only in bindView; fillView adds contact rows to it, so it must be bound before
	 * fillView runs.
	 */
	private LinearLayout ll_linkmanList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		Bundle bundleData = this.getIntent().getExtras();
		if (bundleData != null) {
			customerDetail = (CustomerDetail) bundleData.get("customerDetail");
		}
		// init() must come before fillView(), because fillView writes into ll_linkmanList, and
		// that field is only assigned in bindView.
		init();
		fillView();
	}

	@Override
	protected void initNavigatiobar() {
		TextView title=(TextView) findViewById(R.id.txt_navigatiobar_title);
    	title.setText("客户详情");
    	// Only a cancel control is shown; this screen has no submit action.
    	findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
    	findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
 	}

	@Override
	protected void bindView() {
		ll_linkmanList=(LinearLayout) findViewById(R.id.ll_custom_detail_linkmanlist);
	}

	@Override
	protected void initListener() {
		// This same row is hidden by fillView when the location text is empty, so the map cannot
		// be opened for such a customer.
		findViewById(R.id.rl_custom_detail_geocoder).setOnClickListener(GeocoderClick);//点击显示地图
	}

	View.OnClickListener GeocoderClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(CustomerDetailActivity.this,
					CustomerMapActivity.class);
			intent.putExtra("fromActivity", 124);
			// Coordinates are added only when curll exists and neither value is 0.0, so the map
			// screen receives only "fromActivity" when the position is missing or zero.
			if (curll!=null&&curll.latitude!=0&&curll.longitude!=0&&
					!"".equals(curll.latitude)&&!"".equals(curll.longitude)){
				intent.putExtra("latitude", curll.latitude)
						.putExtra("longitude", curll.longitude);
			}
			startActivityForResult(intent, 121);
		}
	};
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void fillView(){
		// Both coordinate strings are parsed with Double.parseDouble, so values like "30.5" and
		// "114.3" give curll = (30.5, 114.3); a non-numeric string would throw here.
		if (customerDetail!=null) {
			//定位
			if(!"".equals(customerDetail.getLatitude())&&!"".equals(customerDetail.getLongitude()))
				curll=new LatLng(Double.parseDouble(customerDetail.getLatitude()),
						Double.parseDouble(customerDetail.getLongitude()));
			//客户名称
			((TextView) findViewById(R.id.tv_custom_detail_name_content)).setText(customerDetail.getName());
			//客户类型
			if (!"".equals(customerDetail.getTypeName())) {
				// Each optional field toggles its row together with the divider above it, so
				// hidden fields leave no stray separator line.
				findViewById(R.id.view_custom_detail_one).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_custom_detail_customType).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_custom_detail_customType_content)).setText(customerDetail.getTypeName());
			}else {
				findViewById(R.id.view_custom_detail_one).setVisibility(View.GONE);
				findViewById(R.id.ll_custom_detail_customType).setVisibility(View.GONE);
			}
			//地址
			if (!"".equals(customerDetail.getAddress())) {
				findViewById(R.id.view_custom_detail_two).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_custom_detail_address).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_custom_detail_address_content)).setText(customerDetail.getAddress());
			}else {
				findViewById(R.id.view_custom_detail_two).setVisibility(View.GONE);
				findViewById(R.id.ll_custom_detail_address).setVisibility(View.GONE);
			}
			//位置
			if (!"".equals(customerDetail.getGeoCoder())) {
				// This row is also the map click target wired in initListener, so hiding it at the
				// else branch disables the map link too.
				findViewById(R.id.view_custom_detail_three).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_custom_detail_geocoder).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_custom_detail_geocoder_content)).setText(customerDetail.getGeoCoder());
			}else {
				findViewById(R.id.view_custom_detail_three).setVisibility(View.GONE);
				findViewById(R.id.rl_custom_detail_geocoder).setVisibility(View.GONE);
			}
			//联系人列表
			if (customerDetail.getContactList().size()>0) {
				// Each pass inflates a fresh row for contact i; the loop assumes getContactList()
				// returns a list, not null.
				for (int i = 0; i < customerDetail.getContactList().size(); i++) {
					CustomerContactDigest customerContact=customerDetail.getContactList().get(i);
					// With a null parent the row's root layout_ attributes are not turned into
					// LayoutParams; addView then applies the container's default params.
					View view_linkman = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customer_linkman_item_readonly, null);
					view_linkman.setTag(i);// 给View添加序号tag
					// Inserting at index i keeps the rows in contact-list order, ahead of any
					// children the layout already holds.
					ll_linkmanList.addView(view_linkman, i);
					// 姓名
					if (!"".equals(customerContact.getName())) {
						// Only an exact empty string hides a field; a null value keeps the row
						// visible.
						view_linkman.findViewById(R.id.rl_custom_linkman_readonly_item_name).setVisibility(View.VISIBLE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_one).setVisibility(View.VISIBLE);
						((TextView) view_linkman.findViewById(R.id.tv_custom_linkman_readonly_item_name_content)).setText(customerContact.getName());
					}else {
						view_linkman.findViewById(R.id.rl_custom_linkman_readonly_item_name).setVisibility(View.GONE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_one).setVisibility(View.GONE);
					}
					// 手机
					if (!"".equals(customerContact.getMobile())) {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_phone).setVisibility(View.VISIBLE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_two).setVisibility(View.VISIBLE);
						((TextView) view_linkman.findViewById(R.id.tv_custom_linkman_readonly_item_phone_content)).setText(customerContact.getMobile());
					}else {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_phone).setVisibility(View.GONE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_two).setVisibility(View.GONE);
					}
					// 固话
					if (!"".equals(customerContact.getTel())) {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_landline).setVisibility(View.VISIBLE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_three).setVisibility(View.VISIBLE);
						((TextView) view_linkman.findViewById(R.id.tv_custom_linkman_readonly_item_landline_content)).setText(customerContact.getTel());
					}else {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_landline).setVisibility(View.GONE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_three).setVisibility(View.GONE);
					}
					// 职务
					if (!"".equals(customerContact.getDuties())) {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_duties).setVisibility(View.VISIBLE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_four).setVisibility(View.VISIBLE);
						((TextView) view_linkman.findViewById(R.id.tv_custom_linkman_readonly_item_duties_content)).setText(customerContact.getDuties());
					}else {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_duties).setVisibility(View.GONE);
						view_linkman.findViewById(R.id.view_custom_linkman_readonly_item_four).setVisibility(View.GONE);
					}
					// 邮箱
					if (!"".equals(customerContact.getEmail())) {
						// Email is the last field and has no divider view, so only its row is
						// toggled.
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_email).setVisibility(View.VISIBLE);
						((TextView) view_linkman.findViewById(R.id.tv_custom_linkman_readonly_item_email_content)).setText(customerContact.getEmail());
					}else {
						view_linkman.findViewById(R.id.ll_custom_linkman_readonly_item_email).setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	
}
