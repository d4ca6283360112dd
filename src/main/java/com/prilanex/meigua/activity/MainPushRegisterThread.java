/*
 * Registers the push token in the background. After a two-second pause it reads the Umeng
 * registration id, stores it on LikesApp and sends it to the server for the current user. It also
 * re-sends the user to the chat service when flagged.
 */
package com.prilanex.meigua.activity;

import com.umeng.message.UmengRegistrar;
import com.prilanex.meigua.LikesApp;
import com.prilanex.meigua.data.GlobalState;
import com.prilanex.meigua.server.ServerApi;

class MainPushRegisterThread extends Thread {
    final MainActivity activity;

    MainPushRegisterThread(MainActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        try {
            // An interrupt only cuts the wait short; the registration steps below still run.
            sleep(2000L);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        String token = UmengRegistrar.getRegistrationId(LikesApp.getInstance().getApplicationContext());
        LikesApp.getInstance().setToken(token);
        ServerApi.updateDeviceToken(GlobalState.userId, token);
        // Resent only while GlobalState.notOnEasemob is set.
        if(GlobalState.notOnEasemob)
            ServerApi.sendUserToEasymob(GlobalState.userId);
    }
}
