package com.veltelix.family.cookbook.floating;

class RecommendRefresher implements Runnable{
	
	final RecommendLoader loader;
	
	RecommendRefresher(RecommendLoader loader){
		this.loader=loader;
	}
	
	@Override
	public void run() {
		//通知列表刷新
		loader.view.gridAdapter.notifyDataSetChanged();
	}
}
