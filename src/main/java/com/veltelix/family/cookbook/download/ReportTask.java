/*
 * A Runnable that carries one download item and its state, so the report can be posted to a
 * handler and delivered later on that handler's thread.
 */
package com.veltelix.family.cookbook.download;

import com.veltelix.family.cookbook.transfer.DownloadItem;

/**
 * Hands a download state to the reporter on its handler's thread.
 */
class ReportTask implements Runnable {
	final DownloadReporter reporter;
	final DownloadItem item;
	final int state;

	ReportTask(DownloadReporter reporter, DownloadItem item, int state) {
		this.reporter = reporter;
		this.item = item;
		this.state = state;
	}

	@Override
	public void run() {
		reporter.handleState(item, state);
	}
}
