/*
 * Fetches one flow's detail with request 23, then builds the screen from it in fillView: the form
 * rows, the history of handled nodes and one button for each operation the current user may take.
 * Pressing a button sends request 24 with the chosen operation, the typed opinion and the next
 * approver picked through SingleSelectUserActivity; on success the screen returns RESULT_OK and
 * closes. flowItem and flowListType come from the start extras, and flowDetail is set only once
 * request 23 succeeds, so fillView runs only after that answer.
 */
package com.oa.controller.act.flow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.controller.act.BaseActivity;
import com.oa.controller.act.SingleSelectUserActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.FlowNodeBean;
import com.oa.model.data.vo.MenuItemBean;
import com.oa.model.data.vo.digest.EntityDigest;
import com.oa.model.data.vo.digest.FlowDetailDigest;
import com.oa.model.data.vo.digest.FlowItemDigest;
import com.oa.model.data.vo.digest.FormUsedFieldDigest;
import com.oa.tree.TreeNode;
import com.oa.utils.Util;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程详情页面：查看一个流程的表单和审批记录，当前审批人可处理（同意、退回、拒绝等）
 * extras: flowListType (0 我的流程, 1 待审批, 2 知会流程, 3 已审批流程), FlowItem (FlowItemDigest)
 */
public class FlowItempageActivity extends BaseActivity {
	private int flowListType = 0;
	private FlowItemDigest flowItem;
	private FlowDetailDigest flowDetail;
	private LinearLayout ll_form, ll_nodes, ll_deal, ll_operations;
	private TextView tv_content, tv_approver;
	/** 手动选择的下一步审批人，0 为未选择 */
	private int nextApproverId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flowitempage);
		// The keyboard stays hidden on entry even though the opinion field can take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle bundle = getIntent().getExtras();
		flowListType = bundle.getInt("flowListType");
		flowItem = (FlowItemDigest) bundle.getSerializable("FlowItem");
		// init uses flowItem for the title, so the extras are read first.
		init();
		getFlowDetail();
	}

	@Override
	protected void initNavigatiobar() {
		((TextView) findViewById(R.id.txt_navigatiobar_title)).setText(flowItem.getFlowTemplateName());
		findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		ll_form = (LinearLayout) findViewById(R.id.ll_flowitem_form);
		ll_nodes = (LinearLayout) findViewById(R.id.ll_flowitem_nodes);
		ll_deal = (LinearLayout) findViewById(R.id.ll_flowitem_deal);
		ll_operations = (LinearLayout) findViewById(R.id.ll_flowitem_operations);
		tv_content = (TextView) findViewById(R.id.et_flowitem_content);
		tv_approver = (TextView) findViewById(R.id.tv_flowitem_approver);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.btn_flowitem_approver).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "选择审批人");
				Intent intent = new Intent(FlowItempageActivity.this, SingleSelectUserActivity.class);
				intent.putExtras(bundle);
				// Request code 23 here is an activity result code and 23 in onResponse is a
				// service id, so the two never meet.
				startActivityForResult(intent, 23);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 23:// 下一步审批人
			if (resultCode == RESULT_OK) {
				// The pick arrives as a TreeNode under selUser, and its id replaces any earlier
				// choice.
				TreeNode selUser = (TreeNode) data.getExtras().getSerializable("selUser");
				nextApproverId = selUser.getId();
				tv_approver.setText(selUser.getName());
			}
			break;
		}
	}

	/**
	 * 获取流程详情
	 */
	private void getFlowDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + flowItem.getFlowId());
		// The list type is sent as refOrder, e.g. 1 for a flow opened from the 待审批 list.
		params.put("param.refOrder", "" + flowListType);
		callService(23, params);
	}

	/**
	 * 处理流程
	 */
	private void dealFlow(MenuItemBean operation) {
		// The opinion is trimmed, so spaces alone count as empty.
		String content = tv_content.getText().toString().trim();
		// 同意以外的操作需填写意见
		if (!operation.getCode().equals("Operation01") && content.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入审批意见", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", "" + flowItem.getFlowId());
		params.put("param.flow.dealOperationCode", operation.getCode());
		params.put("param.flowNode.dealContent", content);
		// 0 when no approver was picked; it is sent even when the approver row is hidden.
		params.put("param.flow.shouldDealUserId", "" + nextApproverId);
		callService(24, params);
	}

	@SuppressLint("InflateParams")
	private void fillView() {
		// Cleared first so that a rebuild does not double the rows.
		ll_form.removeAllViews();
		for (FormUsedFieldDigest field : flowDetail.getFormUsedFieldList()) {
			View row = getLayoutInflater().inflate(R.layout.listview_widget_single_textview, null);
			((TextView) row.findViewById(R.id.formwork_detail_left)).setText(field.getTitle());
			String value = flowDetail.getFormData().get(field.getFieldName());
			// 下拉选择项保存的是选项id，显示选项名称
			for (EntityDigest item : field.getMenuItemList()) {
				// Ids are compared as text; e.g. a value "3" and an item with id 3 named X shows
				// X, while a value with no match shows unchanged.
				if (("" + item.getId()).equals(value)) {
					value = item.getName();
				}
			}
			((TextView) row.findViewById(R.id.formwork_detail_right)).setText(value);
			ll_form.addView(row);
		}
		ll_nodes.removeAllViews();
		for (FlowNodeBean node : flowDetail.getFlowNodeList()) {
			View row = getLayoutInflater().inflate(R.layout.flowitem_node_item, null);
			((TextView) row.findViewById(R.id.tv_flowitem_node_user)).setText(node.getDealUserName());
			((TextView) row.findViewById(R.id.tv_flowitem_node_time)).setText(Util.DateUtil.formatDateTime(node.getDealTime()));
			((TextView) row.findViewById(R.id.tv_flowitem_node_content)).setText(node.getDealContent());
			ImageView iv_state = (ImageView) row.findViewById(R.id.img_flowitem_node_state);
			// The default icon covers any code other than Operation02 to Operation04, e.g.
			// Operation01.
			iv_state.setImageResource(R.drawable.icon_checked);
			if (node.getDealOperationCode().equals("Operation02")) {
				iv_state.setImageResource(R.drawable.icon_back_to_edit);
			} else if (node.getDealOperationCode().equals("Operation03")) {
				iv_state.setImageResource(R.drawable.icon_back_to_approval);
			} else if (node.getDealOperationCode().equals("Operation04")) {
				iv_state.setImageResource(R.drawable.icon_reject);
			}
			ll_nodes.addView(row);
		}
		// 当前审批人可处理：每个可用操作一个按钮
		ll_operations.removeAllViews();
		// With no operations the user cannot act, so the whole deal area is hidden.
		ll_deal.setVisibility(flowDetail.getOperationList().size() > 0 ? View.VISIBLE : View.GONE);
		// 手动选择下一步审批人的节点才显示审批人栏
		findViewById(R.id.rl_flowitem_approver).setVisibility(
				flowDetail.getCurFlowTemplateNode().getIsAuto() == 0 ? View.VISIBLE : View.GONE);
		// final so that each button's listener keeps its own operation.
		for (final MenuItemBean operation : flowDetail.getOperationList()) {
			Button btn = new Button(this);
			btn.setText(operation.getName());
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealFlow(operation);
				}
			});
			// Width 0 with weight 1 shares the row equally, so three buttons each get a third.
			ll_operations.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {
		// Here only code 0 counts as success; any other code shows its description and stops.
		if (response.getCode() != 0) {
			Toast.makeText(getApplicationContext(), response.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestId) {
		case 23:
			flowDetail = (FlowDetailDigest) response.getData();
			fillView();
			break;
		case 24:
			Toast.makeText(getApplicationContext(), "处理成功", Toast.LENGTH_SHORT).show();
			// Hides any keyboard left open by the opinion field before closing.
			hideSoftKeyboard();
			// The starting intent goes back with RESULT_OK, so the caller gets its own FlowItem
			// extra again.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
	}
}
