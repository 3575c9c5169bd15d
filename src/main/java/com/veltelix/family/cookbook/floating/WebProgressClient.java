/*
 * Mirrors WebView load progress on the panel's horizontal progress bar. Values below 100 show the
 * bar and set its progress; 100 fills and hides it, so the bar reappears on the next navigation.
 */
package com.veltelix.family.cookbook.floating;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class WebProgressClient extends WebChromeClient {

	public WebProgressClient(WebToolbarPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The max is reset to 100 on every call to match the 0 to 100 range that onProgressChanged
		// reports.
		panel.progressBar.setMax(100);
		if (newProgress < 100) {
			if (panel.progressBar.getVisibility() == ProgressBar.GONE) {
				panel.progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			panel.progressBar.setProgress(newProgress);
		} else {
			panel.progressBar.setProgress(100);
			panel.progressBar.setVisibility(ProgressBar.GONE);
		}

		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	final WebToolbarPanel panel;
}
