package com.evritro.nitolniloy.evritro.Others;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * What the app keeps across restarts: the chosen language, and the user whose profile picture is
 * saved (MainActivity shows the picture to that user only).
 */
public class SessionManager {
    private static final String PREF_NAME = "session_manager";
    private static final String KEY_LANGUAGE = "language";
    public static final String KEY_USER_NAME = "user_name";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        pref.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public void createUserSession(String user_name) {
        pref.edit().putString(KEY_USER_NAME, user_name).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER_NAME, pref.getString(KEY_USER_NAME, ""));
        return user;
    }
}
