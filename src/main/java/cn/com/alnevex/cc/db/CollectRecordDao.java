/*
 * Favourite places kept in the collect_record table through the shared RecordDb. Every method
 * fetches the helper with the application instance, and the class keeps no state beyond its
 * singleton.
 */
package cn.com.alnevex.cc.db;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.SearchItem;

import java.util.LinkedList;

/**
 * 我的收藏
 */
public class CollectRecordDao {
	private static final CollectRecordDao instance = new CollectRecordDao();

	public static CollectRecordDao getInstance() {
		return instance;
	}

	/**
	 * record is "addr,loc,lng,lat". Nothing here prevents a second row for the same address;
	 * isHasRecord2 is the check for that.
	 */
	public void addRecord(String record) {
		RecordDb.get(SysApp.getInstance()).add(RecordDb.COLLECT, record);
	}

	/**
	 * field is a column name placed directly into the WHERE clause; only value is bound.
	 */
	public void deleteRecordByField(String field, String value) {
		RecordDb.get(SysApp.getInstance()).delete(RecordDb.COLLECT, field, value);
	}

	/**
	 * Matches on the address alone, ignoring location and coordinates.
	 */
	public boolean isHasRecord2(SearchItem item) {
		return RecordDb.get(SysApp.getInstance()).has(RecordDb.COLLECT, item.addr);
	}

	public LinkedList<SearchItem> getRecords() {
		return RecordDb.get(SysApp.getInstance()).list(RecordDb.COLLECT);
	}
}
