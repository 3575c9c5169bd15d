/*
 * Callbacks that a DownloadItem makes from its download thread about progress and its final state.
 */
package com.veltelix.family.cookbook.transfer;

public interface DownloadListener {
	/** state 4 = done, 5 = stopped */
	public void onDownloadState(DownloadItem item, int state);

	/** size = bytes downloaded so far */
	public void onProgress(DownloadItem item, long size);
}
