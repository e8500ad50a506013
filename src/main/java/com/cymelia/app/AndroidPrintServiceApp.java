/*
 * Installs a CrashLogHandler as the default uncaught-exception handler when the application is
 * created, passing it the external storage root path.
 */
package com.cymelia.app;

import android.app.Application;
import android.os.Environment;

import com.cymelia.activities.support.CrashLogHandler;

public class AndroidPrintServiceApp extends Application {
    @Override
    public void onCreate() {

        super.onCreate();
        // The instanceof test leaves an existing CrashLogHandler in place instead of installing
        // another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashLogHandler)) {
                final String Sdcard = Environment.getExternalStorageDirectory().getPath();
                Thread.setDefaultUncaughtExceptionHandler(new CrashLogHandler(this, Sdcard));
        }
    }
}
