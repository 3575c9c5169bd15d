/*
 * Runs on its own thread to fetch recommendations related to view.app and hand them to the UI
 * thread.
 */
package com.veltelix.family.cookbook.floating;

import com.veltelix.family.cookbook.download.AccountStore;
import com.veltelix.family.cookbook.download.ApiClient;
import com.veltelix.family.cookbook.download.AppInfo;

class RecommendLoader implements Runnable{
	
	final RecommendView view;
	
	RecommendLoader(RecommendView view){
		this.view=view;
	}
	
	@Override
	public void run() {

		// compareAndSet lets only one load run at a time; a loader started meanwhile returns
		// without doing anything.
		if(view.loading.compareAndSet(false, true)){
			
			view.setLoading(true);
			
			AccountStore.refreshListId(view.context, 1);
			String itemListId=AccountStore.getListId(view.context, 1);
			ApiClient netapi=ApiClient.getInstance(view.context);
			AppInfo[] appList=netapi.fetchList(itemListId,2,view.app.id+"");
			
			// Handler posts run in order, so the list is refilled before the later LoadingToggle
			// shows the grid again.
			view.handler.post(new RecommendRefresher(this,appList));
			
			view.setLoading(false);
			
			view.loading.set(false);
		}
	}
}
