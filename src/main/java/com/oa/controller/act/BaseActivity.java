/*
 * Gives every screen a shared HttpService whose results come back to this activity as its
 * Listener, a fixed init order and the navigation bar's cancel handling. Subclasses call init
 * after setContentView so that initNavigatiobar, bindView and initListener can find their views.
 * They override onResponse to handle answers by request id, while a network error shows its
 * message as a toast unless overridden.
 */
package com.oa.controller.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.http.HttpService;
import com.oa.model.data.vo.ExecuteResult;
import com.qx.oa.R;

import java.util.Map;

/**
 * Base of the app's screens: the HttpService, the navigation bar and the init steps.
 */
public class BaseActivity extends Activity implements HttpService.Listener {
	public String TAG;
	public Context context;
	public HttpService httpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		TAG = getClass().getName();
		// Built here, so a subclass may use Login or callService only after super.onCreate has
		// run; the activity serves as both the context and the listener.
		httpService = new HttpService(this, this);
	}

	protected void init() {
		// Navigation bar first, then the view lookups, then the listeners, because listeners are
		// attached to the views bindView has found.
		initNavigatiobar();
		bindView();
		initListener();
	}

	protected void initNavigatiobar() {
	}

	protected void bindView() {
	}

	protected void initListener() {
	}

	public void Login(int requestId, Map<String, String> params) {
		httpService.Login(requestId, params);
	}

	public void callService(int requestId, Map<String, String> params) {
		httpService.callService(requestId, params);
	}

	@Override
	public void onResponse(int requestId, ExecuteResult response) {

	}

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The navigation bar's buttons; the cancel ones close the screen.
	 */
	public void OnClickNavigationBtn(View view) {
		switch (view.getId()) {
		// The three ids let a tap on the frame, the image button or the text button all close the
		// screen.
		case R.id.framelayout_navigatiobar_cancel:
		case R.id.imgbtn_navigatiobar_cancel:
		case R.id.btn_navigatiobar_cancel:
			hideSoftKeyboard();
			finish();
			break;
		}
	}

	public void hideSoftKeyboard() {
		// Only the focused view's window token can close the soft keyboard; with nothing focused
		// the call is skipped.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
