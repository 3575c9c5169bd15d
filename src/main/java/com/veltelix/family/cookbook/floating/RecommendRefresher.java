/*
 * Runs on the UI thread with a fetched list, refilling RecommendView's items and telling the
 * adapter to redraw.
 */
package com.veltelix.family.cookbook.floating;

import com.veltelix.family.cookbook.download.AppInfo;

class RecommendRefresher implements Runnable{
	
	final RecommendLoader loader;
	final AppInfo[] appList;
	
	RecommendRefresher(RecommendLoader loader,AppInfo[] appList){
		this.loader=loader;
		this.appList=appList;
	}
	
	//在界面线程上换掉列表内容
	@Override
	public void run() {
		// A null or empty result keeps the previous entries instead of clearing the grid.
		if(appList!=null && appList.length>0){
			
			loader.view.items.clear();

			for(int i=0;i<appList.length;i++){
				loader.view.items.add(appList[i]);
			}
		}
		
		//通知列表刷新
		loader.view.gridAdapter.notifyDataSetChanged();
	}
}
