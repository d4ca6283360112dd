/*
 * Plain holder for one banner as sent by the server: four strings with getters and setters and no
 * checks. The code that uses it reads extend according to type.
 */
package com.prilanex.meigua.data.pojo;

/**
 * Star banner; type is userrecommend, html, activity or topic, and extend the matching uid, URL or id.
 */
public class BannerBean {

	private String type;
	private String extend;
	private String picture;
	private String memo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
