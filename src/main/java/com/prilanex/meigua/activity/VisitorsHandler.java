/*
 * Turns the visitors loader's status codes into short toasts. handleMessage runs on the thread of
 * the Looper the handler is bound to, so worker code can report through it.
 */
package com.prilanex.meigua.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilanex.meigua.R;

/**
 * Shows on the UI thread the messages the visitors load sends from its worker thread.
 */
class VisitorsHandler extends Handler {

	final RecentVisitorsActivity activity;

	VisitorsHandler(RecentVisitorsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RecentVisitorsActivity.MSG_LOAD_FAILED:
			Toast.makeText(activity, R.string.loading_failed, Toast.LENGTH_SHORT).show();
			break;
		case RecentVisitorsActivity.MSG_NO_MORE:
			Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			break;
		// Any other what value is ignored.
		default:
			break;
		}
	}
}
