/*
 * Plain bean for one row of the chat list: the peer's avatar and nick, the last message and its
 * time, and an unread count, with nothing checked or derived.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Local chat peer of the old chat list.
 */
public class MsgChatItem {

	private String avatarUrl;
	private String nick;
	private String lastMsg;
	/**
	 * Kept as the string it was given; nothing here parses it into a date.
	 */
	private String time;
	/**
	 * Defaults to 0 when never set.
	 */
	private int unreadMsg;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnreadMsg() {
		return unreadMsg;
	}

	public void setUnreadMsg(int unreadMsg) {
		this.unreadMsg = unreadMsg;
	}
}
