/*
 * Serializable bean for one pushed system notice. It has the same type, user and time fields as
 * NotificationStaticInfo, with dep where that class has toid. NotificationStore.saveSystemInfo
 * writes it to its own table.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * Pushed system notice (see PushParser); extend is the URL to open, nType 4 has no link.
 */
public class NotificationSystemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int nType;
	private String uid;
	private String nick;
	private String head;
	private String time;
	private String dep;
	/**
	 * Stored unchanged in the extend column; nothing here checks that it is a URL or that it is
	 * present.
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

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
