/*
 * Gives fragments a shared HttpService whose callbacks come back to the fragment itself, because
 * onCreate passes this as the listener. Login and callService only forward to that service, so
 * onCreate must run before either is called. Subclasses override onResponse to act on results,
 * while failures show a short toast by default.
 */
package com.oa.controller.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oa.http.HttpService;
import com.oa.model.data.vo.ExecuteResult;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements HttpService.Listener {
    public String TAG;
    public Context context;
    public HttpService httpService;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        TAG = getClass().getName();
        httpService = new HttpService(getActivity(), this);
    }

    public void Login(int requestId, Map<String, String> params){
    	httpService.Login(requestId, params);
    }
    
    public void callService(int requestId, Map<String, String> params){
    	httpService.callService(requestId, params);
    }
    
    public abstract void refresh();
    
    @Override
    public void onResponse(int requestId, ExecuteResult response) {
    	
    }

	@Override
	public void onErrorResponse(int requestId, VolleyError error) {
		// Callbacks can arrive after the fragment has left its activity, and without an activity
		// there is no context for the toast, so the error is dropped.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity().getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
