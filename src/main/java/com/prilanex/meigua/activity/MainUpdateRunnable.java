/*
 * Calls MainActivity.getNewFriendsCount when run, so that call can be handed to a thread or
 * handler as a Runnable.
 */
package com.prilanex.meigua.activity;

class MainUpdateRunnable implements Runnable {
    final MainActivity activity;

    MainUpdateRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.getNewFriendsCount();
    }
}
