/*
 * Keeps one helper per process, created by the first init call, which passes the given context to
 * PreferenceUtil; later init calls do nothing.
 */
package com.qx.oa;

import android.content.Context;

import com.oa.utils.PreferenceUtil;

public class OfficeHelper {

	private static OfficeHelper instance;

    private Context context;

    private OfficeHelper(Context cxt) {
    	this.context = cxt;
    }

    public static synchronized void init(Context cxt) {
        if (instance == null) {
            instance = new OfficeHelper(cxt);
            instance.init();
        }
    }

    private void init(){
    	PreferenceUtil.init(context);
    }
}
