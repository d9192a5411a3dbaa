/*
 * Callback for a running count of bytes read, which FileDownLoadAsyncTask turns into a percentage.
 */
package com.oa.http;

/**
 * 读取http响应流，增加进度条参数。这样就可以在读取过程中，获取当前读取进度了。
 */
public interface ProgressListener {
    void transferred(long num);
}
