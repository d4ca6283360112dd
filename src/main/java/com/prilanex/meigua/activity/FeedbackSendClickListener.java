/*
 * Sends the typed text as a user reply. The input box is cleared first, and only non-empty text is
 * added to the conversation. That is followed by a message to the reply handler and a reply sync.
 */
package com.prilanex.meigua.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

class FeedbackSendClickListener  implements View.OnClickListener
{
	final FBCustomActivity owner;
    FeedbackSendClickListener(FBCustomActivity fbcustomActivity)
    {
    	owner = fbcustomActivity;
    }
	@Override
	public void onClick(View view)
	{
		String s = owner.contentEdit.getText().toString();
		owner.contentEdit.getEditableText().clear();
		if (!TextUtils.isEmpty(s))
		{
			owner.conversation.addUserReply(s);
			owner.replyHandler.sendMessage(new Message());
			owner.loadReplies();
		}
	
	}
}
