/*
 * Feeds AppInfo items into a GridView as GridItemView cells. Each cell shows a thumbnail cached on
 * external storage when the file exists; otherwise it shows a default icon while a download runs.
 * The download finishes through ThumbnailCallback, which posts a ThumbnailApplier to the Handler
 * made in getView. That applier finds the cell by the position tag set here. The list is shared
 * with RecommendView, which refills it and calls notifyDataSetChanged.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.image.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	Context context=null;
	/**
	 * The same list object the caller passed in, so changes made by the owner appear on the next
	 * getCount or getView.
	 */
	private List items=null;
	GridView gridView=null;
	
	/**
	 * Reassigned on every getView call; it only refers to the cell being bound at that moment.
	 */
	private GridItemView currentHolder;
	private Downloader cache;
	
	public ImageGridAdapter(Context context,ArrayList list,GridView gridView){
		this.context=context;
		this.items=list;
		cache=Downloader.getInstance();
		this.gridView=gridView;
	}
	
	private void downloadThumbnail(String source,int position,Handler handle,File assignFile){
		Downloader dl=Downloader.getInstance();
		dl.download(this.context, source, position, new ThumbnailCallback(this,handle), assignFile);
	}
	
	public int getCount() {
		return items.size();
	}
	
	public Object getItem(int position) {
		return items.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		
		if(convertView==null){
			currentHolder =new GridItemView(this,context);
		}else{
			currentHolder = (GridItemView) convertView;
		}
		
		AppInfo info=(AppInfo)items.get(position);
		
		String basename=info.thumbUrl.substring(info.thumbUrl.lastIndexOf("/")+1)+".dat";
		String localRoot=ConfigKeys.rootDir+info.id;
		File thumb=AppUtils.cacheFile(context, Environment.getExternalStorageDirectory()+"/"+localRoot+"/", basename);
		if(thumb.exists()){
			Drawable d=DrawableLoader.loadDrawable(context, thumb.getAbsolutePath());
			if(d!=null){
				currentHolder.thumb.setImageDrawable(d);
			}
		}else{
			currentHolder.thumb.setImageResource(android.R.drawable.sym_def_app_icon);
			// new Handler() binds to the thread running getView, so the finished download is
			// applied on that thread.
			downloadThumbnail(info.thumbUrl,position,new Handler(), thumb);
		}
		
		currentHolder.title.setText(((AppInfo)items.get(position)).name);
		currentHolder.subtitle.setText(((AppInfo)items.get(position)).subtitle);
		// A recycled cell gets the new position here, so a late download for its old position no
		// longer finds it.
		currentHolder.setTag(position);
		return currentHolder;
	}

}
