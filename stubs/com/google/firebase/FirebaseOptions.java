// Stand-in for Firebase's options (com.google.firebase.FirebaseOptions): the sender id is the string
// resource "gcm_defaultSenderId", as google-services makes it; null when the app has none.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String gcmSenderId;

    FirebaseOptions(Context context) {
        int id = context.getResources().getIdentifier("gcm_defaultSenderId", "string", context.getPackageName());
        gcmSenderId = id == 0 ? null : context.getString(id);
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
