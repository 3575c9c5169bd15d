/*
 * Exercises the recipe list and detail screens against the test site under SITE. List pages arrive
 * two recipes to a row, the footer fetches the next index page, and an image tap hands the page,
 * title and picture URLs to the detail screen. The detail test loads a recipe and saves it,
 * checking the saved XML and cached picture. It then reopens the recipe from the favourites tab
 * twice: once from the local file with the network cut off, and once from the web after that file
 * is deleted.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.view.ZdpPullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecipeTest extends CookTestCase {
	static final String SITE = "http://www.chinacaipu.com/menu/jiachangcaipu/";
	/**
	 * Compared verbatim, so the tab and spaces leading the second entry are part of the expected
	 * text.
	 */
	static final List<String> DETAIL = Arrays.asList("红烧肉", "\t     肥而不腻", "=========================", "小火慢炖一小时");

	@Test
	public void listShowsTwoARowOpensARecipeAndFooterLoadsNextPage() throws Exception {
		// a page that arrives after its screen is gone is dropped
		CountDownLatch hold = new CountDownLatch(1);
		Handler https = ZdpAplication.getInstance().getHttpsHandler();
		// Holding the https handler on the latch makes the main screen's first page request queue
		// behind it until the screen is destroyed.
		https.post(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		Robolectric.buildActivity(ZdpMainActivity.class).setup().pause().stop().destroy();
		hold.countDown();
		CountDownLatch replied = new CountDownLatch(1);
		// A task posted to the same handler runs after everything queued before it, so once
		// replied counts down the held request has finished and idle() can deliver its late
		// result.
		https.post(replied::countDown);
		replied.await();
		idle();

		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class).setup().get();
		ZdpPullToRefreshListView list = (ZdpPullToRefreshListView) main.findViewById(R.id.main_main_listView);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two rows hold the first page's four recipes.
		waitUntil(() -> adapter.getCount() == 2);
		// the first page is GB2312 text
		assertEquals(Arrays.asList("红烧肉", "番茄炒蛋"), texts(adapter.getView(0, null, list)));

		// List positions count the header, so position 1 is adapter row 0; its second image is the
		// row's right-hand recipe, 102.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.cook_book_listview_image1).performClick();
		// the picture handed to the detail screen outlives the drawing cache it came from
		assertFalse(ZdpAplication.getInstance().getCookDetailBitmap().isRecycled());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SITE + "102.html", open.getStringExtra("cook_detail_url"));
		assertEquals("番茄炒蛋", open.getStringExtra("cook_detail_title"));
		assertEquals("http://www.chinacaipu.com/img/102.png", open.getStringExtra("cook_detail_iamge_url"));
		// A fresh view of row 1 works too: its left-hand image opens 103.
		adapter.getView(1, null, list).findViewById(R.id.cook_book_listview_image).performClick();
		assertEquals(SITE + "103.html", shadowOf(main).getNextStartedActivity().getStringExtra("cook_detail_url"));

		// The footer is the list's last position.
		list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
		// index_2.html adds a third row.
		waitUntil(() -> adapter.getCount() == 3);
		assertEquals(Arrays.asList("宫保鸡丁", "糖醋排骨"), texts(adapter.getView(2, null, list)));

		// index_3.html is missing: the footer comes back and asks for index_4.html, whose one
		// recipe sits alone in its row
		list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
		waitUntil(() -> texts(list.getFootView()).contains("查看更多"));
		list.performItemClick(list.getFootView(), list.getCount() - 1, 0);
		waitUntil(() -> adapter.getCount() == 4);
		// Row 0's view is passed as convertView, so reusing a full row must blank the missing
		// right half and drop its click listener.
		View row = adapter.getView(3, adapter.getView(0, null, list), list);
		assertEquals(Arrays.asList("辣子鸡", ""), texts(row));
		assertFalse(row.findViewById(R.id.cook_book_listview_image1).hasOnClickListeners());
	}

	@Test
	public void detailOverTwoPagesSavedThenOpenedFromFavourites() throws Exception {
		// a page that fails to load takes its loading dialog down
		Robolectric.buildActivity(ZdpCookBookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ZdpCookBookDetailActivity.class).putExtra("cook_detail_url", SITE + "109.html")).setup();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZdpCookBookDetailActivity.class)
				.putExtra("cook_detail_url", SITE + "101.html").putExtra("cook_detail_title", "红烧肉")
				.putExtra("cook_detail_iamge_url", "http://www.chinacaipu.com/img/101.png");
		// the list hands over the picture it shows
		ZdpAplication.getInstance().setCookDetielBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
		ZdpCookBookDetailActivity detail = Robolectric.buildActivity(ZdpCookBookDetailActivity.class, intent).setup().get();
		View content = detail.findViewById(R.id.cook_detail_content);
		waitUntil(() -> texts(content).size() == 4);
		assertEquals(DETAIL, texts(content));
		// The picture sits between the texts as the content's second child.
		ImageView image = (ImageView) ((ViewGroup) content).getChildAt(1);
		waitUntil(() -> image.getDrawable() != null && image.getHeight() > 0);

		detail.findViewById(R.id.cook_book_detail_title_save).performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved XML is named after the page's last path segment plus .xml under COOK/data; the
		// picture goes to the external cache as 101.html.jpeg.
		File xml = new File(ZdpAplication.getInstance().getSDPath() + "/COOK/data/101.html.xml");
		assertTrue(xml.exists());
		File picture = new File(detail.getExternalCacheDir(), "101.html.jpeg");
		byte[] thumbnail = Files.readAllBytes(picture.toPath());
		detail.findViewById(R.id.cook_book_detail_title_save).performClick();
		waitUntil(() -> "已在列表中".equals(ShadowToast.getTextOfLatestToast()));
		// saving again keeps the handed-over picture
		assertArrayEquals(thumbnail, Files.readAllBytes(picture.toPath()));
		// The second save left the list at one entry.
		assertEquals(1, ZdpSaveDataManager.getInstance().getSaveItemInfos().size());

		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_follow_line).performClick();
		idle();
		ListView saved = (ListView) main.findViewById(R.id.main_find_listView);
		assertEquals(1, saved.getAdapter().getCount());
		saved.performItemClick(null, 0, 0);
		// This one intent is reused for both the offline and the online load below.
		Intent fromList = shadowOf(main).getNextStartedActivity();

		// offline: the saved file is all it needs
		System.setProperty("http.proxyPort", "1");
		ZdpCookBookDetailActivity local = Robolectric.buildActivity(ZdpCookBookDetailActivity.class, fromList).setup().get();
		assertEquals(DETAIL, texts(local.findViewById(R.id.cook_detail_content)));
		// A recipe opened from its saved file hides the save button.
		assertEquals(View.GONE, local.findViewById(R.id.cook_book_detail_title_save).getVisibility());

		assertTrue(xml.delete());
		// With the file gone the same intent has to fetch the pages, so web.useAsProxy() is called
		// again first.
		web.useAsProxy();
		ZdpCookBookDetailActivity remote = Robolectric.buildActivity(ZdpCookBookDetailActivity.class, fromList).setup().get();
		View remoteContent = remote.findViewById(R.id.cook_detail_content);
		waitUntil(() -> texts(remoteContent).size() == 4);
		assertEquals(DETAIL, texts(remoteContent));
	}
}
