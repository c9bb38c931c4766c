/*
 * Stores a policy-accepted flag in app-private SharedPreferences named after the package plus
 * "_splash", behind one lazily created instance. Also checks whether a resource id exists and
 * resolves color ids.
 */
package com.calrevel.splashad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

public class SplashAdUtils {

    /**
     * Created by the first getInstance call and kept; a Context passed to later calls is ignored.
     */
    private static SplashAdUtils instance;

    private final Context context;
    private final SharedPreferences defaultSharedPreferences;

   private SplashAdUtils(Context context) {
        this.context = context;
        this.defaultSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_splash",
                Context.MODE_PRIVATE);
    }

    public static SplashAdUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SplashAdUtils(context);
        }
        return instance;
    }

    public boolean isPolicyAccepted() {
        return defaultSharedPreferences.getBoolean("policy_accepted", false);
    }

    public void acceptPolicy() {
        // apply() writes in the background; nothing in this class clears the flag again.
        defaultSharedPreferences.edit().putBoolean("policy_accepted", true).apply();
    }

    public boolean isResourceExist(int resourceId) {
        try {
            // getResourceName throws NotFoundException for an unknown id, which is turned into
            // false.
            return context.getResources().getResourceName(resourceId) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public int getColorByResourceId(int colorResourceId) {
        try {
            // Context.getColor exists only from API 23 (M); older devices go through
            // Resources.getColor.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? context.getColor(colorResourceId)
                    : context.getResources().getColor(colorResourceId);
        } catch (Resources.NotFoundException e) {
            // An id that doesn't resolve is returned unchanged as the color value.
            return colorResourceId;
        }
    }
}
