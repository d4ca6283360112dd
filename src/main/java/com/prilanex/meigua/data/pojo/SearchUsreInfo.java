/*
 * Plain bean for one user search hit: the user id, nick, head and city, each set and read as
 * given.
 */
package com.prilanex.meigua.data.pojo;

/**
 * User search hit.
 */
public class SearchUsreInfo {

	private String uid;
	private String nick;
	private String head;
	/**
	 * Null when the hit carries no city.
	 */
	private String city;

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
