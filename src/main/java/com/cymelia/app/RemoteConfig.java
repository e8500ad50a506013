/*
 * Wraps one FirebaseRemoteConfig instance, applies XML defaults when it is built, and on request
 * fetches and activates the remote values to build a PhaseOutInfo. The numeric app phase is read
 * directly. The app upgrade info key holds a JSON string whose optional phase1 and phase2 objects
 * are each parsed into an AppUpgradeInfo carrying per-language texts, a version and an app URL.
 * Results reach a RemoteConfigListener asynchronously: success with the built object, or failure
 * with the task's exception, a parsing exception or a generic one. A public static flag records
 * that parsing has succeeded at least once, and a private helper maps the device locale onto the
 * seven supported language codes, falling back to English.
 */
package com.cymelia.app;

import android.util.Log;

import androidx.annotation.StringDef;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cymelia.phaseout.AppUpgradeInfo;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import org.json.JSONObject;

/**
 * All remote config related utility methods & constants are added in this class.
 */
public class RemoteConfig {
    private static final String TAG = RemoteConfig.class.getSimpleName();
    /**
     * Created on the first getInstance call; the private constructor means this is the only
     * instance the class builds.
     */
    private static RemoteConfig remoteConfig;
    /**
     * Set to true only after the upgrade JSON parses without an exception, and never reset to
     * false in this class, so a later failed fetch leaves it true for the rest of the process.
     */
    public static boolean isRemoteConfigSuccess=false;

    // Remote Config properties
    public static final String APP_PHASE = "app_phase";
    /**
     * Key whose value is a JSON string, not a nested config value, containing the phase1 and
     * phase2 objects parsed below.
     */
    public static final String APP_UPGRADE_INFO = "app_upgrade_info";

    /**
     * Key of the phase1 object inside the upgrade JSON; the following keys name fields of that
     * object, and each text field is itself an object keyed by language code.
     */
    public static final String PHASE1 = "phase1";
    public static final String PHASE1_VERSION = "phase1_version";
    public static final String PHASE1_APP_URL = "phase1_app_url";
    public static final String PHASE1_NOTIFICATION_MESSAGE = "phase1_notification_message";
    public static final String PHASE1_TITLE = "phase1_title";
    public static final String PHASE1_MESSAGE = "phase1_message";
    public static final String PHASE1_MESSAGE_XEA_AVAILABLE = "phase1_message_xea_available";
    public static final String PHASE1_ACTION_POSITIVE = "phase1_action_positive";
    public static final String PHASE1_ACTION_POSITIVE_XEA_AVAILABLE = "phase1_action_positive_xea_available";
    /**
     * Phase1 alone has a negative action; parsePhase2Info reads no such field.
     */
    public static final String PHASE1_ACTION_NEGATIVE = "phase1_action_negative";

    /**
     * Phase2 keys mirror the phase1 layout under their own names, minus the negative action.
     */
    public static final String PHASE2 = "phase2";
    public static final String PHASE2_VERSION = "phase2_version";
    public static final String PHASE2_APP_URL = "phase2_app_url";
    public static final String PHASE2_NOTIFICATION_MESSAGE = "phase2_notification_message";
    public static final String PHASE2_TITLE = "phase2_title";
    public static final String PHASE2_MESSAGE = "phase2_message";
    public static final String PHASE2_MESSAGE_XEA_AVAILABLE = "phase2_message_xea_available";
    public static final String PHASE2_ACTION_POSITIVE = "phase2_action_positive";
    public static final String PHASE2_ACTION_POSITIVE_XEA_AVAILABLE = "phase2_action_positive_xea_available";

    // To get the singleton instance
    public static RemoteConfig getInstance() {
        // The first call constructs the instance, which also applies settings and defaults; every
        // later call returns that same object.
        if (remoteConfig == null) {
            remoteConfig = new RemoteConfig();
        }
        return remoteConfig;
    }

    // Custom interface for communicating back the parsed remote config data.
    public interface RemoteConfigListener {
        /**
         * Called with the app phase always set, and each phase info set only if its JSON object
         * was present.
         */
        void onRemoteConfigSuccess(PhaseOutInfo phaseOutInfo);

