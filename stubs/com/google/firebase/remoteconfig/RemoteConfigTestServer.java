// Test hook, not part of Firebase: stands in for the Remote Config backend. It holds the values a
// fetch receives; it serves nothing unless a test's own call puts values there.
package com.google.firebase.remoteconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteConfigTestServer {
    private static Map<String, String> servedValues = Collections.emptyMap();

    public static synchronized void setServedValues(Map<String, String> values) {
        servedValues = new HashMap<>(values);
    }

    static synchronized Map<String, String> getServedValues() {
        return servedValues;
    }
}
