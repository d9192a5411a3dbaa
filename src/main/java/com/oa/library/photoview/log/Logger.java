/*
 * Logging contract with debug, error, verbose, warning and info levels, each taking a tag and
 * message, optionally a Throwable, and returning an int.
 */
package com.oa.library.photoview.log;

public interface Logger {

    int d(String TAG, String msg);

    int d(String TAG, String msg, Throwable tr);

    int e(String TAG, String msg);

    int e(String TAG, String msg, Throwable tr);

    int v(String TAG, String msg);

    int v(String TAG, String msg, Throwable tr);

    int w(String TAG, String msg);

    int w(String TAG, String msg, Throwable tr);

    int i(String TAG, String msg);

    int i(String TAG, String msg, Throwable tr);

}
