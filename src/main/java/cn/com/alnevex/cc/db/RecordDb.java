/*
 * SQLite helper for two tables of places with the same columns: search_record for search history
 * and collect_record for favourites. One helper is shared through get. add splits a
 * comma-separated record into columns, and list returns rows newest first as SearchItem objects.
 * The DAOs in this package reach it only through get with the application context.
 */
package cn.com.alnevex.cc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.alnevex.cc.entity.SearchItem;

import java.util.LinkedList;

/**
 * 地点记录库：搜索历史与收藏两张表，每条记录为 addr,loc,lng,lat
 */
public class RecordDb extends SQLiteOpenHelper {
	static final String SEARCH = "search_record";
	static final String COLLECT = "collect_record";
	private static RecordDb instance;
	private final Context context;

	private RecordDb(Context context) {
		super(context, "records.db", null, 1);
		this.context = context;
	}

	static synchronized RecordDb get(Context context) {
		// The shared helper is rebuilt whenever the application context differs from the one it
		// holds; calls with any context of the same app reuse it.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new RecordDb(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] {SEARCH, COLLECT}) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, addr TEXT, loc TEXT, lng TEXT, lat TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 记录字符串 "addr,loc,lng,lat" 存为一行 */
	void add(String table, String record) {
		// The limit -1 keeps trailing empty fields. Example: "Home,Street,," gives four parts.
		// "Home,Street" gives two, so loc is "Street" and lng and lat become empty strings. A
		// comma inside the address shifts every later column.
		String[] f = record.split(",", -1);
		ContentValues values = new ContentValues();
		values.put("addr", f[0]);
		values.put("loc", f.length > 1 ? f[1] : "");
		values.put("lng", f.length > 2 ? f[2] : "");
		values.put("lat", f.length > 3 ? f[3] : "");
		getWritableDatabase().insert(table, null, values);
	}

	void delete(String table, String field, String value) {
		getWritableDatabase().delete(table, field + "=?", new String[] {value});
	}

	boolean has(String table, String addr) {
		Cursor c = getReadableDatabase().query(table, null, "addr=?", new String[] {addr}, null, null, null);
		try {
			// True when at least one row has this exact address.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** 最新的记录在前 */
	LinkedList<SearchItem> list(String table) {
		LinkedList<SearchItem> items = new LinkedList<SearchItem>();
		// Ordering by _id descending puts the row inserted last first, since AUTOINCREMENT ids
		// only grow.
		Cursor c = getReadableDatabase().query(table, new String[] {"addr", "loc", "lng", "lat"}, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				items.add(new SearchItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
			}
		} finally {
			c.close();
		}
		return items;
	}
}
