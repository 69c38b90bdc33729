/*
 * Search history in RecordDb's search_record table, with one row per address and the newest first.
 */
package cn.com.alnevex.cc.db;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.SearchItem;

import java.util.LinkedList;

/**
 * 搜索历史
 */
public class SearchRecordDao {
	private static final SearchRecordDao instance = new SearchRecordDao();

	public static SearchRecordDao getInstance() {
		return instance;
	}

	/** 同一地点只保留最近一次 */
	public void addRecord(String record) {
		RecordDb db = RecordDb.get(SysApp.getInstance());
		// Deleting by the address part before inserting moves a repeated search to the top: the
		// new row gets a larger _id, and list sorts by _id descending.
		db.delete(RecordDb.SEARCH, "addr", record.split(",", -1)[0]);
		db.add(RecordDb.SEARCH, record);
	}

	public LinkedList<SearchItem> getRecords() {
		return RecordDb.get(SysApp.getInstance()).list(RecordDb.SEARCH);
	}
}
