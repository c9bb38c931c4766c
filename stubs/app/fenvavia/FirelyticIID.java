// Stand-in for Firelytic's install identifiers (app.fenvavia.FirelyticIID).
package app.fenvavia;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class FirelyticIID {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random id made on first use and kept. */
    public static String getAnynomousUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Firelytic.PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("anonymous_user_id", null);
        if (id == null) {
            id = getUUID();
            prefs.edit().putString("anonymous_user_id", id).apply();
        }
        return id;
    }
}
