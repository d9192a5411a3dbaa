/*
 * Shows one permission request, looked up by refId, to either its applicant or the person deciding
 * it, depending on the permissionType extra. onCreate sends request 116 right away. Its reply is
 * stored in permissionFlowDetail, and fillView lays out the fields and the sections that match the
 * request's status. The approve and refuse buttons share one listener that sends request 117 with
 * refOrder 1 or 0. A successful 117 returns RESULT_OK to the caller and closes the screen, while
 * any non-zero result code only shows the server's description.
 */
package com.oa.controller.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.PermissionFlowDetail;
import com.qx.oa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：权限审批/权限详情
 */
public class PermissionApprovalActivity extends BaseActivity {
	/**
	 * Stays 0 when the extra is absent, since Bundle.getInt returns 0 for a missing key.
	 */
	private int refId = 0;
	private String permissionType = "";
	private PermissionFlowDetail permissionFlowDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission_approval);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			this.permissionType = b.getString("permissionType") == null?"":b.getString("permissionType");
			this.refId = b.getInt("refId");
		}
		
		this.init();
		// The extras are read before init() and this call, so permissionType and refId are already
		// set when the title, the request and fillView use them.
		this.getPermissionFlow();
	}
	
	@Override
	protected void initNavigatiobar() {
		// Only the exact value dealPermission gives the approval title; any other value, including
		// empty, shows the application title.
		if ("dealPermission".equals(permissionType)) {
			((TextView)this.findViewById(R.id.txt_navigatiobar_title)).setText("权限审批");
		} else {
			((TextView)this.findViewById(R.id.txt_navigatiobar_title)).setText("权限申请");
		}
		this.findViewById(R.id.framelayout_navigatiobar_cancel).setVisibility(View.VISIBLE);
		this.findViewById(R.id.imgbtn_navigatiobar_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	protected void bindView() {
		
	}

	@Override
	protected void initListener() {
		this.findViewById(R.id.ll_permission_approval_op_ok).setOnClickListener(ApprovalBtnClick);
		this.findViewById(R.id.ll_permission_approval_op_refuse).setOnClickListener(ApprovalBtnClick);
	}
	
	View.OnClickListener ApprovalBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two buttons are told apart by their view tags, not their ids; a tag matching
			// neither string does nothing.
			switch (v.getTag().toString()) {
			case "btn_permission_ok": // 通过
				dealPermissionFlow(1);
				break;
			case "btn_permission_refuse": // 拒绝
				dealPermissionFlow(0);
				break;
			}
		}
	};

	private void fillView() {
		// Nothing is filled until request 116 has returned a detail.
		if (permissionFlowDetail != null) {
			((TextView)this.findViewById(R.id.tv_permission_approval_reason_content)).setText(permissionFlowDetail.getApplyReason());
			((TextView)this.findViewById(R.id.tv_permission_approval_type_content)).setText(permissionFlowDetail.getType() == 1?"客户信息、客户拜访":"");
			((TextView)this.findViewById(R.id.tv_permission_approval_range_content)).setText(permissionFlowDetail.getResource());;
			
			// A permissionType other than these two leaves the user row as the layout defines it.
			if ("dealPermission".equals(permissionType)) { // 审批
				((TextView)this.findViewById(R.id.tv_permission_approval_user_title)).setText("申请人:");
				((TextView)this.findViewById(R.id.tv_permission_approval_user_content)).setText(permissionFlowDetail.getCreateUserName());
			} else if ("applyPermission".equals(permissionType)) { // 申请
				((TextView)this.findViewById(R.id.tv_permission_approval_user_title)).setText("审批人:");
				((TextView)this.findViewById(R.id.tv_permission_approval_user_content)).setText(permissionFlowDetail.getDealUserName());
			}

			// Status 2 hides the buttons and shows the state plus the decider's reason. Status 1
			// shows the state without a result row. Any other status is treated as pending: the
			// state is hidden and the buttons are shown only to a decider.
			if (permissionFlowDetail.getStatus() == 2) { // 审批被拒绝
				this.findViewById(R.id.ll_permission_approval_ops).setVisibility(View.GONE);
				this.findViewById(R.id.ll_permission_approval_apply).setVisibility(View.VISIBLE);
				this.findViewById(R.id.ll_permission_approval_state).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.tv_permission_approval_state_content)).setText("审批被拒绝");
				this.findViewById(R.id.ll_permission_approval_result).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.tv_permission_approval_result_content)).setText(permissionFlowDetail.getDealReason());
			} else if (permissionFlowDetail.getStatus() == 1) { // 审批通过
				this.findViewById(R.id.ll_permission_approval_ops).setVisibility(View.GONE);
				this.findViewById(R.id.ll_permission_approval_apply).setVisibility(View.VISIBLE);
				this.findViewById(R.id.ll_permission_approval_state).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.tv_permission_approval_state_content)).setText("审批通过");
				this.findViewById(R.id.ll_permission_approval_result).setVisibility(View.GONE);
			} else {
				this.findViewById(R.id.ll_permission_approval_apply).setVisibility(View.GONE);
				this.findViewById(R.id.ll_permission_approval_ops).setVisibility("dealPermission".equals(permissionType) ? View.VISIBLE : View.GONE);
				this.findViewById(R.id.ll_permission_approval_state).setVisibility(View.GONE);
				this.findViewById(R.id.ll_permission_approval_result).setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 获取权限申请/审批详情
	private void getPermissionFlow() {
		Map<String, String> params = new HashMap<String, String>();
		// refId is sent as decimal text, so 42 becomes "42".
		params.put("param.refId", refId + "");
		callService(116, params);
	}
	
	// 处理权限申请
	private void dealPermissionFlow(int refOrder) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.refId", refId + "");
		params.put("param.refOrder", refOrder + "");
		// commonStr is always sent empty, so no decision remark goes with the answer.
		params.put("param.commonStr", "");
		callService(117, params);
	}

	@Override
	public void onResponse(int requestCode, ExecuteResult executeResult) {
		if (executeResult.getCode() != 0) {
			Toast.makeText(getApplicationContext(), executeResult.getDesc(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch(requestCode) {
		case 116:
			// The reply's data is cast straight to PermissionFlowDetail, so request 116 must
			// return that type.
			permissionFlowDetail = (PermissionFlowDetail) executeResult.getData();
			this.fillView();
			break;
		case 117:
			Intent intent = this.getIntent();
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}	
	}
}
