/*
 * Carries a connection error code from MainActivity.ConnectionListener and, when run, shows the
 * matching dialog: -1023 gets the removed dialog and -1014 the conflict dialog. Any other code
 * does nothing.
 */
package com.prilanex.meigua.activity;

class MainConnectionErrorRunnable implements Runnable {
    final MainActivity.ConnectionListener listener;
    private final int connectionCode;

    MainConnectionErrorRunnable(MainActivity.ConnectionListener connectionListener, int errorCode)
    {
        listener = connectionListener;
        connectionCode = errorCode;
    }

    public void run()
    {
        if(connectionCode == -1023)
            listener.mainActivity.showRemovedDialog();
        else
        if(connectionCode == -1014)
            listener.mainActivity.showConflictDialog();
    }
}
