/*
 * Runnable that decodes a downloaded file and puts it into the CacheImageView; it is run through
 * the view's handler.
 */
package com.veltelix.family.cookbook.view;

import android.graphics.drawable.Drawable;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;

import java.io.File;

class ImageSetTask implements Runnable {

	final ImageCacheCallback callback;
	final File file;

	ImageSetTask(ImageCacheCallback callback, File file) {
		this.callback = callback;
		this.file = file;
	}

	@Override
	public void run() {
//		仅当视图仍对应该文件时才设置图片
		if (file != null && file.exists() && callback.imageView.path.equals(file.getPath())) {
			Drawable drawable = DrawableLoader.loadDrawable(callback.imageView.context, file.getAbsolutePath());
			if (drawable != null)
				callback.imageView.setImageDrawable(drawable);
		}
	}
}
