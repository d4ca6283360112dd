// Stand-in for the Easemob chat SDK 2.x: EasyUtils.isAppRunningForeground, answered from ActivityManager's
// process list (true when the list does not name this app).
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;
import java.util.List;

public class EasyUtils {
    public static boolean isAppRunningForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo p : list) {
                    if (context.getPackageName().equals(p.processName)) {
                        return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return true;
    }
}
