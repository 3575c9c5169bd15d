/*
 * Covers the favourites and settings tabs using entries made by save(), which creates an empty XML
 * file under COOK/data and records it with the save manager, so each test starts with known rows
 * and files. The delete test walks delete mode: select all, unmark one, delete, then select all
 * and delete the rest. After each delete it checks the files, the list and the database. The cache
 * test checks that the settings screen's clear action removes saved files, cached pictures, the
 * temp download and the saved list.
 */
package com.veltelix.family.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.data.ZdpSaveDataManager;
import com.veltelix.family.cookbook.data.ZdpSaveItemInfo;
import com.veltelix.family.cookbook.db.ZdpDBHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SavedDataTest extends CookTestCase {

	private File save(String name, String page) throws Exception {
		File xml = new File(ZdpAplication.getInstance().getSDPath() + "/COOK/data/" + page + ".xml");
		// createNewFile fails the test if the file already exists, so each page may be saved once
		// per test.
		assertTrue(xml.createNewFile());
		ZdpSaveItemInfo item = new ZdpSaveItemInfo();
		item.setName(name);
		item.setTextLocal(xml.getPath());
		item.setTextNetwork(RecipeTest.SITE + page);
		// The local path points at the empty file and the network URL at the page under
		// RecipeTest.SITE.
		ZdpSaveDataManager.getInstance().insertData(item);
		return xml;
	}

	private ZdpMainActivity openTab(int tab) {
		ZdpMainActivity main = Robolectric.buildActivity(ZdpMainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	@Test
	public void deleteModeSelectsAllUnmarksOneThenSelectsAllAgain() throws Exception {
		File first = save("红烧肉", "101.html");
		File second = save("番茄炒蛋", "102.html");
		ZdpMainActivity main = openTab(R.id.main_tab_follow_line);
		ListView list = (ListView) main.findViewById(R.id.main_find_listView);
		TextView mode = (TextView) main.findViewById(R.id.main_title_clear);
		View delete = main.findViewById(R.id.main_tab_delete_delete);
		assertEquals(2, list.getAdapter().getCount());

		TextView selectAll = (TextView) main.findViewById(R.id.main_tab_delete_select);
		mode.performClick();
		assertEquals("取消", mode.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_delete).getVisibility());
		selectAll.performClick();
		// newest first; in delete mode a tap unmarks instead of opening
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		delete.performClick();
		assertEquals("删除", mode.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_delete).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("番茄炒蛋", ((ZdpSaveItemInfo) list.getAdapter().getItem(0)).getName());
		assertFalse(first.exists());
		assertTrue(second.exists());

		// one tap on 全选 marks every row again
		mode.performClick();
		selectAll.performClick();
		// With every row marked, the button's label changes to 取消选择.
		assertEquals("取消选择", selectAll.getText().toString());
		delete.performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_find_null).getVisibility());
		assertFalse(second.exists());
		// The database is read directly, so the rows must be gone there too and not only from the
		// adapter.
		assertEquals(0, new ZdpDBHelper(main).select().getCount());

		// a category picked from the side menu in delete mode leaves delete mode
		mode.performClick();
		((ListView) main.findViewById(R.id.main_slidingmenu_listview)).performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_select).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_tab_delete).getVisibility());
		assertEquals("删除", mode.getText().toString());
		// the picked category's first page comes in
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void clearCacheEmptiesFoldersAndSavedList() throws Exception {
		File xml = save("红烧肉", "101.html");
		ZdpMainActivity main = openTab(R.id.main_tab_more_line);
		File picture = new File(main.getExternalCacheDir(), "101.html.jpeg");
		File apk = new File(ZdpAplication.getInstance().getSDPath() + "/COOK/temp/cookbook.apk");
		apk.getParentFile().mkdirs();
		// One file the clear must remove from each place: a cached picture and a download in
		// COOK/temp, whose folder is made first.
		assertTrue(picture.createNewFile() && apk.createNewFile());
		assertEquals("1.0.0", ((TextView) main.findViewById(R.id.main_setting_version_text)).getText().toString());

		main.findViewById(R.id.main_setting_clear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存数据?", ((TextView) dialog.findViewById(R.id.alter_dialog_message)).getText().toString());
		dialog.findViewById(R.id.alter_dialog_btn_sure).performClick();
		waitUntil(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertFalse(xml.exists() || picture.exists() || apk.exists());
		assertTrue(ZdpSaveDataManager.getInstance().getSaveItemInfos().isEmpty());
		assertEquals(0, new ZdpDBHelper(main).select().getCount());
	}
}
