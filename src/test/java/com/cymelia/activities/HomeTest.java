/*
 * Drives the launcher screen the way a user would, through the Screens helpers. The tests check
 * that the tiles and the options menu open the expected screens, and that a picture picked through
 * the system chooser appears on the profile tile and still appears on a newly built launcher. They
 * also check that the application's crash handler passes crashes on to the handler installed
 * before it, and that the About dialog leads to the licence dialog. Each test builds its own
 * launcher with Screens.home, and tearDown closes the shared database after every test.
 */
package com.cymelia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cymelia.printservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    @After
    public void tearDown() {
        // Runs after every test, whichever screens it opened, so the database is closed before the
        // next test clears the singletons and opens its own.
        Screens.reset();
    }

    @Test
    public void tilesAndMenuOpenTheirScreens() {
        MainActivity home = Screens.home();
        // The profile tile opens no screen of the app; it starts a chooser whose wrapped intent
        // asks for any image type.
        home.findViewById(R.id.userNameWithPictureFragment).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // The tiles and the screens arrays are paired by index, so both must keep the same order
        // and length.
        int[] tiles = { R.id.findAPrinterFragment, R.id.manageGroupsFragment, R.id.presetsFragment, R.id.feedbackFragment };
        Class<?>[] screens = { FindAPrinterActivity.class, ManagePrinterGroupActivity.class,
                PrinterPresetsActivity.class, FeedBackActivity.class };
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Screens.next removes the started intent from the queue and asserts its target, so
            // each click is checked against its own intent and not an earlier one; asSubclass is
            // needed because the array is typed Class<?>.
            Screens.next(home, screens[i].asSubclass(Activity.class));
        }
        // Menu item 0 opens Settings and item 1 shows the About dialog, as the assertions here and
        // in the About test show.
        Screens.menu(home, 0);
        Screens.next(home, SettingsActivity.class);
        Screens.menu(home, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Stands for the device's media store: answers the picture's file path for its content Uri. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance, so the test can only reach it
         * through the class; while it is null, query returns a cursor with no rows.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and the one row holds a
            // single value, so it answers a caller that asks for exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPictureShowsOnTileAndAfterRestart() throws Exception {
        // An activity is set up only to reach the app's files directory, where the PNG is written.
        File picture = new File(Robolectric.setupActivity(Activity.class).getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 7 by 5 picture lets the test recognise it later by its width of 7 once it has been
            // decoded from the tile.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Media under the media store authority, so the content Uri that pick hands back
        // resolves to this provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

        MainActivity home = Screens.home();
        Media.path = null; // the provider finds no row: nothing is shown or saved
        pick(home);
        Media.path = picture.getPath();
        // The second pick finds a row with the file path, so this time the tile shows the decoded
        // picture.
        pick(home);
        assertEquals(7, tilePicture(home).getWidth());

        // A new launcher starts with cleared singletons, so the picture can only come from what
        // the first launcher stored.
        assertEquals(7, tilePicture(Screens.home()).getWidth());
    }

    private static void pick(MainActivity home) {
        home.findViewById(R.id.userNameWithPictureFragment).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Delivers the chooser's result as if the user picked an image; Media.query ignores the
        // Uri, so the trailing number in it plays no part.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static Bitmap tilePicture(Activity home) {
        ImageView image = home.findViewById(R.id.userNameWithPictureFragment)
                .findViewById(R.id.roundImageWithTextFragment_imageView);
        // The cast holds only while the tile shows a BitmapDrawable; any other drawable fails the
        // test with a ClassCastException.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void crashGoesOnToTheSystemHandler() {
        // Kept so the process-wide default handler can be put back for the tests that run later.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = new Throwable[1];
        // A one-element array lets the lambda record which throwable reached this handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
        RuntimeEnvironment.getApplication().onCreate(); // the app's start puts its crash handler first
        Throwable crash = new IllegalStateException();
        // The installed handler is called directly instead of throwing, which would end the test's
        // own thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The handler is restored before the assertion, so a failing assertion doesn't leave the
        // test handler installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertSame(crash, handed[0]);
    }

    @Test
    public void aboutShowsVersionAndCopyrightAndItsTermsShowTheEula() {
        MainActivity home = Screens.home();
        Screens.menu(home, 1);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(about).getMessage().toString();
        assertTrue(message, message.contains("Version 2.6.02.6") && message.contains("© 2015-2017"));

        // The negative button of the About dialog is the one that opens the terms.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The terms dialog appears only after work queued on the main looper has run.
        Screens.idle();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(terms);
        assertTrue(shadowOf(terms).getMessage().toString().startsWith("END-USER LICENCE AGREEMENT"));
    }
}
