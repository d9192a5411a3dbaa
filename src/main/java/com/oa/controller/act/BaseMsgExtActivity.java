/*
 * Sends service calls through the application's shared Volley queue and routes each answer by
 * request id. callService checks the network, records the request id, service name and parameters,
 * and hands them to send. The response listener passes ordinary answers to the subclass, starts a
 * relogin on a 301, and for the relogin request reports the answer and replays the recorded call
 * on a 401.
 */
package com.oa.controller.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oa.http.ExecuteResultRequest;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens that name the service they call, as BaseFragmentExt does for fragments.
 * A 301 answer logs in again; the relogin's answer goes to onReloginResponse and, when it is
 * 401, the last request is sent again.
 */
public abstract class BaseMsgExtActivity extends Activity {
	public Context context;
	public String TAG;
	public RequestQueue requestQueue;

	/**
	 * These three fields hold the last call made through callService. The relogin branch replays
	 * them, so each newer call overwrites what a later replay sends.
	 */
	private int requestId;
	private String serviceName;
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		TAG = getClass().getName();
		// The queue comes from the application object, not from this screen.
		requestQueue = OfficeApplication.getInstance().getRequestQueue();
	}

	protected void init() {
		initNavigatiobar();
		bindView();
		initListener();
	}

	protected abstract void initNavigatiobar();

	protected abstract void bindView();

	protected abstract void initListener();

	protected abstract void onResponse(int requestId, ExecuteResult response);

	protected abstract void onReloginResponse(ExecuteResult response);

	protected void onErrorResponse(int requestId, VolleyError error) {
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	public void callService(final int requestId, String serviceName, Map<String, String> params) {
		// With no network, nothing is recorded or sent and no callback fires, so the caller sees
		// only the toast.
		if (!NetworkConnectedUtil.isNetWorkConnected(context)) {
			Toast.makeText(getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
			return;
		}
		this.requestId = requestId;
		this.serviceName = serviceName;
		this.params = params;
		send("http://api.office-platform.example/oaPlat/phone/" + serviceName, requestId, params);
	}

	private void reLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
		params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
		// Sent with request id 4, which the listener takes as the relogin, so the answer to any
		// request sent with id 4 takes that branch.
		send("https://api.office-platform.example/oaPlat/authentication/vertify2", 4, params);
	}

	private void send(String url, final int requestId, Map<String, String> params) {
		requestQueue.add(new ExecuteResultRequest(context, url, new Response.Listener<ExecuteResult>() {
			@Override
			public void onResponse(ExecuteResult response) {
				// The id is checked before the code, so a 301 on the relogin itself does not start
				// another relogin.
				if (requestId == 4) {
					onReloginResponse(response);
					if (response.getCode() == 401) {
						// Replays from the fields, not from this listener's requestId, because
						// this listener belongs to the relogin request.
						callService(BaseMsgExtActivity.this.requestId, serviceName, BaseMsgExtActivity.this.params);
					}
				} else if (response.getCode() == 301) {
					reLogin();
				} else {
					BaseMsgExtActivity.this.onResponse(requestId, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors reach the overridable handler with the id of the failed request; a
				// relogin failure arrives here with id 4.
				BaseMsgExtActivity.this.onErrorResponse(requestId, error);
			}
		}, params, requestId));
	}
}
