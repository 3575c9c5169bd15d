/*
 * Downloads an APK on a worker thread into COOK/temp/cookbook.apk under the application's SD path
 * and shows progress in a notification. It hands the file to the package installer only when its
 * signatures equal the app's own. A client binds, configures DownloadBinder with URL, force flag
 * and callback, then calls start. The worker posts codes to mHandler, 1 for progress, 0 for
 * finished and 2 for failure, and the notification's buttons broadcast cancel and install to
 * DownloadReceiver. With force update set, no notification is built and the worker sends no
 * progress or finish messages, so the callback is the only report.
 */
package com.veltelix.family.cookbook.server;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.veltelix.family.cookbook.R;
import com.veltelix.family.cookbook.ZdpMainActivity;
import com.veltelix.family.cookbook.app.ZdpAplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("HandlerLeak")
public class ZdpUpdateService extends Service {

	private Context mContext = this;
	private String apkUrl ;
	/**
	 * Last percent reported; a new report needs progress to reach at least one point above it.
	 */
	private int mLastRate = 0;
	/**
	 * True only while the download runnable executes, so stopDownload interrupts only a live
	 * thread.
	 */
	private boolean mIsRunning = false;

	private Thread downLoadThread;
	/**
	 * Set by stopDownload and also on reaching the end of the stream, so it reads true after a
	 * normal finish too.
	 */
	private boolean canceled;
	private int progress;
	private DownloadReceiver mDownloadReceiver;
	private boolean mIsUpdateForce = false;
	private DownloadBinder binder;
	private ZdpUpdateCallback mCallback;
	private static final int NOTIFY_ID = 101;
	private NotificationCompat.Builder mBuilder;  
	private NotificationManager mNotificationManager;  
	/**
	 * Created with the service on the main thread, so notification updates run there while the
	 * worker only posts messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RemoteViews contentview = mBuilder.getNotification().contentView; 
			switch (msg.what) {
			case 1:
				int rate = msg.arg1;
				// At 100 the bar is left as it is; the finished message sets it to full.
				if (rate < 100) {
					contentview.setTextViewText(R.id.update_tv_progress, rate+ "%");  
                    contentview.setProgressBar(R.id.update_progressbar, 100, rate, false);
				} 
				mNotificationManager.notify(NOTIFY_ID, mBuilder.getNotification());  
				break;
			case 0:
				contentview.setTextViewText(R.id.update_tv_progress, "完成");
				contentview.setProgressBar(R.id.update_progressbar, 100, 100, false);
				contentview.setViewVisibility(R.id.update_install, View.VISIBLE);
				contentview.setViewVisibility(R.id.update_operate, View.INVISIBLE);
				// The finished case starts the install at once and then removes the progress
				// notification.
				installApk();
				NotificationManager notiManager = (NotificationManager) ZdpUpdateService.this.getSystemService(Context.NOTIFICATION_SERVICE);
				notiManager.cancel(NOTIFY_ID);
				break;
			case 2:
				mNotificationManager.cancel(NOTIFY_ID);
				stopDownload();
				break;
			}
		};
	};

	private boolean serviceIsDestroy = false;

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				mIsRunning = true;
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// installApk builds this same directory and file name, so the two paths must
				// change together.
				File file = new File(((ZdpAplication)getApplication()).getSDPath() + "/" + "COOK/temp/");
				if (!file.exists()) {
					file.mkdirs();
				}
				String apkFile = ((ZdpAplication)getApplication()).getSDPath() + "/" + "COOK/temp/"
						+ "/" + "cookbook.apk";
				File apkFileObject = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(apkFileObject);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Example: a 10,485,760-byte file read in 1024-byte chunks gains about 0.01
					// percent per full read, so the integer percent rises roughly every 102 reads.
					progress = (int) (((float) count / length) * 100);
			
					Message msg = mHandler.obtainMessage();
		            msg.what = 1;
		          
					msg.arg1 = progress;
					// Reporting only on a whole-point rise limits updates to about one per
					// percent; the callback still gets them when the notification is suppressed.
					if (progress >= mLastRate+1) {
						if (!mIsUpdateForce) {
							mHandler.sendMessage(msg);
						}
						mLastRate = progress;
						if (mCallback != null)
							mCallback.updateProgress(mLastRate);
					}
					// A read of -1 marks the end of the stream, so the finish message leads to the
					// install and the loop ends.
					if (numread <= 0) {
						if (!mIsUpdateForce) {
							mHandler.sendEmptyMessage(0);
						}
						if (mCallback != null)
							mCallback.updateEnd();
						canceled = true;
						break;
					}
					fos.write(buf, 0, numread);
				} while (!canceled);
				
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				
				e.printStackTrace();
				// A failed download ends as a cancel does: notification gone, updateEnd, service stopped.
				mHandler.sendEmptyMessage(2);
			}
			mIsRunning = false;
		}
	};

	public class DownloadBinder extends Binder {
		public void start() {
			// A start while a download thread is still alive is ignored, so a second writer never
			// opens the same file.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				progress = 0;
				if (!mIsUpdateForce)
					setUpNotification();
				startDownload();
			}
		}

		public boolean getIsCancel() {
			return canceled;
		}

		public int getProgress() {
			return progress;
		}

		public void addCallback(ZdpUpdateCallback callback) {
			// Only one callback is kept; a later call replaces the earlier one.
			mCallback = callback;
		}

		public void setUrl(String url){
			// The worker reads the URL when it starts, so it must be set before start.
			apkUrl = url;
		}

		public void setForceUpdate(boolean isForceUpdate){
			// start and the worker both check this flag, so it also belongs before start.
			mIsUpdateForce = isForceUpdate;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The binder is made once at creation, so every bind returns the same instance.
		binder = new DownloadBinder();
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// A default URL is set here; setUrl replaces it before a download.
		apkUrl = "http://softfile.3g.qq.com:8080/msoft/179/24659/43549/qq_hd_mini_1.4.apk";
        mDownloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tvt.family.update.cancel");
		filter.addAction("com.tvt.family.update.install");
		// The receiver stays registered for the service's lifetime so the notification buttons
		// work, and onDestroy unregisters it.
		registerReceiver(mDownloadReceiver, filter);

	}

	private void startDownload() {
		canceled = false;
		// The thread starts before updateStart is called, so a fast download can reach the
		// callback with progress before it gets the start.
		downloadApk();
		if (mCallback != null)
			mCallback.updateStart();
	}

	private void setUpNotification() {

		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.update_view);
		contentView.setTextViewText(R.id.update_name, "中华食谱");
		Intent intent = new Intent(this, ZdpMainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Actions must match the ones DownloadReceiver is registered for
        Intent cancelIntent=new Intent("com.tvt.family.update.cancel");
        // Cancel and install share request code 0 but differ in action, so they remain two
        // separate PendingIntents.
        PendingIntent cancelPendingIntent=PendingIntent.getBroadcast(this, 0, cancelIntent, 0);
        contentView.setOnClickPendingIntent(R.id.update_operate, cancelPendingIntent);
        
        Intent installIntent=new Intent("com.tvt.family.update.install");
        PendingIntent installPendingIntent=PendingIntent.getBroadcast(this, 0, installIntent, 0);
        contentView.setOnClickPendingIntent(R.id.update_install, installPendingIntent);
        
        // Cancel shows during the download; install stays hidden until the finished message swaps
        // the two.
        contentView.setViewVisibility(R.id.update_install, View.INVISIBLE);
        contentView.setViewVisibility(R.id.update_operate, View.VISIBLE);
       
		mBuilder = new NotificationCompat.Builder(this);  
		mBuilder.setContentIntent(contentIntent)  
		    .setTicker("CloudVideo.apk")  
		    .setPriority(Notification.PRIORITY_DEFAULT)  
		    .setOngoing(false)
		    .setSmallIcon(R.drawable.ic_launcher)
		    .setWhen(System.currentTimeMillis())
		    .setContent(contentView);  
              
		mNotificationManager.notify(NOTIFY_ID, mBuilder.build()); 

	}

	private void stopDownload() {
		// The loop checks only canceled, which is set below and read after each chunk; the
		// interrupt does not change that flag.
		if (mIsRunning)
			downLoadThread.interrupt();
		if (mCallback != null)
			mCallback.updateEnd();
		// stopSelf does not destroy the service while clients are still bound to it.
		stopSelf();
		canceled = true;
	}
	
	public class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if (actionString.equals("com.tvt.family.update.cancel")) {
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notiManager.cancel(NOTIFY_ID);
				stopDownload();
			} else if (actionString.equals("com.tvt.family.update.install")) {
				// An install tap removes the notification and collapses the status bar panel with
				// the same reflective lookup by API level as ZdpNotificationReceiver.
				installApk();
				NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notiManager.cancel(NOTIFY_ID);
				 try
			        {
			            Object statusBarManager = context.getSystemService("statusbar");

			            Method collapse;
			            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
			            {
			                collapse = statusBarManager.getClass().getMethod("collapse");
			            }
			            else
			            {
			                collapse = statusBarManager.getClass().getMethod("collapsePanels");
			            }
			            collapse.invoke(statusBarManager);
			        }
			        catch (Exception e)
			        {
			            e.printStackTrace();
			        }
			}
		}

	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk() {
		File apkfile = new File(((ZdpAplication)getApplication()).getSDPath() + "/" + "COOK/temp/"
				+ "/" + "cookbook.apk");
		// A missing file means nothing was downloaded, and the call does nothing.
		if (!apkfile.exists()) {
			return;
		}
		// A file signed differently from this app is deleted rather than passed to the installer.
		if (!hasOwnSignature(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri with the APK MIME type opens the package installer; the new-task flag is
		// needed because the context is a service.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);

	}

	private boolean hasOwnSignature(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		// An archive that cannot be parsed, or one without signatures, counts as a mismatch.
		if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same number of signatures, equal in the same order; one
			// certificate compared against a different one returns false.
			return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
