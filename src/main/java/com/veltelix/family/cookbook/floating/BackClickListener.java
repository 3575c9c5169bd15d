/*
 * Switches the owning download panel back to its list page (mode 0) when the recommend header's
 * back image is clicked.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	public BackClickListener(RecommendPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		this.panel.panel.setMode(0);
	}

	final RecommendPanel panel;

}
