package com.veltelix.family.cookbook.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.veltelix.family.cookbook.transfer.DownloadItem;
import com.veltelix.family.cookbook.transfer.DownloadListener;
import com.veltelix.family.cookbook.transfer.DownloadManager;

public class NetworkUtils {
	
	public static HttpClient createHttpClient(Context context) {
		HttpClient client = null;
		if (getNetworkType(context) != null) {
			if (isWapNetwork(context)) {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				HttpConnectionParams.setSoTimeout(httpParams, 30000);
				HttpConnectionParams.setSocketBufferSize(httpParams, 204800);
				HttpClientParams.setRedirecting(httpParams, true);
				
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpParams.setParameter("http.route.default-proxy", proxy);
				client = new DefaultHttpClient(httpParams);
			}else {
				client = new DefaultHttpClient();
			}
		}
		return client;
	}
	
	public static void startDownload(Context context, DownloadItem item, DownloadListener listener, boolean notifyIfDone) {
		DownloadManager manager = DownloadManager.getInstance();
		if (manager == null)
			manager = DownloadManager.createInstance(context);
		
		manager.refresh();
		DownloadItem temp = manager.findTask(item);
		if (temp != null) {
			if (listener != null)
				temp.addListener(listener);
			if (temp.getState() == 5)
				temp.resume();
			
			if (listener != null && notifyIfDone && temp.getState() == 4)
				listener.onDownloadState(item, 4);
		} else {
			if (listener != null)
				item.addListener(listener);
			item.start();
		}
	}
	
	public static void startTask(Context context, AppInfo appInfo, Handler handler, boolean bg, boolean resume) {
		Cache.put(context, appInfo.id, resume);
		if (DownloadManager.getInstance() == null)
			DownloadManager.createInstance(context);
		String dir = Environment.getExternalStorageDirectory() + "/"
				+ ConfigKeys.rootDir + appInfo.id + "/";
		String name = AppUtils.getFileName(appInfo);
		int size = appInfo.size / 1024;
		if ((int) AppUtils.getAvailableSpace() > size) {
			File dest = AppUtils.cacheFile(context, dir, name);
			DownloadItem item = new DownloadItem(appInfo.url, dest, 1);
			item.setNetworkType(getNetworkType(context));
			item.setTag(-2);
			
			if (bg)
				startDownload(context, item, null, true);
			else {
				AppUtils.showNotification(context, android.R.drawable.stat_sys_download,
						"正在下载...", appInfo.id, Notification.FLAG_AUTO_CANCEL,
						new Intent(), appInfo.name, 0, false);
				startDownload(context, item, new DownloadReporter(context, appInfo, handler), true);
		    }
			
			TaskStore.save(context, appInfo, appInfo.tag);
		}else {
			AppUtils.showMessage(handler, context, "SD卡存储空间不足，请删除一些文件之后再重试！");
		}
	}

	protected static boolean isWapNetwork(Context context) {
		String extraInfo = getExtraInfo(context);
		if (extraInfo != null && (extraInfo.compareTo("cmwap") == 0 || extraInfo.compareTo("3gwap") == 0 || extraInfo.compareTo("uniwap") == 0))
			return true;
		return false;
	}
	
	protected static String getExtraInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? null : info.getExtraInfo();
	}

	public static String getNetworkType(Context context) {
		String name = getExtraInfo(context);
		if (name == null || "".equals(name.trim())) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null)
				return info.getTypeName();
			return null;
		}
		return name;
	}
}
