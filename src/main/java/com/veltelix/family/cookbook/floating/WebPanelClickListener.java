/*
 * Routes clicks from views tagged 1 to 4 to the panel's back, forward, reload and close handlers.
 * Other tags do nothing, and a view whose tag is not an Integer throws on the cast.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

class WebPanelClickListener implements View.OnClickListener {

	public WebPanelClickListener(WebToolbarPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1: // back
			this.panel.goBackClicked(v);
			break;
		case 2: // forward
			this.panel.goForwardClicked(v);
			break;
		case 3: // refresh
			this.panel.reloadClicked(v);
			break;
		case 4: // close
			this.panel.closeClicked(v);
			break;
		default:
			break;
		}
	}

	final WebToolbarPanel panel;
}
