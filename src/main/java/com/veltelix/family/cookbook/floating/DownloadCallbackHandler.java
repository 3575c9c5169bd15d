/*
 * Receives Downloader's per-screenshot completion and posts a ScreenshotLoadTask to the given
 * handler, so the view is updated on the handler's thread rather than on whatever thread reports
 * the download.
 */
package com.veltelix.family.cookbook.floating;

import android.os.Handler;

import com.veltelix.family.cookbook.image.DownloadCallback;

import java.io.File;

class DownloadCallbackHandler implements DownloadCallback {
    final AppDetailView detailView;
    final Handler handler;

    DownloadCallbackHandler(AppDetailView detailView, Handler handler) {
        this.detailView = detailView;
        this.handler = handler;
    }

    @Override
    public void onDownloaded(int index, File file) {
        handler.post(new ScreenshotLoadTask(this, file, index));
    }
}
