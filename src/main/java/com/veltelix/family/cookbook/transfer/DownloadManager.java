/*
 * Process-wide registry of DownloadItems, created once by createInstance and reached through
 * getInstance. Items register themselves when started. Callers look up an existing item by URL and
 * target file, and refresh prunes finished entries whose file is gone. All list access is
 * synchronized on the instance.
 */
package com.veltelix.family.cookbook.transfer;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the download items started in this process, so that a second start of the same
 * download finds the first one.
 */
public class DownloadManager {
	private static DownloadManager instance = null;
	final ArrayList<DownloadItem> tasks = new ArrayList<DownloadItem>();

	private DownloadManager() {
	}

	/**
	 * Null before createInstance.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}

	public static synchronized DownloadManager createInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager();
		return instance;
	}

	/**
	 * Forgets finished downloads whose file has been deleted since, so they can run again.
	 */
	public synchronized void refresh() {
		// Walks backwards, so removing the entry at i does not shift entries not yet checked.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			DownloadItem item = tasks.get(i);
			if (item.getState() == 4 && !item.getFile().exists())
				tasks.remove(i);
		}
	}

	/**
	 * The known item with the same URL and file, or null.
	 */
	public synchronized DownloadItem findTask(DownloadItem item) {
		for (DownloadItem task : tasks) {
			// Matches by URL and target file, so a new item for the same download finds the one
			// already started, whatever its state.
			if (task.url.equals(item.url) && task.getFile().equals(item.getFile()))
				return task;
		}
		return null;
	}

	synchronized void add(DownloadItem item) {
		// contains uses equals, which the shown DownloadItem does not override, so only the same
		// object counts as a duplicate.
		if (!tasks.contains(item))
			tasks.add(item);
	}
}
