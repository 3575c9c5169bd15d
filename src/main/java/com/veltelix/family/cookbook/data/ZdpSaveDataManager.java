/*
 * Singleton that mirrors the saved-items table in memory: on creation it reads every row into a
 * list. Each insert or delete then updates the database and the list together so the two stay in
 * step. Callers treat getSaveItemInfos as the live list and pass list positions back to
 * deleteData.
 */
package com.veltelix.family.cookbook.data;

import android.database.Cursor;

import com.veltelix.family.cookbook.app.ZdpAplication;
import com.veltelix.family.cookbook.db.ZdpDBHelper;

import java.util.ArrayList;

public class ZdpSaveDataManager {

	private static ZdpSaveDataManager mInstance;
	private ZdpDBHelper mDbHelper;
	private ArrayList<ZdpSaveItemInfo> mSaveItemInfos;

	private ZdpSaveDataManager() {
		mSaveItemInfos = new ArrayList<ZdpSaveItemInfo>();
		mDbHelper = new ZdpDBHelper(ZdpAplication.getInstance());

		initSaveData();
	}
	/**
	 * @name 从数据库获取数据，存到mSaveItemInfos<BR>
	 */
	private void initSaveData() {
		mSaveItemInfos.clear();
		Cursor cursor = mDbHelper.select();
		if (cursor.getCount() > 0) {
			// Rows are walked from last to first, so the list holds them in reverse cursor order,
			// and insertData keeps that order by adding new items at the front.
			cursor.moveToLast();
			for (int i = 0; i < cursor.getCount(); i++) {
				ZdpSaveItemInfo item = new ZdpSaveItemInfo();
				// Columns 0 to 5 are read by position: id, name, local and network image, then
				// local and network text.
				item.setId(cursor.getLong(0));
				item.setName(cursor.getString(1));
				item.setImageLocal(cursor.getString(2));
				item.setImageNetwork(cursor.getString(3));
				item.setTextLocal(cursor.getString(4));
				item.setTextNetwork(cursor.getString(5));
				cursor.moveToPrevious();
				mSaveItemInfos.add(item);
			}
			cursor.close();
		}else{
			cursor.close();
		}
		
	}

	public ArrayList<ZdpSaveItemInfo> getSaveItemInfos() {
		return mSaveItemInfos;
	}

	public static ZdpSaveDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new ZdpSaveDataManager();
		}
		return mInstance;
	}
	
	/**
	 * @return 新纪录插入的id
	 */
	public long insertData(ZdpSaveItemInfo content) {
		long result = mDbHelper.insert(content);
		if (result >= 0) {
			content.setId(result);
			mSaveItemInfos.add(0, content);
		}
		return result;
	}
	
	/**
	 * position must be the item's index in mSaveItemInfos and id its row id, and the two are not
	 * checked against each other.
	 */
	public long deleteData(long id, int position) {
			mDbHelper.delete(id);
			mSaveItemInfos.remove(position);
			return id;
	}
	
	public void clearData() {
		// each deletion shifts the list, so the index stays at the front
		for (int i = 0; i < mSaveItemInfos.size();) {
			deleteData(mSaveItemInfos.get(i).getId(), i);
		}
	}

}
