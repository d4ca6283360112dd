/*
 * Plain bean for one profile visitor: the id, nick, head, gender, age and visit time, all strings
 * kept as given.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Profile visitor; time is epoch milliseconds as a string.
 */
public class VisitorsData {

	private String uid;
	private String nick;
	private String head;
	private String gender;
	private String age;
	/**
	 * Parse it with Long.parseLong before use; for example "60000" is one minute after the epoch.
	 * Nothing here checks the format.
	 */
	private String time;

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
