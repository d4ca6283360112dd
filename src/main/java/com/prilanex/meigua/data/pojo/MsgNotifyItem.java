/*
 * Plain bean for one row of the notice list: who acted and when, the notice type, link data, and
 * the viewer's follow state toward that user, which getFollowID turns into the button image to
 * show.
 */
package com.prilanex.meigua.data.pojo;

import com.prilanex.meigua.R;

/**
 * Like (1), comment (2), follow (3) or system (4) notice.
 */
public class MsgNotifyItem {

	private String uid;
	private String avatarUrl;
	private String time;
	private String nick;
	/**
	 * Should be one of the codes 1 to 4, but nothing here checks the range, so any int passes
	 * through.
	 */
	private int notifyType;
	/**
	 * Drives getFollowID; it defaults to false, so an item that never had it set shows the follow
	 * button.
	 */
	private boolean followed;
	private String targetUrl;
	private String aid;
	private String action;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * The follow button drawable for the current state, as in HomeItem.setFollowed.
	 */
	public int getFollowID() {
		// true gives focus_btn_sel and false gives btn_follow, so after setFollowed(true) the next
		// call returns focus_btn_sel and a redraw shows it.
		return followed ? R.drawable.focus_btn_sel : R.drawable.btn_follow;
	}
}
