// Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId): a random id made
// on first use and kept in the local preferences file "firebase".
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("firebase", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    public String getId() {
        String id = prefs.getString("iid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("iid", id).apply();
        }
        return id;
    }
}
