/*
 * Lets the user edit the whole set of customer types as rows of a vertical LinearLayout. When
 * request 100 returns, fillView adds one row per type and then an add row, which has to stay the
 * last child. Tapping the add row inserts an empty row with id 0 just before it, and each row's
 * delete icon removes that row. Submit reads every child except the last, drops rows with empty
 * names, sends the rest as a JSON array by request 118, and on success hides the keyboard and
 * finishes with RESULT_OK.
 */
package com.oa.controller.act.customer;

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
import com.oa.controller.act.BaseActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.CustomerTypeDigest;
import com.qx.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerTypeManageActivity extends BaseActivity
{
	private LinearLayout ll_customertype;
	private InputMethodManager manager;
	private List<CustomerTypeDigest> customerTypeList = new ArrayList<CustomerTypeDigest>();
	/**
	 * Rebuilt from the rows on every submit.
	 */
	private List<CustomerTypeDigest> updatecustomerTypeList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_type_manage);
		// Kept for hideKeyboard, which needs it to close the soft keyboard before finishing.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();

		listCustomerType();
	}
	
	@Override
	protected void initNavigatiobar()
	{
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("客户类型设置");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("完成");
	}
	
	@Override
	protected void bindView()
	{
		ll_customertype = (LinearLayout) findViewById(R.id.ll_customer_type_manage);
	}

	/**
	 * Nothing is bound here; the add and delete listeners are set on each row as it is created.
	 */
	@Override
	protected void initListener()
	{
	}
	
	//初始化添加节点点击事件
	View.OnClickListener AddCustomerTypeClick = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// childCount - 1 is the add row's index, so the new row goes in front of it: with two
			// type rows plus the add row, a count of 3 gives index 2 and pushes the add row to
			// index 3.
			int tagIndex = ll_customertype.getChildCount() - 1;
			View view = inflater.inflate(R.layout.customertype_linearlayout_item, null);
			view.setTag(tagIndex);
			ll_customertype.addView(view, tagIndex);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item_id);
			ImageView iv_del = (ImageView) view.findViewById(R.id.img_customertype_linearlayout_item);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item);
			TextView tv_add = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item_readonly);
			iv_del.setImageResource(R.drawable.icon_goal_refuse);
			iv_del.setTag(tagIndex);
			iv_del.setOnClickListener(DelCustomerTypeClick);
			tv_name.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.GONE);
			// Id "0" is what updateCustomerType sends for a row that did not come from the
			// service.
			tv_id.setText("0");
			tv_name.setText("");
		}
	};
	
	//删除节点点击事件
	View.OnClickListener DelCustomerTypeClick = new View.OnClickListener(){
		@Override
		public void onClick(View view)
		{
			// The icon's grandparent is the row view that was added to ll_customertype, so the
			// whole row goes; later rows shift up and the add row stays last.
			ll_customertype.removeView((View)view.getParent().getParent());
		}
	};
	
	//初始化添加客户类型按钮
	private void initCustomerType(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Appends at the very end, so this must run after all type rows are added.
		int tagIndex = ll_customertype.getChildCount() ;
		View view_add = inflater.inflate(R.layout.customertype_linearlayout_item, null);
		// A string tag, while type rows carry integer index tags.
		view_add.setTag("addtype");
		view_add.setOnClickListener(AddCustomerTypeClick);
		ll_customertype.addView(view_add, tagIndex);
		ImageView iv_add = (ImageView) view_add.findViewById(R.id.img_customertype_linearlayout_item);
		TextView tv_name = (TextView) view_add.findViewById(R.id.tv_customertype_linearlayout_item);
		TextView tv_add = (TextView) view_add.findViewById(R.id.tv_customertype_linearlayout_item_readonly);
		iv_add.setImageResource(R.drawable.icon_goal_ok);
		tv_add.setText("添加客户类型");
		tv_add.setVisibility(View.VISIBLE);
		tv_name.setVisibility(View.GONE);
	}
	
	private void fillView()
	{
		findViewById(R.id.ll_customer_type_manage).setVisibility(View.VISIBLE);
		if(customerTypeList.size() > 0){
			for (int i = 0; i < customerTypeList.size(); i++)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int tagIndex = ll_customertype.getChildCount();
				View view = inflater.inflate(R.layout.customertype_linearlayout_item, null);
				view.setTag(tagIndex);
				ll_customertype.addView(view, tagIndex);
				TextView tv_id = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item_id);
				ImageView iv_del = (ImageView) view.findViewById(R.id.img_customertype_linearlayout_item);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item);
				TextView tv_add = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item_readonly);
				iv_del.setImageResource(R.drawable.icon_goal_refuse);
				iv_del.setTag(tagIndex);
				iv_del.setOnClickListener(DelCustomerTypeClick);
				tv_name.setText(customerTypeList.get(i).getName());
				// Each row stores its type's id in a separate text view so it can be read back on
				// submit.
				tv_id.setText(customerTypeList.get(i).getId().toString());
				tv_name.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
			}
		}
		// Added even when the list is empty, so the layout always ends with the add row.
		initCustomerType();
	}
	
	@Override
	public void OnClickNavigationBtn(View view)
	{
		super.OnClickNavigationBtn(view);
		switch (view.getId())
		{
			case R.id.framelayout_navigatiobar_submit:
				// Subtracting the add row counts only type rows: a layout holding just the add row
				// gives 0 and shows the prompt instead of sending.
				if((ll_customertype.getChildCount()-1) <= 0){
					Toast.makeText(getApplicationContext(), "请添加客户类型", Toast.LENGTH_SHORT).show();
				}
				else{
					updateCustomerType();
				}
				break;
			default:
				break;
		}
	}
	
	private void listCustomerType()
	{
		Map<String, String> params = new HashMap<String, String>();
		callService(100, params);
	}
	
	private void updateCustomerType()
	{
		updatecustomerTypeList = new ArrayList<CustomerTypeDigest>();
		// Stops before the last child, the add row, which has no id to parse.
		for (int i = 0; i < ll_customertype.getChildCount() - 1; i++)
		{
			View view = ll_customertype.getChildAt(i);
			TextView tv_id = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item_id);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_customertype_linearlayout_item);
			// Holds either a service id or "0" for a row added on this screen.
			int id = Integer.parseInt(tv_id.getText().toString());
			String name = tv_name.getText().toString();
			// Only a completely empty name is skipped, so a new row left blank is not sent, but a
			// name of spaces is.
			if (!"".equals(name))
			{
				updatecustomerTypeList.add(new CustomerTypeDigest(id, name));
			}
		}
		
		String strCustomerType = "";
		// If every row is blank, commonStr is sent as an empty string rather than as an empty JSON
		// array.
		if (updatecustomerTypeList.size() > 0)
		{
			strCustomerType = JSONArray.toJSONString(updatecustomerTypeList);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", strCustomerType);
		callService(118, params);
	}
	
	@Override
	public void onResponse(int requestId, ExecuteResult response)
	{
		if (response.getCode() != 0)
		{
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
		}
		else
		{
			switch (requestId)
			{
				case 100:

					// fillView appends rows without clearing the layout, so it relies on this
					// reply arriving once per screen.
					customerTypeList = (List<CustomerTypeDigest>) response.getData();
					fillView();
					break;
				case 118:
					hideKeyboard();
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
			}
		}
	}
	private void hideKeyboard()
	{
		// onCreate set the mode to SOFT_INPUT_STATE_ALWAYS_HIDDEN, a different value from
		// SOFT_INPUT_STATE_HIDDEN, so this branch runs unless the mode is later set to exactly
		// SOFT_INPUT_STATE_HIDDEN.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			// The window token is taken from the focused view, so with nothing focused there is
			// nothing to hide.
			if (getCurrentFocus() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
