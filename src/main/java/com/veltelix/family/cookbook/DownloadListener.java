/*
 * Single callback through which listeners receive a promoted AppInfo once it is finished.
 */
package com.veltelix.family.cookbook;

import com.veltelix.family.cookbook.download.AppInfo;

public interface DownloadListener {
	/** The app of item has been installed. */
	public void onDownloadComplete(AppInfo item);
}
