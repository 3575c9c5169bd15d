/*
 * Receives a finished download and posts an ImageSetTask to the view's handler, so the image is
 * set on that handler's thread.
 */
package com.veltelix.family.cookbook.view;

import com.veltelix.family.cookbook.image.DownloadCallback;

import java.io.File;

class ImageCacheCallback implements DownloadCallback {

	final CacheImageView imageView;

	ImageCacheCallback(CacheImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onDownloaded(int index, File file) {
		imageView.handler.post(new ImageSetTask(this, file));
	}
}
