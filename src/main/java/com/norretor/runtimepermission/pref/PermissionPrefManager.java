/*
 * Keeps boolean flags in one private SharedPreferences file for the process: initialize stores a
 * handle built from the application context, and putBoolean writes through that static handle.
 */
package com.norretor.runtimepermission.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own preferences. initialize must run before putBoolean.
 */
public class PermissionPrefManager {

    private static final String PREF_NAME = "rtp_permission_pref";
    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putBoolean(key, value).apply();
    }
}
