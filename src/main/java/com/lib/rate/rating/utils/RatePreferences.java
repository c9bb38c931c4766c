/*
 * Keeps the rating library's state in the private "rate_preferences" file. It holds a flag that
 * userRated sets to true and an int launch count that reads as 0 until one is stored.
 */
package com.lib.rate.rating.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rating library's own preferences: whether the user has rated, and the launch counter.
 */
public class RatePreferences {
    private static final String KEY_RATED = "rated";
    private static final String KEY_LAUNCH_TIME = "launch_time";

    private final SharedPreferences preferences;

    private RatePreferences(Context context) {
        preferences = context.getSharedPreferences("rate_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but every wrapper reads the same file, so a value written
     * through one is seen by the others.
     */
    public static RatePreferences getInstance(Context context) {
        return new RatePreferences(context);
    }

    public boolean isRated() {
        return preferences.getBoolean(KEY_RATED, false);
    }

    public void userRated() {
        preferences.edit().putBoolean(KEY_RATED, true).apply();
    }

    public int getLaunchTime() {
        return preferences.getInt(KEY_LAUNCH_TIME, 0);
    }

    /**
     * The caller supplies the new count. apply updates the in-memory value at once and writes it
     * to disk later.
     */
    public void setLaunchTime(int launchTime) {
        preferences.edit().putInt(KEY_LAUNCH_TIME, launchTime).apply();
    }
}
