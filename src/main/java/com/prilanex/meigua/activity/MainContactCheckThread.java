/*
 * Looks up the sender of an incoming message in the app's contact list on a background thread
 * before notifying. For a known sender it posts MainHandleMessageRunnable to MainActivity's UI
 * thread. For an unknown sender it hands the name to ActivityUtils.loadContactUser and posts
 * nothing for that message.
 */
package com.prilanex.meigua.activity;

import android.annotation.SuppressLint;

import com.easemob.chat.EMMessage;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.binding.ActivityUtils;
import com.prilanex.meigua.hxim.domain.User;

class MainContactCheckThread extends Thread {
    final MainActivity.MessageReceiver receiver;
    private final String username;
    private final EMMessage message;

    MainContactCheckThread(MainActivity.MessageReceiver messageReceiver, String user, EMMessage msg)
    {
        receiver = messageReceiver;
        username = user;
        message = msg;
    }

    @SuppressLint({ "DefaultLocale" })
    public void run()
    {
        User user = LikesApp.getInstance().getContactList().get(username);
        if(user == null) {
            ActivityUtils.loadContactUser(username);
        }else{
        	// The refresh and the notification touch views, so they are posted to the UI thread
        	// instead of running here.
        	receiver.mainActivity.runOnUiThread(new MainHandleMessageRunnable(this, message));

        }
    }
}
