/*
 * Callback receiving the index of the thumbnail tapped in a ThumbnailStrip.
 */
package com.veltelix.family.cookbook.view;

public interface OnThumbnailSelectListener {
	void onThumbnailSelected(int index);
}
