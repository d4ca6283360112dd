/*
 * Runs after contacts are removed. If the open chat screen is talking to one of the removed ids,
 * it shows a long toast naming that user and closes the screen. It then refreshes the unread count
 * and, while tab 4 is current, the message list.
 */
package com.prilanex.meigua.activity;

import android.widget.Toast;

import com.prilanex.meigua.R;
import com.prilanex.meigua.hxim.activity.HXChatActivity;

import java.util.List;

class MainContactRemovedRunnable implements Runnable {
    final MainActivity.ContactListener listener;
    private final List removedIds;

    MainContactRemovedRunnable(MainActivity.ContactListener contactListener, List removed)
    {
        listener = contactListener;
        removedIds = removed;
    }

    public void run()
    {
        String removedText = listener.mainActivity.getResources().getString(R.string.have_you_removed);
        // The static instance is null-checked before it is dereferenced for the chat partner's
        // name.
        if((HXChatActivity.activityInstance != null) && (removedIds.contains(HXChatActivity.activityInstance.getToChatUsername()))) {
            Toast.makeText(listener.mainActivity, HXChatActivity.activityInstance.getToChatUsername() + removedText, Toast.LENGTH_LONG).show();
            HXChatActivity.activityInstance.finish();
        }
        // The unread count is refreshed whether or not a chat screen was closed.
        listener.mainActivity.refreshUnread();
        if(listener.mainActivity.currentTab == 4)
            AppCache.messageFragment.refresh();
    }
}
