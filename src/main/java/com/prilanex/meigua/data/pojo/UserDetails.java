/*
 * Plain bean for the header of a user's profile page: identity strings, the viewer's follow state
 * and three counts. The counts are ints, unlike the string counters of the topic and ranking
 * beans, so readers can do arithmetic on them without parsing.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Profile header of a user; gender "1" is male.
 */
public class UserDetails {

	private String uid;
	private String avatarUrl;
	private String nick;
	private String gender;
	private String intro;
	private String city;
	private boolean followed;
	/**
	 * All three counts are 0 until set, and nothing here keeps them non-negative or in step with
	 * follow actions; setFollowed changes neither followCount nor fansCount.
	 */
	private int followCount;
	private int fansCount;
	private int mediaCount;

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getMediaCount() {
		return mediaCount;
	}

	public void setMediaCount(int mediaCount) {
		this.mediaCount = mediaCount;
	}
}
