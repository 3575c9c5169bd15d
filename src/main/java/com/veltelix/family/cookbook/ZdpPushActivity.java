/*
 * Shows a pushed message: the title and page URL saved in preferences fill the title bar and a
 * JavaScript-enabled WebView. MyWebViewClient shows a progress dialog when each page starts
 * loading and dismisses it when the page finishes, and the back button in the title bar closes the
 * screen.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltelix.family.cookbook.util.ZdpSpUtil;
import com.veltelix.family.cookbook.view.ZdpProgressDialog;

public class ZdpPushActivity extends Activity {

	public static final String URL = "url";
	public static final String TITLE = "title";
	private WebView mWebView;
	private String currentUrl;
	private ZdpProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		// Opened from a tapped message: a lock screen without a secure lock is dismissed for it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		String titleString = (String) ZdpSpUtil.get(
				getApplicationContext(), "app_common", "app_push_message_title", "");
		String url = (String) ZdpSpUtil.get(
				getApplicationContext(), "app_common", "app_push_message_url", "");
		findViewById(R.id.push_titleBar_back).setOnClickListener(mOnClickListener);
		((TextView) findViewById(R.id.push_titleBar_title)).setText(titleString);
		mWebView = (WebView) findViewById(R.id.push_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		if (url != null) {
			// loadUrl returns at once and its callbacks arrive later on the UI thread, so
			// progressDialog is set before onPageStarted can use it.
			mWebView.loadUrl(url);
			progressDialog = new ZdpProgressDialog(this, null);
			
		}
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing returns to the screen below, which is ZdpMainActivity when opened from its
			// onResume.
			ZdpPushActivity.this.finish();
		}
	};
	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Loading stops before the activity is torn down, so no more page callbacks are started.
		mWebView.stopLoading();
		super.onDestroy();
	}
	public final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records the URL. Returning the default false lets the WebView load the link itself.
			currentUrl = url;
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
		}

	}
}
