/*
 * Starts a load when the user scrolls the last row, footer included, into view.
 */
package com.veltelix.family.cookbook.view;

import android.view.View;
import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	final LoadMoreListView listView;

	LoadMoreScrollListener(LoadMoreListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScroll(AbsListView lw, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (listView.loading == false && listView.scrollState != SCROLL_STATE_IDLE) {
			// Index of the last visible row; for example first 10, 5 visible and 15 total gives
			// 14, the last index.
			int thisVisibleEnd = firstVisibleItem + visibleItemCount - 1;
			if (thisVisibleEnd == totalItemCount - 1) {
				listView.footerText.setVisibility(View.GONE);
				if (listView.loader.canLoadMore())
					listView.startLoading();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView lw, int scrollState) {
		listView.scrollState = scrollState;
	}
}
