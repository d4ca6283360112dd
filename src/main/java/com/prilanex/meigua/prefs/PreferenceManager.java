/*
 * A single access point to one private SharedPreferences file, storing ints, booleans and strings
 * under the listed keys. getInstance opens the file through the application context on first use,
 * so every instance method must be reached through it. Booleans are stored as the ints 1 and 0,
 * and each write is committed synchronously.
 */
package com.prilanex.meigua.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilanex.meigua.LikesApp;

public class PreferenceManager
{
    /**
     * These key strings are the stored names; changing one leaves any data saved under the old
     * name unreachable.
     */
    public static final String KEY_LAUNCHED = "KEY_Launched";
    
    public static final String KEY_USER_SET = "KEY_UserSet";
    
    public static final String KEY_LAST_LOGIN_USER_NAME = "KEY_LastLoginUserName";
    
    public static final String KEY_THIRD_PARTY_UID = "KEY_ThirdPartyUID";
    
    public static final String KEY_SET_NICK = "Key_SetNick";
    
    
    public static final String KEY_SET_GENDER = "Key_SetGender";
    
    public static final String KEY_SET_LOCATION = "Key_SetLocation";
    
    public static final String KEY_SET_INTRO = "Key_SetIntro";
    
    public static final String KEY_WEIBO = "KEY_Weibo";
    
    public static final String KEY_LAST_LOGIN_USER_PWD = "KEY_LastLoginUserPwd";
    
    public static final String KEY_FAST_RUN_GUIDE = "isFastRunGuide";
    
    public static final String KEY_USER_TYPE = "userType";
    
    /** The key for persisted preference file the local repository. */
    private static final String PREFS_NAME = "com.ishumai.likes.storage.dict";
    
    private static PreferenceManager INSTANCE = new PreferenceManager();
    
    private SharedPreferences preferences;
    
    private PreferenceManager()
    {
    }
    
    public static PreferenceManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new PreferenceManager();
        }
        if (INSTANCE.preferences == null)
        {
            INSTANCE.preferences = LikesApp.getInstance().getApplicationContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return INSTANCE;
    }
    
    /**
     * A key that was never written reads as 0.
     */
    public int getInt(String key)
    {
        return preferences.getInt(key, 0);
    }
    
    public void putInt(String key, int value)
    {
        // commit writes to disk before returning; its success result is ignored.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * Any nonzero int stored under the key counts as true, so a key set with putInt(key, 5) reads
     * true and a missing key reads false.
     */
    public boolean getBoolean(String key)
    {
        int v = getInt(key);
        return v == 0 ? false : true;
    }
    
    public void putBoolean(String key, boolean value)
    {
        putInt(key, value ? 1 : 0);
    }
    
    /**
     * A key that was never written reads as an empty string.
     */
    public String getString(String key)
    {
        return preferences.getString(key, "");
    }
    
    public void putString(String key, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
