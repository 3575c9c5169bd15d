/*
 * Binds AppInfo rows of a LoadMoreListView. getView fills an AppInfoView from the item, then looks
 * for the icon under rootDir/<id>/ on storage. When the icon is missing, it shows the system
 * default icon and asks Downloader to fetch it into that file. The result is posted back to the
 * thread that built the row, and rows are tagged with their position so the callback finds the
 * current row.
 */
package com.veltelix.family.cookbook.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.floating.AppInfoView;
import com.veltelix.family.cookbook.image.DownloadCallback;
import com.veltelix.family.cookbook.image.Downloader;
import com.veltelix.family.cookbook.view.LoadMoreListView;

import java.io.File;
import java.util.ArrayList;

/**
 * One AppInfoView row per app. Icons are cached in the app's folder; a downloaded icon is set on
 * the row that still shows its position.
 */
public class ItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose elements must be AppInfo, because getView casts each one.
	 */
	private ArrayList items;
	private LoadMoreListView listView;

	public ItemAdapter(Context context, ArrayList items, LoadMoreListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so every field is set again below.
		AppInfoView row = convertView == null ? new AppInfoView(context) : (AppInfoView) convertView;
		AppInfo info = (AppInfo) items.get(position);
		// The tag lets the download callback find the row by position; a recycled row takes the
		// new position, so a late icon for the old one is not applied.
		row.setTag(position);
		row.setName(info.name);
		row.setVersion(info.version);
		row.setSize(info.size);
		row.setDetail(info.summary);

		File icon = AppUtils.cacheFile(context, Environment.getExternalStorageDirectory() + "/"
				+ ConfigKeys.rootDir + info.id + "/",
				info.iconUrl.substring(info.iconUrl.lastIndexOf("/") + 1) + ".dat");
		Drawable d = icon.exists() ? DrawableLoader.loadDrawable(context, icon.getAbsolutePath()) : null;
		if (d != null) {
			row.setIcon(d);
		} else {
			row.icon.setImageResource(android.R.drawable.sym_def_app_icon);
			// Created on the thread calling getView, so the callback's work runs back on that
			// thread.
			final Handler handler = new Handler();
			Downloader.getInstance().download(context, info.iconUrl, position, new DownloadCallback() {
				public void onDownloaded(int requestId, final File file) {
					handler.post(new Runnable() {
						public void run() {
							// Null when the row has scrolled off or been recycled for another
							// position, and then the icon is not set.
							View row = listView.findViewWithTag(position);
							Drawable d = DrawableLoader.loadDrawable(context, file.getAbsolutePath());
							if (row instanceof AppInfoView && d != null)
								((AppInfoView) row).setIcon(d);
						}
					});
				}
			}, icon);
		}
		return row;
	}
}
