/*
 * Posted by DownloadPanel.onDownloadComplete so that updateItem runs for the finished app on the
 * panel handler's thread.
 */
package com.veltelix.family.cookbook.floating;

import com.veltelix.family.cookbook.download.AppInfo;

class PanelUpdateTask implements Runnable {

	public PanelUpdateTask(DownloadPanel panel, AppInfo item) {
		this.panel = panel;
		this.item = item;
	}

	@Override
	public void run() {
		panel.updateItem(item);
	}

	final DownloadPanel panel;
	final AppInfo item;

}
