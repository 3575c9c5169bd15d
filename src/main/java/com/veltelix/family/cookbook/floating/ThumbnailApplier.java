/*
 * Runs on the handler thread after a thumbnail download and decodes the file into the cell whose
 * tag still equals the download's position. If that cell was scrolled away or rebound, the image
 * is dropped. The file stays on disk for the next getView.
 */
package com.veltelix.family.cookbook.floating;

import android.graphics.drawable.Drawable;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;

import java.io.File;

class ThumbnailApplier implements Runnable{
	
	final ThumbnailCallback callback;
	final File file;
	final int position;
	
	ThumbnailApplier(ThumbnailCallback callback,File file,int position){
		this.callback=callback;
		this.file=file;
		this.position=position;
	}
	
	@Override
	public void run() {
		if(file!=null && file.exists()){
			Drawable d=DrawableLoader.loadDrawable(callback.adapter.context, file.getAbsolutePath());
			if(d!=null && callback.adapter.gridView!=null && callback.adapter.gridView.findViewWithTag(position)!=null){
				((GridItemView)callback.adapter.gridView.findViewWithTag(position)).thumb.setImageDrawable(d);
			}
		}
	}
}
