/*
 * Synchronous server calls for background threads. Each names an endpoint path and its form fields
 * and hands them to post, which builds the form with HttpTask.form and calls ServerApi.postForm
 * against the base URL. The calling thread blocks until the reply. Integer pages are sent as
 * decimal strings. Some calls add the signed-in user's id from UserSession.
 */
package com.prilanex.meigua.server;

import com.prilanex.meigua.UserSession;

/**
 * Blocking calls for background tasks. Each POSTs its form to ServerHelper.BASE_URL plus the path
 * and returns the response body, or null as ServerApi.postForm does. Null arguments are not sent.
 */
public class ApiClient {

	private static String post(String path, String... nameValues) {
		// BASE_URL always ends in '/', so the paths here start without one.
		return ServerApi.postForm(ServerHelper.BASE_URL + path, HttpTask.form(nameValues));
	}

	public static String requestUploadToken(String uid) {
		// Returns the raw reply body; reading the token out of it is left to the caller.
		return post("UserLogin/qiniutoken.action", "uid", uid);
	}

	public static String bindClientId(String uid, String clientId) {
		return post("UserUpdate/bindClientId.action", "uid", uid, "clientId", clientId);
	}

	public static String getTopics(int page) {
		// An int page goes as its decimal string, e.g. 2 becomes "2".
		return post("Topic/topicList.action", "pageNo", String.valueOf(page));
	}

	/**
	 * "0" asks for the first page; later pages pass the last topic's weight.
	 */
	public static String getHotTopics(String lastWeight) {
		return post("Topic/hotTopic.action", "weight", lastWeight);
	}

	public static String getTopicDetail(String topicId, String time) {
		// The uid comes from UserSession at call time; when it is null, the field is left out.
		return post("Topic/topicActivity.action", "topicId", topicId, "time", time, "uid", UserSession.getUserId());
	}

	public static String getCategoryTopics(String categoryId, String time) {
		return post("Topic/classActivity.action", "classId", categoryId, "time", time, "uid", UserSession.getUserId());
	}

	public static String searchFriends(int page, String keyword) {
		return post("UserInfo/searchUser.action", "pageNo", String.valueOf(page), "keyword", keyword);
	}

	public static String getTopList() {
		// No name/value pairs, so an empty form is posted.
		return post("Top/topList.action");
	}

	public static String getRecentVisitors(String uid, String lastTime) {
		return post("UserInfo/visitors.action", "uid", uid, "time", lastTime);
	}

	public static String getRecommendUsers(String page, String gender) {
		// page is already a string here, unlike the int pages elsewhere; a null gender is left out
		// of the form.
		return post("UserInfo/recommendUser.action", "pageNo", page, "gender", gender, "uid", UserSession.getUserId());
	}

	public static String getStarRecommend(int page) {
		return post("Banner/starRecommend.action", "pageNo", String.valueOf(page));
	}
}
