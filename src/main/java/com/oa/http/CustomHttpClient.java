/*
 * Builds one shared Apache HttpClient on the first call and returns that same instance afterwards.
 * Creation is synchronized so that two threads calling at the same moment cannot build two
 * clients. Plain HTTP is registered on port 80 and TLS on port 443.
 */
package com.oa.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

/**
 * The one Apache HttpClient of the app, shared by every HttpService and upload, so the login's
 * session cookie goes with each request. Routes follow the system's proxy setting.
 */
public class CustomHttpClient {
	private static HttpClient customHttpClient;

	@SuppressWarnings("deprecation")
	public static synchronized HttpClient getCustomHttpClient() {
		if (customHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			// Values are in milliseconds: 10000 is 10 s to connect and 30000 is 30 s waiting for
			// data.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// A thread-safe connection manager lets several background threads send requests
			// through the one client at the same time.
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient client = new DefaultHttpClient(cm, params);
			client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
			customHttpClient = client;
		}
		return customHttpClient;
	}
}
