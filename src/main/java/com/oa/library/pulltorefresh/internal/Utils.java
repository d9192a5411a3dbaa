/*
 * Holds the PullToRefresh log tag and a warnDeprecation method taking the old and replacement
 * names.
 */
package com.oa.library.pulltorefresh.internal;

public class Utils {

    @SuppressWarnings("unused")
    static final String LOG_TAG = "PullToRefresh";

    public static void warnDeprecation(String depreacted, String replacement) {
    }

}
