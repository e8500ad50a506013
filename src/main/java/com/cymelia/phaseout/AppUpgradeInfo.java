/*
 * Holds the texts for an upgrade prompt as per-locale string maps, plus a version number and an
 * app URL, and carries them across Android Parcels. Each getter returns the entry for the
 * requested locale and otherwise falls back to the "en" entry, which can itself be null. The
 * parcel constructor must read in exactly the order writeToParcel writes: version, then the seven
 * maps each as a count followed by key/value string pairs, then the URL.
 */
package com.cymelia.phaseout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This  class represents the application upgrade information, with texts kept per locale.
 */
public class AppUpgradeInfo implements Parcelable {
    private int version;
    /**
     * Locale keys are compared by exact string equality, so "en-US" does not match "en". The maps
     * are final and change only through the setters or the parcel constructor.
     */
    private final Map<String /* locale*/,String /* notification message */> notificationMessage = new HashMap<>();
    private final Map<String /* locale*/,String /* title */> title = new HashMap<>();
    private final Map<String /* locale*/,String /* message */> message = new HashMap<>();
    private final Map<String /* locale*/,String /* message for xea available */> messageXeaAvailable = new HashMap<>();
    private final Map<String /* locale*/,String /* action positive */> actionPositive = new HashMap<>();
    private final Map<String /* locale*/,String /* action positive for xea available */> actionPositiveXeaAvailable = new HashMap<>();
    private final Map<String /* locale*/,String /* action negative */> actionNegative = new HashMap<>();
    /**
     * May be null; writeString and readString carry null through the parcel.
     */
    private String appUrl;

    /**
     * Android requires a static CREATOR to rebuild the object; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<AppUpgradeInfo> CREATOR = new Creator<AppUpgradeInfo>() {
        public AppUpgradeInfo createFromParcel(Parcel in) {
            return new AppUpgradeInfo(in);
        }

        public AppUpgradeInfo[] newArray(int size) {
            return new AppUpgradeInfo[size];
        }
    };

    /**
     * Leaves version at 0, every map empty and appUrl null until setters are called.
     */
    public AppUpgradeInfo() {
        // Implementation not required
    }

    /**
     * Any change to the field order here or in writeToParcel must be mirrored on the other side,
     * or every later value is read from the wrong position.
     */
    public AppUpgradeInfo(Parcel in) {
        version = in.readInt();

        int size = in.readInt();

        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first readString is the key and the
            // second is its value, matching the write order.
            notificationMessage.put(in.readString(), in.readString());
        }

        // The size variable is reused; each map's count comes right before its own pairs.
        size = in.readInt();

        for (int i = 0; i < size; i++) {
            title.put(in.readString(), in.readString());
        }

        size = in.readInt();

        for (int i = 0; i < size; i++) {
            message.put(in.readString(), in.readString());
        }

        size = in.readInt();

        for (int i = 0; i < size; i++) {
            messageXeaAvailable.put(in.readString(), in.readString());
        }

        size = in.readInt();

        for (int i = 0; i < size; i++) {
            actionPositive.put(in.readString(), in.readString());
        }

        size = in.readInt();

        for (int i = 0; i < size; i++) {
            actionPositiveXeaAvailable.put(in.readString(), in.readString());
        }

        size = in.readInt();

        for (int i = 0; i < size; i++) {
            actionNegative.put(in.readString(), in.readString());
        }

        // The URL is read last because it is written last.
        appUrl = in.readString();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Example: with {"en":"A","fr":"B"}, "fr" gives B, "de" gives A, and with no "en" entry "de"
     * gives null. Because containsKey is used, a locale that is present but maps to null returns
     * null without falling back.
     */
    public String getNotificationMessage(String locale) {
       if(notificationMessage.containsKey(locale)){
           return notificationMessage.get(locale);
       }
       else
       {
           return notificationMessage.get("en");
       }
    }

    /**
     * put replaces any existing text for that locale.
     */
    public void setNotificationMessage(String locale, String notificationMessage) {
        this.notificationMessage.put(locale, notificationMessage);
    }

    /**
     * Uses the same fallback to "en" as getNotificationMessage.
     */
    public String getTitle(String locale) {
        if(title.containsKey(locale)){
            return title.get(locale);
        }
        else
        {
            return title.get("en");
        }
    }

    public void setTitle(String locale,String title) {
        this.title.put(locale, title);
    }

    /**
     * Uses the same "en" fallback; a caller that needs to tell a missing locale from the default
     * cannot do so through this getter.
     */
    public String getMessage(String locale) {
        if(message.containsKey(locale)){
            return message.get(locale);
        }
        else
        {
            return message.get("en");
        }
    }

    public void setMessage(String locale,String message) {
        this.message.put(locale, message);
    }

    /**
     * Kept apart from message so each locale can hold a second variant; it falls back to "en" the
     * same way.
     */
    public String getMessageXeaAvailable(String locale) {
        if(messageXeaAvailable.containsKey(locale)){
            return messageXeaAvailable.get(locale);
        }
        else
        {
            return messageXeaAvailable.get("en");
        }
    }

    public void setMessageXeaAvailable(String locale,String messageXeaAvailable) {
        this.messageXeaAvailable.put(locale, messageXeaAvailable);
    }

    /**
     * Uses the same "en" fallback, and is paired with actionPositiveXeaAvailable in the same way
     * message is paired with messageXeaAvailable.
     */
    public String getActionPositive(String locale) {
        if(actionPositive.containsKey(locale)){
            return actionPositive.get(locale);
        }
        else
        {
            return actionPositive.get("en");
        }
    }

    public void setActionPositive(String locale,String actionPositive) {
        this.actionPositive.put(locale, actionPositive);
    }

    public String getActionPositiveXeaAvailable(String locale) {
        if(actionPositiveXeaAvailable.containsKey(locale)){
            return actionPositiveXeaAvailable.get(locale);
        }
        else
        {
            return actionPositiveXeaAvailable.get("en");
        }
    }

    public void setActionPositiveXeaAvailable(String locale,String actionPositiveXeaAvailable) {
        this.actionPositiveXeaAvailable.put(locale, actionPositiveXeaAvailable);
    }

    /**
     * Uses the same "en" fallback as the other text getters.
     */
    public String getActionNegative(String locale) {
        if(actionNegative.containsKey(locale)){
            return actionNegative.get(locale);
        }
        else
        {
            return actionNegative.get("en");
        }
    }

    public void setActionNegative(String locale,String actionNegative) {
        this.actionNegative.put(locale, actionNegative);
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);

        // The count is written even when it is 0, so the reader knows to read no pairs and stays
        // aligned.
        int size = notificationMessage.size();

        dest.writeInt(size);

        if (size > 0) {
            // HashMap iteration order is arbitrary, but the reader re-inserts the pairs by key, so
            // that order does not matter.
            for (Map.Entry<String, String> entry : notificationMessage.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = title.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : title.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = message.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : message.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = messageXeaAvailable.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : messageXeaAvailable.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = actionPositive.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : actionPositive.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = actionPositiveXeaAvailable.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : actionPositiveXeaAvailable.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        size = actionNegative.size();

        dest.writeInt(size);

        if (size > 0) {
            for (Map.Entry<String, String> entry : actionNegative.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        // Written last, matching the final readString in the Parcel constructor.
        dest.writeString(appUrl);

    }
}
