/*
 * Describes one request: its URL, method code, ordered parameters and headers. buildQuery turns
 * the parameters into a form-encoded string, optionally passed through ParamEncryptor, and
 * HttpRequestTask sends that string as the GET query through toString or as the POST body.
 */
package com.veltelix.family.cookbook.net;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.veltelix.family.cookbook.bitmap.ParamEncryptor;
import com.veltelix.family.cookbook.download.ConfigKeys;

public class HttpRequest {
	private Map headers;
	private int method;
	private Map params;
	private String url;
	private boolean encrypted;

	public HttpRequest(String u) {
		url = u;
		method = 0;
		params = new LinkedHashMap();
		headers = new LinkedHashMap();
	}

	public Map getHeaders() {
		return headers;
	}

	public void addHeader(String name, Object value) {
		headers.put(name, value);
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String buildQuery() {
		if (params.isEmpty())
			return "";
		String s = "";
		List list = new ArrayList();
		for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			Object value = params.get(key);
			// Null-valued parameters are dropped; with params {a=1, b=null, c="x y"} the result is
			// a=1&c=x+y.
			if (value != null)
				list.add(new BasicNameValuePair(key, value.toString()));
		}

		s = URLEncodedUtils.format(list, ConfigKeys.CHARSET);
		if (encrypted)
			s = ParamEncryptor.encrypt(s);
		return s;

	}

	public String toString() {
		String query = buildQuery();
		// With no usable parameters the bare URL is returned, without a trailing question mark.
		if (query.equals(""))
			return url;
		else
			return url + "?" + query;
	}
}
