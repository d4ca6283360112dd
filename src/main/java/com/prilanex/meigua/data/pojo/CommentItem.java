/*
 * Plain holder for one comment row: the writer, the text and time, and for a reply the target's
 * id, nick and text; every field is stored and returned as given.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Comment on an activity; cmtstatus 0 is a comment and 1 a reply to toid/tnick/tmemo.
 */
public class CommentItem {

	private String uid;
	private String nick;
	private String avatarUrl;
	private String desc;
	private String time;
	private String toid;
	private String tnick;
	private String tmemo;
	/**
	 * An int left unset reads as 0, so an item where this was never set counts as a plain comment.
	 */
	private int cmtstatus;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public String getTnick() {
		return tnick;
	}

	public void setTnick(String tnick) {
		this.tnick = tnick;
	}

	public String getTmemo() {
		return tmemo;
	}

	public void setTmemo(String tmemo) {
		this.tmemo = tmemo;
	}

	public int getCmtstatus() {
		return cmtstatus;
	}

	public void setCmtstatus(int cmtstatus) {
		this.cmtstatus = cmtstatus;
	}
}
