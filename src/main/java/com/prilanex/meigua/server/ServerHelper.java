/*
 * One shared instance wraps each server endpoint in a method that picks its reply target, builds
 * the form and starts an HttpTask. The callback fields are public and read when a request starts,
 * so a screen assigns its callback before calling. A reply goes to the target chosen then, even if
 * the field changes meanwhile. Replies arrive on the main thread. Like and unlike also exist on
 * the separate RequestTask from getRequestTask.
 */
package com.prilanex.meigua.server;

/**
 * The app's asynchronous server calls. Each request POSTs its form on a worker thread (HttpTask)
 * and delivers the unparsed reply on the main thread to the slot chosen when the request starts:
 * callback for most calls, userInfoCallback (else callback) for getUserInfo, and listener for
 * doFollow, undoFollow and requestTopicInfo. userInfoCallback and listener are one-shot: they are
 * cleared when their request starts. Null arguments are not sent.
 */
public class ServerHelper {

	/**
	 * The backend; set with -Dmeigua.server=URL. Paths are appended without a separator, so it
	 * always ends in '/'.
	 */
	public static String BASE_URL = System.getProperty("meigua.server", "http://127.0.0.1:8080/").replaceFirst("/*$", "/");
	/**
	 * Public prefix of uploaded files: IMAGE_BASE_URL + key.
	 */
	public static String IMAGE_BASE_URL = BASE_URL + "files/";

	public enum Operation {
		OP_None, OP_Login, OP_GetVerify, OP_DoVerify, OP_SetPwd, OP_CHANGE_MOBILE, OP_UpdateHead, OP_SETTING, OP_USER_INFO,
		OP_GetNotify, OP_SetNotify, OP_GetFollow, OP_DoFollow, OP_UndoFollow, OP_DoLike, OP_UndoLike, OP_DeleteAID,
		OP_GET_LABLE, OP_PUT_LABLE, OP_PUT_RECOMMEND
	}

	/**
	 * Created when the class loads, so getInstance needs no locking and always returns the same
	 * object.
	 */
	private static final ServerHelper instance = new ServerHelper();
	/**
	 * One RequestTask for the whole app; its callback field is shared by every caller.
	 */
	private static final RequestTask requestTask = new RequestTask();

	/**
	 * The default reply target. It stays set after a request, so a later request from another
	 * screen still reports here unless the field is reassigned.
	 */
	public HttpPostTask.ResultCallback<String> callback;
	/**
	 * Read only by getUserInfo and cleared there, so it serves exactly one call.
	 */
	public HttpPostTask.ResultCallback<String> userInfoCallback;
	/**
	 * Read only through takeListener, which clears it, so each listener serves one doFollow,
	 * undoFollow or requestTopicInfo.
	 */
	public HttpPostTask.ResultCallback<String> listener;

	public static ServerHelper getInstance() {
		return instance;
	}

	public static RequestTask getRequestTask() {
		return requestTask;
	}

	/**
	 * Web page of a post, for share content.
	 */
	public static String getShareUrl(String aid) {
		// aid is appended as is, without URL encoding; e.g. aid 42 gives BASE_URL +
		// "Activity/share.action?aid=42".
		return BASE_URL + "Activity/share.action?aid=" + aid;
	}

	private static void post(String path, final HttpPostTask.ResultCallback<String> target, String... nameValues) {
		// A null target gives HttpTask a null callback, making the request fire-and-forget.
		// Otherwise the adapter forwards taskFinish to onResult, and target must be final to be
		// captured.
		new HttpTask(path, HttpTask.form(nameValues), target == null ? null : new HttpTask.TaskCallback<String>() {
			@Override
			public void taskFinish(boolean isSuccess, String info) {
				target.onResult(isSuccess, info);
			}
		}).execute();
	}

	private HttpPostTask.ResultCallback<String> takeListener() {
		// Reads and clears in one step, so a second call before a new listener is set sends its
		// request with no reply target.
		HttpPostTask.ResultCallback<String> target = listener;
		listener = null;
		return target;
	}

