/*
 * Contract for paging: canLoadMore says whether another page exists, and loadData fetches it.
 */
package com.veltelix.family.cookbook.download;

/**
 * Feeds a LoadMoreListView page by page.
 */
public interface LoadMoreController {
	public boolean canLoadMore();

	public void loadData();
}
