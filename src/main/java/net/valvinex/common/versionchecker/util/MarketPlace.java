/*
 * Static helpers that read the app's label and icon from the package manager and open a store page
 * for the app.
 */
package net.valvinex.common.versionchecker.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import net.valvinex.common.versionchecker.R;

public final class MarketPlace {
    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Drawable getAppIcon(Context context) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            // If the package manager lookup throws, the library's bundled default icon is returned
            // instead.
            icon = ContextCompat.getDrawable(context, R.drawable.ic_def_update_large_icon);
        }
        return icon;
    }

    public static void openMarketPlace(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start an activity from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same rule as the notification's store link: an empty URL means this app's own store
        // page, and a bare package name gets the market scheme and path put in front of it.
        if (TextUtils.isEmpty(url)) {
            url = "market://details?id=" + context.getPackageName();
        } else if (!url.contains("://")) {
            url = "market://details?id=" + url;
        }
        Uri uri = Uri.parse(url);
        // If no installed app handles the URI, the call does nothing.
        try {
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //no market place app installed
        }
    }
}
