/*
 * Shows an image from a local file, and when the file is absent asks Downloader to fetch it,
 * setting the image later through ImageCacheCallback and ImageSetTask, which run on this view's
 * handler.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.image.Downloader;

import java.io.File;

public class CacheImageView extends ImageView {

	Context context;
	Handler handler;
	String path = "";

	public CacheImageView(Context context) {
		super(context);
		this.context = context;
		handler = new Handler();
	}

	public void setImageResourceId(int resourceId) {
		setImageResource(resourceId);
	}

	public void loadImage(String url, File file) {
		// Recorded before any loading so ImageSetTask can drop a download meant for an earlier
		// file; a null file clears it and keeps the current image.
		path = file != null ? file.getPath() : "";

		if (file != null) {
			if (file.exists()) {
				Drawable drawable = DrawableLoader.loadDrawable(context, file.getAbsolutePath());
				
				if (drawable != null)
					setImageDrawable(drawable);
			} else {
				requestImage(url, file);
			}
		}
	}

	public void requestImage(String url, File file) {
		Downloader.getInstance().download(context, url, 1, new ImageCacheCallback(this) , file);
	}

}
