// Stand-in for Firebase Remote Config's settings (com.google.firebase:firebase-config): the app
// builds it with no options, so it holds none.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        /**
         * Unlike Firebase's builder, this one holds no fetch timeout or interval.
         */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
