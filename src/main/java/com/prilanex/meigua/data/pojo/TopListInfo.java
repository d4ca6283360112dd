/*
 * Plain bean for one ranking row: the user, gender, age and birthday strings, a charm total, a
 * type code that chooses how the row is shown, and the user's interest labels.
 */
package com.prilanex.meigua.data.pojo;

import java.util.List;

/**
 * Ranking row; type 0 shows the charm value.
 */
public class TopListInfo {

	private String uid;
	private String nick;
	private String head;
	private String gender;
	private String age;
	private String birthday;
	/**
	 * Kept as a string; it is not summed or parsed here.
	 */
	private String charmSum;
	/**
	 * An int, so it is 0 when never set, and 0 is the type that shows charmSum; rows meant to show
	 * something else must set it.
	 */
	private int type;
	/**
	 * LableInfo entries as in MyUserInfo.tag; null until set.
	 */
	private List<LableInfo> tag;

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCharmSum() {
		return charmSum;
	}

	public void setCharmSum(String charmSum) {
		this.charmSum = charmSum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<LableInfo> getTag() {
		return tag;
	}

	public void setTag(List<LableInfo> tag) {
		this.tag = tag;
	}
}