	public void login(String mobile, String password, String deviceToken) {
		// A null deviceToken is left out of the form rather than sent empty.
		post("UserLogin/login.action", callback, "mobile", mobile, "password", password, "deviceToken", deviceToken);
	}

	public void otherLogin(String openId, String type, String deviceToken) {
		post("UserLogin/otherLogin.action", callback, "openId", openId, "type", type, "deviceToken", deviceToken);
	}

	public void register(String mobile, String password, String deviceToken) {
		post("UserRegister/register.action", callback, "mobile", mobile, "password", password, "deviceToken", deviceToken);
	}

	public void otherRegister(String type, String openId, String nick, String gender, String head, String deviceToken) {
		post("UserRegister/otherRegister.action", callback, "type", type, "openId", openId, "nick", nick, "gender", gender,
				"head", head, "deviceToken", deviceToken);
	}

	/**
	 * type "1": the mobile must be new; "0": it must already exist.
	 */
	public void requestMobileCode(String mobile, String type) {
		post("UserRegister/sendCode.action", callback, "mobile", mobile, "type", type);
	}

	public void verifyMobileCode(String mobile, String code) {
		post("UserRegister/checkCode.action", callback, "mobile", mobile, "code", code);
	}

	public void resetPassword(String mobile, String password) {
		post("UserUpdate/resetPassword.action", callback, "mobile", mobile, "password", password);
	}

	public void updatePassword(String uid, String oldPassword, String newPassword) {
		post("UserUpdate/updatePassword.action", callback, "uid", uid, "oldPassword", oldPassword, "newPassword", newPassword);
	}

	public void bindMobileWithPassword(String uid, String mobile, String password) {
		post("UserUpdate/bindMobile.action", callback, "uid", uid, "mobile", mobile, "password", password);
	}

	/**
	 * A null field is left unchanged.
	 */
	public void updateUserInfo(String uid, String nick, String gender, String seat, String head, String bighead, String intro) {
		post("UserUpdate/updateUserInfo.action", callback, "uid", uid, "nick", nick, "gender", gender, "seat", seat,
				"head", head, "bighead", bighead, "intro", intro);
	}

	public void updateExpandInfo(String uid, String birthday, String nick, String constellation, String gender, String seat,
			String intro, String head) {
		post("UserUpdate/updateExpandInfo.action", callback, "uid", uid, "birthday", birthday, "nick", nick,
				"constellation", constellation, "gender", gender, "seat", seat, "intro", intro, "head", head);
	}

	public void updateFullProfile(String uid, String birthday, String nick, String constellation, String seat, String intro,
			String head, String love, String profession, String emotionstatus) {
		post("UserUpdate/updateUserAllInfo.action", callback, "uid", uid, "birthday", birthday, "nick", nick,
				"constellation", constellation, "seat", seat, "intro", intro, "head", head, "love", love,
				"profession", profession, "emotionstatus", emotionstatus);
	}

	public void getUserInfo(String uid) {
		// Falls back to callback when no one-shot target is set; the one-shot is cleared either
		// way, e.g. set, call, call gives userInfoCallback, then callback.
		HttpPostTask.ResultCallback<String> target = userInfoCallback != null ? userInfoCallback : callback;
		userInfoCallback = null;
		post("UserInfo/userInfo.action", target, "uid", uid);
	}

	public void getTagList(String uid) {
		post("UserTag/tagList.action", callback, "uid", uid);
	}

	public void saveUserTag(String uid, String tagids) {
		post("UserTag/saveUserTag.action", callback, "uid", uid, "tagids", tagids);
	}

	public void matchUser(String uid, String tagids) {
		post("UserTag/matchUser.action", callback, "uid", uid, "tagids", tagids);
	}

	public void followUsers(String uid, String toids) {
		post("ActivityUser/followUsers.action", callback, "uid", uid, "toids", toids);
	}

	public void followUser(String uid, String toid) {
		// Same endpoint as doFollow; this one reports to callback, which stays set afterwards.
		post("ActivityUser/followUser.action", callback, "uid", uid, "toid", toid);
	}

	public void unfollowUser(String uid, String toid) {
		post("ActivityUser/unFollowUser.action", callback, "uid", uid, "toid", toid);
	}

