/*
 * Holds what one HTTP request needs while a dispatcher runs it: the request, a status code shared
 * across threads, the failure if any, and the response headers and body stream that the concrete
 * execute stores. Subclasses implement execute and cancel. isValid and canConnect allow checks
 * before any network work. getProxy and getTimeout supply the settings for opening the connection.
 */
package com.veltelix.family.cookbook.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * One request run by a RequestDispatcher queue. Status: -1 pending, -2 running, 200 done, -3
 * failed or cancelled, -4 no network.
 */
public abstract class HttpTask {
	private Context context;
	private HttpRequest request;
	/**
	 * volatile so a status written on one thread is seen at once on any other.
	 */
	private volatile int status;
	private Exception exception;
	private Map responseHeaders;
	private InputStream responseStream;

	public HttpTask(Context context, HttpRequest request) {
		this.context = context;
		this.request = request;
	}

	public abstract void execute();

	public abstract void cancel();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isValid() {
		return request != null && request.getUrl() != null;
	}

	public boolean canConnect() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as unable to connect.
		return info != null && info.isConnected();
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception e) {
		exception = e;
	}

	/** In seconds. */
	public float getTimeout() {
		// Fixed at 30 seconds for every task unless a subclass overrides it.
		return 30.0F;
	}

	/**
	 * The HTTP proxy that the system's settings (http.proxyHost, http.proxyPort,
	 * http.nonProxyHosts) give for the request's URL, or null to connect directly.
	 */
	public ProxyConfig getProxy() {
		try {
			// The selector lists a direct connection as Proxy.NO_PROXY, which the loop passes
			// over; an empty or direct-only list falls through to null.
			List<Proxy> proxies = ProxySelector.getDefault().select(new URI(request.getUrl()));
			for (Proxy proxy : proxies) {
				// Only HTTP proxies are used, so a SOCKS-only setup connects directly.
				if (proxy.type() == Proxy.Type.HTTP) {
					InetSocketAddress address = (InetSocketAddress) proxy.address();
					return new ProxyConfig(address.getHostName(), address.getPort());
				}
			}
		} catch (Exception e) {
			// A malformed URL (URISyntaxException) or a null URL lands here and yields null, which
			// means a direct connection.
			e.printStackTrace();
		}
		return null;
	}

	public HttpRequest getRequest() {
		return request;
	}

	public void setResponseHeaders(Map headers) {
		responseHeaders = headers;
	}

	public InputStream getResponseStream() {
		return responseStream;
	}

	public void setResponseStream(InputStream stream) {
		responseStream = stream;
	}
}
