/*
 * Holds a recommended user's profile, follower numbers, follow state and previews of up to four
 * activities. setFollowstatus picks the follow-button drawable. setActivity copies the activity
 * list and fills the parallel urls and urlIDs arrays. clone is shallow, so a copy shares those two
 * arrays with the original, and setActivity on either one writes into both.
 */
package com.prilanex.meigua.data.pojo;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.ActivityInfo;

import java.util.LinkedList;
import java.util.List;

public class RecommendItem implements Cloneable {

	private String uid;
	private String nick;
	private String head;
	private LinkedList<ActivityInfo> activity;
	private int fensi;
	private int total;
	private int mFollowID;
	private boolean followstatus;
	/**
	 * urls and urlIDs are parallel: slot i holds the location and id of the same activity. Slots
	 * past a shorter list keep earlier values; for example, four activities followed by two leaves
	 * slots 2 and 3 from the first call.
	 */
	private String[] urls = new String[4];
	private String[] urlIDs = new String[4];
	private List<LableInfo> tag;

	public RecommendItem() {

	}

	@Override
	public Object clone() {
		RecommendItem o = null;
		try {
			o = (RecommendItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public void setFollowstatus(boolean followstatus) {
		this.followstatus = followstatus;
		if (followstatus) {
			mFollowID = R.drawable.focus_btn_sel;
		} else {
			mFollowID = R.drawable.btn_follow;
		}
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

	public int getFensi() {
		return fensi;
	}

	public void setFensi(int fensi) {
		this.fensi = fensi;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getmFollowID() {
		return mFollowID;
	}

	/**
	 * Sets the drawable ID directly, without changing followstatus, so the two can disagree until
	 * setFollowstatus runs again.
	 */
	public void setmFollowID(int mFollowID) {
		this.mFollowID = mFollowID;
	}

	public boolean isFollowstatus() {
		return followstatus;
	}

	public List<ActivityInfo> getActivity() {
		return activity;
	}

	/**
	 * The list is copied, so later changes to the caller's list do not reach this item. Entry i
	 * fills slot i, for the first four entries. A null entry, an empty list or a null list leaves
	 * the existing slots unchanged.
	 */
	public void setActivity(List<ActivityInfo> activity) {
		if (activity != null) {
			this.activity = new LinkedList<ActivityInfo>(activity);
			if (activity.size() > 0) {
				int size = activity.size();
				for (int i = 0; i < size && i < urls.length; i++) {
					ActivityInfo info = activity.get(i);
					if (info != null) {
						urls[i] = info.getLocation();
						urlIDs[i] = info.getId();
					}
				}
			}
		}
	}

	public List<LableInfo> getTag() {
		return tag;
	}

	public void setTag(List<LableInfo> tag) {
		this.tag = tag;
	}

	public String[] getUrls() {
		return urls;
	}

	public String[] getUrlIDs() {
		return urlIDs;
	}

}
