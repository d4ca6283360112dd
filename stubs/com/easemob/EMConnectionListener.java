// Stand-in for the Easemob chat SDK 2.x: connection state listener (see EMChatManager.addConnectionListener).
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** @param error an EMError code, e.g. EMError.USER_REMOVED or EMError.CONNECTION_CONFLICT */
    void onDisconnected(int error);
}
