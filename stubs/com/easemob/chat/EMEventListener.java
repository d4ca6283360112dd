// Stand-in for the Easemob chat SDK 2.x: event listener (EMChatManager.registerEventListener); called on the
// main thread for each message delivered to the logged-in user, next to the broadcasts.
package com.easemob.chat;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
