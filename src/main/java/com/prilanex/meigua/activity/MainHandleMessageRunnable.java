package com.prilanex.meigua.activity;

import com.easemob.chat.EMMessage;

class MainHandleMessageRunnable implements Runnable {
    final MainContactCheckThread activity;
    private final EMMessage message;

    MainHandleMessageRunnable(MainContactCheckThread mainContactCheckThread, EMMessage msg)
    {
        activity = mainContactCheckThread;
        message = msg;
    }

    /**
     * Runs via runOnUiThread; the team tab refreshes only when tab 4 is current, then the
     * notification shows.
     */
    public void run()
    {
        if(activity.activity.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        activity.activity.mainActivity.showMessageNotification(message);
    }
}
