package com.veltelix.family.cookbook.image;

import java.io.File;

/**
 * 下载状态回调接口
 * 
 */
public interface DownloadCallback
{
    /**
     * 当下载完图片时回调
     * 
     * @param requestId 请求序号
     * @param file 图片文件
     */
    void onDownloaded(int requestId, File file);
}
