/*
 * Refresh-icon handler that starts a reload unless one is running; RecommendLoader re-checks the
 * flag atomically.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;

class RecommendImageClickListener implements View.OnClickListener{

	final RecommendView view;
	
	RecommendImageClickListener(RecommendView view){
		this.view=view;
	}
	
	@Override
	public void onClick(View v) {
		if(!view.loading.get()){
			view.loadRecommendations();
		}
	}
}
