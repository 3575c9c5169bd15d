/*
 * Runnable that RecommendView.setLoading posts to its handler; it shows either the progress bar or
 * the grid, so background threads never change view visibility directly.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

class LoadingToggle implements Runnable{
	
	final RecommendView view;
	final boolean loading;
	
	LoadingToggle(RecommendView view,boolean loading){
		this.view=view;
		this.loading=loading;
	}
	
	@Override
	public void run() {
		if(loading){
			view.grid.setVisibility(View.GONE);
			view.progressBar.setVisibility(View.VISIBLE);
		}else{
			view.grid.setVisibility(View.VISIBLE);
			view.progressBar.setVisibility(View.GONE);
		}				
	}
}
