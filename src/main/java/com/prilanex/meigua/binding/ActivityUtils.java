/*
 * Static helpers shared across screens: starting activities with one slide transition, turning
 * times into display text, cleaning up on logout, and small view, dialog and string utilities. The
 * date formats and the Calendar are static fields that every call reuses. The text helpers read
 * localized strings through the LikesApp singleton, so that instance must exist before they run.
 */
package com.prilanex.meigua.binding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.activity.AppCache;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.UserDetails;
import com.prilanex.meigua.hxim.domain.User;
import com.prilanex.meigua.prefs.AvatarCacheManager;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.prefs.StoragePaths;
import com.prilanex.meigua.server.JSONHelper;
import com.prilanex.meigua.server.ServerApi;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 页面跳转、时间格式化等工具方法。
 */
public class ActivityUtils {

	/**
	 * Parses the strings given to formatTime, formatTimeSpan and relativeTimeFromString. Any other
	 * layout makes parse throw, and those methods turn that into null or an empty result.
	 */
	private static DateFormat fullFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private static DateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
	private static DateFormat monthTimeFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Every start helper adds FLAG_ACTIVITY_NO_ANIMATION and then calls overridePendingTransition
	 * with the right-to-left slide, so all screens opened here enter the same way.
	 */
	public static void startActivity(Activity act, Class<?> target) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(act, target);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.activity_out_to_left);
	}

	/**
	 * A null intent is ignored rather than started.
	 */
	public static void startIntent(Activity act, Intent intent) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.activity_in_from_right,
					R.anim.activity_out_to_left);
		}
	}

	/** dp → px, rounded (the ranking indicator's height). */
	public static int dpToPx(Context c, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 2.75 gives 8.25 + 0.5 = 8.75, cast to 8.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 生成指定长度的随机字符串
	 */
	public static String randomString(final int length) {
		// Each character is drawn uniformly from the 36 lowercase letters and digits; a length of
		// zero or less returns an empty string.
		Random rnd = new Random();
		StringBuffer buf = new StringBuffer();
		final String randomString = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < length; i++) {
			buf.append(randomString.charAt(rnd
					.nextInt(randomString.length())));
		}
		return buf.toString();
	}

	public static String genderText(String sex) {
		// Any value containing "1" maps to the male label and everything else to female; sex must
		// not be null.
		return sex.contains("1") ? LikesApp.getInstance()
				.getApplicationContext().getString(R.string.male) : LikesApp
				.getInstance().getApplicationContext()
				.getString(R.string.female);
	}

	public static User loadContactUser(String userId) {
		// The user id is passed as both arguments. A parsed reply is cached in the app's contact
		// list under userId; a null from checkUserDetails returns null and caches nothing.
		String result = ServerApi.userInfoByUser(userId, userId);
		UserDetails userDetails = JSONHelper.checkUserDetails(result);
		if (userDetails != null) {
			User account = new User(userId);
			account.setNick(userDetails.getNick());
			account.setAvatar(userDetails.getAvatarUrl());
			LikesApp.getInstance().getContactList().put(userId, account);
			return account;
		}
		return null;
	}

	public static void clearLoginData() {
		// The stored password and third-party id are blanked, the session fields nulled and the
		// caches cleared before any screen is finished. The message fragment is refreshed last,
		// after userId is already null.
		PreferenceManager.getInstance().putString("KEY_LastLoginUserPwd", "");

		PreferenceManager.getInstance().putString("KEY_ThirdPartyUID", "");

		GlobalState.activityItem = null;
		GlobalState.likeItem = null;
		GlobalState.mobile = null;
		GlobalState.userId = null;
		GlobalState.headUrl = null;

		AppCache.clearCaches();

		ActivityHelper.finishCameraStack();

		ActivityHelper.finishSettingsStack();

		ActivityHelper.finishLoginStack();

		if (null != AppCache.mainActivity) {
			AppCache.mainActivity.finish();
		}

		if (AppCache.messageFragment != null) {
			AppCache.messageFragment.refresh();
		}

	}

	public static String saveShareTemp(Bitmap bitmap) {
		// Uses one fixed file name, so each call replaces the previous share image. The path is
		// returned without checking that saveBitmap wrote it.
		String tempPath = StoragePaths.getCameraDir() + "/ShareTemp.jpg";
		File file = new File(tempPath);
		if (file.exists()) {
			file.delete();
		}

		AvatarCacheManager.saveBitmap(bitmap, tempPath);
		return tempPath;
	}

	public static void startActivityWithExtra(Activity act, Class<?> target,
			String key, String value) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(act, target);
		intent.putExtra(key, value);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.activity_out_to_left);
	}

	public static void startActivityWithIntExtra(Activity act, Class<?> target,
			String key, int value) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setClass(act, target);
		intent.putExtra(key, value);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.activity_in_from_right,
				R.anim.activity_out_to_left);
	}

	/** The relative time text of a "yyyy-MM-dd HH:mm:ss" time (notification and comment rows). */
	public static String formatTime(String dateString) {
		return relativeTimeFromString(dateString);
	}

	/** The age of a post's "yyyy-MM-dd HH:mm:ss" time, in the feed's words; null if it doesn't parse. */
	public static String formatTimeSpan(String dateString) {
		try {
			// A null or malformed string makes parse throw, and the catch returns null.
			return formatRelative(fullFormat.parse(dateString));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 将日期转换为相对当前的时间描述。
	 * 
	 * @return 小于1小时，描述为N分钟前； 小于1天，描述为N小时内； 小于30天，描述为N天内；
	 *         其他描述为N月内。
	 */
	public static String relativeTimeFromString(String dateString) {
		String result = "";
		try {
			Date dt = fullFormat.parse(dateString);
			long time = dt.getTime();
			calendar.setTimeInMillis(System.currentTimeMillis());
			long nowTime = calendar.getTimeInMillis();
			long delta = nowTime - time;
			// A time in the future gives an empty string, as does any parse error caught below.
			if (delta < 0) {
				result = "";
			} else {
				if (delta < 60 * 60 * 1000) {
					// Minutes are rounded up by adding one: 90 seconds gives 1 + 1 = "2分钟前", and a
					// delta of zero still shows 1 minute.
					long minutes = delta / (60 * 1000) + 1;
					result = minutes + "分钟前";
				} else if (delta < 24 * 60 * 60 * 1000) {
					long hour = delta / (60 * 60 * 1000);
					result = hour + "小时内";
				} else if (delta < 30 * 24 * 60 * 60 * 1000L) {
					long days = delta / (24 * 60 * 60 * 1000);
					result = days + "天内";
				} else {
					// Months are fixed 30-day blocks: 75 days gives 75 / 30 = 2.
					long month = delta / (30 * 24 * 60 * 60 * 1000L);
					result = month + "月内";
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 将日期转换为适合显示在聊天记录条目中的时间描述。
	 * 
	 * @return 小于一天，描述为 HH:mm； 小于两天，描述为 昨天 HH:mm；其他日期描述为 MM-dd HH:mm
	 */
	public static String formatClockTime(long milliseconds) {
		String result = "";
		try {
			calendar.setTimeInMillis(System.currentTimeMillis());
			long nowTime = calendar.getTimeInMillis();
			long delta = nowTime - milliseconds;
			if (delta < 0) {
				result = "";
			} else {
				// The thresholds count elapsed hours, not calendar days: 30 hours ago shows "昨天
				// HH:mm", 50 hours ago shows "MM-dd HH:mm", and a future time returns an empty
				// string.
				if (delta < 24 * 60 * 60 * 1000) {
					result = shortTimeFormat.format(milliseconds);
				} else if (delta < 48 * 60 * 60 * 1000) {
					result = "昨天 " + shortTimeFormat.format(milliseconds);
				} else {
					result = monthTimeFormat.format(milliseconds);
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 快速设置按钮事件。
	 */
	public static void bindClickById(View parent, int res,
			View.OnClickListener listener) {
		parent.findViewById(res).setOnClickListener(listener);
	}

	public static void setClick(View sender, View.OnClickListener listener) {
		sender.setOnClickListener(listener);
	}

	public static boolean isWithinMinutes(long date1, long date2, int minute) {
		Date datetime1 = new Date(date1);
		Date datetime2 = new Date(date2);
		/**
		 * 得到相差的天数，小时 分钟
		 */
		long diff = datetime1.getTime() - datetime2.getTime();
		// The difference is split into whole days, leftover hours and leftover minutes. The result
		// is true only when days and hours are zero and minutes are below minute. For example, 3
		// min 40 s with minute 5 gives 0, 0, 3, so true. If date2 is later, every part is zero or
		// negative, so true.
		long diffDays = diff / (24 * 60 * 60 * 1000);
		long diffHours = (diff / (60 * 60 * 1000) - diffDays * 24);
		long diffMinutes = (diff / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60);
		// 如过超过指定时间
		if (diffDays >= 1 || diffHours >= 1 || diffMinutes >= minute) {
			return false;
		}
		return true;
	}

	private static String formatRelative(Date datetime) {
		if (datetime == null) {
			return null;
		}

		// 获取当前时间
		Date nowTime = new Date();

		long diffDays = 0;
		long diffHours = 0;
		long diffMinutes = 0;
		/**
		 * 得到相差的天数，小时 分钟
		 */
		long diff = nowTime.getTime() - datetime.getTime();

		// Uses the same split as isWithinMinutes, measured from now back to datetime, and the
		// largest non-zero unit wins. For example, 26 h 5 min ago reads "1" plus the day-ago text.
		// Under a minute, or a future time, gives the just-now text.
		diffDays = diff / (24 * 60 * 60 * 1000);
		diffHours = (diff / (60 * 60 * 1000) - diffDays * 24);
		diffMinutes = (diff / (60 * 1000) - diffDays * 24 * 60 - diffHours * 60);

		if (diffDays >= 1) {
			return diffDays
					+ LikesApp.getInstance().getApplicationContext()
							.getString(R.string.home_dayago);
		} else if (diffHours >= 1) {
			return diffHours
					+ LikesApp.getInstance().getApplicationContext()
							.getString(R.string.home_hourago);
		} else if (diffMinutes >= 1) {
			return diffMinutes
					+ LikesApp.getInstance().getApplicationContext()
							.getString(R.string.home_miniuteago);
		} else {
			return LikesApp.getInstance().getApplicationContext()
					.getString(R.string.home_justnow);
		}

	}

	/**
	 * Both are filled on the first dayLabel call that needs them and reused afterwards.
	 */
	private static String oneDayText = null;
	private static String dayAgoText = null;

	private static String dayLabel(Date datetime) {
		if (datetime == null) {
			return null;
		}
		// 获取当前时间
		Date nowTime = new Date();
		long diffDays = 0;
		/**
		 * 得到相差的天数
		 */
		long diff = nowTime.getTime() - datetime.getTime();
		diffDays = diff / (24 * 60 * 60 * 1000);
		// Only gaps of two or more whole days get a number: 2.5 days gives "2" plus dayAgoText,
		// while 0 or 1 day returns oneDayText.
		if (diffDays > 1) {
			if (dayAgoText == null) {
				dayAgoText = LikesApp.getInstance().getApplicationContext()
						.getString(R.string.home_dayago);
			}
			return diffDays + dayAgoText;
		} else {
			if (oneDayText == null) {
				oneDayText = LikesApp.getInstance().getApplicationContext()
						.getString(R.string.home_oneday);
			}
			return oneDayText;
		}
	}

	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// The view is inflated with a null root, so setContentView supplies WRAP_CONTENT
		// explicitly. The dialog is returned unshown.
		View v = inflater.inflate(R.layout.ui_loading_dialog, null);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return loadingDialog;

	}
}
