/*
 * Application subclass that sets up app-wide services when the process starts, then serves as a
 * static access point for shared state. onCreate initialises the map SDK, stores the static
 * context and instance, prepares preferences through OfficeHelper, creates local storage
 * directories and finally initialises the chat helper. Account name, password, contacts and
 * employees are not kept here; they are handed to the static hxSDKHelper. The logged-in user
 * extension, badge counts and a lazily built Volley queue are kept as instance fields.
 */
package com.qx.oa;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.oa.controller.act.BaseActivity;
import com.oa.http.CustomHttpClient;
import com.oa.model.data.vo.digest.CustomerFollowUser;
import com.oa.model.data.vo.digest.OfficePageBadge;
import com.oa.model.data.vo.digest.UserExtend;
import com.oa.utils.SystemUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OfficeApplication extends Application {
    private static final String TAG = "OfficeApplication";
    public static Context applicationContext;
    private static OfficeApplication instance;
    // login user name
    public final String PREF_USERNAME = "username";

    /**
     * 当前用户nickname
     */
    public static String currentUserNick = "";
    /**
     * Created when the class loads, so it exists before onCreate, but onInit is not called on it
     * until the last step of onCreate.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public BaseActivity curActivity;
    public Handler resourceHandler = null;
    public Handler enterpriseCardHandler = null;
    /**
     * Null until setUserExt is called; getMyAvatar reads it without a check.
     */
    private UserExtend userExt;
    private OfficePageBadge officePageBadge;
    private RequestQueue requestQueue;

    public UserExtend getUserExt() {
        return this.userExt;
    }

    public void setUserExt(UserExtend userExt) {
        this.userExt = userExt;
    }
    
    public OfficePageBadge getOfficePageBadge(){
    	return this.officePageBadge;
    }
    
    public void setOfficePageBadge(OfficePageBadge ofp){
    	this.officePageBadge = ofp;
    }
    
    public List<CustomerFollowUser> followUserList;

    @Override
    public void onCreate() {
        super.onCreate();
        // Map SDK failures are caught and printed so that the rest of startup still runs.
        try {
			SDKInitializer.initialize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // From here on getInstance returns this object; before onCreate reaches this point it
        // returns null.
        applicationContext = this;
        instance = this;
        OfficeHelper.init(this);
        // The process name is looked up only for the log line below.
        int pid = android.os.Process.myPid();
        String processAppName = SystemUtils.getAppName(this,pid);
        Log.e(TAG,"app is start "+processAppName);
        String paths[] =new String[]{
        		Constants.url.localPath
        		,Constants.url.localPath+"user/"
        		,Constants.url.localPath+"email/"
        		,Constants.url.localPath+"flow/"
        		,Constants.url.localPath+"inform/"
        		,Constants.url.localPath+"customer/"
        		,Constants.url.localPath+"enterprise/"
        		,Constants.url.localPath+"temp/"
        };
        // mkdir creates a single level and its result is ignored. The base path comes first in the
        // array, so each subdirectory's parent exists by the time that subdirectory is made.
        for (int i = 0; i < paths.length; i++) {
        	File dir = new File(paths[i]);
        	dir.mkdir();
		}
        hxSDKHelper.onInit(applicationContext);
    }

    public static OfficeApplication getInstance() {
        return instance;
    }

    /**
     * One Volley queue for the whole app, shared by every HttpService
     */
    public RequestQueue getRequestQueue() {
        // Built on the first call over an HTTP stack from CustomHttpClient; every later call
        // returns the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HttpClientStack(CustomHttpClient.getCustomHttpClient()));
        }
        return requestQueue;
    }

    /**
     * 获取员工list
     */
    public Map<String, User> getEmployeeList(boolean refresh) {
        return hxSDKHelper.getEmployeeList(refresh);
    }

    public String getMyAvatar() {
        // The user id and the stored head-image name are joined with no separator between them;
        // this throws NullPointerException if userExt has not been set.
        return "http://api.oa-server.example/oaPlat/upload/user/headimage/"+userExt.getUser().getId()+userExt.getUser().getHeadPortrait();
    }

    /**
     * 获取内存中好友list
     */
    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    /**
     * 设置好友list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    /**
     * get user name
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * get password
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * set user name
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * set password
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录
     */
    public void logout(final EMCallBack emCallBack) {
        hxSDKHelper.logout(emCallBack);
    }

}
