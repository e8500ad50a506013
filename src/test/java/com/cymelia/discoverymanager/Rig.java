package com.cymelia.discoverymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cymelia.AppServices;
import com.cymelia.ippclient.IPPService;
import com.cymelia.mDNS.mDnsDiscovery;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

import standin.StandInPrinter;

/**
 * The discovery tests' bench: the stand-in printer, the app's own services created and bound the
 * way Android binds them, a process restart, and a wait that runs the main looper meanwhile.
 */
final class Rig {
    static StandInPrinter printer;
    static ServiceController<DiscoveryService> discovery;
    /** Threads left by earlier test classes, which share this JVM. */
    private static java.util.Set<Thread> earlier;

    static void start() throws Exception {
        restartProcess();
        AppServices.dropHandlers();
        // Taken after the reset and before the printer and services start, so every thread those
        // start counts as new to appThreadsRunning.
        earlier = Thread.getAllStackTraces().keySet();
        printer = new StandInPrinter();
        printer.start();
        startServices();
    }

    static void stop() throws Exception {
        try {
            // Waits first so that a discovery round or IPP request still running cannot touch a
            // stopped printer or a destroyed service; the finally block tears down even when this
            // wait times out.
            waitFor(() -> !appThreadsRunning());
        } finally {
            printer.stop();
            discovery.destroy();
            restartProcess();
        }
    }

    /** What a new process starts with: no printer manager yet, nothing remembered. */
    static void restartProcess() throws Exception {
        AppServices.clear(PrinterManager.class, "m_PrinterManager");
        PrinterManager.previousSSLState = "";
        mDnsDiscovery.tasks = 0;
    }

    static void startServices() {
        // IPPService is registered before DiscoveryService is created, so a bind made during that
        // creation already has a binder to receive.
        register(IPPService.class, Robolectric.buildService(IPPService.class).create().get());
        discovery = Robolectric.buildService(DiscoveryService.class).create();
        register(DiscoveryService.class, discovery.get());
        // Runs whatever the service creations posted to the main looper, so the services are ready
        // before a test goes on.
        idle();
    }

    private static void register(Class<? extends Service> cls, Service service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), service.onBind(null));
    }

    /** True while a thread other than this one runs the app's code (discovery rounds, IPP requests). */
    private static boolean appThreadsRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                // The current thread is excluded, so the thread calling stop never counts as app
                // work even while its own stack is inside app code.
                if (t.getKey() != Thread.currentThread() && !earlier.contains(t.getKey()) && frame.getClassName().startsWith("com.cymelia.")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so a condition already true returns without
        // running the looper at all.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
