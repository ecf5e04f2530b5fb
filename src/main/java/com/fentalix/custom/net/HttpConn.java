/*
 * Abstract thread base for network jobs: each instance owns its own DefaultHttpClient and keeps
 * the service passed at construction. The two builders return GET or POST requests whose socket
 * and connection timeouts, in milliseconds as HttpClient parameters expect, are set on the
 * request's own parameters. Subclasses decide how setProxy and removeProxy treat mProxy and the
 * client's default proxy.
 */
package com.fentalix.custom.net;

import com.fentalix.custom.service.MobiService;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpConn extends Thread {
	protected DefaultHttpClient mHttpclient = new DefaultHttpClient();
	/**
	 * Starts null, meaning no proxy, until a subclass sets one.
	 */
	protected HttpHost mProxy = null;
	protected MobiService mService = null;

	protected HttpConn(MobiService ct) {
		mService = ct;
	}

	public HttpPost generateHttpPost(String url, int socketTimeout,
			int connectionTimeout) {
		HttpPost httppost = new HttpPost(url);
		// Set per request, so two requests from one client can use different timeouts.
		httppost.getParams()
				.setParameter("http.socket.timeout", socketTimeout)
				.setParameter("http.connection.timeout", connectionTimeout);
		return httppost;
	}
	
	public HttpGet generateHttpGet(String url, int socketTimeout,
			int connectionTimeout) {
		HttpGet httpget = new HttpGet(url);
		httpget.getParams()
				.setParameter("http.socket.timeout", socketTimeout)
				.setParameter("http.connection.timeout", connectionTimeout);
		return httpget;
	}

	public abstract void setProxy();

	public abstract void removeProxy();
}
