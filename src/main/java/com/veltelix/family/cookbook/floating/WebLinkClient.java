package com.veltelix.family.cookbook.floating;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebLinkClient extends WebViewClient{

	final WebPanel panel;
	
	WebLinkClient(WebPanel panel){
		this.panel=panel;
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//apk链接交给系统处理
		if(url.endsWith(".apk")){
			panel.openExternal(url);
			return false;
		}else{
			return super.shouldOverrideUrlLoading(view, url);
		}
    }
}
