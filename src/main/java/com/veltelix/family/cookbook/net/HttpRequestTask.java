/*
 * Runs one HttpRequest synchronously with Apache HttpClient and records the outcome on the task as
 * status codes: -4 when no connection is possible, -2 while running, 200 once a 2xx reply arrives,
 * and -3 on failure or cancel. On success the response headers and the open body stream are left
 * on the task for the caller to read.
 */
package com.veltelix.family.cookbook.net;

import android.content.Context;
import android.util.Log;

import com.veltelix.family.cookbook.bitmap.LogTags;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestTask extends HttpTask {

	private HttpClient httpClient;

	public HttpRequestTask(Context c, HttpRequest request) {
		super(c, request);
	}

	@Override
	public void execute() {
		if (!isValid())
			return;

		if (!canConnect()) {
			setStatus(-4);
			return;
		}
		setException(null);
		setStatus(-2);
		httpClient = new DefaultHttpClient();
		// The timeout is in seconds and sets both the socket and the connect limit, so 2.5 becomes
		// 2500 ms; zero or less keeps the client defaults.
		float timeout = getTimeout();

		if (timeout > 0.0F) {
			int millis = (int) (timeout * 1000.0F);
			httpClient.getParams().setParameter("http.socket.timeout",
					millis);
			httpClient.getParams().setParameter(
					"http.connection.timeout", millis);
		}

		ProxyConfig proxyconfig = getProxy();
		if (proxyconfig != null) {
			HttpHost httphost = new HttpHost(proxyconfig.getHost(), proxyconfig.getPort(),
					"http");
			httpClient.getParams().setParameter("http.route.default-proxy",
					httphost);
		}

		HttpRequest httpRequest = getRequest();
		HttpUriRequest requestBase;
		// Method 0 sends a GET with the query appended to the URL; any other value posts the same
		// query string as the body.
		if (httpRequest.getMethod() == 0) {
			requestBase = new HttpGet(httpRequest.toString());
		} else {
			requestBase = new HttpPost(httpRequest.getUrl());
			try {
				((HttpPost) requestBase).setEntity(new StringEntity(httpRequest.buildQuery()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Map headers = httpRequest.getHeaders();
		Iterator iterator = headers.keySet().iterator();

		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			requestBase.addHeader(name, headers.get(name).toString());
		}

		// Up to three attempts. A non-2xx reply is retried too, once its body is consumed to free the
		// connection; its headers and spent stream stay set.
		for (int i = 0; i < 3; i++) {
			try {
				HttpResponse response = httpClient.execute(requestBase);
				int statusCode = response.getStatusLine().getStatusCode();
				Log.i(LogTags.TAG, "connection status : " + statusCode);

				HashMap hashMap = new HashMap();
				for (Header header : response.getAllHeaders()) {
					hashMap.put(header.getName(), header.getValue());
				}
				setResponseHeaders(hashMap);
				setResponseStream(response.getEntity().getContent());
				if (("" + statusCode).startsWith("2")) {
					// Returns without shutting down the connection manager, so the body stream set
					// above stays readable.
					setStatus(200);
					return;
				}
				response.getEntity().consumeContent();
			} catch (OutOfMemoryError e) {
				// An out-of-memory error is recorded only as status -3, with no exception kept,
				// and the loop tries again.
				setException(null);
				setStatus(-3);
			} catch (Exception e) {
				setException(e);
				setStatus(-3);
			}
		}
		// Reached only when no attempt got a 2xx reply; the client is closed and the status is
		// forced to -3.
		httpClient.getConnectionManager().shutdown();
		setStatus(-3);
	}

	@Override
	public void cancel() {
		// Acts only when isValid() is false: it closes any client, clears the headers, stream and
		// exception, and sets status -3.
		if (!isValid()) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			setResponseHeaders(null);
			setResponseStream(null);
			setException(null);
			setStatus(-3);
		}
	}
}
