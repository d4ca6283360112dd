package com.prilanex.meigua.hxim.helper;

import com.easemob.EMCallBack;

/**
 * The Class LogoutCallback.
 */
class LogoutCallback implements EMCallBack 
{
	
	/** The helper. */
	final ChatSdkHelper helper;
	
	/** The callback. */
	private final EMCallBack callback;

	/** constructor.
	 * 
	 * @param helper            聊天SDK帮助类
	 * @param callback            回调方法
	 */
	LogoutCallback(ChatSdkHelper helper, final EMCallBack callback) 
	{
		this.helper = helper;
		this.callback = callback;
	}

	/* (非 Javadoc)
	 * @see com.easemob.EMCallBack#onSuccess()
	 */
	@Override
	public void onSuccess() 
	{
		// The caller may pass null, so each forward checks callback first.
		if (callback != null)
		{
			callback.onSuccess();
		}
	}

	/* (非 Javadoc)
	 * @see com.easemob.EMCallBack#onError(int, java.lang.String)
	 */
	@Override
	public void onError(int code, String message) 
	{
		if (callback != null)
		{
			callback.onError(code, message);
		}
	}

	/* (非 Javadoc)
	 * @see com.easemob.EMCallBack#onProgress(int, java.lang.String)
	 */
	@Override
	public void onProgress(int progress, String status) 
	{
		if (callback != null)
		{
			callback.onProgress(progress, status);
		}
	}
}
