/*
 * Tests the promotion features against a PromotionStandIn started once from a JSON app list, with
 * pictures and APKs coming through the WebStandIn proxy. It covers the floating player on the main
 * screen with a stored voice file, and the panel screen zdpMyMediaActivity in its native
 * (panelType 1) and web (panelType 2) forms. It also covers the download button through install
 * and open, and Packet's byte layout. Finally it covers ApiClient, HttpRequestTask and
 * RequestDispatcher on paging, retry, failure and no network. Before each test the ApiClient
 * singleton is dropped, storage is marked mounted, and the server URL is stored in the preference
 * the tests later change.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veltelix.family.cookbook.download.ApiClient;
import com.veltelix.family.cookbook.download.AppInfo;
import com.veltelix.family.cookbook.download.ConfigKeys;
import com.veltelix.family.cookbook.download.Packet;
import com.veltelix.family.cookbook.floating.RecommendView;
import com.veltelix.family.cookbook.net.HttpRequest;
import com.veltelix.family.cookbook.net.HttpRequestTask;
import com.veltelix.family.cookbook.net.RequestDispatcher;
import com.veltelix.family.cookbook.util.ZdpSpUtil;
import com.veltelix.family.cookbook.view.CacheImageView;
import com.veltelix.family.cookbook.view.ImageGallery;
import com.veltelix.family.cookbook.view.ThumbnailStrip;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.PromotionStandIn;

/** Jobs 15-17 and 19: the floating player, the promotion panels and the lists from the promotion server. */
public class PromotionTest extends CookTestCase {
	/**
	 * Base of the picture URLs; the files come from the web folder behind the proxy.
	 */
	static final String IMG = "http://promo.veltelix.com/img/";
	static PromotionStandIn promo;
	Application context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startPromo() throws Exception {
		promo = PromotionStandIn.start(new File("src/test/resources/promotion/apps.json"));
	}

	@AfterClass
	public static void stopPromo() {
		promo.stop();
	}

	@Before
	public void useStandIn() throws Exception {
		set(ApiClient.class, null, "instance", null);
		// Makes Environment report external storage as mounted for the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ZdpSpUtil.put(context, "promotion", "server", promo.url());
	}

	/**
	 * A full AppInfo for app id 1. panelType picks the panel, screenshotUrls holds two URLs split
	 * by ";", and resourceFolder "r" puts the voice file at rootDir + "1/r/dt/vol.dat".
	 */
	static AppInfo promotion(int panelType) {
		AppInfo app = new AppInfo();
		app.id = 1;
		app.name = app.title = "Demo";
		app.packageName = "com.example.demo";
		app.url = "http://promo.veltelix.com/apk/demo.apk";
		app.fileName = "demo.apk";
		app.iconUrl = IMG + "icon.png";
		app.screenshotUrls = IMG + "s1.png;" + IMG + "s2.png";
		app.summary = "A demo";
		app.description = "<b>Demo</b>";
		app.type = "工具";
		app.version = "1.2";
		// Shown as 2.92M on the page: 3000 / 1024 = 2.9297, cut to two places rather than rounded.
		app.size = 3000;
		app.panelType = panelType;
		app.displayMode = 1;
		app.layoutType = 1;
		app.resourceFolder = "r";
		return app;
	}

	/**
	 * Uses mode 0 and builds the screen through the full lifecycle, so the panel exists and onTap
	 * has run.
	 */
	zdpMyMediaActivity open(AppInfo app) {
		return Robolectric.buildActivity(zdpMyMediaActivity.class,
				zdpMyMediaActivity.createIntent(context, 0, app.getInfo())).setup().get();
	}

	static ViewGroup panel(zdpMyMediaActivity activity) {
		// Child 0 of the content root is the host view set by setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Searches depth first, in child order, with the root included.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(root))
			out.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(find(((ViewGroup) root).getChildAt(i), type));
		return out;
	}

