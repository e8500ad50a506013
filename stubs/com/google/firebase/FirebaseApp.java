// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): holds the default
// app's context, which Remote Config reads its defaults resource through.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app for the context's application; a later call (a new application, as in
     * each Robolectric test) replaces it.
     */
    public static FirebaseApp initializeApp(Context context) {
        // Firebase returns an existing default app here instead of replacing it, and it reads
        // options; this stub reads none.
        defaultApp = new FirebaseApp(context.getApplicationContext());
        return defaultApp;
    }

    public static FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
