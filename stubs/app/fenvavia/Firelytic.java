// Stand-in for the Firelytic analytics SDK (app.fenvavia.Firelytic): no server; the flags of the
// recorded events and the FCM token are kept in the local preferences file "firelytic".
package app.fenvavia;

import android.content.Context;
import android.content.SharedPreferences;

public final class Firelytic {
    public static final String PREFS = "firelytic";
    /** Event names by action (0 referrer, 1 installation, 2 user info); each is also its flag key. */
    public static final String[] EVENTS = {"referrer", "installation", "user_info"};

    private static Firelytic instance;
    private final SharedPreferences prefs;

    private Firelytic(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Called once by the app start. */
    public static void init(Context context) {
        instance = new Firelytic(context.getApplicationContext());
    }

    public static Firelytic instance() {
        return instance;
    }

    public boolean isInstallReferrerRecorded() {
        return prefs.getBoolean(EVENTS[0], false);
    }

    public boolean isRegisteredOnServer() {
        return prefs.getBoolean(EVENTS[1], false);
    }

    public boolean isUserInfoRecorded() {
        return prefs.getBoolean(EVENTS[2], false);
    }

    public void saveToken(String senderId, String token) {
        prefs.edit().putString("token_" + senderId, token).apply();
    }

    public static final class FcmConstants {
        public static final String KEY_FCM_TOKEN = "fcm_token";
        public static final String KEY_FCM_INSTANCE_ID = "fcm_instance_id";
        public static final String KEY_FCM_ID = "fcm_id";
        public static final String FCM_CREATED = "fcm_created";
    }
}
