/*
 * Handles push broadcasts that carry an integer "action" extra: action 10001 brings a byte
 * payload, and action 10002 brings the push client id. For a payload, onReceive asks PushParser
 * for the type and the record. It stores the record through the NotificationStore, posts a system
 * notification through showNotification, sets a PreferenceManager flag and then asks the running
 * MainActivity to refresh. The app and notificationStore fields are filled on the first payload
 * and reused afterwards. A client id is saved as the app token and sent to the server with the
 * current user id.
 */
package com.prilanex.meigua.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.R;
import com.prilanex.meigua.UserSession;
import com.prilanex.meigua.activity.MainActivity;
import com.prilanex.meigua.db.NotificationStore;
import com.prilanex.meigua.prefs.PreferenceManager;
import com.prilanex.meigua.util.Logger;
import com.prilanex.meigua.data.pojo.NotificationStaticInfo;
import com.prilanex.meigua.data.pojo.NotificationSystemInfo;
import com.prilanex.meigua.server.ApiClient;
import com.prilanex.meigua.server.PushParser;

import java.io.Serializable;
import java.util.Random;

public class GTReceiver extends BroadcastReceiver {
	
	/**
	 * Key under which showNotification puts the parsed record into the intent that opens
	 * MainActivity, so the record travels with the tap.
	 */
	public static final String EXTRA_MSG_INFO = "msgInfo";
	
	/**
	 * 个推数据数据收取
	 **/
	private static final String EXTRA_PAYLOAD = "payload";
	/**
	 * CASE值收取
	 **/
	public static final int NOTIFY_CODE_0 = 0;
	/**
	 * Codes 1, 2, 3 and 9 are parsed as NotificationStaticInfo, and codes 4 to 8, 10 and 11 as
	 * NotificationSystemInfo. Code 0 and any other value fall to the default branch.
	 */
	public static final int NOTIFY_CODE_1 = 1;
	public static final int NOTIFY_CODE_2 = 2;
	public static final int NOTIFY_CODE_3 = 3;
	public static final int NOTIFY_CODE_4 = 4;
	public static final int NOTIFY_CODE_5 = 5;
	public static final int NOTIFY_CODE_6 = 6;
	
	public static final int NOTIFY_CODE_7 = 7;
	public static final int NOTIFY_CODE_8 = 8;
	
	public static final int NOTIFY_CODE_9 = 9;
	public static final int NOTIFY_CODE_10 = 10;
	public static final int NOTIFY_CODE_11 = 11;
	
	/**
	 * Cast from the receiver's context on the first payload; it supplies the login info, the
	 * database manager and the MainActivity reference.
	 */
	private LikesApp app;
	
