/*
 * Serializable bean for one local media entry: a photo path, a video path and the video length,
 * all strings and none checked.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * Local media entry: file paths and the video length in ms.
 */
public class PhotolibInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoUrl;
	private String videoUrl;
	/**
	 * Milliseconds as a decimal string, so parse it before any arithmetic; for example "1500" is
	 * 1.5 seconds.
	 */
	private String length;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}
}
