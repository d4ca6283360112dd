/*
 * Refreshes MainActivity's unread count, reloads the message list while tab 4 is current, and
 * reruns GroupsActivity's onResume when it is the top activity. All of this happens inside a catch
 * block.
 */
package com.prilanex.meigua.activity;

import com.easemob.util.EMLog;
import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshSafeRunnable implements Runnable {
    final MainActivity.GroupListener listener;

    MainRefreshSafeRunnable(MainActivity.GroupListener groupListener)
    {
        listener = groupListener;
    }

    public void run()
    {
        // Any exception is logged under MainActivity.TAG and goes no further. Steps after the one
        // that threw are skipped.
        try{
            listener.mainActivity.refreshUnread();
            if(listener.mainActivity.currentTab == 4)
                AppCache.messageFragment.refresh();
            if(MessageFormatter.getTopActivityName(listener.mainActivity).equals(GroupsActivity.class.getName()))
                GroupsActivity.instance.onResume();
        }catch(Exception ex){
            EMLog.e(MainActivity.TAG, "refresh exception " + ex.getMessage());
        }
    }
}
