/*
 * Pairs of keys and values are handed to RemoteConfigTestServer, and the app's own analytics start
 * then fetches them through RemoteConfig. The main looper is idled so that the listener has run
 * before the result is read. The phase and upgradeInfo methods build the JSON text that is served
 * as one of those values. The static failure field carries the error path out of the anonymous
 * listener.
 */
package com.cymelia.appupgrade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cymelia.app.Analytics;
import com.cymelia.app.RemoteConfig;
import com.cymelia.phaseout.PhaseOutInfo;
import com.google.firebase.remoteconfig.RemoteConfigTestServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves Remote Config values (key, value, ...) and fetches them through the app's own start
 * (Analytics.initAnalytics -> RemoteConfig); gives what the listener received.
 */
public final class Served {
    /**
     * Static and shared by every caller: fetch resets it to null before each start, so read it
     * right after the fetch it belongs to.
     */
    static Exception failure;

    static void serve(String... keyValues) {
        Map<String, String> values = new HashMap<>();
        // Reads the arguments two at a time, so it needs an even count; serve("a", "1", "b") puts
        // a then reads index 3 and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        RemoteConfigTestServer.setServedValues(values);
    }

    static PhaseOutInfo fetch(Context context, String... keyValues) {
        serve(keyValues);
        // A one-slot array because the anonymous listener can only capture effectively final
        // locals; the callback writes into the slot.
        PhaseOutInfo[] info = new PhaseOutInfo[1];
        failure = null;
        Analytics.getInstance(context).initAnalytics(context, new RemoteConfig.RemoteConfigListener() {
            @Override
            public void onRemoteConfigSuccess(PhaseOutInfo phaseOutInfo) {
                info[0] = phaseOutInfo;
            }

            @Override
            public void onRemoteConfigFailure(Exception exception) {
                failure = exception;
            }
        });
        // Runs the tasks posted to the main thread so the listener fires before returning; without
        // it info[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the failure callback ran instead, or when neither callback ran.
        return info[0];
    }

    /**
     * Wraps one phase member in braces; upgradeInfo(1, 5, "u") gives
     * {"phase1":{"phase1_version":5,"phase1_app_url":"u",...}}.
     */
    static String upgradeInfo(int phase, int version, String url) {
        return "{" + phase(phase, version, url) + "}";
    }

    /** The served JSON's "phaseN" member with the texts the dialog and notification show. */
    static String phase(int phase, int version, String url) {
        String p = "phase" + phase;
        // Every key is prefixed with the phase name, the version goes in as a bare JSON number,
        // and the url is inserted without escaping.
        return "\"" + p + "\":{\"" + p + "_version\":" + version + ",\"" + p + "_app_url\":\"" + url + "\","
                + "\"" + p + "_title\":{\"en\":\"New app\",\"de\":\"Neue App\"},"
                + "\"" + p + "_message\":{\"en\":\"Move to the new app\"},"
                + "\"" + p + "_notification_message\":{\"en\":\"Please upgrade\"},"
                + "\"" + p + "_action_positive\":{\"en\":\"Upgrade\"},"
                + "\"" + p + "_action_negative\":{\"en\":\"Later\"}}";
    }
}
