/*
 * Posted by LoadItemsTask to the panel's handler. It appends a fetched batch to the shared items
 * list, refreshes the list and ends its loading state. On the first batch (pageIndex 0) it also
 * swaps the spinner for the list and marks the list shown.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

import com.veltelix.family.cookbook.download.AppInfo;

class ShowItemsTask implements Runnable {

	public ShowItemsTask(LoadItemsTask task, AppInfo[] array) {
		this.task = task;
		this.array = array;
	}

	/** Runs on the list's thread, so the adapter's items change only there. */
	@Override
	public void run() {
		for (int i = 0; i < array.length; i++) {
			task.panel.items.add(array[i]);
		}
		task.panel.listView.refreshData();
		task.panel.listView.finishLoading();

		// Only the first load reveals the list; later pages leave visibility unchanged.
		if (task.pageIndex == 0) {
			task.panel.listView.setVisibility(View.VISIBLE);
			task.panel.loadingView.setVisibility(View.GONE);
			task.panel.listShown = true;
		}
	}

	final LoadItemsTask task;
	final AppInfo[] array;
}
