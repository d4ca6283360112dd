/*
 * Receives feedback sync results from the umeng feedback library. On developer replies it stops
 * the refresh spinner, and if at least one reply came, it posts an empty message to the reply
 * handler.
 */
package com.prilanex.meigua.activity;

import android.os.Message;

import com.umeng.fb.SyncListener;

import java.util.List;

class FeedbackLoadListener implements SyncListener
{

	
	final FBCustomActivity owner;
	FeedbackLoadListener(FBCustomActivity fbcustomActivity)
	{
		owner = fbcustomActivity;
	}
	
	@Override
	public void onSendUserReply(List<com.umeng.fb.model.Reply> list) {

	}

	@Override
	public void onReceiveDevReply(List<com.umeng.fb.model.Reply> list) 
	{
		owner.refreshLayout.setRefreshing(false);
		if (list != null && list.size() >= 1)
			owner.replyHandler.sendMessage(new Message());
	}

}
