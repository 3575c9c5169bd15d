/*
 * Bundles a reply handler, a page address and an optional extra object, so they travel to a worker
 * as one unit.
 */
package com.veltelix.family.cookbook.thread;

import android.os.Handler;

/**
 * A request for the application's worker thread: the handler that gets the reply and the page
 * address to fetch (null for the current recipe page).
 */
public class MessageObj {

	private Handler mHandler;
	private String mUrl;
	private Object mObj;

	public MessageObj(Handler handler, String url) {
		// The extra object defaults to null.
		this(handler, url, null);
	}

	public MessageObj(Handler handler, String url, Object obj) {
		mHandler = handler;
		mUrl = url;
		mObj = obj;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public String getUrl() {
		return mUrl;
	}
}
