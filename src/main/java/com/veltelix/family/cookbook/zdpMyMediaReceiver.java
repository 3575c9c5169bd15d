/*
 * Turns an install broadcast into a download this app knows about by looking up the URI's package
 * name in TaskStore.
 */
package com.veltelix.family.cookbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.TaskStore;

/**
 * Hears packages being installed; one whose download this app started is told to the listener.
 */
public class zdpMyMediaReceiver extends BroadcastReceiver {
	/**
	 * Static and single: each setListener call replaces it, and null means nobody is told.
	 */
	private static DownloadListener listener = null;

	public static void setListener(DownloadListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null)
			return;
		AppInfo item = TaskStore.get(context, intent.getData().getSchemeSpecificPart());
		if (item != null && listener != null)
			listener.onDownloadComplete(item);
	}
}
