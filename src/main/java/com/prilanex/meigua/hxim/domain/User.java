/*
 * A value object for one chat contact: user name, nick, avatar URL, sort letter and unread count.
 * Equality and hash code use only the user name, so two objects with the same name are equal
 * whatever their nick or avatar. A user with a null name equals nothing, not even itself.
 */
package com.prilanex.meigua.hxim.domain;

/**
 * A chat contact kept in LikesApp's contact list, keyed by its chat user name.
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	/** The sort letter of the contact list; callers use both header and initial letter for it. */
	private String initialLetter;
	private int unreadMsgCount;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	/**
	 * Reads the same field as getInitialLetter, so setHeader and setInitialLetter overwrite each
	 * other.
	 */
	public String getHeader() {
		return initialLetter;
	}

	public void setHeader(String header) {
		this.initialLetter = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof User && username != null && username.equals(((User) o).username);
	}

	@Override
	public int hashCode() {
		// Null names hash to 0, matching equals, which never calls them equal.
		return username == null ? 0 : username.hashCode();
	}
}
