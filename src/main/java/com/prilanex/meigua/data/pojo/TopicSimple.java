/*
 * Pairs a topic id with its name for Java serialization; the id accessors read and write the topid
 * field.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

public class TopicSimple implements Serializable {
	private static final long serialVersionUID = 6969229340447608027L;

	/**
	 * 话题id
	 */
	private String topid;
	/**
	 * 话题名称
	 */
	private String topicName;

	public String getId() {
		return topid;
	}

	public void setId(String topid) {
		this.topid = topid;
	}

	/**
	 * topicName has no setter, so it is filled only by deserialization or reflection.
	 */
	public String getTopicName() {
		return topicName;
	}
}
