/*
 * Hosts a floating panel for one AppInfo. It starts with a spinner, and on the first onTap builds
 * three stacked children: a list-style AppDetailView, a download-style AppDetailView and a
 * RecommendPanel. setMode keeps exactly one of them visible. The mode field (0 list, 1 preview, 2
 * recommend list, 3 detail opened from the recommend list) decides which AppInfo clicks, back
 * handling and getItemInfo use. Progress messages arrive through PanelHandler into onMessage, and
 * completions through onDownloadComplete; both update the buttons on both detail pages until
 * onExitApp marks the panel destroyed.
 */
package com.veltelix.family.cookbook.floating;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.veltelix.family.cookbook.DownloadListener;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.AppUtils;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.download.DownloadReporter;
import com.veltelix.family.cookbook.inter.zdpMyMJavaInterCall;
import com.veltelix.family.cookbook.zdpMyMediaReceiver;

import java.io.File;

public class DownloadPanel extends LinearLayout implements DownloadListener,
		View.OnClickListener, FloatingHost {

	private Context context;
	private zdpMyMJavaInterCall bridge;
	private AppDetailView listPage = null;
	private AppDetailView downloadPage = null;
	private RecommendPanel recommendView = null;
	public AppInfo item = null;
	/**
	 * Current page: 0 list, 1 preview, 2 recommend list, 3 detail from recommend. Within this
	 * class only setMode assigns it.
	 */
	public int mode = 0;
	private LinearLayout loadingView = null;
	/**
	 * Guards the one-time creation of the child pages in onTap. Before the first tap, listPage,
	 * downloadPage and recommendView are null.
	 */
	private boolean isFirstTap = true;
	/**
	 * Built with the default Handler constructor, so it binds to the Looper of the thread that
	 * constructs the panel. It is handed to DownloadReporter, which makes progress messages land
	 * in onMessage on that thread.
	 */
	private Handler uiHandler = new PanelHandler(this);
	/**
	 * Set by onExitApp; onMessage and updateItem then ignore further updates. All three methods
	 * share the panel's monitor.
	 */
	private boolean isDestroyed = false;

	public DownloadPanel(Context context, zdpMyMJavaInterCall bridge,
			AppInfo item) {
		super(context);
		this.context = context;
		this.bridge = bridge;
		this.item = item;
		// Registers for download completion callbacks (onDownloadComplete) and gives the handler
		// to DownloadReporter for progress messages.
		zdpMyMediaReceiver.setListener(this);
		DownloadReporter.setHandler(uiHandler);

		// The spinner fills the panel until the first tap replaces it with the real pages.
		buildLoading();
	}

	@Override
	public void onTap() {
		if (isFirstTap == true) {
			isFirstTap = false;


			// Both detail pages start with the same item; downloadPage later receives other apps
			// through setAppInfo.
			listPage = new AppDetailView(context, item, 0, this, this);
			downloadPage = new AppDetailView(context, item, 1, this, this);
			recommendView = new RecommendPanel(context, item.id, this);

			addView(listPage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(downloadPage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(recommendView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// The panel starts in mode 0 with only the list page visible, and the spinner is
			// removed for good.
			downloadPage.setVisibility(View.GONE);
			recommendView.setVisibility(View.GONE);

			loadingView.setVisibility(View.GONE);
			removeView(loadingView);
		}

		// Every tap, including the first, is forwarded to the list page.
		listPage.onTap();
	}

	/**
	 * Values outside 0 to 3 change nothing. Modes 1 and 3 show the same downloadPage. They differ
	 * only in where back and download clicks return to: the list for 1, the recommend page for 3.
	 */
	public void setMode(int mode) {
		if (mode == 0) {
			downloadPage.setVisibility(View.GONE);
			recommendView.setVisibility(View.GONE);
			listPage.setVisibility(View.VISIBLE);

			this.mode = 0;
		} else if (mode == 1) {
			downloadPage.setVisibility(View.VISIBLE);
			recommendView.setVisibility(View.GONE);
			listPage.setVisibility(View.GONE);
			this.mode = 1;
		} else if (mode == 2) {
			downloadPage.setVisibility(View.GONE);
			recommendView.setVisibility(View.VISIBLE);
			listPage.setVisibility(View.GONE);
			this.mode = 2;
		} else if(mode == 3) {
			downloadPage.setVisibility(View.VISIBLE);
			recommendView.setVisibility(View.GONE);
			listPage.setVisibility(View.GONE);
			this.mode = 3;
		}
	}

	/**
	 * Runs on uiHandler's thread. Completed takes precedence over failed: completed gives state 2,
	 * failed gives 0, anything else gives 1. For example, a bundle with KEY_PROGRESS 40 and no
	 * flags calls updateDownloadButton("40", 1, id) on both pages. A missing id is passed as -1.
	 * Messages that arrive before onTap hit null pages, and the empty catch drops them.
	 */
	public synchronized void onMessage(Message msg) {
		try {
			if (isDestroyed == true)
				return;

			Bundle bundle = msg.getData();
			int id = bundle.getInt(ConfigKeys.KEY_ID, -1);
			boolean isDownloaded = bundle.getBoolean(ConfigKeys.KEY_COMPLETED,
					false);
			boolean isFailed = bundle.getBoolean(ConfigKeys.KEY_FAILED, false);
			int progress = bundle.getInt(ConfigKeys.KEY_PROGRESS, 0);
			if (isDownloaded == true) {
				listPage.updateDownloadButton("" + progress, 2, id);
				downloadPage.updateDownloadButton("" + progress, 2, id);
			} else if (isFailed == true) {
				listPage.updateDownloadButton("" + progress, 0, id);
				downloadPage.updateDownloadButton("" + progress, 0, id);
			} else {
				listPage.updateDownloadButton("" + progress, 1, id);
				downloadPage.updateDownloadButton("" + progress, 1, id);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows another app in the download page (mode 1) and reports the click to the bridge as 1,
	 * the app id, 0.
	 */
	public void showPreview(AppInfo info) {
		setMode(1);
		downloadPage.setAppInfo(info);
		bridge.updateClickState(1, info.id, 0);
	}

	/**
	 * Switches to the recommend list. refresh starts the first load only if nothing is shown yet
	 * and no load is running.
	 */
	public void showRecommend(int appId) {
		setMode(2);
		recommendView.refresh();
		bridge.updateClickState(2, appId, 0);
	}

	/**
	 * Opens an app picked from the recommend list in the download page (mode 3) and reports the
	 * click as 2, the app id, 1.
	 */
	public void showDownloaded(AppInfo info) {
		setMode(3);
		downloadPage.setAppInfo(info);
		bridge.updateClickState(2, info.id, 1);
	}

	/**
	 * Back handling. In list mode the list page decides. In modes 1 and 3 the download page may
	 * consume the back; otherwise the panel steps to the list (from 1) or the recommend page (from
	 * 3) and still returns true. Mode 2 always returns to the list. Only an unknown mode yields
	 * false.
	 */
	@Override
	public boolean isReady() {
		if (mode == 0) {
			return listPage.isReady();
		} else if (mode == 1) {
			if (downloadPage.isReady() == true) {
				return true;
			} else {
				setMode(0);
				return true;
			}
		} else if (mode == 2) {
			setMode(0);
			return true;
		} else if(mode == 3) {
			if(downloadPage.isReady() == true)
			{
				return true;
			}
			else{
				setMode(2);
				return true;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * In modes 1 and 3 this reports the app shown in the download page; otherwise it reports the
	 * panel's original item.
	 */
	@Override
	public AppInfo getItemInfo() {
		if(mode == 1 || mode == 3)
			return downloadPage.getItemInfo();
		else return item;
	}

	/**
	 * The callback may come off the UI thread, so the update is posted to uiHandler and runs later
	 * through updateItem.
	 */
	@Override
	public void onDownloadComplete(AppInfo item) {
		uiHandler.post(new PanelUpdateTask(this, item));
	}

	@Override
	public synchronized void onExitApp() {
		isDestroyed = true;
	}

	/**
	 * Marks item.id's button with state 3 and empty text on both pages. It is skipped after
	 * onExitApp, and any exception, such as null pages before onTap, is dropped.
	 */
	public synchronized void updateItem(AppInfo item) {
		try {
			if (isDestroyed == true)
				return;

			listPage.updateDownloadButton("", 3, item.id);
			downloadPage.updateDownloadButton("", 3, item.id);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Adds a full-size, centered spinner with 40 dp of padding above and below; onTap removes it.
	 */
	public void buildLoading() {
		loadingView = new LinearLayout(context);
		addView(loadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		loadingView.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ProgressBar bar = new ProgressBar(context);
		bar.setPadding(0, AppUtils.dp(context, 40), 0,
				AppUtils.dp(context, 40));
		loadingView.addView(bar, params);

	}

	/**
	 * Dispatches on the Integer tag of the clicked view, so a view without an Integer tag throws
	 * on the cast. Tags are 5 open the app, 1 download, 2 back or exit, 3 recommend list, 4 direct
	 * file download, 0 open the app's url; unknown tags do nothing. In modes 1 and 3 actions use
	 * downloadPage.appInfo, otherwise item.
	 */
	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		String savePath = "";
		String confirmName = "";
		switch (tag) {
		case 5:
			if (mode == 1 || mode == 3) {
				AppUtils.openApp(
						context, downloadPage.appInfo);
			} else {
				AppUtils.openApp(context, item);
			}
			break;
		// In list mode the download starts and the panel exits. From mode 1 or 3 the panel returns
		// to the list or the recommend page instead. Mode 2 ignores this tag.
		case 1:
			if (mode == 0) {
				bridge.download(item.url, item.fileName, item.packageName,
						item.id, item.md5, 6, 0);
				bridge.exit();
			} else if (mode == 1) {
				bridge.download(downloadPage.appInfo.url,
						downloadPage.appInfo.fileName,
						downloadPage.appInfo.packageName, downloadPage.appInfo.id,
						downloadPage.appInfo.md5, 1, 1);
				setMode(0);
			} else if (mode == 3) {
				bridge.download(downloadPage.appInfo.url,
						downloadPage.appInfo.fileName,
						downloadPage.appInfo.packageName, downloadPage.appInfo.id,
						downloadPage.appInfo.md5, 2, 2);
				setMode(2);
			}
			break;
		// Steps back one level: from mode 1 to the list, from mode 3 to the recommend page. From
		// the list or the recommend page the panel exits.
		case 2:
			if (mode == 0) {
				bridge.exit();
			} else if (mode == 1) {
				setMode(0);
			} else if(mode == 3){
				setMode(2);
			}
			else {
				bridge.exit();
			}
			break;
		case 3:
			// recommend
			showRecommend(item.id);
			break;
		// The file goes to external storage, then rootDir, then the app id and a slash. For
		// example, id 42 gives <storage>/<rootDir>42/, and downloadFile writes
		// savePath+confirmName.
		case 4:
			if (mode == 1 || mode == 3) {
				savePath = Environment.getExternalStorageDirectory () + "/" +
						ConfigKeys.rootDir + downloadPage.appInfo.id + "/";
				confirmName = AppUtils.getFileName(downloadPage.appInfo);

				File tmpLatestFile = AppUtils.cacheFile(context, savePath, confirmName);
				if(tmpLatestFile.exists()) {
				}
				AppUtils.downloadFile(context, savePath+confirmName, downloadPage.appInfo.url, new Handler());
			} else {
				savePath = Environment.getExternalStorageDirectory () + "/" +
						ConfigKeys.rootDir + item.id + "/";
				confirmName = AppUtils.getFileName(item);

				File tmpLatestFile = AppUtils.cacheFile(context, savePath, confirmName);
				if(tmpLatestFile.exists()) {
				}
				AppUtils.downloadFile(context, savePath+confirmName, item.url, new Handler());
			}
			break;
		case 0:
			if (mode == 1 || mode == 3) {
				AppUtils.openUrl(context, downloadPage.appInfo.url);
			} else {
				AppUtils.openUrl(context, item.url);
			}
			break;
		}
	}

}
