package com.cymelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Creates the app's own services and registers their binders for bindService, as the system
 * would bind them (Robolectric's bindService creates no service by itself).
 */
public final class AppServices {
    @SafeVarargs
    public static void bind(Class<? extends Service>... types) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : types) {
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
    }

    /** Drops a process-wide singleton of the app, as a new process starts without it. */
    public static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
