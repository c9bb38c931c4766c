// Stand-in for Firelytic's event builder (app.fenvavia.event.FirelyticEvent): record() (after the
// delay, on the main thread) appends the event with its params to the local list "events" and sets
// the flag of its action (0 referrer, 1 installation/registration, 2 user info). No server.
package app.fenvavia.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.fenvavia.Firelytic;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirelyticEvent extends BaseEvent<Map<String, Object>> {
    /** When set, DeviceInfoEvent leaves out the extra device facts. */
    public static boolean skipExtras;

    private int action;
    private long delayMillis;

    private FirelyticEvent(Context context) {
        super(context, context.getPackageName());
        extraParams = new HashMap<>();
    }

    public static FirelyticEvent with(Context context) {
        return new FirelyticEvent(context);
    }

    public FirelyticEvent action(int action) {
        this.action = action;
        return this;
    }

    public FirelyticEvent delay(long delay, TimeUnit unit) {
        delayMillis = unit.toMillis(delay);
        return this;
    }

    public FirelyticEvent addParam(String key, Object value) {
        extraParams.put(key, value);
        return this;
    }

    @Override
    protected String getEventName() {
        return Firelytic.EVENTS[action];
    }

    /** No endpoint: the stand-in sends nothing, events stay in the local list. */
    @Override
    protected String getEndpoint() {
        return null;
    }

    @Override
    void setEventRecorded(boolean recorded) {
        preferences.edit().putBoolean(getEventName(), recorded).apply();
    }

    @Override
    public boolean isEventRecorded() {
        return preferences.getBoolean(getEventName(), false);
    }

    @Override
    public void record() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                save(extraParams);
            } catch (Exception e) {
                Log.e("FirelyticEvent", "record " + getEventName(), e);
            }
        }, delayMillis);
    }

    @Override
    protected void storeEvent(Object encryptedData) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {
        JSONObject event = new JSONObject()
                .put("event", getEventName())
                .put("time", System.currentTimeMillis())
                .put("params", new JSONObject(new String(EventCipher.decrypt((String) encryptedData, key), "UTF-8")));
        JSONArray events = new JSONArray(preferences.getString("events", "[]")).put(event);
        preferences.edit().putString("events", events.toString()).apply();
    }
}
