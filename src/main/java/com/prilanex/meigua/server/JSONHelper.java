/*
 * Turns server reply strings into app data objects, flags and status codes. Many public methods
 * parse the reply as a JSON object, read its "status" field, and build a result only when status
 * is "success". Other statuses, malformed input and exceptions caught by each method's handler
 * become null, false, an empty string or an error code. Two parsers are used: org.json with
 * hand-written field mapping for feeds, comments, messages and login, and fastjson bean mapping
 * for labels, topics, recommendations and the generic getDataList. List methods hand each array
 * entry to a private item parser; checkPublic, for example, goes through parsePublicActivity to
 * parseHomeItem, which in turn calls parseCommentList and parseLikeList, while checkLogin also
 * writes what it reads into GlobalState and PreferenceManager.
 */
package com.prilanex.meigua.server;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.BannerBean;
import com.prilanex.meigua.data.pojo.CommentItem;
import com.prilanex.meigua.data.pojo.FoundItem;
import com.prilanex.meigua.data.pojo.HomeItem;
import com.prilanex.meigua.data.pojo.HomeLikeItem;
import com.prilanex.meigua.data.pojo.LableInfo;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.data.pojo.MyUserInfo;
import com.prilanex.meigua.data.pojo.RecommendItem;
import com.prilanex.meigua.data.pojo.SearchUsreInfo;
import com.prilanex.meigua.data.pojo.SingleTopicInfo;
import com.prilanex.meigua.data.pojo.TopArray;
import com.prilanex.meigua.data.pojo.TopicInfo;
import com.prilanex.meigua.data.pojo.UserDetails;
import com.prilanex.meigua.data.pojo.UserItem;
import com.prilanex.meigua.data.pojo.VisitorsData;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * Values the server puts in the "status" field; getSuccessError maps each of these six to one
	 * of the CODE_ constants below.
	 */
	public static final String SUCCESS = "success";
	public static final String ERROR = "error";
	public static final String EXIST = "exist";
	public static final String NONE = "none";
	public static final String REPEAT = "repeat";
	public static final String ERROR_LOGIN = "error_login";

	/**
	 * Status value checked only by checkPublic, where the literal string "null" yields an empty
	 * list instead of null.
	 */
	public static final String SNULL = "null";

	/**
	 * Key of the status field that most parsers here read before doing anything else.
	 */
	public static final String STATUS = "status";

	/**
	 * Notification kinds: getMessage and checkEasemobCmd map follow to notify type 3, love to 1
	 * and cmt to 2.
	 */
	public static final String MSG_FOLLOW = "follow";
	public static final String MSG_LOVE = "love";
	public static final String MSG_CMT = "cmt";

	/**
	 * Returned by getUserType when input is empty or regtype cannot be read as an integer.
	 */
	public static final int USER_TYPE_ERROR = -200;

	/**
	 * Also the fallback of getSuccessError, checkLogin and getFollowStatus for an unrecognised
	 * status or a parse failure, so 0 means error across several methods.
	 */
	public static final int CODE_ERROR = 0;

	public static final int CODE_ERROR_LOGIN = 1;
	public static final int CODE_ERROR_NONE = 2;

	public static final int CODE_ERROR_EXIST = 3;
	public static final int CODE_ERROR_REPEAT = 4;

	/**
	 * Returned by getSuccessError and checkLogin on status "success".
	 */
	public static final int CODE_SUCCESS = 200;

	// 是否已经关注了
	public static final int FOLLOWED = 100;
	/**
	 * These differ from CODE_ERROR (0), which getFollowStatus returns on failure, so its three
	 * possible results stay distinct.
	 */
	public static final int UNFOLLOWED = 101;

	/** 解析消息通知 */
	public static MsgNotifyItem getMessage(String respStr) {
		// Stays null unless status is follow, love or cmt; any other status falls through to the
		// final return null. getString makes a missing status key throw into the empty catch,
		// which also yields null.
		MsgNotifyItem msgItem = null;
		try {
			JSONObject json = new JSONObject(respStr);
			String status = json.getString(STATUS);
			if (status.contentEquals(MSG_FOLLOW)) {
				msgItem = new MsgNotifyItem();
				msgItem.setUid(json.optString("uid"));
				msgItem.setAvatarUrl(json.optString("head"));
				msgItem.setTime(json.optString("time"));
				msgItem.setNick(json.optString("nick"));
				msgItem.setNotifyType(3);
				// Followed is true only for the exact string "1"; a missing follow_status reads as
				// an empty string and gives false.
				String followStatus = json.optString("follow_status");
				msgItem.setFollowed(followStatus.contentEquals("1"));
				return msgItem;
			} else if (status.contentEquals(MSG_LOVE) || status.contentEquals(MSG_CMT)) {
				msgItem = new MsgNotifyItem();
				if (status.contentEquals(MSG_LOVE)) {
					msgItem.setNotifyType(1);
				} else {
					msgItem.setNotifyType(2);
				}
				msgItem.setUid(json.optString("uid"));
				msgItem.setAvatarUrl(json.optString("head"));
				msgItem.setTime(json.optString("time"));
				msgItem.setNick(json.optString("nick"));
				msgItem.setTargetUrl(json.optString("location"));
				msgItem.setAid(json.optString("aid"));
				return msgItem;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 解析环信的自定义实体
	 */
	public static MsgNotifyItem checkEasemobCmd(EMMessage message, String contentType) {
		// Same mapping as getMessage, but the kind is passed in and the fields come from message
		// attributes. A null contentType, or any exception thrown while reading an attribute, ends
		// in the catch and returns null.
		MsgNotifyItem msgItem = null;
		try {
			if (contentType.contentEquals(MSG_FOLLOW)) {
				msgItem = new MsgNotifyItem();
				msgItem.setUid(message.getStringAttribute("uid"));
				msgItem.setAvatarUrl(message.getStringAttribute("head"));
				msgItem.setTime(message.getStringAttribute("time"));
				msgItem.setNick(message.getStringAttribute("nick"));
				msgItem.setNotifyType(3);
				String followStatus = message.getStringAttribute("follow_status");
				msgItem.setFollowed(followStatus.contentEquals("1"));
				return msgItem;
			} else if (contentType.contentEquals(MSG_LOVE) || contentType.contentEquals(MSG_CMT)) {
				msgItem = new MsgNotifyItem();
				if (contentType.contentEquals(MSG_LOVE)) {
					msgItem.setNotifyType(1);
				} else if (contentType.contentEquals(MSG_CMT)) {
					msgItem.setNotifyType(2);
				}
				msgItem.setUid(message.getStringAttribute("uid"));
				msgItem.setAvatarUrl(message.getStringAttribute("head"));
				msgItem.setTime(message.getStringAttribute("time"));
				msgItem.setNick(message.getStringAttribute("nick"));
				msgItem.setTargetUrl(message.getStringAttribute("location"));
				msgItem.setAid(message.getStringAttribute("aid"));
				return msgItem;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * true only when status is exactly "success"; empty input, invalid JSON or a missing status
	 * key all give false, the same as getStatus.
	 */
	public static boolean checkIsTestUser(String respStr) {
		if (TextUtils.isEmpty(respStr)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(respStr);
			String status = jsonObject.getString(STATUS);
			return status.contentEquals(SUCCESS);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Example: {"status":"success","follow_status":"0"} gives UNFOLLOWED (101), "1" gives FOLLOWED
	 * (100), and a non-success status or invalid JSON gives CODE_ERROR (0). A success reply
	 * without follow_status reads as empty and counts as unfollowed.
	 */
	public static int getFollowStatus(String respStr) {
		try {
			JSONObject jsonObject = new JSONObject(respStr);
			String status = jsonObject.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				String followStatus = jsonObject.optString("follow_status");
				if (followStatus != null) {
					return followStatus.contentEquals("1") ? FOLLOWED : UNFOLLOWED;
				}
			}
		} catch (Exception e) {
			return CODE_ERROR;
		}
		return CODE_ERROR;
	}

	/**
	 * The token is returned only on success. optString yields an empty string for a missing key,
	 * so a success reply without a token returns an empty string rather than null.
	 */
	public static String getQiniuToken(String respStr) {
		try {
			JSONObject jsonObject = new JSONObject(respStr);
			String status = jsonObject.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				String token = jsonObject.optString("token");
				if (token != null) {
					return token;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Example: {"status":"exist"} returns CODE_ERROR_EXIST (3), and an unlisted status such as
	 * "pending" reaches the final return CODE_ERROR. The handler catches JSONException, so invalid
	 * JSON or a missing status key also gives CODE_ERROR.
	 */
	public static int getSuccessError(String respStr) {
		try {
			JSONObject jsonObject = new JSONObject(respStr);
			String status = jsonObject.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				return CODE_SUCCESS;
			} else if (status.contentEquals(ERROR)) {
				return CODE_ERROR;
			} else if (status.contentEquals(EXIST)) {
				return CODE_ERROR_EXIST;
			} else if (status.contentEquals(NONE)) {
				return CODE_ERROR_NONE;
			} else if (status.contentEquals(ERROR_LOGIN)) {
				return CODE_ERROR_LOGIN;
			} else if (status.contentEquals(REPEAT)) {
				return CODE_ERROR_REPEAT;
			}

		} catch (JSONException e) {
			return CODE_ERROR;
		}
		return CODE_ERROR;
	}

	/**
	 * optString turns a JSON boolean true into "true" and a number 1 into "1", so both the string
	 * and native forms count as dirty; every other case, including failure, is false.
	 */
	public static boolean getDataDirty(String respStr) {
		try {
			JSONObject jsonObject = new JSONObject(respStr);
			String status = jsonObject.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				String dirtyResult = jsonObject.optString("dirty");
				if (dirtyResult.contentEquals("true") || dirtyResult.contentEquals("1")) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Every entry becomes notify type 4 with its "content" text stored as the action. A
	 * non-success status or any failure gives null, while an empty data array gives an empty list.
	 */
	public static List<MsgNotifyItem> checkSystemMessage(String respStr) {
		try {
			JSONObject json = new JSONObject(respStr);
			String status = json.optString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				List<MsgNotifyItem> resultList = new ArrayList<MsgNotifyItem>();
				// optString serialises the data array back to text, and JSONArray parses it again;
				// a missing data key yields an empty string that fails to parse and lands in the
				// catch.
				JSONArray data = new JSONArray(json.optString("data"));
				for (int i = 0; i < data.length(); i++) {
					MsgNotifyItem item = new MsgNotifyItem();
					JSONObject jn = data.getJSONObject(i);
					item.setNotifyType(4);
					item.setNick(jn.optString("nick"));
					item.setAvatarUrl(jn.optString("head"));
					item.setAction(jn.optString("content"));
					item.setTime(jn.optString("time"));
					item.setUid(jn.optString("uid"));
					resultList.add(item);
				}
				return resultList;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Entries mix three kinds told apart by "type"; a non-success status or any failure gives
	 * null, an empty array gives an empty list.
	 */
	public static List<MsgNotifyItem> checkMessage(String respStr) {
		try {
			JSONObject json = new JSONObject(respStr);
			String status = json.optString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				List<MsgNotifyItem> resultList = new ArrayList<MsgNotifyItem>();
				JSONArray data = new JSONArray(json.optString("data"));
				for (int i = 0; i < data.length(); i++) {
					MsgNotifyItem item = new MsgNotifyItem();
					JSONObject jn = data.getJSONObject(i);
					item.setNick(jn.optString("nick"));
					// optInt returns 0 when type is missing or not numeric, so such entries are
					// treated as love notifications (notify type 1).
					int type = jn.optInt("type");
					item.setTime(jn.optString("time"));
					item.setUid(jn.optString("uid"));
					item.setAvatarUrl(jn.optString("head"));
					// Mapping: type 2 gives notify type 3 with a follow flag; type 0 gives 1; any
					// other value, for example 1, gives 2. Only the non-follow entries read aid
					// and location.
					if (type == 2) {
						String follow_status = jn.optString("follow_status");
						item.setFollowed(follow_status.contentEquals("1"));
						item.setNotifyType(3);
					} else {
						if (type == 0) {
							item.setNotifyType(1);
						} else {
							item.setNotifyType(2);
						}
						item.setAid(jn.optString("aid"));
						item.setTargetUrl(jn.optString("location"));
					}
					resultList.add(item);
				}
				return resultList;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Callers can tell an empty feed from a failure: status "null" gives an empty list, anything
	 * but success or "null" gives null. On success the result is whatever parsePublicActivity
	 * returns, which is itself null for a malformed data array.
	 */
	public static List<HomeItem> checkPublic(String readAll) {
		List<HomeItem> result = null;
		try {
			JSONObject json = new JSONObject(readAll);
			String status = json.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				result = parsePublicActivity(json.optString("data"));
				return result;
			} else if (status.contentEquals(SNULL)) {
				result = new ArrayList<HomeItem>();
				return result;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * A success reply with missing or empty data still returns null, because parseCommentList
	 * cannot parse an empty string as an array.
	 */
	public static List<CommentItem> checkComments(String readAll) {
		List<CommentItem> result = null;
		try {
			JSONObject json = new JSONObject(readAll);
			if (json.getString(STATUS).contentEquals(SUCCESS)) {
				result = parseCommentList(json.optString("data"));
				return result;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The user list reads each user's id from the key "id", while most other parsers here read
	 * "uid".
	 */
	public static List<UserItem> checkUserInfo(String respStr) {
		List<UserItem> resultList = null;
		try {
			JSONObject json = new JSONObject(respStr);
			String status = json.optString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				resultList = parseUserItemList(json.optString("data"));
				return resultList;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * follow and fensi default to 0 when empty; example "12" gives 12. A non-numeric count makes
	 * parseInt throw, and the catch turns the whole result into null.
	 */
	public static UserDetails checkUserDetails(String respStr) {
		UserDetails user = null;
		if (TextUtils.isEmpty(respStr)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(respStr);
			if (json.getString(STATUS).contentEquals(SUCCESS)) {
				user = new UserDetails();
				String follow_status = json.optString("follow_status");
				if (!TextUtils.isEmpty(follow_status)) {
					user.setFollowed(follow_status.contentEquals("1"));
				} else {
					user.setFollowed(false);
				}
				String follow = json.optString("follow");
				if (!TextUtils.isEmpty(follow)) {
					user.setFollowCount(Integer.parseInt(follow));// 关注数
				} else {
					user.setFollowCount(0);
				}
				String fansi = json.optString("fensi");
				if (!TextUtils.isEmpty(fansi)) {
					user.setFansCount(Integer.parseInt(fansi));// 粉丝数
				} else {
					user.setFansCount(0);
				}
				user.setUid(json.optString("uid"));
				user.setAvatarUrl(json.optString("head"));
				user.setGender(json.optString("gender"));
				user.setIntro(json.optString("intro"));
				user.setMediaCount(json.optInt("total"));
				user.setCity(json.optString("seat"));
				user.setNick(json.optString("nick"));
				return user;
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Delegates to parseMyFollowedActivityList, which catches its own exceptions and returns null
	 * on any entry failure.
	 */
	public static List<FoundItem> checkMyFollowActivity(String readAll) {
		List<FoundItem> resultList = null;
		try {
			JSONObject json = new JSONObject(readAll);
			String status = json.optString(STATUS);
			if (status.contentEquals(SUCCESS)) {
				resultList = parseMyFollowedActivityList(json.optString("data").toString());
				return resultList;
			}
		} catch (JSONException e) {

		}
		return null;
	}

	/**
	 * Each entry must be a JSON object; one unreadable entry makes the whole list null rather than
	 * being skipped.
	 */
	private static List<UserItem> parseUserItemList(String respStr) {
		List<UserItem> userItems = null;
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			userItems = new ArrayList<UserItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				UserItem userItem = new UserItem();
				userItem.setUid(jsonObject.optString("id"));
				userItem.setAvatarUrl(jsonObject.optString("head"));
				userItem.setNick(jsonObject.optString("nick"));
				String followStatus = jsonObject.optString("follow_status");
				userItem.setFollowed(followStatus.contentEquals("1"));
				userItems.add(userItem);

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return userItems;
	}

	/**
	 * Each item's like count comes from parseInt on "total", so one entry with a missing or
	 * non-numeric total turns the whole result into null.
	 */
	public static List<HomeItem> checkMyActivity(String readAll) {
		List<HomeItem> resultList = null;
		try {
			JSONObject json = new JSONObject(readAll);
			String status = json.optString(STATUS).toString();
			if (status.contentEquals(SUCCESS)) {
				resultList = parseMyPublishActivityList(json.optString("data").toString());
				return resultList;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Values are stored as they are read, so order matters: if regtype is missing or not an
	 * integer, getInt throws after nick, city, head, mobile, qiniu and the two flags are already
	 * written, and the method returns CODE_ERROR without storing gender, intro, userId or the
	 * launch flag. error_login and none map to their own codes.
	 */
	public static int checkLogin(String readAll) {

		try {
			JSONObject json = new JSONObject(readAll);
			String status = json.getString(STATUS);
			if (status.contentEquals(SUCCESS)) {

				// The server key "userName" is what ends up as the nick, both in preferences and
				// in GlobalState.
				String nick = json.optString("userName");
				PreferenceManager.getInstance().putString("Key_SetNick", nick);
				GlobalState.nick = nick;

				// city goes only to preferences; head, mobile and qiniu go only to GlobalState.
				String city = json.optString("city");
				PreferenceManager.getInstance().putString("Key_SetLocation", city);
				GlobalState.headUrl = json.optString("head");
				GlobalState.mobile = json.optString("mobile");
				GlobalState.qiniu = json.optString("qiniu");

				String easymob = json.optString("easymob");
				// Only the exact value "false" sets notOnEasemob. Any other value, including a missing
				// key, leaves notOnEasemob as it was.
				if (!TextUtils.isEmpty(easymob) && easymob.contentEquals("false")) {
					GlobalState.notOnEasemob = true;
				}

				String infoStatus = json.optString("infostatus");
				// infoComplete is off only for "0" after trimming, so " 0" also counts. A
				// missing or empty infostatus turns it on.
				if (!TextUtils.isEmpty(infoStatus) && "0".equals(infoStatus.trim())) {
					GlobalState.infoComplete = false;
				} else {
					GlobalState.infoComplete = true;
				}

				GlobalState.regType = json.getInt("regtype");

				String gender = json.optString("gender");
				PreferenceManager.getInstance().putString("Key_SetGender", gender);

				String intro = json.optString("intro");
				PreferenceManager.getInstance().putString("Key_SetIntro", intro);
				GlobalState.userId = json.optString("userId");
				// Set only on a success reply that reached this point without an exception.
				PreferenceManager.getInstance().putBoolean("KEY_Launched", true);

				return CODE_SUCCESS;
			} else if (status.contentEquals(ERROR_LOGIN)) {
				return CODE_ERROR_LOGIN;
			} else if (status.contentEquals(NONE)) {
				return CODE_ERROR_NONE;
			}
		} catch (Exception e) {
		}
		return CODE_ERROR;
	}

	/** 解析HomeItem */
	private static List<HomeItem> parsePublicActivity(String respStr) {
		List<HomeItem> homeList = null;
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			homeList = new ArrayList<HomeItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				HomeItem homeItem = parseHomeItem(jsonObject);
				if (homeItem != null) {
					homeList.add(homeItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return homeList;
	}

	/** 解析评论列表 */
	private static List<CommentItem> parseCommentList(String respStr) {
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			List<CommentItem> commentList = new ArrayList<CommentItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				commentList.add(parseCommentItem(jsonObject));
			}
			return commentList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * parseMyPublishActivityItem can throw on a bad total; that exception ends here and the list
	 * becomes null.
	 */
	private static List<HomeItem> parseMyPublishActivityList(String respStr) {
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			List<HomeItem> homeList = new ArrayList<HomeItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				homeList.add(parseMyPublishActivityItem(jsonObject));
			}
			return homeList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any exception while reading an entry makes the whole list null.
	 */
	private static List<FoundItem> parseMyFollowedActivityList(String respStr) {
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			List<FoundItem> foundList = new ArrayList<FoundItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				foundList.add(parseMyFollowedActivityItem(jsonObject));
			}
			return foundList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A location containing the fixed host string is kept as is; any other gets
	 * GlobalState.largeSizeSuffix appended. Example: "a/b.jpg" becomes "a/b.jpg" followed by that
	 * suffix, and a missing location becomes the suffix alone.
	 */
	private static FoundItem parseMyFollowedActivityItem(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		FoundItem item = new FoundItem();
		String actUrl = jsonObject.optString("location");
		String activityUrl;
		if (actUrl.contains("203.0.113.10")) {
			activityUrl = actUrl;
		} else {
			activityUrl = actUrl + GlobalState.largeSizeSuffix;
		}
		item.setActivityUrl(activityUrl);
		item.setNick(jsonObject.optString("nick"));
		item.setActivityId(jsonObject.optString("aid"));
		item.setUid(jsonObject.optString("uid"));
		item.setTime(jsonObject.optString("time"));
		item.setAvatarUrl(jsonObject.optString("head"));
		return item;
	}

	/**
	 * Same url rule as parseMyFollowedActivityItem but with mediumSizeSuffix. The id comes from
	 * "id", and a missing or non-numeric "total" throws NumberFormatException to the caller.
	 */
	private static HomeItem parseMyPublishActivityItem(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		HomeItem item = new HomeItem();
		String url = jsonObject.optString("location");
		String activityUrl;
		if (url.contains("203.0.113.10")) {
			activityUrl = url;
		} else {
			activityUrl = url + GlobalState.mediumSizeSuffix;
		}
		item.setActivityUrl(activityUrl);
		item.setDesc(jsonObject.optString("memo"));
		item.setTime(jsonObject.optString("time"));
		item.setActivityId(jsonObject.optString("id"));
		String total = jsonObject.optString("total");
		item.setLikeCount(Integer.parseInt(total));
		return item;
	}

	/** 解析LikeItem列表 */
	private static List<HomeLikeItem> parseLikeList(String respStr) {
		try {
			JSONArray jsonArray = new JSONArray(respStr);
			List<HomeLikeItem> likeList = new ArrayList<HomeLikeItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				likeList.add(parseLikeItem(jsonObject));
			}
			return likeList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解析CommentItem */
	private static CommentItem parseCommentItem(JSONObject jsonObject) {
		CommentItem commentItem = null;
		if (jsonObject == null) {
			return commentItem;
		}
		commentItem = new CommentItem();
		commentItem.setNick(jsonObject.optString("nick"));
		commentItem.setAvatarUrl(jsonObject.optString("head"));
		commentItem.setDesc(jsonObject.optString("memo"));
		commentItem.setTime(jsonObject.optString("time"));
		commentItem.setUid(jsonObject.optString("uid"));

		commentItem.setToid(jsonObject.optString("toid"));
		commentItem.setTnick(jsonObject.optString("tnick"));
		commentItem.setTmemo(jsonObject.optString("tmemo"));
		commentItem.setCmtstatus(jsonObject.optInt("cmtstatus"));
		return commentItem;
	}

	/** 解析LikeItem */
	private static HomeLikeItem parseLikeItem(JSONObject jsonObject) {
		HomeLikeItem likeItem = null;
		if (jsonObject == null) {
			return likeItem;
		}
		likeItem = new HomeLikeItem();
		likeItem.setUid(jsonObject.optString("uid"));
		likeItem.setHead(jsonObject.optString("head"));
		return likeItem;
	}

	/** 解析活动的LikeItem */
	private static HomeLikeItem parseActivityLikeItem(JSONObject jsonObject) {
		HomeLikeItem likeItem = null;
		if (jsonObject == null) {
			return likeItem;
		}
		likeItem = new HomeLikeItem();
		likeItem.setUid(jsonObject.optString("love_id"));
		likeItem.setHead(jsonObject.optString("love_head"));
		likeItem.setNick(jsonObject.optString("love_nick"));
		return likeItem;
	}

	/**
	 * Null input, a non-success status or any exception gives null; a non-numeric total or
	 * cmttotal therefore discards the whole item. follow_status is not read here. The like list is
	 * set only when "love" is present and non-empty.
	 */
	public static HomeItem parseActivityInfo(String readAll) {

		HomeItem home = null;
		try {
			if (readAll != null) {
				JSONObject json = new JSONObject(readAll);
				if (json.optString(STATUS).contentEquals(SUCCESS)) {
					home = new HomeItem();
					home.setActivityUrl(json.optString("location"));
					home.setNick(json.optString("nick"));
					home.setAvatarUrl(json.optString("head"));
					home.setDesc(json.optString("memo"));
					home.setTime(json.optString("time"));
					home.setLocation(json.optString("seat"));
					home.setUid(json.optString("uid"));
					home.setActivityId(json.optString("aid"));
					String love_status = json.optString("love_status");
					home.setLiked(love_status.contentEquals("1"));
					String total = json.optString("total");
					home.setLikeCount(Integer.parseInt(total));

					String cmttotal = json.optString("cmttotal");
					home.setCmtCount(Integer.parseInt(cmttotal));

					String loveJson = json.optString("love");
					if (loveJson != null && loveJson.length() > 0) {
						List<HomeLikeItem> likeList = new ArrayList<HomeLikeItem>();
						JSONArray likeArray = new JSONArray(loveJson);
						for (int index = 0; index < likeArray.length(); index++) {
							JSONObject likeJSON = likeArray.getJSONObject(index);
							likeList.add(parseActivityLikeItem(likeJSON));
						}
						home.setLikeList(likeList);
					}
				}
			}
		} catch (Exception e) {
			home = null;
		}
		return home;
	}

	/**
	 * 解析活动信息
	 */
	private static HomeItem parseHomeItem(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		HomeItem homeItem = new HomeItem();
		homeItem.setActivityUrl(jsonObject.optString("location"));
		homeItem.setNick(jsonObject.optString("nick"));
		homeItem.setAvatarUrl(jsonObject.optString("head"));
		homeItem.setDesc(jsonObject.optString("memo"));
		homeItem.setTime(jsonObject.optString("time"));
		homeItem.setLocation(jsonObject.optString("seat"));
		homeItem.setUid(jsonObject.optString("uid"));
		homeItem.setActivityId(jsonObject.optString("id"));
		String follow_status = jsonObject.optString("follow_status");
		homeItem.setFollowed(follow_status.contentEquals("1"));
		String love_status = jsonObject.optString("love_status");
		homeItem.setLiked(love_status.contentEquals("1"));
		String total = jsonObject.optString("total");
		homeItem.setLikeCount(Integer.parseInt(total));

		String cmttotal = jsonObject.optString("cmttotal");
		homeItem.setCmtCount(Integer.parseInt(cmttotal));

		String cmtJson = jsonObject.optString("cmtjson");
		homeItem.setCmtList(parseCommentList(cmtJson));

		String likeJson = jsonObject.optString("lovehead");
		if (likeJson != null && likeJson.length() > 0) {
			homeItem.setLikeList(parseLikeList(likeJson));
		}
		return homeItem;
	}

	/**
	 * 获取原始头像
	 */
	public static String getBigHead(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String bigHead = jsonObject.optString("success");
			return bigHead.contentEquals(ERROR) ? null : bigHead;
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 返回标签列表
	 */
	public static List<LableInfo> getLableInfo(String result) {
		List<LableInfo> resultList = null;
		if (TextUtils.isEmpty(result)) {
			return resultList;
		}
		try {
			com.alibaba.fastjson.JSONObject resultJSON = com.alibaba.fastjson.JSONObject.parseObject(result);
			String status = resultJSON.getString(STATUS);
			if (!TextUtils.isEmpty(status) && SUCCESS.equals(status)) {
				String dataArr = resultJSON.getString("data");
				if (!TextUtils.isEmpty(dataArr)) {
					resultList = com.alibaba.fastjson.JSONObject.parseArray(dataArr, LableInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * 返回status的状态是否成功
	 */
	public static boolean getStatus(String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			String status = jsonObject.getString(STATUS);
			if (SUCCESS.equals(status)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @details:返回个人信息的查询结果
	 * @parms:resultStr 响应内容
	 * @return：MyUserInfo实体信息
	 */
	public static MyUserInfo getUserInfo(String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return null;
		}
		try {
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(resultStr);
			String status = jsonObject.getString(STATUS);
			if (!TextUtils.isEmpty(status) && SUCCESS.equals(status)) {
				return com.alibaba.fastjson.JSONObject.parseObject(resultStr, MyUserInfo.class);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 查询推荐的关注用户结果 */
	public static List<RecommendItem> getRecommendInfos(String result) {
		List<RecommendItem> resultList = null;
		if (TextUtils.isEmpty(result)) {
			return resultList;
		}
		try {
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
			String status = jsonObject.getString(STATUS);
			if (SUCCESS.equals(status)) {
				String dataArr = jsonObject.getString("data");
				if (!TextUtils.isEmpty(dataArr)) {
					resultList = com.alibaba.fastjson.JSONObject.parseArray(dataArr, RecommendItem.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/** 判断用户身份类型 */
	public static int getUserType(String result) {
		if (TextUtils.isEmpty(result)) {
			return USER_TYPE_ERROR;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			String regtype = jsonObject.getString("regtype");
			return Integer.valueOf(regtype);
		} catch (Exception e) {
			return USER_TYPE_ERROR;
		}
	}

	/** 获取aid */
	public static String getAid(String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return "";
		}
		String aid = "";
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			aid = jsonObject.getString("aid");
			if (TextUtils.isEmpty(aid)) {
				aid = "";
			}
		} catch (Exception e) {
			aid = "";
		}

		return aid;
	}

	/**
	 * nick uses getString, so a reply without it throws, and the catch logs and returns null.
	 * Comment and like lists are set only when their strings are non-empty, so the item keeps its
	 * own defaults there, unlike parseHomeItem.
	 */
	public static HomeItem parseHomeItemForDetail(String result) {
		HomeItem item = null;
		if (result == null) {
			return item;
		}
		try {
			JSONObject json = new JSONObject(result);

			if (SUCCESS.equals(json.optString(STATUS))) {
				item = new HomeItem();

				String total = json.optString("total");
				item.setLikeCount(Integer.parseInt(total));

				String cmttotal = json.optString("cmttotal");
				item.setCmtCount(Integer.parseInt(cmttotal));

				item.setUid(json.optString("uid"));
				item.setNick(json.getString("nick"));

				item.setAvatarUrl(json.optString("head"));
				item.setLocation(json.optString("seat"));

				item.setActivityId(json.optString("aid"));
				item.setDesc(json.optString("memo"));

				item.setTime(json.optString("time"));
				item.setActivityUrl(json.optString("location"));

				String loveStatus = json.optString("love_status");
				item.setLiked(loveStatus.contentEquals("1"));

				String followStatus = json.optString("follow_status");
				item.setFollowed(followStatus.contentEquals("1"));

				String cmtjson = json.optString("cmtjson");
				if (!TextUtils.isEmpty(cmtjson)) {
					item.setCmtList(parseCommentList(cmtjson));
				}

				String lovehead = json.optString("lovehead");
				if (!TextUtils.isEmpty(lovehead)) {
					item.setLikeList(parseLikeList(lovehead));
				}
			}
		} catch (Exception e) {
			item = null;
			Logger.logError("json 解析 parseHomeItemForDetail 解析异常");
		}
		return item;
	}

	/** 返回status的值；无法解析时返回null */
	public static String getStatusString(String resultStr) {
		try {
			return new JSONObject(resultStr).getString(STATUS);
		} catch (Exception e) {
			return null;
		}
	}

	/** 是否还有更多数据："isHaveMore" 为 "1" */
	public static boolean isHaveMore(String resultStr) {
		try {
			return "1".equals(new JSONObject(resultStr).optString("isHaveMore"));
		} catch (Exception e) {
			return false;
		}
	}

	/** 话题信息：{"status":"success","data":TopicInfo} */
	public static TopicInfo getTopic(String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return null;
		}
		try {
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(resultStr);
			if (SUCCESS.equals(jsonObject.getString(STATUS))) {
				return com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), TopicInfo.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This and the wrappers below differ only in the bean class they pass to getDataList.
	 */
	public static List<TopicInfo> getTopicCategoryAll(String result) {
		return getDataList(result, TopicInfo.class);
	}

	public static List<SingleTopicInfo> getTopicAll(String result) {
		return getDataList(result, SingleTopicInfo.class);
	}

	public static List<SearchUsreInfo> getSearchFriends(String result) {
		return getDataList(result, SearchUsreInfo.class);
	}

	public static List<VisitorsData> getVisitors(String result) {
		return getDataList(result, VisitorsData.class);
	}

	/** 排行榜：每项为 {"topName","list":[TopListInfo]} */
	public static List<TopArray> getTopArray(String result) {
		return getDataList(result, TopArray.class);
	}

	public static List<BannerBean> getBannerInfo(String result) {
		return getDataList(result, BannerBean.class);
	}

	/**
	 * The "data" list of a success reply, mapped with fastjson like getRecommendInfos. null for
	 * empty input, a parse failure, another status or empty data.
	 */
	private static <T> List<T> getDataList(String result, Class<T> clazz) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
			String dataArr = jsonObject.getString("data");
			if (SUCCESS.equals(jsonObject.getString(STATUS)) && !TextUtils.isEmpty(dataArr)) {
				return com.alibaba.fastjson.JSONObject.parseArray(dataArr, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
