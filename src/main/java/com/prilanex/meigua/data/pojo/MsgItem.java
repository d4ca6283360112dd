/*
 * Plain bean for one local chat message: a type code that tells a time row from a received or a
 * sent message, its date, a status code and the text.
 */
package com.prilanex.meigua.data.pojo;

import java.util.Date;

/**
 * Local chat message; type 0 time, 1 other, 2 me.
 */
public class MsgItem {

	private int type;
	private Date time;
	/**
	 * No meaning is given to this code here; it is 0 until set.
	 */
	private int status;
	private String msg;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