	public void doFollow(String uid, String toid) {
		// Same endpoint as followUser, but the reply goes to the one-shot listener, which is
		// consumed here.
		post("ActivityUser/followUser.action", takeListener(), "uid", uid, "toid", toid);
	}

	public void undoFollow(String uid, String toid) {
		// Mirrors doFollow for unFollowUser, and also consumes the listener.
		post("ActivityUser/unFollowUser.action", takeListener(), "uid", uid, "toid", toid);
	}

	public void getFollowStatus(String uid, String toid) {
		post("ActivityUser/followStatus.action", callback, "uid", uid, "toid", toid);
	}

	public void loveActivity(String uid, String activityId) {
		// Same endpoint as RequestTask.doLike, but the reply goes to this class's callback field.
		post("UserLove/loveActivity.action", callback, "uid", uid, "activityId", activityId);
	}

	public void deleteLove(String uid, String activityId) {
		post("UserLove/deleteLove.action", callback, "uid", uid, "activityId", activityId);
	}

	public void commentActivity(String activityId, String memo, String uid) {
		post("UserCmt/cmtActivity.action", callback, "activityId", activityId, "memo", memo, "uid", uid);
	}

	public void replyComment(String activityId, String memo, String uid, String toid) {
		post("UserCmt/replyCmt.action", callback, "activityId", activityId, "memo", memo, "uid", uid, "toid", toid);
	}

	public void saveActivity(String uid, String location, boolean flag, String memo, int size) {
		// flag goes as "true" or "false" and size as a decimal string, e.g. 3 becomes "3".
		post("Activity/saveActivity.action", callback, "uid", uid, "location", location, "flag", String.valueOf(flag),
				"memo", memo, "size", String.valueOf(size));
	}

	/**
	 * saveActivity for a post that joins a topic (topid: the topic's id; null for none).
	 */
	public void saveActivity(String uid, String location, boolean flag, String memo, int size, String topid) {
		// A null topid is left out, which makes this the same request as the five-argument form.
		post("Activity/saveActivity.action", callback, "uid", uid, "location", location, "flag", String.valueOf(flag),
				"memo", memo, "size", String.valueOf(size), "topid", topid);
	}

	public void deleteActivity(String uid, String activityId) {
		post("Activity/deleteActivity.action", callback, "uid", uid, "activityId", activityId);
	}

	/**
	 * Fire-and-forget: the reply reaches no callback.
	 */
	public void reportActivity(String uid, String activityId) {
		post("Report/reportActivity.action", null, "uid", uid, "activityId", activityId);
	}

	public void reportUser(String uid, String toid) {
		// Also sent with no reply target, like reportActivity.
		post("Report/reportUser.action", null, "uid", uid, "toid", toid);
	}

	public void getMessageStatus(String uid) {
		// Reports to the shared callback with the body unparsed, as do openSystemMessage and
		// closeSystemMessage below.
		post("SystemMessage/messageStatus.action", callback, "uid", uid);
	}

	public void openSystemMessage(String uid) {
		post("SystemMessage/openMessage.action", callback, "uid", uid);
	}

	public void closeSystemMessage(String uid) {
		post("SystemMessage/closeMessage.action", callback, "uid", uid);
	}

	public void submitFeedback(String uid, String content, String contact) {
		post("Feedback/saveFeedback.action", callback, "uid", uid, "content", content, "contact", contact);
	}

	/**
	 * The reply goes to listener.onTopicInfoLoaded.
	 */
	public void requestTopicInfo(String topicId) {
		// Taken before the request starts, so a listener set afterwards waits for the next
		// one-shot call.
		final HttpPostTask.ResultCallback<String> target = takeListener();
		new HttpTask("Topic/topicInfo.action", HttpTask.form("topicId", topicId), target == null ? null : new HttpTask.TaskCallback<String>() {
			@Override
			public void taskFinish(boolean isSuccess, String info) {
				// The reply goes to onTopicInfoLoaded instead of onResult, so a listener that
				// implements only onResult gets the empty default and does nothing.
				target.onTopicInfoLoaded(isSuccess, info);
			}
		}).execute();
	}
}
