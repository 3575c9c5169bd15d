/*
 * A floating web panel: a thin horizontal progress bar above a WebView, with a close image
 * overlaid at the top right. onTap builds the page URL from ConfigKeys, the item's id and the
 * device dpi, then loads it. WebProgressClient drives the inherited progressBar, WebPanelClient
 * sends links off the page host to AppUtils.openUrl, and WebPanelClickListener routes tagged
 * clicks to the back, forward, reload and close methods. The bridge object is exposed to page
 * JavaScript and is also used to exit the panel.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.inter.zdpMyMJavaInterCall;

public class WebPanel2 extends WebToolbarPanel implements FloatingHost {

	/**
	 * Tags 1 to 4 match the cases in WebPanelClickListener; in this class only closeTag is set on
	 * a view.
	 */
	private final int backTag = 1;
	private final int forwardTag = 2;
	private final int refreshTag = 3;
	private final int closeTag = 4;

	private Context context = null;
	private zdpMyMJavaInterCall bridge = null;
	private AppInfo item = null;

	private WebView webView;

	private ImageView closeButton;
	private ImageView backButton;
	private ImageView forwardButton;

	public WebPanel2(Context context, zdpMyMJavaInterCall bridge, AppInfo item) {
		super(context);

		setBackgroundColor(0xffffffff);
		this.context = context;
		this.bridge = bridge;
		this.item = item;

		setOrientation(LinearLayout.VERTICAL);

		// progressBar is a WebToolbarPanel field that WebProgressClient reads, so it is assigned
		// before the WebChromeClient is installed.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		addView(progressBar, LayoutParams.MATCH_PARENT, AppUtils.dp(this.context, 8));

		RelativeLayout mainLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams unit = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Weight 1 lets the web area take all the height left below the 8 dp bar.
		unit.weight = 1;
		addView(mainLayout, unit);

		this.webView = new WebView(this.context);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		requestFocusFromTouch();
		// Page scripts can reach the bridge object under the name cweb.
		webView.addJavascriptInterface(bridge, "cweb");
		webView.setWebChromeClient(new WebProgressClient(this));
		webView.setWebViewClient(new WebPanelClient(this));
		
		mainLayout.addView(webView);

		closeButton = new ImageView(context);
		closeButton.setTag(closeTag);
		closeButton.setOnClickListener(new WebPanelClickListener(this));
		// The close icon is loaded from external storage under rootDir/ui/uiStyleName/close.dat.
		Drawable closeDrawable = DrawableLoader.loadDrawable(context,
				Environment.getExternalStorageDirectory()
						+ "/" + ConfigKeys.rootDir
						+ "/ui/" + ConfigKeys.uiStyleName + "/" + "close.dat");
		closeButton.setImageDrawable(closeDrawable);

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.rightMargin = AppUtils.dp(this.context, 8);
		closeParams.topMargin = AppUtils.dp(this.context, 3);
		mainLayout.addView(closeButton, closeParams);

		// A 1-pixel transparent line pinned to the bottom right of mainLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ImageView splitLine = new ImageView(this.context);
		splitLine.setBackgroundColor(0x00000000);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(splitLine, params);
	}

	@Override
	public void onTap() {
		// The URL is pageUrlPrefix, then the id, then "&post.dpi=" with the dpi value, then
		// pageUrlSuffix; for id 42 the middle reads 42&post.dpi= followed by the dpi. Each tap
		// loads the page afresh.
		int appId = item.id;
		String url = ConfigKeys.pageUrlPrefix + appId + "&post.dpi=" + AppUtils.getDpi(context)
				+ ConfigKeys.pageUrlSuffix;

		webView.loadUrl(url);
	}

	/**
	 * Goes back only when the WebView has history, then recolours the back button.
	 */
	public void goBackClicked(View v) {
		if (this.webView.canGoBack() == true) {
			this.webView.goBack();
		}

		updateBackButton();
	}

	/**
	 * Goes forward only when the WebView has forward history, then recolours the forward button.
	 */
	public void goForwardClicked(View v) {
		if (this.webView.canGoForward() == true) {
			this.webView.goForward();
		}

		updateForwardButton();
	}

	/**
	 * Back handling for the host: if the WebView has history, it steps back and returns true;
	 * otherwise it returns false.
	 */
	@Override
	public boolean isReady() {
		if(this.webView != null && this.webView.canGoBack() == true)
		{
			this.webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public AppInfo getItemInfo() {
		return null;
	}

	@Override
	public void onExitApp() {

	}

	public void reloadClicked(View v) {
		webView.reload();
	}

	public void closeClicked(View v) {
		bridge.exit();
	}

	/**
	 * Light grey when going back is possible, darker grey when it is not; updateForwardButton uses
	 * the same colours.
	 */
	public void updateBackButton() {
		if (this.webView.canGoBack() == true) {
			backButton.setBackgroundColor(0xffc0c0c0);
		} else {
			backButton.setBackgroundColor(0xff888888);
		}
	}

	public void updateForwardButton() {
		if (this.webView.canGoForward() == true) {
			forwardButton.setBackgroundColor(0xffc0c0c0);
		} else {
			forwardButton.setBackgroundColor(0xff888888);
		}
	}
}
