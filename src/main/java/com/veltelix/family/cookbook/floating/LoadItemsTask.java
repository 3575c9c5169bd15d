/*
 * Runs on a worker thread started by RecommendPanel.loadItems. It fetches the next batch for the
 * panel's faqId starting at loadedCount. On success it posts ShowItemsTask to the panel's handler;
 * on an empty or null result it calls showError. panel.loading stays true for the whole run, so
 * loadData and refresh skip new loads meanwhile.
 */
package com.veltelix.family.cookbook.floating;

import com.veltelix.family.cookbook.download.AccountStore;
import com.veltelix.family.cookbook.download.ApiClient;
import com.veltelix.family.cookbook.download.AppInfo;

class LoadItemsTask implements Runnable {

	public LoadItemsTask(RecommendPanel panel, int pageIndex) {
		this.panel = panel;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		panel.loading = true;

		AccountStore.ensureUser(panel.context, 2);
		String userId = AccountStore.getUserId(panel.context, 2);
		AppInfo array[] = ApiClient.getInstance(panel.context).fetchListWithCount(userId, 4,
				"" + this.panel.faqId, panel.loadedCount);
		if (array != null && array.length > 0) {
			// loadedCount advances by the batch length, so the next call continues where this one
			// stopped. hasMore is taken from the first returned item, and any value other than 1
			// stops further loads.
			this.panel.loadedCount += array.length;
			this.panel.hasMore = array[0].hasMore;
			panel.handler.post(new ShowItemsTask(this, array));

		} else {
			this.panel.showError();
		}

		this.panel.loading = false;
	}

	final int pageIndex;
	final RecommendPanel panel;
}
