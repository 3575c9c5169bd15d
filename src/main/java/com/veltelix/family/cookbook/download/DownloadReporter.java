package com.veltelix.family.cookbook.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltelix.family.cookbook.transfer.DownloadItem;
import com.veltelix.family.cookbook.transfer.DownloadListener;
import com.veltelix.family.cookbook.zdpMyMediaActivity;

import java.io.File;

/**
 * 下载状态报告者，图标通知注册其监听回调接口
 */
public class DownloadReporter implements DownloadListener {
	
	private static Handler sHandler;
	private int progress = 0;
	private Context context;
	private AppInfo task;
	private Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param task
	 *            下载的应用信息
	 * @param handler
	 *            用于投递状态回调的Handler，可为null
	 */
	public DownloadReporter(Context context, AppInfo task, Handler handler) {
		this.context = context;
		this.task = task;
		this.handler = handler;
	}

	private void notifyState(int trig) {
		if (sHandler != null) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			switch (trig) {
			case 1:
				bundle.putInt(ConfigKeys.KEY_ID, task.id);
				bundle.putInt(ConfigKeys.KEY_PROGRESS, progress);
				break;
			case 2:
				bundle.putInt(ConfigKeys.KEY_ID, task.id);
				bundle.putBoolean(ConfigKeys.KEY_COMPLETED, true);
				break;
			case 3:
				bundle.putInt(ConfigKeys.KEY_ID, task.id);
				bundle.putBoolean(ConfigKeys.KEY_FAILED, true);
				break;
			}
			msg.setData(bundle);
			sHandler.sendMessage(msg);
		}
	}

	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

	@Override
	public void onDownloadState(final DownloadItem item, final int state) {
		if (handler != null) {
			handler.post(new ReportTask(this, item, state));
		}else {
			handleState(item, state);
		}
	}

	@Override
	public void onProgress(final DownloadItem item, long downloadSize) {
		File file = item.getFile();
		if (file != null) {
			String name = file.getName();
			boolean isApk = name.endsWith(".apk");
			if (isApk) {
				int idx = (int) (item.getDownloadedSize() * 100L / item.getTotalSize());
				if (idx - progress >= 1) {
					progress = idx;
					AppUtils.showNotification(context, android.R.drawable.stat_sys_download,
							"正在下载...", task.id, Notification.FLAG_AUTO_CANCEL,
							zdpMyMediaActivity.createIntent(context, 2, task.getInfo()),
							task.name, progress, false);
					notifyState(1);
				}
			}
		}
	}
	
	public void handleState(DownloadItem item, int state) {
		File f = item.getFile();
		switch (state) {
		case 4:
			if (item.getFile() != null) {
				AccountStore.saveState(context, task.id, AppUtils.makeState(
						9, task.tag),
						9, task.tag);
				
				int flags = Notification.FLAG_AUTO_CANCEL;
				if (!Cache.get(context, task.id))
					flags = Notification.FLAG_NO_CLEAR;
				
				AppUtils.showNotification(context, android.R.drawable.stat_sys_download_done,
						"下载完成", task.id, flags,
						AppUtils.getInstallIntent(context, item.getFile()),
						task.name, -1, false);

				notifyState(2);
				AppUtils.installApk(context, f.getPath(), task.packageName, handler);
				InstallWatcher.watch(context, task.id, task.tag);
			}
			break;
		case 5:
			int type = item.getErrorType();
			String msg = "网络异常，下载终止";
			if (type == 1)
				msg = "网络异常，下载暂停";
			AppUtils.showNotification(context, android.R.drawable.stat_notify_error,
					msg, task.id, Notification.FLAG_AUTO_CANCEL,
					new Intent(), task.name, -1, false);
			notifyState(3);
			break;
		}
	}
}