        /**
         * Receives the fetch task's exception, a JSON or parsing exception, or a generic exception
         * when the task failed without giving one.
         */
        void onRemoteConfigFailure(Exception exception);
    }

    /**
     * Obtained once in the constructor; the fetch and all reads in this class go through this
     * reference.
     */
    private final FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Private, so instances come only from getInstance, and settings and defaults are registered
     * before any caller can start a fetch.
     */
    private RemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        initFirebaseRemoteConfig();
    }

    /**
     * Builds settings using the builder's defaults, with no custom fetch interval, then registers
     * defaults from the XML resource. Both calls are asynchronous and their returned tasks are not
     * observed here. Because the method is public, calling it again re-applies both.
     */
    public void initFirebaseRemoteConfig() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        this.firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        this.firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    //    To return the remote config instance when the other classes required
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        // Lets other classes read keys beyond the two parsed here, from the same activated values.
        return this.firebaseRemoteConfig;
    }

    /**
     * Starts a fetch-and-activate and reports through the listener once the task completes; Task
     * listeners added without an executor run on the main thread. The listener may be null, and
     * every callback is guarded, so a null listener turns this into a plain fetch whose result
     * only updates the static flag and the log.
     */
    public void fetchRemoteConfigProperties(final RemoteConfigListener remoteConfigListener) {
        getFirebaseRemoteConfig().fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.i(TAG, "Remote config pulled successfully");
                PhaseOutInfo phaseOutInfo = new PhaseOutInfo();
                // The phase is read as a double and cast, which truncates: a value of 2 gives
                // phase 2, and 2.7 would also give 2. Firebase returns 0 when the key has no
                // remote or default value.
                phaseOutInfo.setAppPhase((int) this.firebaseRemoteConfig.getDouble(APP_PHASE));

                // If this string is not a JSON object, the JSONObject constructor throws and
                // control jumps to the catch. Failure is then reported even though the fetch
                // itself succeeded, and the phase already read is discarded with the object.
                String appUpgradeInfoJSON = this.firebaseRemoteConfig.getString(APP_UPGRADE_INFO);
                try {
                    JSONObject appUpgradeJsonObj = new JSONObject(appUpgradeInfoJSON);
                    // optJSONObject returns null both when the key is missing and when its value
                    // is not an object; either way phase1 info stays unset and parsing continues.
                    JSONObject phase1InfoJsonObj = appUpgradeJsonObj.optJSONObject(PHASE1);
                    if (null != phase1InfoJsonObj) {
                        AppUpgradeInfo phase1Info = parsePhase1Info(phase1InfoJsonObj);
                        phaseOutInfo.setPhase1Info(phase1Info);
                    }

                    // Phase2 is handled independently, so the upgrade JSON may contain either
                    // phase, both or neither.
                    JSONObject phase2InfoJsonObj = appUpgradeJsonObj.optJSONObject(PHASE2);
                    if (null != phase2InfoJsonObj) {
                        AppUpgradeInfo phase2Info = parsePhase2Info(phase2InfoJsonObj);
                        phaseOutInfo.setPhase2Info(phase2Info);
                    }
                    // Reached only after both optional phases parsed, so the flag means the
                    // upgrade JSON was valid, not merely that the fetch returned.
                    isRemoteConfigSuccess=true;
                    Log.i(TAG, "Pulled Remote config successfully");
                    // This callback sits inside the try block, so an exception thrown by the
                    // listener's success handler is caught below and reported to the same
                    // listener's failure handler.
                    if (null != remoteConfigListener) {
                        remoteConfigListener.onRemoteConfigSuccess(phaseOutInfo);
                    }
                } catch (Exception e) {
                    // Covers both JSON errors and anything thrown during parsing or by the success
                    // callback.
                    Log.e(TAG, "Failed to read app upgrade info with exception: " + e.getMessage(), e);
                    if (null != remoteConfigListener) {
                        remoteConfigListener.onRemoteConfigFailure(e);
                    }
                }
            } else {
                // A failed task normally carries its exception; the else branch creates a generic
                // one so the listener always receives a non-null exception.
                if (task.getException() != null) {
                    Log.e(TAG, "Pulling Remote config initialization failed with exception: " +
                            task.getException().getMessage(), task.getException());
                    if (null != remoteConfigListener) {
                        remoteConfigListener.onRemoteConfigFailure(task.getException());
                    }
                } else {
                    Log.e(TAG, "Pulling Remote config initialization failed");
                    if (null != remoteConfigListener) {
                        remoteConfigListener.onRemoteConfigFailure(new Exception("Unknown exception"));
                    }
                }
            }
        });
    }

    /**
     * Builds phase1 info. optInt gives 0 when the version is missing or not numeric, and a numeric
     * string such as "3" becomes 3. Each of the seven text groups is applied only when its object
     * exists, and inside a group every one of the seven languages is set, with optString storing
     * an empty string for absent ones. For example,
     * {"phase1_version":5,"phase1_title":{"de":"Update"}} yields version 5, a German title of
     * "Update", empty strings for the other six title languages, the remaining groups untouched,
     * and an empty app URL.
     */
    private AppUpgradeInfo parsePhase1Info(JSONObject phase1InfoJsonObj) {
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        appUpgradeInfo.setVersion(phase1InfoJsonObj.optInt(PHASE1_VERSION));

        // The language list here must match SupportedLanguageCodes; a code added there but not
        // here is never read from the JSON.
        JSONObject notificationInfoJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_NOTIFICATION_MESSAGE);
        if (null != notificationInfoJsonObj) {
            appUpgradeInfo.setNotificationMessage("en", notificationInfoJsonObj.optString("en"));
            appUpgradeInfo.setNotificationMessage("de", notificationInfoJsonObj.optString("de"));
            appUpgradeInfo.setNotificationMessage("es", notificationInfoJsonObj.optString("es"));
            appUpgradeInfo.setNotificationMessage("fr", notificationInfoJsonObj.optString("fr"));
            appUpgradeInfo.setNotificationMessage("it", notificationInfoJsonObj.optString("it"));
            appUpgradeInfo.setNotificationMessage("ru", notificationInfoJsonObj.optString("ru"));
            appUpgradeInfo.setNotificationMessage("pt", notificationInfoJsonObj.optString("pt"));
        }
        JSONObject titleJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_TITLE);
        if (null != titleJsonObj) {
            appUpgradeInfo.setTitle("en", titleJsonObj.optString("en"));
            appUpgradeInfo.setTitle("de", titleJsonObj.optString("de"));
            appUpgradeInfo.setTitle("es", titleJsonObj.optString("es"));
            appUpgradeInfo.setTitle("fr", titleJsonObj.optString("fr"));
            appUpgradeInfo.setTitle("it", titleJsonObj.optString("it"));
            appUpgradeInfo.setTitle("ru", titleJsonObj.optString("ru"));
            appUpgradeInfo.setTitle("pt", titleJsonObj.optString("pt"));
        }
        JSONObject messageJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_MESSAGE);
        if (null != messageJsonObj) {
            appUpgradeInfo.setMessage("en", messageJsonObj.optString("en"));
            appUpgradeInfo.setMessage("de", messageJsonObj.optString("de"));
            appUpgradeInfo.setMessage("es", messageJsonObj.optString("es"));
            appUpgradeInfo.setMessage("fr", messageJsonObj.optString("fr"));
            appUpgradeInfo.setMessage("it", messageJsonObj.optString("it"));
            appUpgradeInfo.setMessage("ru", messageJsonObj.optString("ru"));
            appUpgradeInfo.setMessage("pt", messageJsonObj.optString("pt"));
        }
        // Alternate message variant stored separately from the plain message, so the caller
        // chooses between them; both can be filled from the same JSON.
        JSONObject messageXeaAvailableJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_MESSAGE_XEA_AVAILABLE);
        if (null != messageXeaAvailableJsonObj) {
            appUpgradeInfo.setMessageXeaAvailable("en", messageXeaAvailableJsonObj.optString("en"));
            appUpgradeInfo.setMessageXeaAvailable("de", messageXeaAvailableJsonObj.optString("de"));
            appUpgradeInfo.setMessageXeaAvailable("es", messageXeaAvailableJsonObj.optString("es"));
            appUpgradeInfo.setMessageXeaAvailable("fr", messageXeaAvailableJsonObj.optString("fr"));
            appUpgradeInfo.setMessageXeaAvailable("it", messageXeaAvailableJsonObj.optString("it"));
            appUpgradeInfo.setMessageXeaAvailable("ru", messageXeaAvailableJsonObj.optString("ru"));
            appUpgradeInfo.setMessageXeaAvailable("pt", messageXeaAvailableJsonObj.optString("pt"));
        }
        JSONObject actionPositiveJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_ACTION_POSITIVE);
        if (null != actionPositiveJsonObj) {
            appUpgradeInfo.setActionPositive("en", actionPositiveJsonObj.optString("en"));
            appUpgradeInfo.setActionPositive("de", actionPositiveJsonObj.optString("de"));
            appUpgradeInfo.setActionPositive("es", actionPositiveJsonObj.optString("es"));
            appUpgradeInfo.setActionPositive("fr", actionPositiveJsonObj.optString("fr"));
            appUpgradeInfo.setActionPositive("it", actionPositiveJsonObj.optString("it"));
            appUpgradeInfo.setActionPositive("ru", actionPositiveJsonObj.optString("ru"));
            appUpgradeInfo.setActionPositive("pt", actionPositiveJsonObj.optString("pt"));
        }
        // Alternate positive-action label, paired with the alternate message above, stored in its
        // own setter.
        JSONObject actionPositiveXeaAvailableJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_ACTION_POSITIVE_XEA_AVAILABLE);
        if (null != actionPositiveXeaAvailableJsonObj) {
            appUpgradeInfo.setActionPositiveXeaAvailable("en", actionPositiveXeaAvailableJsonObj.optString("en"));
            appUpgradeInfo.setActionPositiveXeaAvailable("de", actionPositiveXeaAvailableJsonObj.optString("de"));
            appUpgradeInfo.setActionPositiveXeaAvailable("es", actionPositiveXeaAvailableJsonObj.optString("es"));
            appUpgradeInfo.setActionPositiveXeaAvailable("fr", actionPositiveXeaAvailableJsonObj.optString("fr"));
            appUpgradeInfo.setActionPositiveXeaAvailable("it", actionPositiveXeaAvailableJsonObj.optString("it"));
            appUpgradeInfo.setActionPositiveXeaAvailable("ru", actionPositiveXeaAvailableJsonObj.optString("ru"));
            appUpgradeInfo.setActionPositiveXeaAvailable("pt", actionPositiveXeaAvailableJsonObj.optString("pt"));
        }
        // Negative action label, read only for phase1.
        JSONObject actionNegativeJsonObj = phase1InfoJsonObj.optJSONObject(PHASE1_ACTION_NEGATIVE);
        if (null != actionNegativeJsonObj) {
            appUpgradeInfo.setActionNegative("en", actionNegativeJsonObj.optString("en"));
            appUpgradeInfo.setActionNegative("de", actionNegativeJsonObj.optString("de"));
            appUpgradeInfo.setActionNegative("es", actionNegativeJsonObj.optString("es"));
            appUpgradeInfo.setActionNegative("fr", actionNegativeJsonObj.optString("fr"));
            appUpgradeInfo.setActionNegative("it", actionNegativeJsonObj.optString("it"));
            appUpgradeInfo.setActionNegative("ru", actionNegativeJsonObj.optString("ru"));
            appUpgradeInfo.setActionNegative("pt", actionNegativeJsonObj.optString("pt"));
        }
        // optString yields an empty string when the URL key is absent, so the URL is set on every
        // parse.
        appUpgradeInfo.setAppUrl(phase1InfoJsonObj.optString(PHASE1_APP_URL));
        return appUpgradeInfo;
    }

    /**
     * Same procedure as parsePhase1Info with the phase2 keys, but it parses six text groups
     * instead of seven, because there is no negative action. An AppUpgradeInfo built here
     * therefore never has its negative action set by this class.
     */
    private AppUpgradeInfo parsePhase2Info(JSONObject phase2InfoJsonObj) {
        AppUpgradeInfo appUpgradeInfo = new AppUpgradeInfo();
        appUpgradeInfo.setVersion(phase2InfoJsonObj.optInt(PHASE2_VERSION));

        // Language-keyed object; missing languages inside it become empty strings rather than
        // being skipped.
        JSONObject notificationInfoJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_NOTIFICATION_MESSAGE);
        if (null != notificationInfoJsonObj) {
            appUpgradeInfo.setNotificationMessage("en", notificationInfoJsonObj.optString("en"));
            appUpgradeInfo.setNotificationMessage("de", notificationInfoJsonObj.optString("de"));
            appUpgradeInfo.setNotificationMessage("es", notificationInfoJsonObj.optString("es"));
            appUpgradeInfo.setNotificationMessage("fr", notificationInfoJsonObj.optString("fr"));
            appUpgradeInfo.setNotificationMessage("it", notificationInfoJsonObj.optString("it"));
            appUpgradeInfo.setNotificationMessage("ru", notificationInfoJsonObj.optString("ru"));
            appUpgradeInfo.setNotificationMessage("pt", notificationInfoJsonObj.optString("pt"));
        }
        JSONObject titleJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_TITLE);
        if (null != titleJsonObj) {
            appUpgradeInfo.setTitle("en", titleJsonObj.optString("en"));
            appUpgradeInfo.setTitle("de", titleJsonObj.optString("de"));
            appUpgradeInfo.setTitle("es", titleJsonObj.optString("es"));
            appUpgradeInfo.setTitle("fr", titleJsonObj.optString("fr"));
            appUpgradeInfo.setTitle("it", titleJsonObj.optString("it"));
            appUpgradeInfo.setTitle("ru", titleJsonObj.optString("ru"));
            appUpgradeInfo.setTitle("pt", titleJsonObj.optString("pt"));
        }
        JSONObject messageJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_MESSAGE);
        if (null != messageJsonObj) {
            appUpgradeInfo.setMessage("en", messageJsonObj.optString("en"));
            appUpgradeInfo.setMessage("de", messageJsonObj.optString("de"));
            appUpgradeInfo.setMessage("es", messageJsonObj.optString("es"));
            appUpgradeInfo.setMessage("fr", messageJsonObj.optString("fr"));
            appUpgradeInfo.setMessage("it", messageJsonObj.optString("it"));
            appUpgradeInfo.setMessage("ru", messageJsonObj.optString("ru"));
            appUpgradeInfo.setMessage("pt", messageJsonObj.optString("pt"));
        }
        // Alternate message variant for phase2, parsed the same way as in phase1.
        JSONObject messageXeaAvailableJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_MESSAGE_XEA_AVAILABLE);
        if (null != messageXeaAvailableJsonObj) {
            appUpgradeInfo.setMessageXeaAvailable("en", messageXeaAvailableJsonObj.optString("en"));
            appUpgradeInfo.setMessageXeaAvailable("de", messageXeaAvailableJsonObj.optString("de"));
            appUpgradeInfo.setMessageXeaAvailable("es", messageXeaAvailableJsonObj.optString("es"));
            appUpgradeInfo.setMessageXeaAvailable("fr", messageXeaAvailableJsonObj.optString("fr"));
            appUpgradeInfo.setMessageXeaAvailable("it", messageXeaAvailableJsonObj.optString("it"));
            appUpgradeInfo.setMessageXeaAvailable("ru", messageXeaAvailableJsonObj.optString("ru"));
            appUpgradeInfo.setMessageXeaAvailable("pt", messageXeaAvailableJsonObj.optString("pt"));
        }
        JSONObject actionPositiveJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_ACTION_POSITIVE);
        if (null != actionPositiveJsonObj) {
            appUpgradeInfo.setActionPositive("en", actionPositiveJsonObj.optString("en"));
            appUpgradeInfo.setActionPositive("de", actionPositiveJsonObj.optString("de"));
            appUpgradeInfo.setActionPositive("es", actionPositiveJsonObj.optString("es"));
            appUpgradeInfo.setActionPositive("fr", actionPositiveJsonObj.optString("fr"));
            appUpgradeInfo.setActionPositive("it", actionPositiveJsonObj.optString("it"));
            appUpgradeInfo.setActionPositive("ru", actionPositiveJsonObj.optString("ru"));
            appUpgradeInfo.setActionPositive("pt", actionPositiveJsonObj.optString("pt"));
        }
        // Alternate positive-action label for phase2; no negative action follows, unlike phase1.
        JSONObject actionPositiveXeaAvailableJsonObj = phase2InfoJsonObj.optJSONObject(PHASE2_ACTION_POSITIVE_XEA_AVAILABLE);
        if (null != actionPositiveXeaAvailableJsonObj) {
            appUpgradeInfo.setActionPositiveXeaAvailable("en", actionPositiveXeaAvailableJsonObj.optString("en"));
            appUpgradeInfo.setActionPositiveXeaAvailable("de", actionPositiveXeaAvailableJsonObj.optString("de"));
            appUpgradeInfo.setActionPositiveXeaAvailable("es", actionPositiveXeaAvailableJsonObj.optString("es"));
            appUpgradeInfo.setActionPositiveXeaAvailable("fr", actionPositiveXeaAvailableJsonObj.optString("fr"));
            appUpgradeInfo.setActionPositiveXeaAvailable("it", actionPositiveXeaAvailableJsonObj.optString("it"));
            appUpgradeInfo.setActionPositiveXeaAvailable("ru", actionPositiveXeaAvailableJsonObj.optString("ru"));
            appUpgradeInfo.setActionPositiveXeaAvailable("pt", actionPositiveXeaAvailableJsonObj.optString("pt"));
        }
        // Empty string when the phase2 object has no app URL key.
        appUpgradeInfo.setAppUrl(phase2InfoJsonObj.optString(PHASE2_APP_URL));
        return appUpgradeInfo;
    }

    /**
     * Lint-only constraint for String values annotated with this type, limited to these seven
     * codes; SOURCE retention means it has no runtime effect and does not check values parsed from
     * JSON.
     */
    @StringDef({SupportedLanguageCodes.EN, SupportedLanguageCodes.FR, SupportedLanguageCodes.DE,
            SupportedLanguageCodes.ES, SupportedLanguageCodes.IT,SupportedLanguageCodes.PT,SupportedLanguageCodes.RU})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedLanguageCodes {
        String EN = "en";
        String FR = "fr";
        String DE = "de";
        String ES = "es";
        String IT = "it";
        String PT = "pt";
        String RU = "ru";
    }

    /**
     * Reads the default locale's language and compares it case-insensitively with each supported
     * code. It returns the matching constant, so a pt_BR locale gives "pt" and an unsupported one
     * such as ja_JP falls through to "en".
     */
    private String getCurrentLanguageCode() {
        // Only the language part is compared, so regional variants like fr_CA and fr_FR both map
        // to the same code.
        String systemLanguage = Locale.getDefault().getLanguage();

        if (SupportedLanguageCodes.DE.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.DE;
        } else if (SupportedLanguageCodes.ES.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.ES;
        } else if (SupportedLanguageCodes.FR.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.FR;
        } else if (SupportedLanguageCodes.IT.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.IT;
        } else if (SupportedLanguageCodes.RU.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.RU;
        } else if (SupportedLanguageCodes.PT.equalsIgnoreCase(systemLanguage)) {
            return SupportedLanguageCodes.PT;
        } else {
            // Reached for English itself and for every language not listed above, so callers
            // always get one of the seven supported codes.
            return SupportedLanguageCodes.EN;
        }
    }


}
