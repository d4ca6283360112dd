/*
 * Opens a conversation with the peer picked by index from MessageFragment.chatAdapter, shows that
 * peer's nick, and lists messages through a ChattingAdapter set to that peer. Sending and going
 * back are handled by listener objects given this activity. isTimeGap measures the time between
 * two dates.
 */
package com.prilanex.meigua.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilanex.meigua.R;
import com.prilanex.meigua.data.ChattingAdapter;
import com.prilanex.meigua.data.pojo.MsgChatItem;

import java.util.Date;

public class ChatActivity extends BaseActivity {

	
	EditText msgInput;
	
	ChattingAdapter chatAdapter;

	private Button sendButton;
	
	private ListView chatList;

	private MsgChatItem peer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_msg_chat);
	      // Resize mode shrinks the layout when the keyboard opens, so the input and list stay
	      // visible.
	      getWindow().setSoftInputMode(
	              WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		TextView chatTo = (TextView) this.findViewById(R.id.chat_to);
		chatList = (ListView) this.findViewById(R.id.listview_chat);

		Button backButton = (Button) findViewById(R.id.btn_back_do);
		backButton.setOnClickListener(new ChatBackListener(this));
		
		Bundle extra = this.getIntent().getExtras();
		// A missing "ChatTo" key gives 0; the index must fall within MessageFragment.chatAdapter,
		// which must already hold data.
		int p = extra.getInt("ChatTo");
		peer = MessageFragment.chatAdapter.getItem(p);
		
		chatTo.setText(peer.getNick());

		chatAdapter = new ChattingAdapter(this);
		chatAdapter.setItemTo(peer);
		chatList.setAdapter(chatAdapter);
		
		msgInput = (EditText) findViewById(R.id.chat_msg);
		
		sendButton = (Button)findViewById(R.id.btn_chat_send);
		sendButton.setOnClickListener(new ChatSendListener(this));
	}

	/**
	 * Splits d1 minus d2 into whole days, remaining hours and remaining minutes; for example a
	 * five-minute gap gives 0, 0 and 5, and 5 > 3 returns true.
	 */
	boolean isTimeGap(Date d1, Date d2) {
		long diff = d1.getTime() - d2.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff - days * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long mins = (diff - days * (1000 * 60 * 60 * 24) - hours
				* (1000 * 60 * 60))
				/ (60 * 1000);

		if (mins > 3) {
			return true;
		}
		
		if (hours > 1) {
			return true;
		}
		if (days > 1) {
			return true;
		}

		return false;
	}
	
}
