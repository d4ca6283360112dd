// Stand-in for the Easemob chat SDK 2.x: notification text hook of EMChatOptions (stored, never called).
package com.easemob.chat;

public interface OnMessageNotifyListener {
    String onNewMessageNotify(EMMessage message);

    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);
}
