/*
 * Plain bean for one post inside a topic: the author fields, the text, a string of media flags
 * with an audio link, counters kept as strings, the viewer's like state and the inline comments
 * shown under the post. Nothing here parses any string, so readers convert memoType and the
 * counters themselves.
 */
package com.prilanex.meigua.data.pojo;

import java.util.List;

/**
 * Post inside a topic. Counters are strings; memoType holds bit flags (4 audio, 8 video).
 */
public class SingleTopicInfo {

	private String id;
	private String uid;
	private String nick;
	private String head;
	private String location;
	private String memo;
	/**
	 * A decimal string of bit flags. To test one, parse the string and AND it with the bit: "12"
	 * gives 12 & 4 = 4 and 12 & 8 = 8, so both audio and video are set.
	 */
	private String memoType;
	private String audioUrl;
	private String topicType;
	private String time;
	/**
	 * This and cmttotal are counts kept as received, for example "3"; they are not parsed here.
	 */
	private String total;
	private String cmttotal;
	/**
	 * The getter and setter keep the underscore, so the bean property name includes it.
	 */
	private String love_status;
	/**
	 * The inline comments as TopicCommonPeople entries, in list order; null until set.
	 */
	private List<TopicCommonPeople> tcPeoples;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemoType() {
		return memoType;
	}

	public void setMemoType(String memoType) {
		this.memoType = memoType;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCmttotal() {
		return cmttotal;
	}

	public void setCmttotal(String cmttotal) {
		this.cmttotal = cmttotal;
	}

	public String getLove_status() {
		return love_status;
	}

	public void setLove_status(String love_status) {
		this.love_status = love_status;
	}

	public List<TopicCommonPeople> getTcPeoples() {
		return tcPeoples;
	}

	public void setTcPeoples(List<TopicCommonPeople> tcPeoples) {
		this.tcPeoples = tcPeoples;
	}
}
