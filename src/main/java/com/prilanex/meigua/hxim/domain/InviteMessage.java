/*
 * A plain holder for one invitation: sender, time, reason text, group id and name for group
 * applications, and status. ChatHistoryCleaner fills it field by field and stores the status by
 * its position in InviteMesageStatus.
 */
package com.prilanex.meigua.hxim.domain;

/**
 * A contact invitation, a contact's agreement or a group application, kept by ChatHistoryCleaner.
 */
public class InviteMessage {
	private String from;
	/**
	 * Stored as is in the INTEGER time column; the unit is whatever the caller put in.
	 */
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/**
	 * The database keeps each value's ordinal, so a new value must go at the end or stored rows
	 * change meaning.
	 */
	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意 */
		BEAGREED,
		/** 对方申请加入群 */
		BEAPPLYED
	}
}
