// Stand-in for RxConfig's config node (com.rxconfig.app.RxConfigNode): values from its local store;
// an absent key gives the caller's default ("" where none is passed).
package com.rxconfig.app;

import android.content.SharedPreferences;

public final class RxConfigNode {
    private final SharedPreferences store;

    RxConfigNode(SharedPreferences store) {
        this.store = store;
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    /** The stand-in keeps no encrypted values: the stored string as it is. */
    public String getEString(String key) {
        return store.getString(key, "");
    }

    public boolean getBool(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public String dump() {
        return store.getAll().toString();
    }
}
