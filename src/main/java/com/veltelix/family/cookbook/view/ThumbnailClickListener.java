/*
 * Passes the tapped thumbnail's Integer tag to the strip's listener, which must be set before any
 * click.
 */
package com.veltelix.family.cookbook.view;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {

	final ThumbnailStrip strip;

	ThumbnailClickListener(ThumbnailStrip strip) {
		this.strip = strip;
	}

	@Override
	public void onClick(View view) {
		strip.listener.onThumbnailSelected((Integer) view.getTag());
	}

}
