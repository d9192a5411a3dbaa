/*
 * Lets the user edit the current enterprise's business card: request 134 loads it, fillView copies
 * it into the form, and submit sends the form as request 135, then returns RESULT_OK and closes.
 * Trade type and province come back from picker activities as request codes 29 and 28 and only set
 * the on-screen text, which updateEnterprise reads at submit time. A location picked on the map,
 * request code 121, is sent at once as request 136, apart from the submit. The toggle's listener
 * keeps isShowCard at 1 or 0.
 */
package com.oa.controller.act.finding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.mapapi.model.LatLng;
import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.customer.CustomerMapActivity;
import com.oa.model.data.vo.EnterpriseBean;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑名片
 */
public class BusinessCardInfoActivity extends BaseActivity {

	private TextView tv_name;
	private TextView tv_tradetype;
	private TextView tv_business;
	private TextView tv_weiWeb;
	private TextView tv_person;
	private TextView tv_phone;
	private TextView tv_area;
	private TextView tv_address;
	private TextView tv_introduction;
	private ToggleButton tb;

	/**
	 * Fetched in onCreate before init, so hideKeyboard can use it.
	 */
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding_businesscard_info);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		init();
		// The form stays empty and submit sends nothing until the 134 response arrives.
		getEnterprise2();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText("编辑企业名片");
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(
				View.VISIBLE);
		findViewById(R.id.framelayout_navigatiobar_submit).setVisibility(
				View.VISIBLE);
		findViewById(R.id.btn_navigatiobar_submit).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_navigatiobar_submit)).setText("提交");
	}

	@Override
	protected void bindView() {

		tb = (ToggleButton) findViewById(R.id.tb_businesscard_info_toggle);

		tv_name = (TextView) findViewById(R.id.tv_businesscard_info_name_content);
		tv_tradetype = (TextView) findViewById(R.id.tv_businesscard_info_tradetype_content);
		tv_business = (TextView) findViewById(R.id.tv_businesscard_info_business_content);
		tv_weiWeb = (TextView) findViewById(R.id.tv_businesscard_info_weishop_content);
		tv_person = (TextView) findViewById(R.id.tv_businesscard_info_linkman_content);
		tv_phone = (TextView) findViewById(R.id.tv_businesscard_info_phone_content);
		tv_area = (TextView) findViewById(R.id.tv_businesscard_info_area_content);
		tv_address = (TextView) findViewById(R.id.tv_businesscard_info_address_content);
		tv_introduction = (TextView) findViewById(R.id.tv_businesscard_info_introduction_content);

	}

	@Override
	protected void initListener() {

		tb.setOnCheckedChangeListener(IsShowCardChanged);
		findViewById(R.id.rl_businesscard_info_tradetype).setOnClickListener(
				ModifyTradeType);
		findViewById(R.id.rl_businesscard_info_area).setOnClickListener(
				ModifyProvince);
		findViewById(R.id.rl_businesscard_info_loc).setOnClickListener(
				ModifyLatLng);
	}

	/**
	 * Null until request 134 succeeds; updateEnterprise returns early while it is null.
	 */
	private EnterpriseBean enterpriseDetail = null;
	/**
	 * 1 when the toggle is on, 0 when off; sent as a string in request 135.
	 */
	private int isShowCard = 0;

	private void fillView() {
		if (enterpriseDetail != null) {
			// setChecked calls IsShowCardChanged when the state actually changes, which is how
			// isShowCard takes the loaded value.
			if (enterpriseDetail.getIsShowCard() == 1) {
				tb.setChecked(true);
			} else {
				tb.setChecked(false);
			}

			// Coordinates arrive as strings and are parsed only when both are non-empty, so "31.2"
			// and "121.5" give LatLng(31.2, 121.5); otherwise curll keeps its earlier value.
			if (!"".equals(enterpriseDetail.getLatitude())
					&& !"".equals(enterpriseDetail.getLongitude())) {
				curll = new LatLng(Double.parseDouble(enterpriseDetail
						.getLatitude()), Double.parseDouble(enterpriseDetail
						.getLongitude()));
			}
			// tv_introduction is not filled here, and updateEnterprise sends the loaded memo back
			// unchanged.
			tv_name.setText(enterpriseDetail.getName());
			tv_tradetype.setText(enterpriseDetail.getTradeType());
			tv_business.setText(enterpriseDetail.getMajorBiz());
			tv_weiWeb.setText(enterpriseDetail.getWeiWeb());
			tv_person.setText(enterpriseDetail.getContactName());
			tv_phone.setText(enterpriseDetail.getContactPhone());
			tv_area.setText(enterpriseDetail.getProvince());
			tv_address.setText(enterpriseDetail.getAddress());
		}
	}

	CompoundButton.OnCheckedChangeListener IsShowCardChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg1) {
				isShowCard = 1;
			} else {
				isShowCard = 0;
			}
		}
	};

	View.OnClickListener ModifyTradeType = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BusinessCardInfoActivity.this,
					TradeTypeListActivity.class);
			startActivityForResult(intent, 29);
		}
	};

	private String provinces = "";
	View.OnClickListener ModifyProvince = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle extras = new Bundle();
			// Passes the loaded province once the card is loaded, and the last picked value before
			// that.
			extras.putString("provinces", enterpriseDetail == null ? provinces
					: enterpriseDetail.getProvince());
			Intent intent = new Intent(BusinessCardInfoActivity.this,
					ProvinceActivity.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 28);
		}
	};

	private String tradeType = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras;
		// Request codes match the launchers: 28 province, 29 trade type, 121 map location.
		switch (requestCode) {
		case 28:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					extras = data.getExtras();
					provinces = extras.getString("provinces");
					tv_area.setText(provinces);
				}
			}
			break;
		case 29:
			if (resultCode == RESULT_OK && data != null) {
				tradeType = data.getExtras().getString("tradeType");
				tv_tradetype.setText(tradeType);
			}
			break;
		case 121:
			if (resultCode == RESULT_OK) {
				extras = data.getExtras();
				if (extras != null) {
					// updateEnterprise sends no coordinates, so this request is the only path in
					// the shown code by which a new location reaches the server.
					reverseGeoCode = extras.getString("reverseGeoCode");
					double lat = extras.getDouble("latitude");
					double lon = extras.getDouble("longitude");
					curll = new LatLng(lat, lon);
					updateEnterpriseLocation();
				}
			}

			break;
		}

	}

	private String reverseGeoCode = "";

	View.OnClickListener ModifyLatLng = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BusinessCardInfoActivity.this,
					CustomerMapActivity.class);
			// Current coordinates are passed only when curll is set and neither coordinate is 0,
			// so the map starts at the stored point; otherwise it opens with no position extras.
			if (curll != null && curll.latitude != 0 && curll.longitude != 0
					&& !"".equals(curll.latitude)
					&& !"".equals(curll.longitude)) {
				intent.putExtra("latitude", curll.latitude).putExtra(
						"longitude", curll.longitude);
			}
			startActivityForResult(intent, 121);
		}
	};

	@Override
	public void OnClickNavigationBtn(View v) {
		// The base class handles its own buttons first; only the submit frame triggers the update
		// here.
		super.OnClickNavigationBtn(v);
		switch (v.getId()) {
		case R.id.framelayout_navigatiobar_submit:
			updateEnterprise();
			break;
		}
	}

	private LatLng curll = null;

	/**
	 * No id is sent, so which enterprise comes back is decided outside this activity.
	 */
	private void getEnterprise2() {
		Map<String, String> params = new HashMap<String, String>();
		callService(134, params);
	}

	private void updateEnterprise() {
		if (enterpriseDetail == null) {
			return;
		}
		// Values are read from the views and trimmed, not from enterpriseDetail, so picker results
		// shown in the form are what gets saved.
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.commonStr", "card4app");
		params.put("param.enterprise.isShowCard", isShowCard + "");
		params.put("param.enterprise.tradeType", tv_tradetype.getText()
				.toString().trim());
		params.put("param.enterprise.majorBiz", tv_business.getText()
				.toString().trim());
		params.put("param.enterprise.weiWeb", tv_weiWeb.getText().toString()
				.trim());
		params.put("param.enterprise.contactName", tv_person.getText()
				.toString().trim());
		params.put("param.enterprise.contactPhone", tv_phone.getText()
				.toString().trim());
		params.put("param.enterprise.province", tv_area.getText().toString()
				.trim());
		params.put("param.enterprise.address", tv_address.getText().toString()
				.trim());
		params.put("param.enterprise.memo", enterpriseDetail.getMemo());
		callService(135, params);
	}

	private void updateEnterpriseLocation() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.enterprise.longitude",
				curll == null ? "" : curll.longitude + "");
		params.put("param.enterprise.latitude",
				curll == null ? "" : curll.latitude + "");
		callService(136, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		int code = response.getCode();
		if (code != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(),
					Toast.LENGTH_SHORT).show();
		} else {
			switch (requestId) {
			case 134:
				enterpriseDetail = (EnterpriseBean) response.getData();
				fillView();
				break;
			// On success the launching intent is handed back with RESULT_OK before the activity
			// closes.
			case 135:
				hideKeyboard();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			// A saved location only hides the keyboard; the form stays open.
			case 136:
				hideKeyboard();
				break;
			}
		}

	}

	/**
	 * Skipped when the window's mode equals SOFT_INPUT_STATE_HIDDEN or when no view has focus,
	 * because the window token comes from the focused view.
	 */
	private void hideKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
