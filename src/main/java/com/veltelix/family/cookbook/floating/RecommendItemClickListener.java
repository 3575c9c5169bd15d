/*
 * Grid tap handler: the tapped position indexes the same items list the adapter shows, and that
 * AppInfo goes to DownloadPanel.showPreview.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;
import android.widget.AdapterView;

import com.veltelix.family.cookbook.download.AppInfo;

class RecommendItemClickListener implements AdapterView.OnItemClickListener{
	
	final RecommendView view;
	
	RecommendItemClickListener(RecommendView view){
		this.view=view;
	}
		
	@Override
	public void onItemClick(AdapterView parent, View itemView, int position, long id) {			
		view.listener.showPreview((AppInfo)view.items.get(position));
	}
}
