package com.prilanex.meigua.activity;

import android.os.Message;

import com.umeng.fb.d_2;

import java.util.List;

class FeedbackLoadListener implements d_2
{

	
	final FBCustomActivity owner;
	FeedbackLoadListener(FBCustomActivity fbcustomActivity)
	{
		owner = fbcustomActivity;
	}
	
	@Override
	public void a(List<com.umeng.fb.d.k> list) {

	}

	/**
	 * The swipe spinner stops on every result; the handler is signalled only when at least one
	 * reply arrived.
	 */
	@Override
	public void b(List<com.umeng.fb.d.k> list) 
	{
		owner.refreshLayout.setRefreshing(false);
		if (list != null && list.size() >= 1)
			owner.replyHandler.sendMessage(new Message());
	}

}
