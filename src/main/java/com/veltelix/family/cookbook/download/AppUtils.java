/*
 * Static helpers shared by the promotion download code. They cover reading the stored promotion,
 * screen units, file and APK naming, storage space, notifications and toasts, and starting
 * installs, downloads and other apps. They also report device and network facts. The methods hold
 * no state of their own: ids come from AccountStore and downloads go through NetworkUtils.
 */
package com.veltelix.family.cookbook.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.veltelix.family.cookbook.transfer.DownloadItem;
import com.veltelix.family.cookbook.transfer.DownloadListener;

import java.io.File;
import java.io.FileInputStream;

public class AppUtils {

	/**
	 * The promotion stored on the device: rootDir/promotion.json, one AppInfo in its JSON form.
	 */
	public static AppInfo getAppInfo(Context context) {
		// The path is relative to the external storage root, for example CookPromo/promotion.json.
		File file = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir
				+ "promotion.json");
		if (!file.exists())
			return null;
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// the stream ends, and only the n bytes read are decoded.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			in.close();
			// A malformed file gives null through fromJson.
			return AppInfo.fromJson(new String(data, 0, n, ConfigKeys.CHARSET));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int dp(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, cast to 5.
		return (int) (dp * density + 0.5f);
	}

	public static int getDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Null for null text.
	 */
	public static String[] split(String text, String separator) {
		if (text == null)
			return null;
		// The separator is a regular expression, so "|" must be escaped while ";" works as it is.
		return text.split(separator);
	}

	/**
	 * The file name in dir; dir is created when missing.
	 */
	public static File cacheFile(Context context, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		return new File(folder, name);
	}

	/**
	 * The APK's name: the app's fileName, else its package name, always ending in ".apk".
	 */
	public static String getFileName(AppInfo appInfo) {
		String name = appInfo.fileName;
		// An empty fileName counts as missing. For example, fileName "game" gives game.apk, and an
		// empty fileName with packageName a.b.c gives a.b.c.apk.
		if (name == null || name.length() == 0)
			name = appInfo.packageName;
		return name.endsWith(".apk") ? name : name + ".apk";
	}

	/**
	 * Free space of the external storage in MB.
	 */
	public static long getAvailableSpace() {
		// getUsableSpace is in bytes; dividing by 1024 twice gives whole MB, rounded down.
		return Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
	}

	/**
	 * One notification per id. flags are Notification flags (16 auto cancel, 32 no clear);
	 * progress -1 shows no bar.
	 */
	public static void showNotification(Context context, int icon, String text, int id,
			int flags, Intent intent, String title, int progress, boolean sound) {
		// The id doubles as the request code, so each notification keeps its own PendingIntent
		// rather than sharing one with another id.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon).setTicker(text).setContentTitle(title).setContentText(text)
				.setContentIntent(pi);
		// With progress 40 and text "Downloading ", the line reads "Downloading 40%", so the text
		// must carry its own trailing separator.
		if (progress >= 0)
			builder.setProgress(100, progress, false).setContentText(text + progress + "%");
		if (sound)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.build();
		// The flags are OR-ed onto the builder's flags, adding to them rather than replacing them.
		notification.flags |= flags;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifying again with the same id replaces the earlier entry, which lets progress updates
		// redraw one notification.
		nm.notify(id, notification);
	}

	/**
	 * A toast on the handler's thread, or on the main thread when there is no handler.
	 */
	public static void showMessage(Handler handler, final Context context, final String msg) {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static Intent getInstallIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points at the APK file as a package archive, the type the system installer opens.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the caller may pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void installApk(Context context, String path, String packageName, Handler handler) {
		context.startActivity(getInstallIntent(context, new File(path)));
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws when the package is absent, and any exception is treated as
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void openApp(Context context, AppInfo appInfo) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
		// No launch intent means the package is missing or has no launcher activity; in that case
		// nothing happens.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs the APK at path; when it is not there yet, downloads it from url first.
	 */
	public static void downloadFile(final Context context, final String path, String url,
			final Handler handler) {
		// An existing file at path is treated as a finished download and installed directly.
		if (new File(path).exists()) {
			installApk(context, path, null, handler);
			return;
		}
		NetworkUtils.startDownload(context, new DownloadItem(url, new File(path), 1),
				new DownloadListener() {
					@Override
					public void onDownloadState(DownloadItem item, int state) {
						// Only state 4 starts the install; every other state is ignored.
						if (state == 4)
							installApk(context, path, null, handler);
					}

					@Override
					public void onProgress(DownloadItem item, long size) {
					}
				}, true);
	}

	public static String makeState(int action, int tag) {
		// Produces action|tag|millis, for example 2|5|<time>, the state text that
		// AccountStore.saveState stores.
		return action + "|" + tag + "|" + System.currentTimeMillis();
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The client's own id: the stored user id of kind 0.
	 */
	public static String getClientId(Context context) {
		// Calls ensureUser first, so the id is created on first use and stays the same afterwards.
		AccountStore.ensureUser(context, 0);
		return AccountStore.getUserId(context, 0);
	}

	public static boolean isRooted(Context context) {
		// True when an su binary exists in either system folder.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/**
	 * 0 without network, 1 on Wi-Fi, 2 on a mobile network.
	 */
	public static int getConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null)
			return 0;
		// Every active network type other than Wi-Fi counts as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "1.0" when the package cannot be found.
			return "1.0";
		}
	}
}
