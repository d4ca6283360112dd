package com.prilanex.meigua.hxim.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.prilanex.meigua.hxim.sdk.config.ChatConfig;
import com.prilanex.meigua.hxim.sdk.config.DefaultChatConfig;

import java.util.Iterator;
import java.util.List;

/**
 * 聊天SDK帮助类.
 */
public abstract class ChatSdkHelper 
{

	/** The Constant TAG. */
	private static final String TAG = "HXSDKHelper";

	/** The instance. */
	private static ChatSdkHelper instance = null;
	
	/** 上下文. */
	public Context context = null;
	
	/** 聊天配置. */
	protected ChatConfig config = null;
	
	/**  连接状态监听器. */
	protected EMConnectionListener connectionListener = null;
	
	/**  user name. */
	protected String username = null;
	
	/**  password. */
	protected String password = null;
	
	/** 是否已经进行过初始化. */
	private boolean initialized = false;
	
	 /** constructor. */
	public ChatSdkHelper() 
	{
		// Each construction replaces the static instance. getInstance returns null until a
		// subclass has been built.
		instance = this;
	}
	
	/**
	 * call in Application on onCreate.
	 * 
	 * @param context
	 *   当前上下文
	 * @return
	 *   true if initialize successfully
	 */
	public synchronized boolean initialize(Context context) 
	{
		// Only a successful run sets initialized. A run rejected in another process returns false,
		// and a later call tries again.
		if (initialized) 
		{
			return true;
		}
		this.context = context;
		// A null from createConfig falls back to the default config. config is set before the
		// process check, so getConfig works even when initialize returns false.
		if ((config = createConfig()) == null)
		{
			//使用默认聊天配置
			config = new DefaultChatConfig(this.context);
		}

			
		// Android runs Application.onCreate in every process of the app, including service
		// processes. The SDK is set up only where the name matches config.getAppProcessName(),
		// ignoring case.
		String processAppName = getProcessName(android.os.Process.myPid());
		// only initialize the SDK in the application's own process
		Log.d(TAG, "process app name : " + processAppName);
		if (processAppName == null || !processAppName.equalsIgnoreCase(config.getAppProcessName())) 
		{
			Log.e(TAG, "enter the service process!");
			return false;
		}

		
		// 初始化环信聊天SDK
		EMChat.getInstance().init(context);

		if (config.isSandboxMode()) 
		{
			EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
		}

		if (config.isDebugModeDisabled())
		{
			EMChat.getInstance().setDebugMode(false);
		}
		Log.d(TAG, "initialize EMChat SDK");
		initChatOptions();
		registerConnectionListener();
		
		initialized = true;
		return true;
	}

	/**
	 * ChatSdkHelper实例.
	 * 
	 * @return the instance
	 */
	public static ChatSdkHelper getInstance() 
	{
		return instance;
	}

	
	/**
	 * 创建聊天配置.
	 * 
	 * @return the config, or null to use the default configuration
	 */
	protected abstract ChatConfig createConfig();
	
	public ChatConfig getConfig()
	{
		return config;
	}
	
	/**
	 * Gets the username.
	 * 
	 * @return the username
	 */
	public String getUsername() 
	{
		// Read lazily from config and cached. A null from config is not cached, so config is read
		// again on the next call.
		if (username == null)
		{
			username = config.getUsername();
		}
		return username;
	}
	
	/**
	 * Gets the password.
	 * 
	 * @return the password
	 */
	public String getPassword() 
	{
		if (password == null) 
		{
			password = config.getPassword();
		}
		return password;
	}
	
	/**
	 * Sets the username.
	 * 
	 * @param username 要设置的user名
	 */
	public void setUsername(String username) 
	{
		// The cached name changes only when config saved it. A null name is ignored.
		if (username != null && config.saveUsername(username))
		{
			this.username = username;
		}
	}
	
	/**
	 * Sets the password.
	 * 
	 * @param pwd 要设置的password
	 */
	public void setPassword(String pwd)
	{
		// Unlike setUsername, null goes through to savePassword; logout relies on this to clear
		// the password. If the save fails, the cached password stays.
		if (config.savePassword(pwd))
		{
			password = pwd;
		}
	}
	
	/**
	 * init huanxin options from the chat config.
	 */
	protected void initChatOptions() 
	{
		Log.d(TAG, "init HuanXin Options");

		// get EMChatOptions for setting
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		// set if invitations are accepted automatically
		chatOptions.setAcceptInvitationAlways(config.isAcceptInvitationAlways());
		// set if contact list could be used
		chatOptions.setUseRoster(config.isUseRoster());
		// set if notify by sound and vibrate
		chatOptions.setNotifyBySoundAndVibrate(config.isNotifyBySoundAndVibrate());
		// set should use sound on notify or not
		chatOptions.setNoticeBySound(config.isNoticeBySound());
		// set should use vibrate on notify or not
		chatOptions.setNoticedByVibrate(config.isNoticedByVibrate());
		// set should use speaker when call, or not
		chatOptions.setUseSpeaker(config.isUseSpeaker());


		chatOptions.setRequireAck(config.isRequireAck());
		chatOptions.setRequireDeliveryAck(config.isRequireDeliveryAck());
		
		// invoke notify click callback function
		chatOptions.setOnNotificationClickListener(getNotificationClickListener());

		// custom notification text
		chatOptions.setNotifyText(getMessageNotifyListener());

		// number of messages the SDK loads from the database
		chatOptions.setNumberOfMessagesLoaded(1);
		
	}
	
	/**
	 * 从环信服务器注销.
	 * 
	 * @param callback
	 *            注销成功时的方法
	 */
	public void logout(final EMCallBack callback) 
	{
		// 重置密码
		setPassword(null);

		// 注销
		EMChatManager.getInstance().logout(new LogoutCallback(this, callback));
	}

	/**
	 * 是否登录?
	 * 
	 * @return true if has login
	 */
	public boolean isLoggedIn() 
	{
		return EMChat.getInstance().isLoggedIn();
	}
	
	/**
	 * app 可复写 invoke notify click callback function
	 * 
	 * @return
	 *   click notify callback
	 */
	protected OnNotificationClickListener getNotificationClickListener() 
	{
		return null;
	}
	
	/**
	 * 环信 可复写后，用于定制获取消息内容.
	 * 
	 * @return 返回环信消息通知监听器
	 */
	protected OnMessageNotifyListener getMessageNotifyListener()
	{
		return null;
	}
	
	
	/**
	 * 注册连接状态监听.
	 */
	protected void registerConnectionListener() 
	{
		Log.d(TAG, "init listener");
		// Each call creates and adds a new listener. initialize calls this once, guarded by
		// initialized.
		connectionListener = new ConnectionStateListener(this);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}
	
	/**
	 * account conflict.
	 */
	protected void onConnectionConflict() 
	{
		//子类可复写实现定制逻辑
	}
	
	/**
	 * account removed.
	 */
	protected void onAccountRemoved() 
	{
		//子类可复写实现定制逻辑
	}

	protected void onConnected() 
	{
		//子类可复写实现定制逻辑
	}

	protected void onDisconnected(int error) 
	{
		//子类可复写实现定制逻辑
	}
	
	/**
	 * get current process name by pid
	 * 
	 * @param pid process id
	 * @return the process name, or null if not found
	 */
	private String getProcessName(int pid) 
	{
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
		while (i.hasNext()) 
		{
			ActivityManager.RunningAppProcessInfo info = i.next();
			try 
			{
				if (info.pid == pid) 
				{
					return info.processName;
				}
			} 
			catch (Exception e) 
			{
				// skip this process
			}
		}
		return null;
	}


}
