/*
 * Serializable bean for the signed-in user's own profile; every field is a string as received,
 * except tag, which is a list of LableInfo labels. Nothing here parses or checks a value. Fastjson
 * fills the bean through its setters by matching property names to keys, so renaming a getter and
 * setter pair changes which key fills that field.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Own full profile, mapped by fastjson from the top level of the user info reply.
 */
public class MyUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String nick;
	private String head;
	/**
	 * A raw string; nothing here maps it to a gender value.
	 */
	private String gender;
	private String birthday;
	private String seat;
	private String intro;
	private String love;
	private String profession;
	private String emotionstatus;
	/**
	 * Each element becomes a LableInfo with an id and a name, and its select flag stays false. The
	 * list stays null when it is never set, so check it before iterating.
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLove() {
		return love;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getEmotionstatus() {
		return emotionstatus;
	}

	public void setEmotionstatus(String emotionstatus) {
		this.emotionstatus = emotionstatus;
	}

	public List<LableInfo> getTag() {
		return tag;
	}

	public void setTag(List<LableInfo> tag) {
		this.tag = tag;
	}
}