	/**
	 * Returns the first exact match, or null when there is none.
	 */
	static TextView withText(View root, String text) {
		for (TextView v : find(root, TextView.class))
			if (v.getText().toString().equals(text))
				return v;
		return null;
	}

	static int width(ImageView v) {
		// Returns -1 until a bitmap is set, so waits can poll for a loaded picture by its pixel
		// width.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : -1;
	}

	static void back(zdpMyMediaActivity activity) {
		// Both halves are sent: the panel sees the down through onKeyDown, and the default back
		// handling acts only when the matching up follows.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// Finds only fields declared on the object's own class, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static void set(Class<?> c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// For static fields o is null, as in useStandIn.
		f.set(o, value);
	}

	@Test
	public void mainScreenPlaysStoredPromotionAndOpensItsPanel() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir);
		// vol.dat sits under id 1 and resource folder "r", beside promotion.json, which holds the
		// stored promotion for the main screen.
		File voice = new File(root, "1/r/dt/vol.dat");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] { 1 });
		Files.write(new File(root, "promotion.json").toPath(), promotion(1).getInfo().getBytes("UTF-8"));
		// Built as a string so it matches the data source the player sets; it is also the key for
		// the media info below.
		String voicePath = Environment.getExternalStorageDirectory() + "/" + ConfigKeys.rootDir + "1/r/dt/vol.dat";
		// Registers a clip of 1000 ms with no preparation delay for that path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));

		ActivityController<ZdpMainActivity> screen = Robolectric.buildActivity(ZdpMainActivity.class).setup();
		ZdpMainActivity main = screen.get();
		// The floating player's private view, reached through the PlayerManager singleton.
		View player = get(PlayerManager.getInstance().getPlayer(), "view");
		assertTrue(player.isAttachedToWindow());

		// voice off (no auto play): a tap plays vol.dat, a second tap pauses it
		View voiceButton = player.findViewWithTag(4);
		voiceButton.performClick();
		// The view's own MediaPlayer, read by field name so that its shadow state can be checked.
		MediaPlayer media = get(player, "player");
		assertEquals(DataSource.toDataSource(voicePath), shadowOf(media).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
		// leaving the main screen pauses the voice, coming back plays it on
		screen.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media).getState());
		screen.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
		voiceButton.performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media).getState());
		// on again it plays out, and leaving and coming back doesn't play it again
		voiceButton.performClick();
		// One second of looper time reaches the 1000 ms duration, so playback completes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.pause().resume();
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(media).getState());

		// "more" opens the panel screen for the promotion
		player.findViewWithTag(2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(zdpMyMediaActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries the promotion as its info extra, which is parsed back to check the
		// package.
		assertEquals("com.example.demo", AppInfo.fromJson(next.getStringExtra("info")).packageName);

		// the close button shows after 3 s and closes the window
		View close = player.findViewWithTag(0);
		assertEquals(View.GONE, close.getVisibility());
		// Advances the looper clock by the 3 s the close button waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// Runs pending main-looper work so the window's removal has taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(player.isAttachedToWindow());
	}

	@Test
	public void detailPageShowsAppGalleryRecommendationsAndPagedMoreList() throws Exception {
		zdpMyMediaActivity activity = open(promotion(1));
		ViewGroup panel = panel(activity);
		View page = panel.getChildAt(0);
		List<String> texts = texts(page);
		assertTrue(texts.toString(), texts.containsAll(List.of("Demo", "A demo", "类型：工具", "版本：1.2", "大小: 2.92M", "免费下载")));

		// icon and two screenshots from the picture host
		CacheImageView icon = find(page, CacheImageView.class).get(0);
		ThumbnailStrip strip = find(page, ThumbnailStrip.class).get(0);
		// Widths 7 and 9 are those of the served icon and screenshot files, so once loaded each
		// view shows its own picture.
		waitUntil(() -> width(icon) == 7 && width((ImageView) strip.getChildAt(0)) == 9
				&& width((ImageView) strip.getChildAt(1)) == 9);
		icon.loadImage(IMG + "icon.png", null);

		// a screenshot opens the gallery at it; back closes the gallery, not the screen
		ImageGallery gallery = find(page, ImageGallery.class).get(0);
		// Child 1 is the second screenshot, so the gallery opens at position 1.
		strip.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(1, gallery.getSelectedItemPosition());
		// its indicators: the selected one for the screenshot shown, the other for the rest
		List<Bitmap> drawn = new ArrayList<Bitmap>();
		// drawIndicators is private, so it is called with a Canvas that only records bitmaps,
		// which checks the indicator order without pixels. With two screenshots and position 1
		// selected, that order is unselected, then selected.
		Method indicators = ImageGallery.class.getDeclaredMethod("drawIndicators", Canvas.class);
		indicators.setAccessible(true);
		indicators.invoke(gallery, new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn.add(bitmap);
			}
		});
		assertEquals(List.of(get(gallery, "unselectedIndicator"), get(gallery, "selectedIndicator")), drawn);
		back(activity);
		assertEquals(View.GONE, gallery.getVisibility());
		assertFalse(activity.isFinishing());

		// recommendations: the first two apps of the server
		GridView grid = find(page, GridView.class).get(0);
		waitUntil(() -> grid.getAdapter().getCount() == 2 && grid.getVisibility() == View.VISIBLE);
		// Item 1 is the server's second app.
		assertEquals("Clock", ((AppInfo) grid.getAdapter().getItem(1)).name);
		// the refresh icon reloads them; the grid's items change on the main thread only
		RecommendView recommendations = find(page, RecommendView.class).get(0);
		// The adapter and the RecommendView each keep a field named items; both are pointed at one
		// watched list, seeded from the adapter's.
		MainThreadList recommended = MainThreadList.into(grid.getAdapter(), "items", recommendations, "items");
		Object shown = grid.getAdapter().getItem(0);
		((ViewGroup) recommendations.getChildAt(1)).getChildAt(1).performClick();
		// The first item must be a different object after the reload, not the same list shown
		// again.
		waitUntil(() -> grid.getAdapter().getItem(0) != shown && grid.getVisibility() == View.VISIBLE);
		assertFalse(recommended.changedElsewhere);
		// a thumbnail that arrives once its cell is gone is dropped
		File thumb = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir + "11/icon.png.dat");
		// Deleting the cached thumbnail makes getView fetch it again, and then the cell is
		// removed. The file's return shows the fetch has finished, and idle runs its delivery to
		// the cell that is gone, which must not fail.
		assertTrue(thumb.delete());
		grid.getAdapter().getView(0, null, grid);
		grid.removeAllViewsInLayout();
		waitUntil(thumb::exists);
		idle();

		// "更多": four apps, the footer brings the last two and then hides
		withText(page, "更多").performClick();
		// Child 2 of the panel holds the "更多" list.
		View more = panel.getChildAt(2);
		assertEquals(View.VISIBLE, more.getVisibility());
		ListView list = find(more, ListView.class).get(0);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// One row of the count is the footer, which leaves four apps.
		assertEquals(4, list.getAdapter().getCount() - 1);
		// The same approach as for the grid: the wrapped adapter and the list view share one
		// watched list.
		MainThreadList moreItems = MainThreadList.into(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(),
				"items", more, "items");
		// Position 4 is the row after the four apps, which is the footer.
		TextView footer = withText(list.getAdapter().getView(4, null, list), "点击获取更多");
		footer.performClick();
		// Six apps and a hidden footer mean that the second page ended the list.
		waitUntil(() -> list.getAdapter().getCount() - 1 == 6 && footer.getVisibility() == View.GONE);
		View row = list.getAdapter().getView(5, null, list);
		assertTrue(texts(row).containsAll(List.of("Paint", "版本：1.0", "大小：30K")));
		assertFalse(moreItems.changedElsewhere);

		// back leaves the list for the app page, then the page closes the screen
		back(activity);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, more.getVisibility());
		assertFalse(activity.isFinishing());
		// Now the panel no longer holds the key, so the default handling finishes the screen.
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadButtonShowsProgressAndOpensOnceInstalled() throws Exception {
		zdpMyMediaActivity activity = open(promotion(1));
		View page = panel(activity).getChildAt(0);
		TextView button = withText(page, "免费下载");
		// The click also finishes the activity at once, but its views stay usable for the checks
		// below.
		button.performClick();
		assertTrue(activity.isFinishing());

		// one main-looper task at a time, so the progress report is seen before the completion
		long end = System.currentTimeMillis() + 15000;
		while (!button.getText().toString().startsWith("正在下载") && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle())
				shadowOf(Looper.getMainLooper()).runOneTask();
			else
				Thread.sleep(10);
		}
		assertEquals("正在下载    100 %", button.getText().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), ConfigKeys.rootDir + "1/demo.apk");
		// The file on storage is rootDir + id + file name, as in PromotedDownloadTest.
		waitUntil(() -> apk.exists() && "点击安装".equals(button.getText().toString()));

		// the system's broadcast of the installed package reaches the manifest's receiver
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo"));
		// Every receiver the manifest registers for this action gets the broadcast directly, as
		// the system would send it.
		for (BroadcastReceiver receiver : shadowOf(context).getReceiversForIntent(added))
			receiver.onReceive(context, added);
		waitUntil(() -> "点击打开".equals(button.getText().toString()));

		// 点击打开 starts the installed app
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.demo";
		launcher.activityInfo.name = "com.example.demo.Main";
		// Without a launcher activity for the package, the package manager resolves nothing for
		// the button to start.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.demo"), launcher);
		// Clears earlier recorded starts, so the next one read is the launch.
		shadowOf(context).clearNextStartedActivities();
		button.performClick();
		assertEquals("com.example.demo.Main", shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webPanelOpensPromotionPageWithToolbar() throws Exception {
		zdpMyMediaActivity activity = open(promotion(2));
		WebView web = find(panel(activity), WebView.class).get(0);
		// The page URL is the prefix, id 1, the screen density (160 by default under Robolectric)
		// and the suffix.
		assertEquals(ConfigKeys.pageUrlPrefix + "1&post.dpi=160" + ConfigKeys.pageUrlSuffix,
				shadowOf(web).getLastLoadedUrl());

		ProgressBar progress = find(panel(activity), ProgressBar.class).get(0);
		// Progress is fed to the chrome client directly; at 100 the bar hides.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// a link to another site opens outside the panel, away from its "cweb" bridge
		WebViewClient links = shadowOf(web).getWebViewClient();
		// true means the WebView does not load the link itself.
		assertTrue(links.shouldOverrideUrlLoading(web, "http://elsewhere.example/page.html"));
		assertFalse(links.shouldOverrideUrlLoading(web, ConfigKeys.pageUrlPrefix + "2"));

		// the toolbar's close button ends the screen
		assertFalse(activity.isFinishing());
		// Tag 4 on the web toolbar is its close button.
		panel(activity).findViewWithTag(4).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void packetCarriesTrimmedChannelAndData() {
		byte[][] sent = new byte[1][];
		// An anonymous subclass whose initializer sets the protected fields and keeps the result
		// of toBytes in the one-slot array.
		new Packet(context) {
			{
				channel = " web ";
				extraData = "x ";
				reservedData = " y";
				sent[0] = toBytes();
			}
		};
		// the last field is the reserved data: tag 0x11, length 1, "y"
		byte[] tail = Arrays.copyOfRange(sent[0], sent[0].length - 4, sent[0].length);
		// The length takes two bytes, high byte first; the trimmed "y" is one byte long, where "
		// y" would be two.
		assertArrayEquals(new byte[] { 0x11, 0, 1, 'y' }, tail);
	}

	@Test
	public void listRequestsSliceAndFailWithoutAnswer() throws Exception {
		ApiClient api = ApiClient.getInstance(context);
		// Returns pages of up to 4 apps from the given offset; hasMore on the items tells whether
		// more follow: 1 on the first page and 0 at the end.
		AppInfo[] first = api.fetchListWithCount("u", 4, "1", 0);
		AppInfo[] last = api.fetchListWithCount("u", 4, "1", 4);
		assertEquals(4, first.length);
		assertEquals(1, first[0].hasMore);
		assertEquals("Chess", last[0].name);
		assertEquals(0, last[1].hasMore);

		// a 503 is tried again: the second answer's list comes back
		HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		int[] calls = { 0 };
		busy.createContext("/list", x -> {
			byte[] list = "[{\"name\":\"Again\"}]".getBytes("UTF-8");
			// The first call gets 503 and every later one gets 200, both with the same body.
			x.sendResponseHeaders(calls[0]++ == 0 ? 503 : 200, list.length);
			x.getResponseBody().write(list);
			x.close();
		});
		busy.start();
		// Points ApiClient at this server for the next fetch.
		ZdpSpUtil.put(context, "promotion", "server", "http://127.0.0.1:" + busy.getAddress().getPort() + "/list");
		// Passes only if the request is sent again after the 503.
		assertEquals("Again", api.fetchList("l", 2, "1")[0].name);
		busy.stop(0);

		// host names go through the JVM's proxy (the web stand-in); a task that throws (a space in
		// its URL) fails without stopping the queue
		RequestDispatcher dispatcher = new RequestDispatcher();
		// Submitted first, so the second task only runs if the dispatcher survives the exception.
		HttpRequestTask broken = new HttpRequestTask(context, new HttpRequest(IMG + "no icon.png"));
		HttpRequestTask task = new HttpRequestTask(context, new HttpRequest(IMG + "icon.png"));
		dispatcher.submit(broken);
		dispatcher.submit(task);
		waitUntil(() -> task.getStatus() == 200);
		assertEquals(-3, broken.getStatus());
		// The body read must equal the icon file in the web folder.
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/web/promo.veltelix.com/img/icon.png").toPath()),
				task.getResponseStream().readAllBytes());

		// a task submitted while the one before has failed but not yet returned still runs
		CountDownLatch submitted = new CountDownLatch(1);
		// execute sets -3 at once but blocks until the latch opens, so the dispatcher still holds
		// a failed, running task when next is submitted.
		HttpRequestTask failed = new HttpRequestTask(context, new HttpRequest(IMG + "none.png")) {
			public void execute() {
				setStatus(-3);
				try {
					submitted.await();
				} catch (InterruptedException e) {
				}
			}
		};
		HttpRequestTask next = new HttpRequestTask(context, new HttpRequest(IMG + "icon.png"));
		dispatcher.submit(failed);
		waitUntil(() -> failed.getStatus() == -3);
		dispatcher.submit(next);
		submitted.countDown();
		waitUntil(() -> next.getStatus() == 200);

		// a missing list, no server set, no network: no apps
		ZdpSpUtil.put(context, "promotion", "server", promo.url().replace("/list", "/none"));
		assertNull(api.fetchList("l", 2, "1"));
		// An empty server setting also makes fetchList return null.
		ZdpSpUtil.put(context, "promotion", "server", "");
		assertNull(api.fetchList("l", 2, "1"));
		ZdpSpUtil.put(context, "promotion", "server", promo.url());
		// With no active network, a task ends with status -4 and fetchList returns null.
		shadowOf((ConnectivityManager) context.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpRequestTask offline = new HttpRequestTask(context, new HttpRequest(promo.url()));
		dispatcher.submit(offline);
		waitUntil(() -> offline.getStatus() == -4);
		assertNull(api.fetchList("l", 2, "1"));

		// the "更多" list tells the user
		zdpMyMediaActivity activity = open(promotion(1));
		withText(panel(activity), "更多").performClick();
		// The panel's list fetch fails while the network is still off, and the panel reports this
		// in a toast.
		waitUntil(() -> "列表未加载成功，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
