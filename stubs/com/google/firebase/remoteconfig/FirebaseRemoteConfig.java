// Stand-in for Firebase Remote Config's client (com.google.firebase:firebase-config): reads the
// defaults xml resource, activates the values RemoteConfigTestServer serves (nothing unless a test
// sets them) and answers from the active values, falling back to the defaults.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private Map<String, String> defaults = Collections.emptyMap();
    private Map<String, String> activeValues = Collections.emptyMap();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are ignored; Firebase applies their fetch timeout and minimum fetch
        // interval.
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}
     * through the default FirebaseApp's resources; the entries replace the previous defaults.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> entries = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        entries.put(key, value);
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults = entries;
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the served values and activates them on the main looper. The result tells whether the
     * activated values differ from the ones active before.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            // Every call takes the served values at once; Firebase answers from its cache within
            // the minimum fetch interval.
            Map<String, String> fetched = RemoteConfigTestServer.getServedValues();
            boolean changed;
            synchronized (this) {
                changed = !fetched.equals(activeValues);
                activeValues = fetched;
            }
            source.setResult(changed);
        });
        return source.getTask();
    }

    /**
     * 0 for a key with neither an active nor a default value, or one that is not a number.
     */
    public double getDouble(String key) {
        // An active value that is not a number gives 0 here, while Firebase falls back to the
        // default value first.
        String value = getValue(key);
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    private synchronized String getValue(String key) {
        String value = activeValues.get(key);
        return value != null ? value : defaults.get(key);
    }
}
