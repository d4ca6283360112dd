// Stand-in for the Umeng push SDK: PushAgent. enable()/disable() are kept in the SharedPreferences
// "umeng_push_standin" of the application context; nothing is ever pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import com.umeng.message.tag.TagManager;

public class PushAgent {
    static final String PREFS = "umeng_push_standin";
    private static PushAgent instance;
    private final Context context;
    private boolean notificationOnForeground = true;

    private PushAgent(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void enable() {
        prefs(context).edit().putBoolean("enabled", true).commit();
        UmengRegistrar.getRegistrationId(context);
    }

    public void disable() {
        prefs(context).edit().putBoolean("enabled", false).commit();
    }

    public boolean isEnabled() {
        return prefs(context).getBoolean("enabled", false);
    }

    public void onAppStart() {
    }

    /** (sic, the SDK's own spelling) */
    public void setNotificaitonOnForeground(boolean show) {
        // Only stored, and nothing here reads it because nothing is pushed; in the SDK, false
        // keeps notifications from showing while the app is in the foreground.
        notificationOnForeground = show;
    }

    public TagManager getTagManager() {
        return new TagManager(context);
    }
}
