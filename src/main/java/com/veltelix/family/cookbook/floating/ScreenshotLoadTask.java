/*
 * Applies one downloaded screenshot to AppDetailView on the handler's thread, decoding the file
 * and placing it at its index.
 */
package com.veltelix.family.cookbook.floating;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.veltelix.family.cookbook.bitmap.DrawableLoader;
import com.veltelix.family.cookbook.download.ConfigKeys;

import java.io.File;

class ScreenshotLoadTask implements Runnable {
    final DownloadCallbackHandler callback;
    final File file;
    final int index;

    ScreenshotLoadTask(DownloadCallbackHandler callback, File file, int index) {
        this.callback = callback;
        this.file = file;
        this.index = index;
    }

    @Override
    public void run() {
        // Only apply the file if it belongs to the app currently shown
        String expectedDir =Environment.getExternalStorageDirectory()+"/"+ ConfigKeys.rootDir + callback.detailView.appInfo.id;
        // The expected directory is built from appInfo when the task runs, not when the download
        // began: if setAppInfo switched from id 12 to 13 meanwhile, a file whose parent ends in 12
        // no longer matches.
        if (file != null && file.exists()
                && expectedDir.equals(file.getParent())) {
            Drawable drawable = DrawableLoader.loadDrawable(
                    callback.detailView.context, file.getAbsolutePath());
            // A file that fails to decode leaves the placeholder in that slot.
            if (drawable != null) {
                callback.detailView.setScreenshot(drawable, index);
            }
        }
    }
}
