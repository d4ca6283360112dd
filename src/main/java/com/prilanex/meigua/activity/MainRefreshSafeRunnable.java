package com.prilanex.meigua.activity;

import com.easemob.util.EMLog;
import com.prilanex.meigua.hxim.activity.GroupsActivity;
import com.prilanex.meigua.hxim.utils.MessageFormatter;

class MainRefreshSafeRunnable implements Runnable {
    final MainActivity.GroupListener activity;

    MainRefreshSafeRunnable(MainActivity.GroupListener groupListener)
    {
        activity = groupListener;
    }

    public void run()
    {
        // Same steps as the other group refresh runnables; an exception in any step is logged and
        // skips the rest.
        try{
            activity.mainActivity.refreshUnread();
            if(activity.mainActivity.currentTab == 4)
                AppCache.messageFragment.refresh();
            if(MessageFormatter.getTopActivityName(activity.mainActivity).equals(GroupsActivity.class.getName()))
                GroupsActivity.instance.onResume();
        }catch(Exception ex){
            EMLog.e(MainActivity.TAG, "refresh exception " + ex.getMessage());
        }
    }
}
