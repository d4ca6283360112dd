/*
 * Brings MainActivity's unread count up to date and reloads the message list while tab 4 is
 * current. It then reruns GroupsActivity's onResume if that activity is the top one.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshResumeRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    MainRefreshResumeRunnable(MainActivity.GroupListener groupListener)
    {
        listener = groupListener;
    }

    public void run()
    {
        listener.mainActivity.refreshUnread();
        if(listener.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        
        // onResume on the static GroupsActivity.instance is reached only when the top activity's
        // name matches that class.
        if(MessageFormatter.getTopActivityName(listener.mainActivity).equals(GroupsActivity.class.getName()))
            GroupsActivity.instance.onResume();
    }
}
