/*
 * Keeps invitation messages in a SQLite table of the app's shared database and creates the table
 * in the constructor. saveMessage writes one row per message, and getMessagesList reads all rows
 * newest first by row id. deleteMessage and clearHistory remove every row whose sender matches.
 * Status is stored as the enum's ordinal, so writing and reading depend on the enum keeping its
 * order.
 */
package com.prilanex.meigua.hxim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.hxim.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitation messages (contact invites, agreements, group applications) in the app database;
 * clearing a user's history drops that user's messages.
 */
public class ChatHistoryCleaner {
	static final String TABLE = "new_friends_msgs";

	private final SQLiteDatabase db;

	public ChatHistoryCleaner(Context context) {
		db = LikesApp.getInstance().getDbManager().getDatabase(context);
		// IF NOT EXISTS lets every instance run this safely against an existing table; the
		// autoincrement id is what orders the list.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, time INTEGER, reason TEXT, groupid TEXT, groupname TEXT, status INTEGER)");
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("time", message.getTime());
		values.put("reason", message.getReason());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		// Stored as the ordinal, so BEINVITEED is 0, BEAGREED 1 and BEAPPLYED 2.
		values.put("status", message.getStatus().ordinal());
		db.insert(TABLE, null, values);
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// A higher id was inserted later, so descending id gives the newest message first.
		Cursor cursor = db.rawQuery("select username, time, reason, groupid, groupname, status from " + TABLE + " order by id desc", null);
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(cursor.getString(0));
			msg.setTime(cursor.getLong(1));
			msg.setReason(cursor.getString(2));
			msg.setGroupId(cursor.getString(3));
			msg.setGroupName(cursor.getString(4));
			// An ordinal outside the enum, e.g. 3, throws ArrayIndexOutOfBoundsException here.
			msg.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(5)]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	public void deleteMessage(String from) {
		// Only username is matched, so contact invites and group applications from that user all
		// go.
		db.delete(TABLE, "username = ?", new String[] { from });
	}

	/** Drops everything stored for this user (ConversationListFragment, deleting a conversation). */
	public void clearHistory(String username) {
		deleteMessage(username);
	}
}
