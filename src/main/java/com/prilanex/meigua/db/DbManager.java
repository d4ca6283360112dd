/*
 * Lazily creates a single SQLiteOpenHelper for the meigua.db file and hands out its writable
 * database to callers.
 */
package com.prilanex.meigua.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's local database; each store creates its own tables.
 */
public class DbManager {
	private SQLiteOpenHelper helper;

	/**
	 * Synchronized so that two threads cannot both create a helper. The application context keeps
	 * the helper from holding on to an activity. Each call returns getWritableDatabase(), which
	 * opens the file on first use.
	 */
	public synchronized SQLiteDatabase getDatabase(Context context) {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), "meigua.db", null, 1) {
				// Left empty because each store runs its own CREATE TABLE IF NOT EXISTS.
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}
}
