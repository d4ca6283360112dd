/*
 * Does nothing when run; it only holds the ConnectionListener it was built with.
 */
package com.prilanex.meigua.activity;

class MainNoopRunnable implements Runnable {
    final MainActivity.ConnectionListener listener;

    MainNoopRunnable(MainActivity.ConnectionListener connectionListener)
    {
        listener = connectionListener;
    }

    public void run()
    {
    }
}
