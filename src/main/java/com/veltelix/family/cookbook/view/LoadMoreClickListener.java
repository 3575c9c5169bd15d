/*
 * Footer click handler that, unless a load is running, switches the footer text to a loading
 * message and starts loading; finishLoading restores the text.
 */
package com.veltelix.family.cookbook.view;

import android.view.View;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {

	final LoadMoreListView listView;

	LoadMoreClickListener(LoadMoreListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.loading == false) {
			((TextView) v).setText("正在加载");
			listView.startLoading();
		}
	}
}
