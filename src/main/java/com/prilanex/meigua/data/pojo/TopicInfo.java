/*
 * Holds one topic as received, with every field, counts and weight included, kept as a String, so
 * callers must parse numbers themselves. TopicSelectAdapter reads id to pick the selected or
 * unselected icon, and there an empty string means not selected.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * 话题对象
 */
public class TopicInfo implements Serializable {
	/**
	 * Fixed so that Java serialization keeps accepting earlier serialized instances; changing it
	 * makes them unreadable.
	 */
	private static final long serialVersionUID = -35386184561215882L;

	/**
	 * 界面上是否选中话题使用的id
	 */
	private String id;
	
	/**
	 * 热门话题转发数量
	 */
	private String partakeNum;
	/**
	 * 热门话题阅读数量
	 */
	private String readNum;
	/**
	 * 话题图片地址
	 */
	private String nick;
	/**
	 * 话题所在tab
	 */
	private String topicLocation;
	/**
	 * 话题描述
	 */
	private String topicMemo;
	/**
	 * 话题名称
	 */
	private String topicName;
	/**
	 * 权重
	 */
	private String weight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the raw string with no parsing or defaulting, so it may be null.
	 */
	public String getPartakeNum() {
		return partakeNum;
	}

	public void setPartakeNum(String partakeNum) {
		this.partakeNum = partakeNum;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTopicLocation() {
		return topicLocation;
	}

	public void setTopicLocation(String topicLocation) {
		this.topicLocation = topicLocation;
	}

	public String getTopicMemo() {
		return topicMemo;
	}

	public void setTopicMemo(String topicMemo) {
		this.topicMemo = topicMemo;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
