package com.prilanex.meigua.activity;

class MainNoopRunnable implements Runnable {
    final MainActivity.ConnectionListener activity;

    MainNoopRunnable(MainActivity.ConnectionListener connectionListener)
    {
        activity = connectionListener;
    }

    /**
     * Running it does nothing; only the listener reference is held.
     */
    public void run()
    {
    }
}
