/*
 * Plain holder for a discovery row; the relative time text has no setter of its own and is derived
 * only in setTime.
 */
package com.prilanex.meigua.data.pojo;

import com.prilanex.meigua.binding.ActivityUtils;

/**
 * Discovery row: a followed user's post. setTime also derives the relative time text.
 */
public class FoundItem {

	private String uid;
	private String nick;
	private String avatarUrl;
	private String activityUrl;
	private String activityId;
	private String time;
	/**
	 * Stays null until setTime runs, and always matches the last time given.
	 */
	private String timeSpan;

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

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTime() {
		return time;
	}

	public String getTimeSpan() {
		return timeSpan;
	}

	public void setTime(String time) {
		this.time = time;
		// timeSpan is recomputed here at once, so the text reflects when setTime was called, not
		// when it is shown.
		this.timeSpan = ActivityUtils.formatTimeSpan(time);
	}
}
