/*
 * WebViewClient for WebPanel; returning true stops the WebView from loading the URL itself, and
 * the host test comes from WebPanelClient.isPageHost.
 */
package com.veltelix.family.cookbook.floating;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebLinkClient extends WebViewClient{

	final WebPanel panel;
	
	WebLinkClient(WebPanel panel){
		this.panel=panel;
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//apk链接和站外链接交给系统处理，页面桥接只留给推广站点
		if(url.endsWith(".apk") || !WebPanelClient.isPageHost(url)){
			panel.openExternal(url);
			return true;
		}else{
			return super.shouldOverrideUrlLoading(view, url);
		}
    }
}
