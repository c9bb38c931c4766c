/*
 * Builds a record describing the device, the app build and optional user-supplied fields, and
 * hands it to the base event's save step. It also keeps a recorded flag in the event preferences,
 * and it decrypts a stored payload with the event key and writes it as JSON into a named
 * preferences file. The event name, endpoint, preference keys, charset name and log tag all come
 * from a string table that is filled once when the class loads. The record holds the base fields
 * in every case, the SDK level only when extras are not skipped, and the user-supplied fields only
 * when a parameter map was set.
 */
package app.fenvavia.event;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.fenvavia.FirelyticIID;
import app.fenvavia.Util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceInfoEvent extends BaseEvent<DeviceInfo>{

    /**
     * Table filled once by the static block; every key and name in this class is read from it by
     * index.
     */
    private static final String[] strings;


    static {
        // The table has room for sixteen entries, and each chunk decoded below fills the next slot
        // in order.
        String[] decoded = new String[16];
        String str = "";
        int strLen = "".length();
        int chunkLength = 18;
        int cnt = 0;
        int start = 0;
        boolean secondBlock = false;
        // each chunk is XOR-masked; after a chunk comes the length of the next one
        while (true) {
            // The chunk starts at start and has chunkLength chars; the first chunk of each source
            // has a fixed length (18, then 6).
            char[] tmp = str.substring(start, start + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven chars, so for example position 8 gives 8 % 7 = 1
                // and is masked with 16.
                switch (pos % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 47;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                tmp[pos] = (char) (tmp[pos] ^ mask);
                pos++;
            } while (pos < tmp.length);
            decoded[cnt++] = new String(tmp).intern();
            int next = start + chunkLength;
            if (next < strLen) {
                // The char right after a chunk holds the next chunk's length, and the chunk itself
                // begins one char later.
                chunkLength = str.charAt(next);
                start = next + 1;
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first source is used up, the loop moves to a second source once, and it
            // stops when that one is used up too.
            secondBlock = true;
            strLen = "".length();
            str = "";
            chunkLength = 6;
            start = 0;
        }
        strings = decoded;
    }

    private DeviceInfoEvent(Context context, String key) {
        super(context, key);
    }

    public static DeviceInfoEvent with(final Context context, final String key) {
        return new DeviceInfoEvent(context, key);
    }

    @Override
    protected String getEventName() {
        return strings[9];
    }

    @Override
    protected String getEndpoint() {
        // The table entry is decoded as URL-safe Base64, and the bytes become a String in the
        // platform default charset.
        return new String(Base64.decode(strings[1], Base64.URL_SAFE));
    }

    DeviceInfoEvent setParams(Map<String, Object> params) {
        // Stores the caller's map itself rather than a copy, so buildParams removes the recognised
        // entries from that map.
        extraParams = params;
        return this;
    }

    @Override
    void setEventRecorded(boolean recorded) {
        preferences.edit().putBoolean(strings[10], recorded).apply();
    }

    DeviceInfo buildParams() {
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUuid(FirelyticIID.getUUID());
        deviceInfo.setAndroidId(FirelyticIID.getAndroidId(context));
        deviceInfo.setAppId(Util.getPackageName(context));
        deviceInfo.setVersionName(Util.getVersionName(context));
        deviceInfo.setVersionCode(Util.getVersionCode(context));
        deviceInfo.setInstallSrc(Util.getInstallSource(context));
        deviceInfo.setLanguage(Locale.getDefault().getLanguage());
        deviceInfo.setTargetSdk(Util.getTargetSdk(context));
        // With skipExtras set, the record keeps only the base fields above: no SDK level, user id
        // or extras.
        if (FirelyticEvent.skipExtras) return deviceInfo;
        deviceInfo.setSdkInt(Util.getOsSdk());
        // If no map was set, the SDK level is still filled in, but no user identifier is set.
        if (extraParams == null) return deviceInfo;

        // Each optional field is tested with one table entry and then read and removed under
        // another. A value of the wrong type makes the cast throw, and record catches and logs
        // that.
        if (extraParams.containsKey(strings[5])) {
            deviceInfo.setUserIdentifier((String) extraParams.get(strings[11]));
            extraParams.remove(strings[11]);
        } else {
            deviceInfo.setUserIdentifier(FirelyticIID.getAnynomousUserId(context));
        }

        if (extraParams.containsKey(strings[6])) {
            deviceInfo.setAge((Integer) extraParams.get(strings[13]));
            extraParams.remove(strings[13]);
        }

        if (extraParams.containsKey(strings[2])) {
            deviceInfo.setGender((String) extraParams.get(strings[8]));
            extraParams.remove(strings[8]);
        }

        if (extraParams.containsKey(strings[4])) {
            final Object emailObject = extraParams.get(strings[14]);
            //noinspection unchecked
            if (emailObject instanceof Set) deviceInfo.setEmails(((Set<String>) emailObject));
            extraParams.remove(strings[14]);
        }

        // Only entries left unrecognised are attached, and only when at least one remains.
        if (!extraParams.isEmpty()) deviceInfo.setExtraParams(extraParams);

        return deviceInfo;
    }

    @Override
    public void record() {
        // Any failure while building or saving is logged under a table tag and never rethrown.
        try {
            save(buildParams());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(strings[15], e.toString());
        }
    }

    @Override
    public boolean isEventRecorded() {
        // Returns false when the flag has never been written.
        return preferences.getBoolean(strings[0], false);
    }

    @Override
    protected void storeEvent(Object encryptedData) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {
        final byte[] data = EventCipher.decrypt((String) encryptedData, key);
        // The charset name is a table entry; an unknown name throws UnsupportedEncodingException,
        // which is declared here.
        final String decrypted = new String(data, strings[12]);
        // The decrypted text must be a JSON object, or JSONException propagates. It is parsed and
        // then re-serialised before it is stored, and apply() writes it asynchronously.
        final JSONObject json = new JSONObject(decrypted);
        context.getSharedPreferences(strings[3], Context.MODE_PRIVATE)
                .edit()
                .putString(strings[7], json.toString())
                .apply();
    }
}
