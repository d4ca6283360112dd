/*
 * Stores chat contacts in a users table keyed by user name in the app's shared database, creating
 * it in the constructor if absent. saveContacts replaces the whole table with the given list,
 * while saveContact inserts or overwrites a single user.
 */
package com.prilanex.meigua.hxim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.hxim.domain.User;

import java.util.List;

/**
 * The chat contacts in the app database.
 */
public class ContactDao {
	static final String TABLE = "users";

	private final SQLiteDatabase db;

	public ContactDao(Context context) {
		db = LikesApp.getInstance().getDbManager().getDatabase(context);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
	}

	public void saveContacts(List<User> contactList) {
		// Clearing first means contacts missing from the new list are dropped.
		db.delete(TABLE, null, null);
		for (User user : contactList) {
			saveContact(user);
		}
	}

	public void saveContact(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		// replace overwrites the row with the same username primary key, so saving a user twice
		// keeps one row.
		db.replace(TABLE, null, values);
	}

	public void deleteContact(String username) {
		db.delete(TABLE, "username = ?", new String[] { username });
	}
}
