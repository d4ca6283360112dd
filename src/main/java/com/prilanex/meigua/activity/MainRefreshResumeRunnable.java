package com.prilanex.meigua.activity;

import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshResumeRunnable implements Runnable {
    final MainActivity.GroupListener activity;

    MainRefreshResumeRunnable(MainActivity.GroupListener groupListener)
    {
        activity = groupListener;
    }

    public void run()
    {
        activity.mainActivity.refreshUnread();
        if(activity.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        
        // onResume is invoked directly, only when GroupsActivity is the top activity; exceptions
        // are not caught here.
        if(MessageFormatter.getTopActivityName(activity.mainActivity).equals(GroupsActivity.class.getName()))
            GroupsActivity.instance.onResume();
    }
}
