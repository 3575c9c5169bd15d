package com.veltelix.family.cookbook.image;

import java.io.File;

/**
 * 下载任务
 * 
 */
class DownloadTask implements Runnable
{    
    final Downloader owner;
    
    final File file;
    
    final String url;
    
    final DownloadCallback callback;
    
    final int requestId;
    
    DownloadTask(Downloader downloader, File file, String imageUri,
            DownloadCallback callback, int requestId)
    {
        this.owner = downloader;
        this.file = file;
        this.url = imageUri;
        this.callback = callback;
        this.requestId = requestId;
    }
    
    @Override
    public void run()
    {
        if (file != null)
        {
            if (!file.exists() && !owner.downloadToFile(url, file))
            {
                return;
            }
            callback.onDownloaded(requestId, file);
        }
    }
}
