/*
 * Writes pushed notification records into two SQLite tables. The constructor must run before any
 * save, because it creates both tables when they are missing. Each save then copies one bean's
 * fields into a ContentValues row and inserts it, and SQLite assigns the _id.
 */
package com.prilanex.meigua.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prilanex.meigua.data.pojo.NotificationStaticInfo;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;

/**
 * Keeps the records of push messages: comment/follow/like records and system notices, one table
 * each, every row with its nType.
 */
public class NotificationStore {
	static final String TABLE_STATIC = "notify_static";
	static final String TABLE_SYSTEM = "notify_system";

	/**
	 * Supplied by the caller; this class never closes it.
	 */
	private final SQLiteDatabase db;

	public NotificationStore(SQLiteDatabase db) {
		this.db = db;
		// IF NOT EXISTS lets the constructor run on every start without error and without dropping
		// rows already stored.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STATIC
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ntype INTEGER, uid TEXT, nick TEXT, head TEXT, time TEXT, toid TEXT, extend TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SYSTEM
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ntype INTEGER, uid TEXT, nick TEXT, head TEXT, time TEXT, dep TEXT, extend TEXT)");
	}

	/**
	 * Null bean fields are stored as NULL. ntype is always written, and it is 0 if the bean never
	 * had it set.
	 */
	public void saveStaticInfo(NotificationStaticInfo info) {
		ContentValues values = new ContentValues();
		values.put("ntype", info.getnType());
		values.put("uid", info.getUid());
		values.put("nick", info.getNick());
		values.put("head", info.getHead());
		values.put("time", info.getTime());
		values.put("toid", info.getToid());
		values.put("extend", info.getExtend());
		db.insert(TABLE_STATIC, null, values);
	}

	/**
	 * Same layout as the static table, except that dep takes the place of toid.
	 */
	public void saveSystemInfo(NotificationSystemInfo info) {
		ContentValues values = new ContentValues();
		values.put("ntype", info.getnType());
		values.put("uid", info.getUid());
		values.put("nick", info.getNick());
		values.put("head", info.getHead());
		values.put("time", info.getTime());
		values.put("dep", info.getDep());
		values.put("extend", info.getExtend());
		db.insert(TABLE_SYSTEM, null, values);
	}
}