	//个推通知存储
	private NotificationStore notificationStore ;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		// The integer "action" extra selects the broadcast kind. A missing key reads as 0 and
		// falls to the default branch.
		switch (bundle.getInt("action")) {

		case 10001: {// 收到消息

			if (app == null) {
				app = ((LikesApp) context.getApplicationContext());
			}

			if (notificationStore == null) {
				// Built once per receiver instance, on the database that the app's DbManager
				// returns for this context.
				notificationStore = new NotificationStore(app.getDbManager().getDatabase(context));
			}
			// 获取透传数据
			byte[] payload = bundle.getByteArray(EXTRA_PAYLOAD);
			if (payload != null && payload.length != 0) {
				// Decoded with the platform default charset, which is UTF-8 on Android.
				String data = new String(payload);
				if (!TextUtils.isEmpty(data)) {
					Logger.logInfo("个推数据: " + data);
					
					// pushForUser is true only when someone is logged in and the user id parsed
					// from the payload equals theirs. In that case the whole block below is
					// skipped: nothing is stored or posted, and MainActivity is not refreshed.
					boolean pushForUser = false;
					if(app.getLoginInfo() != null && app.getLoginInfo().getUserId() != null){
						pushForUser = app.getLoginInfo().getUserId().equals(PushParser.parseUserId(data));
					}
					
					if (!pushForUser) {
						// 个推通知站内信数据；数据无效时直接返回，不刷新主界面
						switch (PushParser.parseType(data)) {
						// Codes 1 to 3 share one shape. Each stores the static record with its own
						// nType (code 1 → 2, code 2 → 3, code 3 → 1), builds the text from the
						// trimmed nick or the fallback 有人, and sets dynamicHaveData. Their
						// notification ids are fixed at 1, 2 and 3, so a newer push of the same
						// code replaces the older notification instead of stacking.
						case NOTIFY_CODE_1: {
							NotificationStaticInfo staticInfo = PushParser.parseStaticInfo(data);
							if (staticInfo != null) {
								staticInfo.setnType(2);
								notificationStore.saveStaticInfo(staticInfo);
								
								String text = "有人";
								if(!TextUtils.isEmpty(staticInfo.getNick())){
									text = staticInfo.getNick().trim();
								}
								showNotification(context, text + "评论了你的内容", MainActivity.class, staticInfo, 1);
								PreferenceManager.getInstance().putBoolean("dynamicHaveData", true);
							} else {
								// A payload that fails to parse returns here and so skips the
								// MainActivity refresh at the end.
								return;
							}
							break;
						}
						case NOTIFY_CODE_2: {
							NotificationStaticInfo staticInfo = PushParser.parseStaticInfo(data);
							if (staticInfo != null) {
								staticInfo.setnType(3);
								notificationStore.saveStaticInfo(staticInfo);
								
								String text = "有人";
								if(!TextUtils.isEmpty(staticInfo.getNick())){
									text = staticInfo.getNick().trim();
								}
								showNotification(context, text + "关注了你", MainActivity.class, staticInfo, 2);
								PreferenceManager.getInstance().putBoolean("dynamicHaveData", true);
							} else {
								return;
							}
							break;
						}
						case NOTIFY_CODE_3: {
							NotificationStaticInfo staticInfo = PushParser.parseStaticInfo(data);
							if (staticInfo != null) {
								staticInfo.setnType(1);
								notificationStore.saveStaticInfo(staticInfo);
								
								String text = "有人";
								if(!TextUtils.isEmpty(staticInfo.getNick())){
									text = staticInfo.getNick().trim();
								}
								showNotification(context, text + "喜欢了你的内容", MainActivity.class, staticInfo, 3);
								PreferenceManager.getInstance().putBoolean("dynamicHaveData", true);
							} else {
								return;
							}
							break;
						}
						// Codes 4 to 7 store a system record (code 4 → nType 8, 5 → 7, 6 → 6, 7 →
						// 4) and use the trimmed dep text, falling back to 你有新动态. Their
						// notification id is random in 0 to 999, so these usually stack, and two
						// pushes that draw the same number replace each other.
						case NOTIFY_CODE_4: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(8);
								notificationStore.saveSystemInfo(systemInfo);
								 
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, new Random().nextInt(1000));
								PreferenceManager.getInstance().putBoolean("dynamicHaveData", true);
							} else {
								return;
							}
							break;
						}
						case NOTIFY_CODE_5: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(7);
								notificationStore.saveSystemInfo(systemInfo);
								
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, new Random().nextInt(1000));
								PreferenceManager.getInstance().putBoolean("dynamicHaveData", true);
							} else {
								return;
							}
							break;
						}
						case NOTIFY_CODE_6: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(6);
								notificationStore.saveSystemInfo(systemInfo);
								
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, new Random().nextInt(1000));
								// Codes 6, 7 and 8 set notifyHaveData instead of dynamicHaveData.
								PreferenceManager.getInstance().putBoolean("notifyHaveData", true);
							} else {
								return;
							}
							break;
						}
						case NOTIFY_CODE_7: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(4);
								notificationStore.saveSystemInfo(systemInfo);
								
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, new Random().nextInt(1000));
								PreferenceManager.getInstance().putBoolean("notifyHaveData", true);
							} else {
								return;
							}
							break;
						}
						case NOTIFY_CODE_8: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(9);
								notificationStore.saveSystemInfo(systemInfo);
								
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								// Code 8 always posts with id 9999, so only its latest
								// notification stays visible.
								showNotification(context, text, MainActivity.class, systemInfo, 9999);
								PreferenceManager.getInstance().putBoolean("notifyHaveData", true);
							} else {
								return;
							}
							break;
						}
						// Code 9 posts nothing. It stores extend under the toid key in PreferenceManager
						// and still triggers the refresh below.
						case NOTIFY_CODE_9: {
							NotificationStaticInfo staticInfo = PushParser.parseStaticInfo(data);
							if (staticInfo == null || TextUtils.isEmpty(staticInfo.getToid()) || TextUtils.isEmpty(staticInfo.getExtend())) {
								return;
							}
							staticInfo.setnType(4);
							PreferenceManager.getInstance().putString(staticInfo.getToid(), staticInfo.getExtend());
							break;
						}
						// Code 10 stores its record but sets no preference flag. It shares
						// notification id 1000 with code 11, so either one replaces a visible
						// notification from the other.
						case NOTIFY_CODE_10: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(10);
								notificationStore.saveSystemInfo(systemInfo);
								
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, 1000);
							} else {
								return;
							}
							break;
						}
						// Code 11 only posts a notification: the record is not saved and no
						// preference flag is set.
						case NOTIFY_CODE_11: {
							NotificationSystemInfo systemInfo = PushParser.parseSystemInfo(data);
							if (systemInfo != null) {
								systemInfo.setnType(11);
								String text = "你有新动态";
								if(!TextUtils.isEmpty(systemInfo.getDep())){
									text = systemInfo.getDep().trim();
								}
								showNotification(context, text, MainActivity.class, systemInfo, 1000);
							} else {
								return;
							}
							break;
						}
						// Unknown types store and post nothing but still reach the refresh below.
						default: {
							break;
						}
						}
						
						// Reached after every case that parsed and after the default branch. When
						// the app holds no MainActivity reference, the refresh is skipped.
						MainActivity mainActivity = app.getMainActivity();
						if(mainActivity != null){
							mainActivity.onPushReceived();
						}
						
					}
				}
			}

			break;
		}
		case 10002: {

			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联
			String cid = bundle.getString("clientid");
			// An empty or missing clientid is only logged, and nothing is stored or bound.
			if (TextUtils.isEmpty(cid)) {
				Logger.logInfo("个推 clientid: 为空");
			} else {
				Logger.logInfo("个推 clientid: " + cid);
				// The id is kept on the app object before the bind call, so it is set whatever the
				// bind outcome.
				LikesApp.getInstance().setToken(cid);
				
				// 将 clientid 与当前用户绑定
				ApiClient.bindClientId(UserSession.getUserId(), cid);
			}

			break;
		}

		default:
			break;
		}

	}

	
	
	/**
	 * 创建并显示notification
	 */
	private void showNotification(Context context, String content, Class<?> activity, Serializable serializable, int nId) {
		// NEW_TASK is needed because a receiver context has no activity task. CLEAR_TOP removes
		// any activities above an existing instance of the target instead of adding a copy.
		Intent i = new Intent();
		i.setClass(context, activity);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(EXTRA_MSG_INFO, serializable);

		// A random request code in 0 to 9999 keeps each PendingIntent distinct.
		// FLAG_CANCEL_CURRENT therefore replaces only one that drew the same code, and other
		// posted notifications keep their own extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(10000), i, PendingIntent.FLAG_CANCEL_CURRENT);
		
		// The title and ticker are fixed, and only the content text varies per push. Auto-cancel
		// removes the notification once it is tapped.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setTicker("你有一条新信息").setContentTitle("美瓜").setContentText(content).setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification_icon);
		
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));
		// DEFAULT_ALL requests the default sound, vibration and lights.
		builder.setDefaults(NotificationCompat.DEFAULT_ALL);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Posting with an id that is already shown replaces that notification; this is how the
		// fixed ids in onReceive collapse repeats.
		manager.notify(nId, builder.build());
	}
}
