/*
 * Base for a toolbar-style web panel laid out as a LinearLayout; subclasses supply the four button
 * actions and own the progress bar that page loading drives.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A web panel: WebProgressClient shows page loading on its progressBar, WebPanelClickListener
 * sends its buttons (tags 1 back, 2 forward, 3 refresh, 4 close) here.
 */
abstract class WebToolbarPanel extends LinearLayout {
	/**
	 * Package-visible so the loading client in this package can update it directly; it stays null
	 * until a subclass assigns it.
	 */
	ProgressBar progressBar;

	WebToolbarPanel(Context context) {
		super(context);
	}

	public abstract void goBackClicked(View v);

	public abstract void goForwardClicked(View v);

	public abstract void reloadClicked(View v);

	public abstract void closeClicked(View v);
}
