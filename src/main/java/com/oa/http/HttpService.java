/*
 * Sends OA service requests through the application's shared Volley queue and reports each result
 * to a Listener by request id. callService stores its latest request id and params in fields. When
 * a reply carries code 301 (except for request id 47), it calls reLogin, which logs in with the
 * saved credentials as request id 4. A code 401 reply to that login replays the stored request
 * through callService. Each instance keeps only one request for replay, so every new callService
 * that passes the network check overwrites the previous one.
 */
package com.oa.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oa.model.data.vo.ExecuteResult;
import com.oa.utils.NetworkConnectedUtil;
import com.oa.utils.PreferenceUtil;
import com.qx.oa.OfficeApplication;

import java.util.HashMap;
import java.util.Map;

public class HttpService {
    private Listener listener;
    private Context context;
    public String TAG = "HttpService";
    /**
     * Taken from OfficeApplication, so every HttpService instance adds to the same queue.
     */
    public RequestQueue requestQueue;

    private Map<String, String> params;
    /**
     * Together with params, holds the last request callService sent after its network check;
     * Login's 401 branch reads both to replay that request.
     */
    private int requestId;

    public HttpService(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;

        requestQueue = OfficeApplication.getInstance().getRequestQueue();
    }

    public void CancelRequest() {
        // Volley cancels every request in the shared queue whose tag equals this context, not only
        // the ones this instance added.
        requestQueue.cancelAll(context);
    }

    //登录态失效后，自动重新登录一次，在执行上一次失败的请求
    public void reLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("param.user.loginName", PreferenceUtil.getLoginUserName());
        params.put("param.user.loginPassword", PreferenceUtil.getLoginPassword());
        Login(4, params);
    }

    //登录
    public void Login(final int requestId, Map<String, String> params) {
        String url = "https://api.oa.example/oaPlat/authentication/vertify2";
        Request<ExecuteResult> request = new ExecuteResultRequest(context, url, new Response.Listener<ExecuteResult>() {
            @Override
            public void onResponse(ExecuteResult executeResult) {
                try {
                    if (executeResult.getCode() == 401 && requestId == 4) {//重新登录请求返回401时，继续之前的请求
                        // Replaying calls callService again, which stamps a fresh curTime into the
                        // same map and sends it to the stored service.
                        callService(HttpService.this.requestId, HttpService.this.params);
                    } else {
                        listener.onResponse(requestId, executeResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    listener.onErrorResponse(requestId, volleyError);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, params, requestId);
        requestQueue.add(request);
    }

    public void callService(int requestId, Map<String, String> params) {
        // 每次调用service，都需要加上当前时间参数
        params.put("curTime", System.currentTimeMillis() + "");
        // The curTime entry has already been written into the caller's map; when offline the
        // method only shows the toast, never calls the listener and does not store the request for
        // replay.
        if (!NetworkConnectedUtil.isNetWorkConnected(context)) {
            Toast.makeText(context, "网络不给力，请稍后！ ", Toast.LENGTH_SHORT).show();
            return;
        }
        // 以下两个变量用于请求重连时,可重新调用。  requestId 具体请求id，params: 请求参数
        this.requestId = requestId;
        this.params = params;
        String url = "http://api.oa.example/oaPlat/phone/" + HttpHelper.getServiceName(requestId);
        Log.e(TAG, url);
        Request<ExecuteResult> request = new ExecuteResultRequest(context, url, new Response.Listener<ExecuteResult>() {
            @Override
            public void onResponse(ExecuteResult executeResult) {
                try {
                    // A 301 result is not passed to the listener here; the stored request is
                    // answered only if the login reply is 401 and replays it, otherwise the
                    // listener gets the login result under id 4.
                    if (executeResult.getCode() == 301 && requestId != 47) {//访问接口需重新登录
                        reLogin();
                    } else {
                        listener.onResponse(requestId, executeResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    // Exceptions thrown by the listener are caught and printed, so a failing
                    // callback does not propagate into Volley's delivery.
                    listener.onErrorResponse(requestId, volleyError);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, params, requestId);
        requestQueue.add(request);
    }

    public interface Listener {
        void onResponse(int requestId, ExecuteResult result);

        void onErrorResponse(int requestId, VolleyError error);
    }
}
