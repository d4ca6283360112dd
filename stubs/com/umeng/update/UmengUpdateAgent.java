// Stand-in for the Umeng update SDK: UmengUpdateAgent. update() answers "no update": it posts
// listener.onUpdateReturned(UpdateStatus.No, response with hasUpdate false) to the main looper, when a
// listener is set. The setters only store their values; showUpdateDialog shows nothing.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static volatile UmengUpdateListener listener;
    private static volatile boolean updateOnlyWifi = true, autoPopup = true, checkConfig = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateCheckConfig(boolean check) {
        checkConfig = check;
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(UpdateStatus.No, new UpdateResponse());
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
