/*
 * Builds the app's screens from the launcher and reads their state the way a user would see it.
 * home clears the singletons and binds the services before setting up the launcher, and next takes
 * the intent a screen started and builds its target from that intent. row, rows and text read list
 * fragments through their adapters, and toast reads the newest custom toast. Work posted to the
 * main looper runs only when idle is called, so callers idle after steps that post work.
 */
package com.cymelia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;
import com.cymelia.activities.fragments.ListViewFragment;
import com.cymelia.database.SQLDataAdapter;
import com.cymelia.discoverymanager.DiscoveryService;
import com.cymelia.discoverymanager.PrinterManager;
import com.cymelia.ippclient.IPPService;
import com.cymelia.printservice.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cymelia.AppServices;

/** Drives the app's screens from the launcher as a user would. */
final class Screens {

    /** Starts the launcher, with the app's own services bindable as the system would bind them. */
    static MainActivity home() {
        // The database adapter and the printer registry are process-wide singletons: make this
        // run's own, on this run's files.
        AppServices.clear(SQLDataAdapter.class, "instance");
        // All three static fields are cleared before setup, so the launcher's first use of the
        // adapter or registry creates new instances.
        AppServices.clear(SQLDataAdapter.class, "m_DBDataSource");
        AppServices.clear(PrinterManager.class, "m_PrinterManager");
        AppServices.bind(IPPService.class, DiscoveryService.class);
        // setup takes the launcher through create, start and resume before it is handed back.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void reset() {
        // Closes the database of the adapter instance for the application; each test calls this
        // from its tearDown.
        SQLDataAdapter.getInstance(RuntimeEnvironment.getApplication()).closeDataBase();
    }

    /** The next screen the given one started, built from the intent the code made. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The intent is taken off the queue; if no screen was started it is null and the next line
        // throws, which fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the code made, so any extras it added reach the
        // new screen.
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    /** Taps item i of the screen's own options menu (items that name an android:onClick handler). */
    static void menu(Activity screen, int i) {
        // A PopupMenu provides a real menu for the screen to fill; its menu is a MenuBuilder,
        // which is what lets the cast below perform the item.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity to, Activity from) {
        // receiveResult pairs the result with the intent that started the screen, so from must
        // have been built from that intent, as next does.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    static void idle() {
        // Runs the tasks posted to the main looper that are due, such as dialog and toast steps
        // the code has queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list fragment, as its adapter builds it (with the adapter's click listeners). */
    static View row(Activity screen, int fragmentId, int i) {
        ListView list = ((ListViewFragment) screen.getFragmentManager().findFragmentById(fragmentId)).getListView();
        // A null convertView makes the adapter build a fresh row on every call, so clicks on it
        // run the adapter's listeners even though the row isn't the one on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** The row of the fragment's list whose top text is the given one. */
    static View row(Activity screen, int fragmentId, String top) {
        // Scans rows in order and returns the first match, so for duplicate top texts the earliest
        // row wins.
        for (int i = 0; i < rows(screen, fragmentId); i++) {
            View row = row(screen, fragmentId, i);
            if (text(row, R.id.listItem_bodyTextTop).equals(top)) {
                return row;
            }
        }
        throw new AssertionError(top + " not listed");
    }

    static int rows(Activity screen, int fragmentId) {
        return ((ListViewFragment) screen.getFragmentManager().findFragmentById(fragmentId)).getListView().getAdapter().getCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the toast's view must contain
        // custom_toast_text, or the lookup fails.
        return toast == null ? null : text(toast.getView(), R.id.custom_toast_text);
    }
}
