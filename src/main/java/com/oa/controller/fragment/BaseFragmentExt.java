/*
 * An abstract fragment base that sends form-encoded POST requests through the application's shared
 * Volley queue and passes each parsed ExecuteResult to subclass callbacks, keyed by a request id.
 * callService posts to a service path and shows a spinner for most services. A reply code of 301
 * triggers reLogin, which posts the stored credentials through Login with id 4. When that login
 * reply carries code 401, the stored user and enterprise data are refreshed and the last
 * callService call is replayed from the requestId, serviceName and params fields. onCreate must
 * run first, because it sets the context, queue and dialog that the request methods use.
 */
package com.oa.controller.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.oa.controller.act.BaseMsgExtActivity;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.utils.PreferenceUtil;
import com.oa.utils.Util;
import com.qx.oa.OfficeApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public abstract class BaseFragmentExt extends Fragment{
	
	/**
	 * Volley request that posts mMap as form parameters, adds client headers and decodes the body
	 * into ExecuteResult with fastjson.
	 */
	private class NormalPostRequest extends Request<ExecuteResult> {  
		  
        private Response.Listener<ExecuteResult> mListener;  
        private Map<String, String> mMap;  
  
        public NormalPostRequest(String url, Response.Listener<ExecuteResult> listener,  
                Response.ErrorListener errorListener, Map<String, String> map) {  
            super(Method.POST, url, errorListener);  
            mListener = listener;  
            mMap = map;  
        }  
  
        @Override  
        protected Map<String, String> getParams() throws AuthFailureError {  
        	return mMap;  
        }  
  
        /**
         * Headers are rebuilt on each call, and User-App-Version comes from getVersionCode, so the
         * fragment must still be attached to an activity when Volley reads them.
         */
        @Override  
        public Map<String, String> getHeaders() throws AuthFailureError {  
            Map<String, String> map = new HashMap<String, String>();  
            map.put("User-Agent", "Android");
            map.put("User-Agent-Version", Build.VERSION.SDK);
            map.put("User-App-Version", getVersionCode()+"");
            map.put("Accept-Encoding", "gzip");
            return map;  
        } 
        
		@Override
		protected Response<ExecuteResult> parseNetworkResponse(NetworkResponse response) {
			try {
				String jsonString = null;
				String content_encoding = response.headers.get("Content-Encoding");
				// A gzip Content-Encoding sends the raw bytes through getRealString; any other
				// value decodes them with the charset named in the response headers.
				if ("gzip".equals(content_encoding)) {
					jsonString = getRealString(response.data);
				} else {
					jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				}
				// The parsed object is returned together with a cache entry built from the
				// response headers.
				return Response.success(JSON.parseObject(jsonString, ExecuteResult.class), HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return Response.error(new ParseError(e));
			}
		}
  
		@Override
		protected void deliverResponse(ExecuteResult response) {
			mListener.onResponse(response);
		}
		
		/**
		 * Joins two bytes big-endian. Masking the second byte keeps 0x8b at 139 rather than -117,
		 * so 0x1f then 0x8b gives 31*256+139 = 8075.
		 */
		private int getShort(byte[] data) {
			return (int) ((data[0] << 8) | data[1] & 0xFF);
		}

		private String getRealString(byte[] data) {
			// 解决Gzip乱码：判断是否是gzip压缩的流
			boolean is = false;
			byte[] head = new byte[] { data[0], data[1] };

			int head_data = getShort(head);
			// Gzip 流 的前2个字节是 0x1f8b（8075）
			if (head_data == 8075) {
				is = true;
			}
			// readLine drops line terminators, so a multi-line body is joined with no separators.
			// An exception partway through returns whatever was read so far.
			StringBuilder sb = new StringBuilder();
			try {
				InputStream in = null;
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				if (is) {
					// 使用 GZIPInputStream 进行解压缩
					in = new GZIPInputStream(bis);
				} else {
					in = bis;
				}
				// With no charset given, InputStreamReader decodes using the platform default.
				BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
				for (String line = r.readLine(); line != null; line = r.readLine()) {
					sb.append(line);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sb.toString();
		}
		
    } 
		
    public Context context;
    
    protected abstract void onResponse(int requestId, ExecuteResult response);
    
    protected abstract void onReloginResponse(ExecuteResult response);
    
    protected abstract void onErrorResponse(int requestId, VolleyError error);
    
    public abstract void refresh();
    
    public String TAG;

    /**
     * Shared application queue, assigned in onCreate; every request in this class is added to it.
     */
    public RequestQueue requestQueue;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        TAG = getClass().getName();
        requestQueue = OfficeApplication.getInstance().getRequestQueue();
        PreferenceUtil.init(context);
        
        // The dialog is created once per fragment. Making it non-cancelable keeps the user from
        // dismissing it while a request is pending.
        pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("加载中....");
		pd.setCancelable(false);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private ProgressDialog pd;
	
	private void startLoading(){
		// The guard avoids a second show when several requests overlap.
		if (!pd.isShowing()){
			pd.show();
		}
	}
	
	private void endLoading(){
		// endLoading runs on every reply, including services that never showed the dialog, so this
		// check keeps dismiss from being called needlessly.
		if (pd.isShowing()){
			pd.dismiss();
		}
	}
	
	/**
	 * Posts params to the authentication endpoint. Only requestId 4 together with reply code 401
	 * takes the refresh-and-replay branch; every other reply goes to onResponse.
	 */
	public void Login(final int requestId, Map<String, String> params) {
		// When there is no network, only a toast is shown and neither callback fires.
		if (!NetworkConnectedUtil.isNetWorkConnected(context)) {
			Toast.makeText(getActivity().getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			String URL = "https://api.office-platform.example/oaPlat/authentication/vertify2";
			// params carry the login password, so only the URL is logged
			Log.e(TAG, URL);
			
			Request<ExecuteResult> jsObjRequest = new NormalPostRequest(URL, new Response.Listener<ExecuteResult>() {
				public void onResponse(ExecuteResult response) {
					
					try {
						Log.d(TAG, "response -> " + response.toString());
						if (response.getCode() == 401 && requestId == 4) {
							
							UserExtend user = Util.getUserEnterprise(response);
							
							// 将用户最新信息存储到 userExt
							OfficeApplication.getInstance().getUserExt().setUser(user.getUser());
							
							// The logo and short name are written back to preferences only when
							// they differ from the stored values.
							String temp_logo = PreferenceUtil.getEnterpriseLogo();
							if (!temp_logo.equals(user.getEnterprise().getLogo())) {
								BaseMsgExtActivity ac = (BaseMsgExtActivity)BaseFragmentExt.this.getActivity();
								PreferenceUtil.setEnterpriseLogo(user.getEnterprise().getLogo());
							}
							
							String temp_name = PreferenceUtil.getEnterpriseName();
							if (!temp_name.equals(user.getEnterprise().getShortName())) {
								PreferenceUtil.setEnterpriseName(user.getEnterprise().getShortName());
							}
							
							// Replays the request from the stored fields rather than the Login
							// arguments, so the subclass receives the result under the original
							// requestId.
							callService(BaseFragmentExt.this.requestId, serviceName, BaseFragmentExt.this.params);
						} else {
							int code = response.getCode();
							
							BaseFragmentExt.this.onResponse(requestId, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					try {
						Log.e(TAG, error.getMessage(), error);
						BaseFragmentExt.this.onErrorResponse(requestId, error);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, params);

			requestQueue.add(jsObjRequest);
		}
	}
	
	/**
	 * Rebuilds the login form from saved preferences. Id 4 marks the login as a relogin for
	 * Login's listener.
	 */
	private void reLogin(){
		Map<String, String> params = new HashMap<String, String>();
        params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
        params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
        
		Login(4, params);
	}
	
	/**
	 * Returns false only for exact, case-sensitive matches in the list: "getTodoTip" gives false,
	 * while "GetTodoTip" or any other name gives true.
	 */
	private boolean showWaitingView(String serviceName){
		// 以下接口不显示等待条
		String[] nowaitservice = { "getTodoTip", "getVersionInfo", "listAllUser",
				"updateUserPushinfo", "getRootDepartmentExt", "logout", "updateInformStatus",
				"delGoal" };
		boolean isneedwait = true;
		for (int i = 0; i < nowaitservice.length; i++) {
			if (serviceName.equals(nowaitservice[i])) {
				isneedwait = false;
				break;
			}
		}
		return isneedwait;
	}
	
	
	/**
	 * These fields hold the most recent callService arguments so a relogin can replay them. A
	 * later call overwrites them, so only the last request is replayed.
	 */
	int requestId;
	String serviceName;
	Map<String, String> params;
	BaseMsgExtActivity ba = null;
	
	public void callService(final int requestId, final String serviceName, Map<String, String> params) {
		if (!NetworkConnectedUtil.isNetWorkConnected(context)) {
			Toast.makeText(getActivity().getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			
			boolean isneedwait = showWaitingView(serviceName);
			if (isneedwait){
				startLoading();
			}
			
			this.requestId = requestId;
			this.serviceName = serviceName;
			this.params = params;
			
			// serviceName is appended directly as the final path segment.
			String URL = "http://api.office-platform.example/oaPlat/phone/" + serviceName;
			Log.e(TAG, URL + params);
			
			Request<ExecuteResult> jsObjRequest = new NormalPostRequest(URL, new Response.Listener<ExecuteResult>() {
				public void onResponse(ExecuteResult response) {
					try {
						endLoading();
						Log.d(TAG, "response -> " + requestId + "->" + JSON.toJSONString(response));
						// A 301 reply is not passed to onResponse. The subclass instead receives
						// the replayed result once the relogin succeeds.
						if (response.getCode() == 301){
							reLogin();
						}else{
							BaseFragmentExt.this.onResponse(requestId, response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					try {
						// The dialog is dismissed before the subclass callback, so a failure still
						// clears the spinner.
						endLoading();
						
						Log.e(TAG, error.getMessage(), error);
						BaseFragmentExt.this.onErrorResponse(requestId, error);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, params);

			requestQueue.add(jsObjRequest);
		}
	}
	
	/**
	 * Returns 0 when the package lookup throws NameNotFoundException.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns an empty string when the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = "";
		PackageManager packageManager = getActivity().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Reads the MAC address reported by the current Wi-Fi connection info.
	 */
	public String getMac() {

		WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
}
