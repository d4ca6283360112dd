/*
 * Plain bean for one inline comment under a topic post: the writer's uid, nick and head, the text,
 * a status string that tells a comment from a reply, and tnick.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Inline comment shown under a topic post; cmtstatus "0" comment, "1" reply.
 */
public class TopicCommonPeople {

	private String uid;
	private String nick;
	private String head;
	private String memo;
	/**
	 * Held as a string, "0" or "1" as the class comment says; nothing here enforces either value,
	 * and it is null until set.
	 */
	private String cmtstatus;
	private String tnick;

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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCmtstatus() {
		return cmtstatus;
	}

	public void setCmtstatus(String cmtstatus) {
		this.cmtstatus = cmtstatus;
	}

	public String getTnick() {
		return tnick;
	}

	public void setTnick(String tnick) {
		this.tnick = tnick;
	}
}
