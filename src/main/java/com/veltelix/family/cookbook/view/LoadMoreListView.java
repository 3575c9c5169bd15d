/*
 * ListView with a "load more" footer that starts LoadMoreController.loadData on a click or on
 * scrolling to the end. The loading flag stops a second load from starting until the caller calls
 * finishLoading. addLoadMoreFooter must run before the scroll listener or refreshData use
 * footerText.
 */
package com.veltelix.family.cookbook.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltelix.family.cookbook.download.LoadMoreController;

/**
 * 
 * @解析 加载更多
 */

public class LoadMoreListView extends ListView {
	private ProgressBar progressBar = null;
	/**
	 * Set by startLoading and cleared only by finishLoading; the click and scroll listeners also
	 * read it.
	 */
	boolean loading = false;
	TextView footerText = null;
	LoadMoreController loader;
	/**
	 * Last state from onScrollStateChanged; it starts at 0, the idle state, so no load fires
	 * before the user scrolls.
	 */
	int scrollState;
	private Context context;

	public LoadMoreListView(Context context, LoadMoreController loader) {
		super(context);
		this.context = context;
		this.loader = loader;
		setupScrollListener();
	}

	// 如果没有更多的内容可以载入，就隐藏提示文字。
	private void updateFooterVisibility() {
		if (loader.canLoadMore() == false)
			footerText.setVisibility(View.GONE);
	}

	/**
	 * 
	 * @功能 创建并添加加载更多脚注视图
	 */
	public void addLoadMoreFooter() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(true);
		// A 15-pixel-high indeterminate bar, hidden until startLoading.
		layout.addView(progressBar, LayoutParams.FILL_PARENT, 15);
		progressBar.setVisibility(View.GONE);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextSize(25);
		footerText.setText("点击获取更多");
		footerText.setOnClickListener(new LoadMoreClickListener(this));

		layout.addView(footerText, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		updateFooterVisibility();
		// Added as not selectable, so the list does not treat the footer as a selectable row.
		addFooterView(layout, null, false);
	}

	// 开始加载更多数据，加载中时不重复触发。
	public void startLoading() {
		if (loading == false) {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			loading = true;
			loader.loadData();
		}
	}

	/**
	 * Restores the footer text changed by a click, and shows it again after a scroll hid it while
	 * more can be loaded.
	 */
	public void finishLoading() {
		if (footerText != null) {
			footerText.setText("点击获取更多");
			footerText.setVisibility(loader.canLoadMore() ? View.VISIBLE : View.GONE);
		}
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		loading = false;
	}

	public void refreshData() {
		((BaseAdapter) ((HeaderViewListAdapter) getAdapter())
				.getWrappedAdapter()).notifyDataSetChanged();
		updateFooterVisibility();
	}

	public void setupScrollListener() {
		setOnScrollListener(new LoadMoreScrollListener(this));
	}
}
