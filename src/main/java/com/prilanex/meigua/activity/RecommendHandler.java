/*
 * Message handler for the recommend screen: a REQUEST_RECOMMEND message refreshes the list
 * adapter, and every other message is ignored.
 */
package com.prilanex.meigua.activity;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler {
	final RecommendActivity activity;

	RecommendHandler(RecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RecommendActivity.REQUEST_RECOMMEND:
			activity.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
