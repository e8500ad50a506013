package com.cymelia.printservice;

// Hand-written stand-in for the BuildConfig class that the Android build generates.
public final class BuildConfig {
    public static final boolean ANALYTICS_ENABLED = true;
}
