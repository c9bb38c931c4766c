// Stand-in for Firebase's app object (com.google.firebase.FirebaseApp): initializeApp(Context) by the
// app start; getInstance() before that throws, as Firebase does.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        this.context = context;
        this.options = new FirebaseOptions(context);
    }

    public static FirebaseApp initializeApp(Context context) {
        // Unlike Firebase, which returns null when the app has no google-services options, this
        // stub always makes the app.
        if (instance == null) instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
