// Stand-in for the Easemob chat SDK 2.x: EMNotifier (sound/vibrate on new messages); it only counts calls.
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
    private static final EMNotifier INSTANCE = new EMNotifier();
    /** How often notifyOnNewMsg() was called in this process (for tests). */
    public static volatile int notifyCount;

    public static EMNotifier getInstance(Context context) {
        return INSTANCE;
    }

    public void notifyOnNewMsg() {
        notifyCount++;
    }
}
