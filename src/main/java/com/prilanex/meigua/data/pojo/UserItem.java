/*
 * Plain bean for one user row, holding the id, avatar, nick and the viewer's follow state, with
 * getFollowID turning that state into a button image.
 */
package com.prilanex.meigua.data.pojo;

import com.prilanex.meigua.R;

/**
 * User row with the viewer's follow state.
 */
public class UserItem {

	private String uid;
	private String avatarUrl;
	private String nick;
	/**
	 * Defaults to false, so an unset row shows the follow button.
	 */
	private boolean followed;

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

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	/**
	 * The follow button drawable for the current state, as in HomeItem.setFollowed.
	 */
	public int getFollowID() {
		// Same mapping as MsgNotifyItem.getFollowID: focus_btn_sel when followed, btn_follow
		// otherwise.
		return followed ? R.drawable.focus_btn_sel : R.drawable.btn_follow;
	}
}
