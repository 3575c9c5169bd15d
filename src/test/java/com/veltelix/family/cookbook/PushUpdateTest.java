/*
 * Drives the app's push handling under Robolectric: push() delivers a JSON payload as a broadcast,
 * and the tests then check the main screen's update dialog, the update service's download, its
 * notification under id 101 and the install intent. Before the download test pushes, it sets up
 * what the package manager reports, so the installed app and the downloaded archive carry signer
 * certificates read from real signed test archives. One bound service binder is then reused for a
 * matching download, a mismatching one and a failing one. The message test follows a notification
 * tap through the main screen to the push page.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.server.ZdpUpdateService;

import java.io.File;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

public class PushUpdateTest extends CookTestCase {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every notification the code under test posts lands in this one shadow, which is why each
	 * test reads id 101 from here.
	 */
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	private void push(String json) {
		// All payloads use this one action and extra, written with single quotes and bare keys,
		// and the base class's idle() runs right after.
		app.sendBroadcast(new Intent("com.avos.UPDATE_STATUS").putExtra("com.avos.avoscloud.Data", json));
		idle();
	}

	/** The signer certificate of a served archive, as the package manager gives it. */
	private static Signature[] signers(String apk) throws Exception {
		try (JarFile jar = new JarFile("src/test/resources/web/www.chinacaipu.com/app/" + apk)) {
			JarEntry entry = jar.getJarEntry("update.txt");
			// The entry is read to its end first because a JarEntry only reports certificates once
			// its data has been read and verified; without this read getCertificates() returns
			// null.
			jar.getInputStream(entry).readAllBytes();
			// Only the first certificate of update.txt is taken, wrapped as the single Signature
			// to report.
			return new Signature[] { new Signature(entry.getCertificates()[0].getEncoded()) };
		}
	}

	@Test
	public void pushedUpdateShowsDialogAndSureDownloadsIt() throws Exception {
		// the installed app and the served update are signed by one key
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// Changing the installed PackageInfo in place makes the app's own package report this
		// signer.
		pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = signers("cookbook.apk");
		String apk = ZdpAplication.getInstance().getSDPath() + "/COOK/temp/cookbook.apk";
		PackageInfo archive = new PackageInfo();
		archive.signatures = signers("cookbook.apk");
		// getPackageArchiveInfo on the download path now returns this very object, so a later
		// change to archive.signatures takes effect without registering again.
		pm.setPackageArchiveInfo(apk, archive);
		push("{cmd:'avos_app_update',url:'http://www.chinacaipu.com/app/cookbook.apk',version:'1.0.0.1',content:'新增笑话'}");
		// a main screen closed while its dialogs are up takes them down
		Robolectric.buildActivity(ZdpMainActivity.class).setup().pause().stop().destroy();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		ZdpUpdateService service = Robolectric.buildService(ZdpUpdateService.class).create().get();
		ZdpUpdateService.DownloadBinder binder = (ZdpUpdateService.DownloadBinder) service.onBind(null);
		// With the real binder registered for the service component, a main screen that binds
		// ZdpUpdateService gets this service, and the test can drive later downloads through the
		// same binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZdpUpdateService.class), binder);
		// A fresh main screen shows the update dialog again, although the first screen's dialogs
		// were dismissed.
		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class).setup().get();
		Dialog dialog = null;
		// The last AlertDialog shown is taken as the update dialog; the list may hold others.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				dialog = d;
			}
		}
		assertEquals("新增笑话", ((TextView) dialog.findViewById(R.id.alter_dialog_message)).getText().toString());

		dialog.findViewById(R.id.alter_dialog_btn_sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(ZdpUpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// one task at a time: the progress notification is up before the download's end takes it down
		for (int i = 0; i < 20 && notifications.getNotification(101) == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNotNull(notifications.getNotification(101));
		// done: the service is stopped, the notification cleared, and the file installed
		waitUntil(() -> shadowOf(app).getNextStoppedService() != null);
		waitUntil(() -> notifications.getNotification(101) == null);
		// Installing is an activity start whose data is the file URI of the download path built
		// above.
		assertEquals("file://" + apk, shadowOf(app).getNextStartedActivity().getDataString());

		// a file signed by another key is deleted, and nothing is installed
		archive.signatures = signers("other-key.apk");
		binder.setUrl("http://www.chinacaipu.com/app/other-key.apk");
		binder.start();
		waitUntil(() -> !new File(apk).exists());
		// The earlier install intent was already taken off the queue, so null means this download
		// started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		// a download that fails takes its notification down
		binder.setUrl("http://www.chinacaipu.com/app/none.apk");
		// Each poll that finds no notification calls start() again, so the wait ends once one
		// attempt's notification is seen, before its failure clears it.
		waitUntil(() -> {
			binder.start();
			return notifications.getNotification(101) != null;
		});
		waitUntil(() -> notifications.getNotification(101) == null);
	}

	@Test
	public void sameOrOlderVersionShowsNoDialog() {
		// 1.0.0 equals the installed version and 0.9.9 is older; a fresh main screen follows each
		// push because that is where a due dialog would appear.
		for (String version : new String[] { "1.0.0", "0.9.9" }) {
			push("{cmd:'avos_app_update',url:'http://www.chinacaipu.com/app/cookbook.apk',version:'" + version + "',content:'x'}");
			Robolectric.buildActivity(ZdpMainActivity.class).setup();
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof AlertDialog);
		}
	}

	@Test
	public void pushedMessageIsNotifiedAndItsTapOpensThePushPage() throws Exception {
		push("{cmd:'avos_app_message',url:'http://www.chinacaipu.com/push.html',title:'周末特惠',message:'三道快手菜'}");
		Notification shown = notifications.getNotification(101);
		assertEquals("三道快手菜", shown.tickerText.toString());
		// Applying the RemoteViews into a throwaway FrameLayout inflates the custom layout, so its
		// texts can be read in order: title, then message.
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals(Arrays.asList("周末特惠", "三道快手菜"), texts(view));

		// The tap clears 101 and starts the main screen, which, built with that intent, starts the
		// push page.
		view.findViewById(R.id.notification_view_root).performClick();
		idle();
		assertNull(notifications.getNotification(101));
		Intent mainIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(ZdpMainActivity.class.getName(), mainIntent.getComponent().getClassName());
		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class, mainIntent).setup().get();
		Intent pushIntent = shadowOf(main).getNextStartedActivity();
		ActivityController<ZdpPushActivity> pageScreen = Robolectric.buildActivity(ZdpPushActivity.class, pushIntent).setup();
		ZdpPushActivity page = pageScreen.get();
		assertEquals("周末特惠", ((TextView) page.findViewById(R.id.push_titleBar_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.push_webview);
		assertEquals("http://www.chinacaipu.com/push.html", shadowOf(web).getLastLoadedUrl());
		// it dismisses a lock screen that has no secure lock
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
		// closed while the page loads, it takes its loading dialog down
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.chinacaipu.com/push.html", null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		pageScreen.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// only the first resume after the tap opens it
		Robolectric.buildActivity(ZdpMainActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backKeyOnMainScreenSendsTaskBackAndKeepsItAlive() {
		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class).setup().get();
		// from the launcher the splash is the task's root
		shadowOf(main).setIsTaskRoot(false);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With the screen not the task root, back moves the whole task to the background instead
		// of finishing the activity.
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}
}
