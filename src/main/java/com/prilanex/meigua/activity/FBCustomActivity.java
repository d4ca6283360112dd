/*
 * Shows a feedback chat between the user and the developer and lets the user send new messages.
 * The feedback library's default conversation is the only data source: ReplyAdapter reads its
 * reply list on every call, loadReplies syncs it through FeedbackLoadListener, and ReplyHandler
 * redraws the list whenever it gets a message. Send, pull-to-refresh and close are each handled by
 * their own listener class.
 */
package com.prilanex.meigua.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilanex.meigua.R;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.ui.RoundImageView;

import java.lang.ref.WeakReference;

public class FBCustomActivity extends BaseActivity {

	private com.umeng.fb.FeedbackAgent feedbackAgent;
	private ListView replyList;
	private Button sendButton;
	com.umeng.fb.model.Conversation conversation;
	SwipeRefreshLayout refreshLayout;
	private ReplyAdapter adapter;
	/**
	 * Created with the activity so listeners can post to it; it holds the activity only through a
	 * weak reference.
	 */
	ReplyHandler replyHandler = new ReplyHandler(this);
	EditText contentEdit;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fb_custom_activity);
		context = this;
		// Looks up replyList, which the adapter is attached to a few lines below, so this call
		// must come first.
		initViews();

		feedbackAgent = new com.umeng.fb.FeedbackAgent(this);
		conversation = feedbackAgent.getDefaultConversation();
		adapter = new ReplyAdapter();
		replyList.setAdapter(adapter);

		Button closeBtn = (Button) findViewById(R.id.btn_back_do);
		closeBtn.setOnClickListener(new FBCloseClickListener(this));

		// Syncs at once so the list fills without a pull.
		loadReplies();
	}

	private void initViews() {
		replyList = (ListView) findViewById(R.id.fb_reply_list);
		sendButton = (Button) findViewById(R.id.fb_send_btn);
		contentEdit = (EditText) findViewById(R.id.fb_send_content);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
		sendButton.setOnClickListener(new FeedbackSendClickListener(this));
		refreshLayout.setOnRefreshListener(new FeedbackRefreshListener(this));
	}

	final void loadReplies() {
		conversation.sync(new FeedbackLoadListener(this));
	}

	/**
	 * Holds no copy of the data: count, items and rows all read conversation.getReplyList() at
	 * call time, so any change shows after notifyDataSetChanged.
	 */
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result;
			com.umeng.fb.model.Reply reply = conversation.getReplyList().get(position);
			// Rows whose type equals "dev_reply", ignoring case, use the "to" layout with a fixed
			// system avatar. All others use the "me" layout with the user's avatar.
			boolean isDevReply = "dev_reply".equalsIgnoreCase(reply.type);
			// A recycled row is reused only if it was built for the same kind of reply. Otherwise
			// a new row is inflated, because the two layouts hold different avatar views.
			if (convertView == null) {
				result = createRow(parent, isDevReply);
			}
			else {
				ReplyRowHolder holder = (ReplyRowHolder) convertView.getTag();
				if (holder.isDevReply != isDevReply) {
					result = createRow(parent, isDevReply);
				}
				else {
					result = convertView;
				}
			}

			ReplyRowHolder holder = (ReplyRowHolder) result.getTag();
			if (isDevReply)
				holder.avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.system_small));
			else {
				ImageLoader.getInstance().displayImage(GlobalState.headUrl, holder.avatarView);
			}

			holder.messageText.setText(reply.content);
			return result;
		}

		/**
		 * Stored as each row's tag; isDevReply records which layout the row was inflated from.
		 */
		class ReplyRowHolder {
			RoundImageView avatarView;
			TextView messageText;
			boolean isDevReply;
		}

		/**
		 * Inflates the "to" or "me" chat row, stores its avatar and message views in a new holder,
		 * and sets that holder as the row's tag.
		 */
		private View createRow(ViewGroup parent, boolean isDevReply) {
			View convertView;
			ReplyRowHolder holder = new ReplyRowHolder();
			holder.isDevReply = isDevReply;
			if (isDevReply) {
				convertView = LayoutInflater.from(context).inflate(R.layout.frm_msg_chat_row_to, parent, false);
				holder.avatarView = (RoundImageView) convertView.findViewById(R.id.chat_to_avartar);
			}
			else {
				convertView = LayoutInflater.from(context).inflate(R.layout.frm_msg_chat_row_me, parent, false);
				holder.avatarView = (RoundImageView) convertView.findViewById(R.id.chat_me_avartar);
			}

			holder.messageText = (TextView) convertView.findViewById(R.id.chat_message);
			convertView.setTag(holder);
			return convertView;
		}
	}

	static class ReplyHandler extends Handler {

		/**
		 * Weak, so a queued message does not keep a finished activity in memory.
		 */
		WeakReference<FBCustomActivity> activityRef;

		ReplyHandler(FBCustomActivity activity) {
			activityRef = new WeakReference<FBCustomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its content, just redraws the list, while the activity is still there.
			FBCustomActivity activity = activityRef.get();
			if (activity != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
