/*
 * Wraps a SQLite database holding one saved-recipe table. onCreate builds the table, select lists
 * every row, insert adds a row from a ZdpSaveItemInfo and delete removes one by id. Each call gets
 * its database from SQLiteOpenHelper, which keeps the connection open between calls.
 */
package com.veltelix.family.cookbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltelix.family.cookbook.data.ZdpSaveItemInfo;

/**
 * Table of saved recipes. Columns, in the order ZdpSaveDataManager reads them: id, name, image
 * local, image network, text local, text network.
 */
public class ZdpDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "cookbook.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and every saved row instead of migrating
	 * them.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "save_cook";
	private static final String FIELD_ID = "_id";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_IMAGE_LOCAL = "image_local";
	private static final String FIELD_IMAGE_NETWORK = "image_network";
	private static final String FIELD_TEXT_LOCAL = "text_local";
	private static final String FIELD_TEXT_NETWORK = "text_network";

	public ZdpDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + FIELD_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + FIELD_NAME + " TEXT, "
				+ FIELD_IMAGE_LOCAL + " TEXT, " + FIELD_IMAGE_NETWORK + " TEXT, "
				+ FIELD_TEXT_LOCAL + " TEXT, " + FIELD_TEXT_NETWORK + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// The column order here is the order callers read by index, so reordering it breaks their
		// reads.
		return db.query(TABLE_NAME, new String[] { FIELD_ID, FIELD_NAME, FIELD_IMAGE_LOCAL,
				FIELD_IMAGE_NETWORK, FIELD_TEXT_LOCAL, FIELD_TEXT_NETWORK }, null, null, null,
				null, FIELD_ID);
	}

	/**
	 * @return 新纪录的id，失败时为-1
	 */
	public long insert(ZdpSaveItemInfo info) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_NAME, info.getName());
		cv.put(FIELD_IMAGE_LOCAL, info.getImageLocal());
		cv.put(FIELD_IMAGE_NETWORK, info.getImageNetwork());
		cv.put(FIELD_TEXT_LOCAL, info.getTextLocal());
		cv.put(FIELD_TEXT_NETWORK, info.getTextNetwork());
		// SQLite assigns _id, and the item's own id is ignored; a failed insert returns -1 as
		// noted above.
		return db.insert(TABLE_NAME, null, cv);
	}

	public void delete(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// An unknown id deletes nothing and raises no error.
		db.delete(TABLE_NAME, FIELD_ID + " = ?", new String[] { Long.toString(id) });
	}
}
