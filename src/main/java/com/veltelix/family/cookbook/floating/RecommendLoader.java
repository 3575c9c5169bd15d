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

		if(!view.loading){
			view.loading=true;
			
			view.setLoading(true);
			
			AccountStore.refreshListId(view.context, 1);
			String itemListId=AccountStore.getListId(view.context, 1);
			ApiClient netapi=ApiClient.getInstance(view.context);
			AppInfo[] appList=netapi.fetchList(itemListId,2,view.app.id+"");
						
			if(appList!=null && appList.length>0){
				
				view.items.clear();

				for(int i=0;i<appList.length;i++){
					view.items.add(appList[i]);
				}
			}
			
			view.handler.post(new RecommendRefresher(this));
			
			view.setLoading(false);
			
			view.loading=false;
		}
	}
}
