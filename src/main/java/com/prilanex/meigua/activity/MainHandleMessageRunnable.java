/*
 * Posted to the UI thread by MainContactCheckThread once a message's sender is a known contact. It
 * refreshes the message list while tab 4 is current, then shows the notification for that message.
 */
package com.prilanex.meigua.activity;

import com.easemob.chat.EMMessage;

class MainHandleMessageRunnable implements Runnable {
    final MainContactCheckThread checkThread;
    private final EMMessage message;

    MainHandleMessageRunnable(MainContactCheckThread mainContactCheckThread, EMMessage msg)
    {
        checkThread = mainContactCheckThread;
        message = msg;
    }

    public void run()
    {
        if(checkThread.receiver.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        checkThread.receiver.mainActivity.showMessageNotification(message);
    }
}
