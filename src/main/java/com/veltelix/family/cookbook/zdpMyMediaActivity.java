/*
 * Builds the panel for the AppInfo JSON in its intent and passes itself to PanelFactory as the
 * zdpMyMJavaInterCall handler. The panel's callbacks then come back through the methods below.
 * Without a usable AppInfo or panel it finishes in onCreate, which is why host is checked for null
 * later. Clicks are recorded with AccountStore, downloads go to NetworkUtils, and the panel gets
 * onExitApp when the screen is destroyed.
 */
package com.veltelix.family.cookbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.veltelix.family.cookbook.download.AccountStore;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.NetworkUtils;
import com.veltelix.family.cookbook.floating.FloatingHost;
import com.veltelix.family.cookbook.floating.PanelFactory;
import com.veltelix.family.cookbook.inter.zdpMyMJavaInterCall;

/**
 * Shows the panel that PanelFactory makes for one app and does what the panel (or its web page,
 * as "cweb") asks. mode tells where it was opened from (0 the player, 1 a video player, 2 the
 * download notification) and goes with the click records.
 */
public class zdpMyMediaActivity extends Activity implements zdpMyMJavaInterCall {
	private FloatingHost host = null;
	private int mode;
	/**
	 * Created along with the activity on the main thread, so its looper is the main one even when
	 * download is called from JavaScript on another thread.
	 */
	private Handler handler = new Handler();

	public static Intent createIntent(Context context, int mode, String info) {
		Intent intent = new Intent(context, zdpMyMediaActivity.class);
		// Needed for callers that hold no activity, since starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mode", mode);
		intent.putExtra("info", info);
		return intent;
	}

	public static void launch(Context context, int mode, String info) {
		context.startActivity(createIntent(context, mode, info));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getIntExtra("mode", 0);
		AppInfo info = AppInfo.fromJson(getIntent().getStringExtra("info"));
		if (info != null)
			host = PanelFactory.create(this, this, info);
		if (host == null) {
			finish();
			return;
		}
		// The host that PanelFactory returns must also be a View, or this cast throws.
		setContentView((View) host);
		host.onTap();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The panel closes its gallery or goes back a page first.
		if (keyCode == KeyEvent.KEYCODE_BACK && host != null && host.isReady())
			return true;
		// When isReady is false, the default key handling goes on to end the screen on back.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (host != null)
			host.onExitApp();
		super.onDestroy();
	}

	/**
	 * Reorders page and appId to match recordAction and adds mode as the last argument.
	 */
	@Override
	@JavascriptInterface
	public void updateClickState(int page, int appId, int value) {
		// Called as (page, app id, value).
		AccountStore.recordAction(this, appId, page, value, mode);
	}

	@Override
	@JavascriptInterface
	public void download(String url, String fileName, String packageName, int id, String md5,
			int totalCount, int from) {
		// A panel AppInfo with the same id is reused, so fields this call doesn't carry stay set;
		// otherwise a bare one is built and named after the file.
		AppInfo app = host.getItemInfo();
		if (app == null || app.id != id) {
			app = new AppInfo();
			app.id = id;
			app.name = fileName;
		}
		app.url = url;
		app.fileName = fileName;
		app.packageName = packageName;
		app.md5 = md5;
		// Recorded as page 3, with the caller's from in place of mode.
		AccountStore.recordAction(this, id, 3, totalCount, from);
		NetworkUtils.startTask(this, app, handler, false, false);
	}

	@Override
	@JavascriptInterface
	public void share(String url, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	@JavascriptInterface
	public void exit() {
		finish();
	}
}
