package com.veltelix.family.cookbook.floating;

import android.view.View;

class ShowItemsTask implements Runnable {

	public ShowItemsTask(LoadItemsTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.panel.listView.refreshData();
		task.panel.listView.finishLoading();

		if (task.pageIndex == 0) {
			task.panel.listView.setVisibility(View.VISIBLE);
			task.panel.loadingView.setVisibility(View.GONE);
			task.panel.listShown = true;
		}
	}

	final LoadItemsTask task;
}
