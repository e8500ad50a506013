/*
 * Test helper that prepares Robolectric's application for screens that bind the app's services.
 * bind first clears the callback handler lists. For each service class it then builds and creates
 * the service and registers what onBind returns for an intent naming that class. dropHandlers and
 * clear reach static fields by reflection, and bind must run before the activity that binds is
 * started.
 */
package com.cymelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.printingmanager.PrintingManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Creates the app's own services and registers their binders for bindService, as the system
 * would bind them (Robolectric's bindService creates no service by itself).
 */
public final class AppServices {
    @SafeVarargs
    public static void bind(Class<? extends Service>... types) {
        dropHandlers();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : types) {
            Intent intent = new Intent(app, type);
            // From now on Robolectric hands this binder to any bindService call with a matching
            // intent; the service is created here with onCreate run, once per bind call.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    Robolectric.buildService(type, intent).create().get().onBind(intent));
        }
    }

    /**
     * Empties the shared callback handler lists, as a new process starts with no screen's handler
     * registered (a screen an earlier test left open keeps its handler until it is destroyed).
     */
    public static void dropHandlers() {
        for (Class<?> cls : new Class<?>[] {DiscoveryManager.class, PrintingManager.class}) {
            try {
                Field f = cls.getDeclaredField("m_CallbackHandlerList");
                f.setAccessible(true);
                // A list that was never created stays null and is skipped.
                if (f.get(null) != null) {
                    ((List<?>) f.get(null)).clear();
                }
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails the test at once instead of leaving stale
                // handlers behind.
                throw new AssertionError(e);
            }
        }
    }

    /** Drops a process-wide singleton of the app, as a new process starts without it. */
    public static void clear(Class<?> cls, String field) {
        try {
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            // A null target works only for static fields, which is what this helper expects.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
