/*
 * Keeps navigation to the configured page host inside the WebView and hands any other URL to
 * AppUtils.openUrl.
 */
package com.veltelix.family.cookbook.floating;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;

class WebPanelClient extends WebViewClient {

	public WebPanelClient(WebPanel2 panel) {
		this.panel = panel;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL was handled here, so it does not load it.
		if (!isPageHost(url)) {
			AppUtils.openUrl(view.getContext(), url);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * Compares hosts case-insensitively, so an upper-case spelling of pageUrlPrefix's host still
	 * counts. A null url, a URL without a host, or a prefix without a host all count as foreign.
	 */
	static boolean isPageHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String pageHost = Uri.parse(ConfigKeys.pageUrlPrefix).getHost();
		return host != null && pageHost != null && host.equalsIgnoreCase(pageHost);
	}

	final WebPanel2 panel;
}
