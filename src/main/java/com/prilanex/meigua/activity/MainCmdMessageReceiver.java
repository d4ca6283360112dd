/*
 * Handles ordered chat command broadcasts for MainActivity. Each one is consumed and parsed into a
 * notification item by JSONHelper. If the item came from someone other than the logged-in user,
 * the unread notice is shown and the item is added to the notification history.
 */
package com.prilanex.meigua.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.data.pojo.MsgNotifyItem;
import com.prilanex.meigua.server.JSONHelper;

class MainCmdMessageReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainCmdMessageReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Aborting stops lower-priority receivers of this ordered broadcast from also handling the
        // message.
        abortBroadcast();
        EMMessage message = (EMMessage)intent.getParcelableExtra("message");
        CmdMessageBody cmdMsgBody = (CmdMessageBody)message.getBody();
        String action = cmdMsgBody.action;
        MsgNotifyItem item = JSONHelper.checkEasemobCmd(message, action);
        if(item != null) {
            // Items are dropped while no user is logged in and when the item's uid equals the
            // current user's id, so the user's own actions raise no notice.
            if((GlobalState.userId != null) && (!item.getUid().contentEquals(GlobalState.userId))) {
                activity.setMsgNotifyVisible(true);
                // Inserting at index 0 keeps the history newest-first.
                AppCache.notifyHistory.add(0, item);
            }
        }
        return;
    }
}
