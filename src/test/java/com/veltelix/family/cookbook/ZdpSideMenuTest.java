/*
 * Drives the main screen under Robolectric to check the sliding side menu and the type pop-up. The
 * tests open the menu by its title button or by a swipe, and close it by picking a category or by
 * tapping the strip of content still in view. They also check that picking a category or a pop-up
 * type switches the title and the recipe list. Each test starts from a new activity and first
 * waits for the default list to show its first recipe. After each action, settle runs the main
 * looper half a second forward so that slides and posted work finish before the asserts.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltelix.family.cookbook.data.ZdpCookBookInof;
import com.veltelix.family.cookbook.data.ZdpItemInfo;
import com.veltelix.family.cookbook.slidingmenu.SlidingMenu;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Side menu and type pop-up of the main screen. */
public class ZdpSideMenuTest extends CookTestCase {
	private ZdpMainActivity mActivity;
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		// setupActivity takes the activity through create, start and resume, so its views exist
		// and can be clicked at once.
		mActivity = Robolectric.setupActivity(ZdpMainActivity.class);
		mList = (ListView) mActivity.findViewById(R.id.main_main_listView);
		waitForFirstRecipe("红烧肉");
	}

	@Test
	public void menuButtonOpensMenuAndPickingCategorySwitchesList() throws Exception {
		SlidingMenu menu = mActivity.getSlidingMenu();
		// The test reads child 1 of the menu as the content view, and its translationX as how far
		// the menu stands open.
		View content = menu.getChildAt(1);
		mActivity.findViewById(R.id.main_title_slidingmenu).performClick();
		settle();
		// the content slides aside, leaving the behind offset of it in view
		int width = mActivity.getResources().getDisplayMetrics().widthPixels;
		// With a 480 px wide screen the expected shift is 480 - 60 = 420; the int cast drops any
		// fraction of the float translation.
		assertEquals(width - width / 8, (int) content.getTranslationX());

		ListView categories = (ListView) mActivity.findViewById(R.id.main_slidingmenu_listview);
		assertTrue(categories.isShown());
		// Clicks position 1, the second category row, passing the row view laid out at that index
		// and id 1.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		settle();
		// Picking a category also closes the menu, so the content is back at offset 0.
		assertEquals(0, (int) content.getTranslationX());
		assertEquals("中华菜系-中华菜系", title());
		waitForFirstRecipe("东坡肉");
		// the pop-up now offers the picked category's sub-types
		mActivity.findViewById(R.id.main_title_operate).performClick();
		GridView types = typeGrid();
		// The grid is read again after the switch, so its four entries belong to the new category
		// and not to the default one.
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("川菜", ((ZdpItemInfo) types.getAdapter().getItem(0)).getName());
	}

	@Test
	public void pickingTypeInPopupSwitchesListAndTitle() throws Exception {
		mActivity.findViewById(R.id.main_title_operate).performClick();
		settle();
		PopupWindow pop = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		GridView types = typeGrid();
		assertEquals("荤菜", ((ZdpItemInfo) types.getAdapter().getItem(2)).getName());
		// The row view comes fresh from the adapter rather than from the grid's children, so the
		// click does not depend on the pop-up grid having laid out.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		settle();
		assertFalse(pop.isShowing());
		assertEquals("家常菜谱-素菜", title());
		waitForFirstRecipe("拍黄瓜");
	}

	@Test
	public void swipeOnContentOpensMenuAndTapBesideItClosesIt() {
		SlidingMenu menu = mActivity.getSlidingMenu();
		int width = menu.getWidth();
		// touch mode above is full screen: a swipe anywhere on the content opens the menu
		touch(menu, MotionEvent.ACTION_DOWN, width / 4);
		for (int x = width / 4; x <= width * 3 / 4; x += 20) {
			touch(menu, MotionEvent.ACTION_MOVE, x);
		}
		touch(menu, MotionEvent.ACTION_UP, width * 3 / 4);
		settle();
		assertEquals(width - width / 8, (int) menu.getChildAt(1).getTranslationX());
		// a tap on the strip of content left in view closes it
		touch(menu, MotionEvent.ACTION_DOWN, width - 5);
		touch(menu, MotionEvent.ACTION_UP, width - 5);
		settle();
		assertEquals(0, (int) menu.getChildAt(1).getTranslationX());
	}

	private void touch(View view, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Every event uses y = 200 and the current time as both down time and event time.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200, 0));
	}

	private GridView typeGrid() {
		PopupWindow pop = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
		return (GridView) pop.getContentView().findViewById(R.id.pop_type_select);
	}

	private String title() {
		return ((TextView) mActivity.findViewById(R.id.main_title_text)).getText().toString();
	}

	private void settle() {
		// idleFor moves the paused main looper's clock 500 ms ahead and runs every message that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// row 1 is the first row of recipes (row 0 is the pull-down header)
	private void waitForFirstRecipe(final String name) throws Exception {
		// The count is checked first, so position 1 is read only once the list has filled;
		// name.equals on the title means a null title just keeps the wait going.
		waitUntil(() -> mList.getCount() > 2
				&& name.equals(((ZdpCookBookInof) mList.getItemAtPosition(1)).getmTitle()));
	}
}
