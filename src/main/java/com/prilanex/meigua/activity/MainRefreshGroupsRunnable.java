/*
 * Updates MainActivity's unread count, refreshes the message list while tab 4 is current, and
 * calls GroupsActivity's onResume when that activity is on top.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshGroupsRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    MainRefreshGroupsRunnable(MainActivity.GroupListener groupListener)
    {
        listener = groupListener;
    }

    public void run()
    {
        listener.mainActivity.refreshUnread();
        if(listener.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();

        // Comparing the top activity's class name gates the onResume call to when GroupsActivity
        // is the screen in front.
        if(MessageFormatter.getTopActivityName(listener.mainActivity).equals(GroupsActivity.class.getName()))
            GroupsActivity.instance.onResume();
    }
}
