/*
 * Opens the tapped recommendation in the download panel's detail page (mode 3). position is used
 * directly as an index into panel.items, the list the adapter displays.
 */
package com.veltelix.family.cookbook.floating;

import android.view.View;
import android.widget.AdapterView;

import com.veltelix.family.cookbook.download.AppInfo;

class RecommendItemListener implements AdapterView.OnItemClickListener {

	public RecommendItemListener(RecommendPanel rec) {
		super();
		panel = rec;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		panel.panel.showDownloaded((AppInfo) panel.items.get(position));
	}

	final RecommendPanel panel;
}
