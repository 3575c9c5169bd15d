package com.veltelix.family.cookbook.image;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络图片下载器，采用单例模式
 * 
 */
public class Downloader
{
    /**
     * Downloader单例对象
     */
    private static Downloader instance = null;
    
    /**
     * 待下载的任务
     */
    private HashMap pendingTasks = new HashMap();
    
    private BlockingQueue queue = new LinkedBlockingQueue();
    
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 5, 180, TimeUnit.SECONDS, queue);
    
    /**
     * 获取Downloader单例
     * 
     * @return
     */
    public static Downloader getInstance()
    {
        
        if (instance == null)
        {
            instance = new Downloader();
        }
        return instance;
    }
    
    /**
     * 将uri指定的字符串打开为输入流
     * 
     * @param imageUri 包含了图片URL的请求地址
     * @return 图片的输入流，响应码不是2xx时返回null
     * @throws IOException 网络IO异常
     */
    public InputStream openStream(String imageUri) throws IOException
    {
        URL url = new URL(imageUri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        String res_code = String.valueOf(conn.getResponseCode());
        if (res_code.startsWith("2")){
        	return conn.getInputStream();
        }else{
        	return null;
        }
    }
    
    /**
     * 下载图片到指定文件
     * 
     * @param imageUri 要下载对象的uri
     * @param listener 下载回调监听器
     */
    public void download(Context context, String imageUri, int requestId, DownloadCallback listener, File image)
    {
        DownloadTask task = new DownloadTask(this, image, imageUri, listener, requestId);
        
        executor.execute(task);
    }
    
    /**
     * 下载图片到指定文件
     * 
     * @param imageUri URL地址
     * @param image 目标文件
     * @return 下载成功则返回true,否则返回false
     */
    public boolean downloadIfAbsent(Context context, String imageUri, File image)
    {
        return image != null && !TextUtils.isEmpty(imageUri)
                && downloadToFile(imageUri, image);
    }

    /**
     * 下载两张图片到指定文件，只要其中1张下载失败，则返回false
     * 
     * @param imageUri1 URL地址1
     * @param imageUri2 URL地址2
     * @param image1 目标文件1
     * @param image2 目标文件2
     * @return 下载成功则返回true,否则返回false
     */
    public boolean downloadBoth(Context context, String imageUri1,
            String imageUri2, DownloadCallback listener, File image1, File image2)
    {
        return image1 != null && !TextUtils.isEmpty(imageUri1) && image2 != null && !TextUtils.isEmpty(imageUri2)
                && downloadToFile(imageUri1, image1) && downloadToFile(imageUri2, image2);
    }

    /**
     * 执行下载
     * 
     * @param imageUri URL地址
     * @param image 目标文件
     * @return 下载成功则返回true,否则返回false
     */
    public boolean downloadToFile(String imageUri, File image)
    {
        boolean res = false;
        if (imageUri != null)
        {
            InputStream inputStream = null;
            File imageTemp = new File(image.getAbsolutePath() + ".tmp");
            FileOutputStream outputStream = null;
            try
            {
                inputStream = openStream(imageUri);
                if (inputStream != null)
                {
                    outputStream = new FileOutputStream(imageTemp);
                    
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    while ((count = inputStream.read(buffer)) != -1)
                    {
                        outputStream.write(buffer, 0, count);
                    }
                    imageTemp.renameTo(image);
                    res = true;
                }
            }
            catch (Exception e)
            {
                res = false;
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null)
                {
                    try
                    {
                        outputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }
}
