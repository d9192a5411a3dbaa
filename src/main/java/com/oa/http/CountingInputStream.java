/*
 * Passes reads through to the wrapped stream. After each read that returns data, it adds the count
 * to transferred and reports the new total, while end of stream and zero-byte reads report
 * nothing.
 */
package com.oa.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取http响应流时统计已读字节数，每次读取后把累计字节数交给ProgressListener。
 */
public class CountingInputStream extends FilterInputStream {
	private final ProgressListener listener;
	private long transferred;

	public CountingInputStream(InputStream in, ProgressListener listener) {
		super(in);
		this.listener = listener;
		this.transferred = 0;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			count(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0) {
			count(n);
		}
		return n;
	}

	private void count(int n) {
		transferred += n;
		// The listener gets the running total, not the chunk size: reads of 4096 and then 100
		// bytes report 4096 and then 4196.
		listener.transferred(transferred);
	}
}
