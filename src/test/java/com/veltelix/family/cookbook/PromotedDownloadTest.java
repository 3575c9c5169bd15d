/*
 * Exercises the download path for a promoted app. NetworkUtils.startTask fetches the APK through
 * the WebStandIn proxy and shows progress and outcome in a notification whose id is the app id. It
 * also sends Bundles to the DownloadReporter handler, which listen collects. The tests cover a
 * finished download matched byte for byte, its install intent, progress text at a large size, and
 * no file under the APK's name mid-download. They also cover downloads that end or pause on
 * errors, and how DownloadManager resumes, reports or forgets a task it already knows.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.download.DownloadReporter;
import com.veltelix.family.cookbook.download.NetworkUtils;
import com.veltelix.family.cookbook.transfer.DownloadItem;
import com.veltelix.family.cookbook.transfer.DownloadListener;
import com.veltelix.family.cookbook.transfer.DownloadManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import standin.WebStandIn;

/** Job 18: a promoted app's APK from the web stand-in, with notification and panel reports. */
public class PromotedDownloadTest extends CookTestCase {
	/**
	 * The file served for the demo URL, compared against the downloaded copy.
	 */
	static final File APK = new File("src/test/resources/web/promo.veltelix.com/apk/demo.apk");
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application context = RuntimeEnvironment.getApplication();
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Only the main-looper handler appends to it, and Robolectric runs that handler on the test
	 * thread inside waitUntil, so no locking is needed.
	 */
	final List<Bundle> reports = new ArrayList<Bundle>();

	@Before
	public void listen() {
		// The handler is static, so each test installs its own collector before anything is
		// downloaded.
		DownloadReporter.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reports.add(msg.getData());
			}
		});
	}

	/**
	 * The id names both the notification and the storage subfolder: id 7 with demo.apk ends up at
	 * rootDir + "7/demo.apk".
	 */
	static AppInfo app(int id, String file) {
		AppInfo app = new AppInfo();
		app.id = id;
		app.name = "Demo";
		app.url = "http://promo.veltelix.com/apk/" + file;
		app.fileName = file;
		app.packageName = "com.example.demo";
		app.size = 1;
		return app;
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE))
				.getNotification(id);
	}

	String text(int id) {
		Notification n = notification(id);
		// null when no notification has that id; otherwise its content text as a string.
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	boolean reported(String key, int id) {
		// True when any collected report has the flag set for this id; reports for other ids are
		// skipped.
		for (Bundle b : reports)
			if (b.getBoolean(key) && b.getInt(ConfigKeys.KEY_ID) == id)
				return true;
		return false;
	}

	@Test
	public void startTaskSavesApkToStorageRootAndOffersInstall() throws Exception {
		NetworkUtils.startTask(context, app(7, "demo.apk"), handler, false, false);
		waitUntil(() -> reported(ConfigKeys.KEY_COMPLETED, 7));

		File apk = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir + "7/demo.apk");
		assertArrayEquals(Files.readAllBytes(APK.toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals("下载完成", text(7));
		// Tapping the notification opens the installer for the saved file; the same APK is also
		// started at once, as the next checks show.
		Intent install = shadowOf(notification(7).contentIntent).getSavedIntent();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), shadowOf(context).getNextStartedActivity().getData());
		// the panel hears the progress first, then the completion
		assertEquals(7, reports.get(0).getInt(ConfigKeys.KEY_ID));
		assertEquals(100, reports.get(0).getInt(ConfigKeys.KEY_PROGRESS));
		assertFalse(reports.get(0).getBoolean(ConfigKeys.KEY_COMPLETED));

		// a 24 MB APK's progress runs to 100 % too
		DownloadItem big = new DownloadItem(app(12, "big.apk").url, new File("big.apk"), 1) {
			@Override
			public int getDownloadedSize() {
				return 24000000;
			}

			@Override
			public int getTotalSize() {
				return 24000000;
			}
		};
		// onProgress is called directly: nothing is downloaded and big.apk is never written.
		new DownloadReporter(context, app(12, "big.apk"), handler).onProgress(big, 24000000);
		assertEquals("正在下载...100%", text(12));
	}

	@Test
	public void apkNameHoldsNothingWhileDownloading() throws Exception {
		File apk = new File(tmp.getRoot(), "demo.apk");
		// An array so that the anonymous listener can set it.
		final boolean[] early = { false };
		DownloadItem item = new DownloadItem(app(11, "demo.apk").url, apk, 1);
		NetworkUtils.startDownload(context, item, new DownloadListener() {
			@Override
			public void onDownloadState(DownloadItem item, int state) {
			}

			@Override
			public void onProgress(DownloadItem item, long size) {
				// Checked at every progress call; the file must not exist under the APK's name at
				// any of them.
				early[0] |= apk.exists();
			}
		}, true);
		// The same state is asserted later for a finished item.
		waitUntil(() -> item.getState() == 4);
		assertFalse(early[0]);
	}

	@Test
	public void failedDownloadsEndInErrorNotification() throws Exception {
		NetworkUtils.startTask(context, app(8, "missing.apk"), handler, false, false);
		waitUntil(() -> "网络异常，下载终止".equals(text(8)));
		assertTrue(reported(ConfigKeys.KEY_FAILED, 8));

		// no connection at all: the download is paused, not ended
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		NetworkUtils.startTask(context, app(9, "demo.apk"), handler, false, false);
		waitUntil(() -> "网络异常，下载暂停".equals(text(9)));
		assertTrue(reported(ConfigKeys.KEY_FAILED, 9));
	}

	@Test
	public void knownTaskIsResumedOrReportedAndForgottenWhenApkIsDeleted() throws Exception {
		// Serves an empty temporary folder, so later.apk is missing until it is copied in; the
		// server is stopped in finally.
		WebStandIn server = WebStandIn.start(tmp.getRoot());
		server.useAsProxy();
		try {
			AppInfo app = app(10, "later.apk");
			NetworkUtils.startTask(context, app, handler, false, false);
			waitUntil(() -> "网络异常，下载终止".equals(text(10)));

			// the APK appears: starting again resumes the stopped item that the manager knows
			File served = new File(tmp.getRoot(), "promo.veltelix.com/apk/later.apk");
			// Laid out as host, then path, so the server finds it under the app's URL.
			served.getParentFile().mkdirs();
			Files.copy(APK.toPath(), served.toPath());
			NetworkUtils.startTask(context, app, handler, false, false);
			waitUntil(() -> "下载完成".equals(text(10)));
			File apk = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir + "10/later.apk");
			// A new DownloadItem with the same URL and file serves as the lookup key for the task
			// the manager holds.
			assertEquals(4, DownloadManager.getInstance().findTask(new DownloadItem(app.url, apk, 1)).getState());

			// done and still on storage: reported at once, nothing fetched
			served.delete();
			// With the served file gone, any real fetch would fail, so hearing state 4 without
			// waiting shows that no fetch was made.
			final int[] heard = { 0 };
			NetworkUtils.startDownload(context, new DownloadItem(app.url, apk, 1), new DownloadListener() {
				@Override
				public void onDownloadState(DownloadItem item, int state) {
					heard[0] = state;
				}

				@Override
				public void onProgress(DownloadItem item, long size) {
				}
			}, true);
			assertEquals(4, heard[0]);

			// the APK deleted: the finished item is forgotten and fetched again
			apk.delete();
			// The failure text coming back shows that a new fetch was tried.
			NetworkUtils.startTask(context, app, handler, false, false);
			waitUntil(() -> "网络异常，下载终止".equals(text(10)));
		} finally {
			server.stop();
		}
	}
}
