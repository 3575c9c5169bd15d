/*
 * Shows a "more recommendations" page inside DownloadPanel: a blue header with a back image and
 * title, a spinner, and a LoadMoreListView fed by an ItemAdapter over the shared items list.
 * refresh loads the first batch (pageIndex 0); when it arrives, the spinner is hidden and the list
 * shown. Later batches come through loadData when the list asks for more. Loads run on new threads
 * (LoadItemsTask) and post their results back through handler, so items only changes on the thread
 * that created the panel. Paging state (loading, loadedCount, hasMore) is package-visible and
 * written by LoadItemsTask.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltelix.family.cookbook.bitmap.DrawableResources;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ItemAdapter;
import com.veltelix.family.cookbook.download.LoadMoreController;
import com.veltelix.family.cookbook.view.LoadMoreListView;

import java.util.ArrayList;

public class RecommendPanel extends LinearLayout implements LoadMoreController {

	private LinearLayout contentView = null;
	LoadMoreListView listView;
	Context context;
	LinearLayout loadingView;
	/**
	 * Raw list shared with ItemAdapter. ShowItemsTask appends AppInfo objects to it, and
	 * RecommendItemListener reads them by position.
	 */
	ArrayList items;
	/**
	 * Set from the host app's id and sent, as a string, to fetchListWithCount as the list key.
	 */
	int faqId;
	/**
	 * True while a LoadItemsTask runs; loadData and refresh will not start another load while it
	 * is set.
	 */
	boolean loading = false;
	/**
	 * Server offset for the next fetch, grown by each batch's length.
	 */
	int loadedCount = 0;
	/**
	 * 1 means more pages may exist; it is set from the first item of each batch.
	 */
	int hasMore = 1;
	private ItemAdapter adapter;
	DownloadPanel panel;
	/**
	 * Set once the first batch is displayed; after that, refresh does nothing.
	 */
	boolean listShown = false;
	/**
	 * Bound to the constructing thread's Looper; worker threads post results and failures through
	 * it.
	 */
	Handler handler;

	public RecommendPanel(Context context, int initFaqId, DownloadPanel panel) {
		super(context);
		this.context = context;
		this.items = new ArrayList();
		faqId = initFaqId;
		this.panel = panel;
		handler = new Handler();
		buildUi();
	}

	/**
	 * Called by LoadMoreListView for the next page. It passes pageIndex 1, so the result is
	 * appended without touching the spinner or list visibility.
	 */
	@Override
	public void loadData() {
		if (loading == true || canLoadMore() == false)
			return;

		loadItems(1);
	}

	/**
	 * pageIndex only decides, in ShowItemsTask, whether the list gets revealed (0). The server
	 * offset comes from loadedCount.
	 */
	public void loadItems(int pageIndex) {
		Thread task = new Thread(new LoadItemsTask(this, pageIndex));
		task.start();
	}

	@Override
	public boolean canLoadMore() {
		return hasMore == 1;
	}

	/**
	 * The header frame, spinner and list stack vertically in contentView. The list starts GONE,
	 * and the spinner fills the space until the first batch arrives.
	 */
	public void buildUi() {
		GradientDrawable drawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0xff06a1e4, 0xff0490dd, 0xff0480d8 });

		setBackgroundColor(0xffffffff);

		setOrientation(LinearLayout.VERTICAL);

		RelativeLayout mainView = new RelativeLayout(context);
		addView(mainView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		contentView = new LinearLayout(context);
		contentView.setBackgroundColor(0xffffffff);

		contentView.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainView.addView(contentView, params);

		// A 1-pixel transparent line pinned to the bottom right of mainView.
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ImageView splitLine = new ImageView(context);
		splitLine.setBackgroundColor(0x00000000);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainView.addView(splitLine, params);

		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		p3.leftMargin = AppUtils.dp(context, 3);
		frame.setBackgroundDrawable(drawable);
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(DrawableResources.getDrawable(context, "BackBitmapMore_Key"));
		// The back image returns the host panel to list mode.
		imageView.setOnClickListener(new BackClickListener(this));
		frame.addView(imageView, p3);

		FrameLayout.LayoutParams p4 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p4.gravity = Gravity.CENTER;
		TextView infoView = new TextView(context);
		frame.addView(infoView, p4);
		infoView.setPadding(0, AppUtils.dp(context, 10), 0, AppUtils.dp(context, 10));
		infoView.setText("更多推荐");
		infoView.setTextColor(0xffffffff);
		infoView.setTextSize(22.0f);
		infoView.setGravity(Gravity.CENTER);

		contentView.addView(frame, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);

		contentView.addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		ProgressBar bar = new ProgressBar(context);
		LinearLayout.LayoutParams p1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingView.addView(bar, p1);

		listView = new LoadMoreListView(context, this);
		listView.setCacheColorHint(0);
		// The load-more footer is added before setAdapter, which older ListView versions require.
		listView.addLoadMoreFooter();

		adapter = new ItemAdapter(context, items, listView);
		listView.setAdapter(adapter);

		contentView.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		listView.setVisibility(GONE);

		listView.setOnItemClickListener(new RecommendItemListener(this));
	}

	/**
	 * Loads the first batch only if the list is not shown yet, no load is running and more data
	 * may exist. Repeated visits to the recommend page therefore fetch only once.
	 */
	public void refresh() {
		if (listShown == true || loading == true || canLoadMore() == false) {
			return;
		}

		loadItems(0);
	}

	/**
	 * Called from the worker thread; posts the failure UI to handler's thread.
	 */
	public void showError() {
		handler.post(new LoadFailedTask(this));
	}

}
