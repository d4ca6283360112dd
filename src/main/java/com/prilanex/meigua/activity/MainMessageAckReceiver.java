/*
 * Receives ordered message-ack broadcasts that carry a message id and a sender. It finds the
 * message in the sender's conversation and marks it acked. An unknown conversation or message id
 * is ignored.
 */
package com.prilanex.meigua.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.prilanex.meigua.hxim.activity.HXChatActivity;

class MainMessageAckReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainMessageAckReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Consumes the ordered broadcast so lower-priority receivers do not also process this ack.
        abortBroadcast();
        String msgId = intent.getStringExtra("msgid");
        String msgFrom = intent.getStringExtra("from");
        EMConversation conversation = EMChatManager.getInstance().getConversation(msgFrom);
        if(conversation != null) {
            EMMessage msg = conversation.getMessage(msgId);
            if(msg != null) {
                // The flag is set unless a one-to-one chat screen is open with this same sender;
                // in that case the message is left unchanged.
                if(HXChatActivity.activityInstance == null || msg.getChatType() != com.easemob.chat.EMMessage.ChatType.Chat || !msgFrom.equals(HXChatActivity.activityInstance.getToChatUsername())) {
                    msg.isAcked = true;
                }
            }
        }
    }
}
