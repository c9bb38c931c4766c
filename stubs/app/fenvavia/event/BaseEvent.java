// Stand-in for Firelytic's event base (app.fenvavia.event.BaseEvent): save() encrypts the event's
// data with the event key (EventCipher) and hands it to storeEvent, then sets the event's flag.
package app.fenvavia.event;

import android.content.Context;
import android.content.SharedPreferences;

import app.fenvavia.Firelytic;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;

public abstract class BaseEvent<T> {
    protected final Context context;
    protected final String key;
    protected final SharedPreferences preferences;
    protected Map<String, Object> extraParams;

    protected BaseEvent(Context context, String key) {
        this.context = context;
        this.key = key;
        this.preferences = context.getSharedPreferences(Firelytic.PREFS, Context.MODE_PRIVATE);
    }

    protected abstract String getEventName();

    protected abstract String getEndpoint();

    abstract void setEventRecorded(boolean recorded);

    public abstract boolean isEventRecorded();

    public abstract void record();

    protected abstract void storeEvent(Object encryptedData) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException;

    protected void save(T data) throws Exception {
        storeEvent(EventCipher.encrypt(new Gson().toJson(data), key));
        setEventRecorded(true);
    }
}
