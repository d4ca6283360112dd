/*
 * Wraps the app's server calls as blocking HTTP form posts. Each public request method puts its
 * arguments into a HashMap of string fields, joins one path constant to ServerHelper.BASE_URL, and
 * hands both to postForm. postForm sends the POST and returns the response body as a UTF-8 string,
 * or null on any failure. No state is shared between calls, so the methods can be called in any
 * order. Each call holds its thread until the server answers.
 */
package com.prilanex.meigua.server;

import android.util.Log;

import com.prilanex.meigua.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ServerApi {
	
	/**
	 * Paths are relative to ServerHelper.BASE_URL. Each one is used by exactly one request method,
	 * so editing a constant retargets only that call.
	 */
	private final static String activityListPath = "Activity/activity.action";
	private final static String activityInfoPath = "Activity/activityInfo.action";
	private final static String activityCmtListPath = "UserCmt/activityCmtList.action"; //get활동댓글목록
	private final static String allLoveUserPath = "UserLove/allLoveUser.action";
	
	
	private final static String newActivityByFollowPath = "ActivityUser/newActivityByFollow.action";
	private final static String findUserFollowByMePath = "ActivityUser/findUserFollowByMe.action"; //내가 관심가지는 사람목록얻기(4)
	private final static String findUserFollowByUserPath = "ActivityUser/findUserFollowByUser.action"; // 나를 팔로우하는 사람목록( Fans) (5)
	
	private final static String userActivityPath = "ActivityUser/userActivity.action"; //이벤트 소식 들을때 가져오는 주소...
	private final static String userInfoByUserPath = "UserInfo/userInfoByUser.action"; //다른사람의 user info 페지 열기...(8)
	

	//채팅
	private final static String findInstantMessagePath = "LkInstantMessage/findInstantMessage.action";
	private final static String findSystemMessagePath = "SystemMessage/findSystemMessage.action";
	
	/**
	 * The request methods all return postForm's result unchanged: the raw response text, or null.
	 */
	private final static String updateDeviceTokenPath = "UserUpdate/updateDeviceToken.action";
	private final static String qiniuTokenPath = "UserLogin/qiniutoken.action";
	private final static String sendUserToEasymobPath = "UserRegister/sendUserToEasymob.action";
	private final static String testUserPath = "TestUserAction/testUser.action";
	
	/**
	 * 이지목에 회원등록을 요청한다.
	 */
	public static String sendUserToEasymob(String uid)
	{
		// The only field sent is uid.
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		
		String result = postForm(ServerHelper.BASE_URL + sendUserToEasymobPath, paramPairs);
		return result;
	}
	
	public static String testUser(String uid)
	{
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		
		String result = postForm(ServerHelper.BASE_URL + testUserPath, paramPairs);
		return result;
	}
	
	/**
	 * Posts only uid to the login service's qiniutoken path and returns whatever text the server
	 * sends back.
	 */
	public static String fetchQiniuToken(String uid)
	{
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		
		String result = postForm(ServerHelper.BASE_URL + qiniuTokenPath, paramPairs);
		return result;
	}
	
	public static String findInstantMessage(String uid, String time, boolean bRefresh)
	{
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("time", time);
		// The server receives the flag as the literal text "true" or "false", not as a number.
		String refresh = bRefresh == true? "true" : "false";
		paramPairs.put("bRefresh", refresh);
		
		String result = postForm(ServerHelper.BASE_URL + findInstantMessagePath, paramPairs);
		return result;
	}
	
	public static String updateDeviceToken(String uid, String deviceToken)
	{
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("deviceToken", deviceToken);
		
		String result = postForm(ServerHelper.BASE_URL + updateDeviceTokenPath, paramPairs);
		return result;
	}
	
	/**
	 * No uid is sent, so the server gets only the page number, e.g. pageNo 2 is posted as "2".
	 */
	public static String findSystemMessage(int pageNo){
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("pageNo", String.valueOf(pageNo));
		
		String result = postForm(ServerHelper.BASE_URL + findSystemMessagePath, paramPairs);
		return result;
	}
	

	/**
	 * 소식
	 * 
	 */
	public static String fetchUserActivity(String uid, String time, boolean bRefresh)	
	{
		// The time and bRefresh fields follow the same pattern as findInstantMessage and
		// newActivityByFollow.
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("time", time);
		String refresh = bRefresh == true ? "true" : "false";
		paramPairs.put("bRefresh", refresh);
		String result = postForm(ServerHelper.BASE_URL + userActivityPath, paramPairs);
		
		return result;
	}
	
	public static String userInfoByUser(String uid, String toid)
	{
		// Both uid and toid are posted as separate fields.
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("toid", toid);
		
		String result = postForm(ServerHelper.BASE_URL + userInfoByUserPath, paramPairs);
		
		return result;
	}
	
	/**
	 * 하나의 활동기사를 가져온다.
	 */
	public static String activityInfo(String uid, String activityId)
	{
		String url = ServerHelper.BASE_URL + activityInfoPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("activityId", activityId);
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
		
	
	/**
	 * Only activityId is posted; no user id goes with this request.
	 */
	public static String activityCmtList(String activityId)
	{
		String url = ServerHelper.BASE_URL + activityCmtListPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("activityId", activityId);
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	

	/**
	 * pageNo is turned into its decimal text before posting.
	 */
	public static String fetchActivityList(String uid, int pageNo)
	{
		String url = ServerHelper.BASE_URL + activityListPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("pageNo", String.valueOf(pageNo));
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	
	/**
	 * 최신의 기사목록( 관심이 추가된) (3) 
	 */
	public static String newActivityByFollow(String uid, String time,  boolean bRefresh)
	{
		String url = ServerHelper.BASE_URL + newActivityByFollowPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("uid", uid);
		paramPairs.put("time", time);
		String refresh = bRefresh == true? "true" : "false";
		paramPairs.put("bRefresh", refresh);
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	
	/**
	 * Posts meId and uid as two distinct fields, plus pageNo as text.
	 */
	public static String findUserFollowByMe(String meId,String uid, int pageNo)
	{
		String url = ServerHelper.BASE_URL + findUserFollowByMePath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("meId", meId);
		paramPairs.put("uid", uid);
		paramPairs.put("pageNo", String.valueOf(pageNo));
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	
	/**
	 * Same three-field shape as the follow lists: two ids plus pageNo as text.
	 */
	public static String allLoveUser(String uid, String activityId, int pageNo)
	{
		String url = ServerHelper.BASE_URL + allLoveUserPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("activityId", activityId);
		paramPairs.put("uid", uid);
		paramPairs.put("pageNo", String.valueOf(pageNo));
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	
	/**
	 * 나를 팔로우 하고 있는 사람목록
	 */
	public static String findUserFollowByUser(String meId, String uid, int pageNo)
	{
		String url = ServerHelper.BASE_URL + findUserFollowByUserPath;
		HashMap<String, String> paramPairs = new HashMap<String, String>();
		paramPairs.put("meId", meId);
		paramPairs.put("uid", uid);
		paramPairs.put("pageNo", String.valueOf(pageNo));
		
		String result = postForm(url, paramPairs);
		
		return result;
	}
	
	/**
	 * Builds a form body from paramPairs, executes it with a new DefaultHttpClient, and returns
	 * the body only when the status is 200 OK; in every other case it returns null. Callers cannot
	 * tell a failed request from one that never got a response.
	 */
	public static String postForm(String absoluteUrl, final HashMap<String, String> paramPairs)
	{
		// Stays null unless the 200 branch assigns it, so non-OK statuses and caught exceptions
		// both return null.
		String backValue = null;
		final HttpClient httpClient = new DefaultHttpClient();
		
		final HttpPost httpReq = new HttpPost(absoluteUrl);
		try
		{
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// A null or empty map sends the POST with no entity at all, not an empty form.
			if (null != paramPairs && paramPairs.size() > 0)
			{
				// HashMap iteration order is unspecified, so the order of fields in the encoded
				// body is not fixed between runs.
				for (final String key : paramPairs.keySet())
				{
					String data = paramPairs.get(key);
					final BasicNameValuePair bVal = new BasicNameValuePair(key, data);
					params.add(bVal);
				}
				// Keys and values are URL-encoded as UTF-8, e.g. a space becomes "+".
				httpReq.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}
			final HttpResponse resp = httpClient.execute(httpReq);
			final StatusLine status = resp.getStatusLine();
			Log.d("HTTP-Async", status.toString());
			// Only exactly 200 counts as success. A 201, a redirect status or a 500 is logged
			// together with the URL and then yields null.
			if (status.getStatusCode() == HttpStatus.SC_OK)
			{
				final HttpEntity entity = resp.getEntity();
				// The whole body is read into memory and decoded as UTF-8, whatever charset the
				// response declares.
				byte[] bytes = EntityUtils.toByteArray(entity);
				final String str = new String(bytes, "UTF-8");
				Logger.logInfo(status.toString() + "      " + absoluteUrl);
				Logger.logInfo(str);
				backValue = str;
			}
			else
			{
				Logger.logInfo(status.toString() + "      " + absoluteUrl);
			}
		}
		catch (final Exception e)
		{
			// Any exception, including connection and read errors, is printed and swallowed, and
			// the method falls through to return null.
			e.printStackTrace();
		}
		return backValue;
	}

}
