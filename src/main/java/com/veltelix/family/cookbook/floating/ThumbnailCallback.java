/*
 * Download callback that reposts the result to the Handler given at creation, so the view update
 * runs on that handler's thread rather than wherever Downloader calls back.
 */
package com.veltelix.family.cookbook.floating;

import android.os.Handler;

import com.veltelix.family.cookbook.image.DownloadCallback;

import java.io.File;

class ThumbnailCallback implements DownloadCallback{

	final ImageGridAdapter adapter;
	final Handler handler;
	
	ThumbnailCallback(ImageGridAdapter adapter,Handler handler){
		this.adapter=adapter;
		this.handler=handler;
	}
	
	public void onDownloaded(int position, File file) {
		handler.post(new ThumbnailApplier(this,file,position));
	}
}
