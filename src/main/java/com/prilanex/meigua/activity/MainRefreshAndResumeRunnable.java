package com.prilanex.meigua.activity;

import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshAndResumeRunnable implements Runnable {
    final MainActivity.GroupListener activity;

    MainRefreshAndResumeRunnable(MainActivity.GroupListener groupListener)
    {
        activity = groupListener;
    }

    /**
     * Refreshes unread, the team fragment on tab 4, and reruns GroupsActivity.onResume when that
     * screen is on top.
     */
    public void run()
    {
        activity.mainActivity.refreshUnread();
        if(activity.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        if(MessageFormatter.getTopActivityName(activity.mainActivity).equals(GroupsActivity.class.getName()))
            GroupsActivity.instance.onResume();
    }
}
