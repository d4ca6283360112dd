/*
 * Refreshes MainActivity's unread count and, while tab 4 is current, the message list. When
 * GroupsActivity is the top activity, it also reruns that activity's onResume.
 */
package com.prilanex.meigua.activity;

import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshAndResumeRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    MainRefreshAndResumeRunnable(MainActivity.GroupListener groupListener)
    {
        listener = groupListener;
    }

    public void run()
    {
        listener.mainActivity.refreshUnread();
        if(listener.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
        // The top-activity name check ensures GroupsActivity.instance.onResume is only called
        // while that screen is in front.
        if(MessageFormatter.getTopActivityName(listener.mainActivity).equals(GroupsActivity.class.getName()))
            GroupsActivity.instance.onResume();
    }
}
