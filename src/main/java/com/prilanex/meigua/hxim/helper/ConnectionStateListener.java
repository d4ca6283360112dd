/*
 * Forwards chat SDK connection events to the hooks of its ChatSdkHelper, splitting disconnects by
 * error code.
 */
package com.prilanex.meigua.hxim.helper;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;

/**
 * 连接监听器.
 */
class ConnectionStateListener implements EMConnectionListener 
{
	
	/** The helper. */
	final ChatSdkHelper helper;
	 /** constructor. */
	ConnectionStateListener(ChatSdkHelper helper)
	{
		this.helper = helper;
	}

	/* (非 Javadoc)
	 * @see com.easemob.EMConnectionListener#onDisconnected(int)
	 */
	@Override
	public void onDisconnected(int error) 
	{
		// Each disconnect reaches one hook only: a removed account and a connection conflict go to
		// their own hooks and never to onDisconnected.
		if (error == EMError.USER_REMOVED) 
		{
			// 显示帐号已经被移除
			helper.onAccountRemoved();
		} 
		else if (error == EMError.CONNECTION_CONFLICT) 
		{
			// 显示帐号在其他设备登陆
			helper.onConnectionConflict();
		} 
		else 
		{
			helper.onDisconnected(error);
		}
	}

	/* (非 Javadoc)
	 * @see com.easemob.EMConnectionListener#onConnected()
	 */
	@Override
	public void onConnected() 
	{
		helper.onConnected();
	}
}
