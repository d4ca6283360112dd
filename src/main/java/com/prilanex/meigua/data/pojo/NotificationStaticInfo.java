/*
 * Serializable bean for one pushed comment, follow or like record: its type code, the user who
 * acted, the time, a toid and an extend string. NotificationStore.saveStaticInfo copies each field
 * into one column of its table.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * Pushed comment, follow or like record (see PushParser).
 */
public class NotificationStaticInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written to the ntype column as an integer; it is 0 when never set.
	 */
	private int nType;
	private String uid;
	private String nick;
	private String head;
	private String time;
	private String toid;
	/**
	 * Stored unchanged; nothing here parses it.
	 */
	private String extend;

	public int getnType() {
		return nType;
	}

	public void setnType(int nType) {
		this.nType = nType;
	}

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

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
