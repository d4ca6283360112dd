// Stand-in for the Easemob chat SDK 2.x: EMChat (init, environment, login state, "UI ready" flag).
// Messages for the logged-in user are broadcast only after setAppInited() (as the real SDK holds them
// until the UI has registered its receivers); logout clears the flag again.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private volatile Context appContext;
    volatile boolean appInited;
    private boolean debugMode;
    private EMChatConfig.EMEnvMode env = EMChatConfig.EMEnvMode.EMProductMode;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public void setEnv(EMChatConfig.EMEnvMode mode) {
        env = mode;
    }

    public EMChatConfig.EMEnvMode getEnv() {
        return env;
    }

    /**
     * Only stored in this stub and never read, so unlike the SDK's debug switch it turns on no
     * extra logging or other behaviour.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().flushPending();
    }

    /** The context given to init(), else the running Application (ActivityThread.currentApplication()). */
    public Context getAppContext() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) appContext = (Context) app;
            } catch (Exception ignored) {
            }
        }
        return appContext;
    }
}
