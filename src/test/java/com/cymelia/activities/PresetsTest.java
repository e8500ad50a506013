/*
 * Drives the presets list and the preset details screen, starting from the launcher. The tests
 * cover creating, editing and deleting a preset, taking a secure PIN, and refusing bad or
 * duplicate names, checking each step through the toast text, the list rows or the printer_preset
 * table. presets opens the list, open reloads it and clicks a row to start PrinterDetailsActivity,
 * and save fills in a new preset's name and taps the save menu item. The list shows changes only
 * after open resumes it, so every check of the list goes through open.
 */
package com.cymelia.activities;

import static com.cymelia.activities.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cymelia.database.SQLDataAdapter;
import com.cymelia.printservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    @After
    public void tearDown() {
        // Closes the database that this test's screens opened.
        Screens.reset();
    }

    private static PrinterPresetsActivity presets() {
        MainActivity home = Screens.home();
        home.findViewById(R.id.presetsFragment).performClick();
        return Screens.next(home, PrinterPresetsActivity.class);
    }

    /** Comes back to the list (it reads the presets again) and opens the named row. */
    private static PrinterDetailsActivity open(PrinterPresetsActivity presets, String name) {
        // The details screens are built apart from the list, so the list never passes through its
        // own resume; calling resume by hand makes it read the presets again before the rows are
        // searched.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(presets);
        for (int i = 0; i < Screens.rows(presets, R.id.manage_printer_groups); i++) {
            View row = Screens.row(presets, R.id.manage_printer_groups, i);
            if (text(row, R.id.listItem_bodyTextTop).equals(name)) {
                // The click goes to the top text view, because the listener the adapter attached
                // sits there and not on the row.
                row.findViewById(R.id.listItem_bodyTextTop).performClick();
                return Screens.next(presets, PrinterDetailsActivity.class);
            }
        }
        // A name that isn't listed fails the test with the name in the message.
        throw new AssertionError(name + " not listed");
    }

    private static EditText name(PrinterDetailsActivity details) {
        // The first row of the new-preset fragment holds the name field under the id ipAddress.
        return Screens.row(details, R.id.new_preset_fragment, 0).findViewById(R.id.ipAddress);
    }

    private static View setting(PrinterDetailsActivity details, String label) {
        return Screens.row(details, R.id.printer_details, label);
    }

    private static void save(PrinterPresetsActivity presets, String name) {
        // Always starts from the "Create New" row, so save creates a preset and never edits one.
        PrinterDetailsActivity details = open(presets, "Create New");
        name(details).setText(name);
        shadowOf(details).clickMenuItem(R.id.presets_save);
    }

    @Test
    public void presetIsCreatedEditedAndDeleted() {
        PrinterPresetsActivity presets = presets();
        PrinterDetailsActivity details = open(presets, "Create New");
        name(details).setText("Draft");
        shadowOf(details).clickMenuItem(R.id.presets_save);
        assertEquals("The new preset was added.", Screens.toast());
        // A successful save finishes the details screen.
        assertTrue(details.isFinishing());

        details = open(presets, "Draft");
        // Clicking the Collate row flips its switch; it was checked before, so after the back
        // press the stored value is off, as the check below shows.
        setting(details, "Collate").findViewById(R.id.listItem_bodyTextTop).performClick();
        // For an existing preset, leaving with back is what stores the edits.
        details.onBackPressed();
        assertEquals("The preset was updated.", Screens.toast());
        details = open(presets, "Draft");
        assertFalse(((Switch) setting(details, "Collate").findViewById(R.id.toggle_button)).isChecked());

        shadowOf(details).clickMenuItem(R.id.printer_group_delete);
        // Confirms the deletion in the dialog; idle lets the deletion finish and its toast be
        // posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("The preset was deleted.", Screens.toast());
        open(presets, "Create New");
        // Only the "Create New" row is left once the list has been reloaded, so the count is 1.
        assertEquals(1, Screens.rows(presets, R.id.manage_printer_groups));
    }

    @Test
    public void securePresetTakesAPinOfFourDigitsOrMore() {
        PrinterDetailsActivity details = open(presets(), "Create New");
        setting(details, "Secure Print").findViewById(R.id.listItem_bodyTextTop).performClick();
        Screens.idle();
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        EditText pinText = pin.findViewById(R.id.securePinEditText);
        pinText.setText("123");
        // Three digits keep the positive button disabled.
        assertFalse(pin.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Even a click on the disabled button leaves the dialog open.
        assertTrue(pin.isShowing());
        pinText.setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(pin.isShowing());

        name(details).setText("Locked");
        shadowOf(details).clickMenuItem(R.id.presets_save);
        // Reads straight from the table, bypassing the screens, to check what the save actually
        // wrote.
        Cursor saved = SQLDataAdapter.getInstance(details).query("printer_preset", new String[] { "secure", "secure_pwd" },
                "preset_name=?", new String[] { "Locked" }, null, null, null);
        saved.moveToFirst();
        assertEquals(1, saved.getInt(0));
        // The PIN is stored as the Base64 bytes of its text with the DEFAULT flag, which also
        // appends a line break.
        assertArrayEquals(Base64.encode("1234".getBytes(), Base64.DEFAULT), saved.getBlob(1));
        saved.close();
    }

    @Test
    public void presetNamesAreCheckedAndDuplicatesRefused() {
        PrinterPresetsActivity presets = presets();
        // Each pair holds a name to try and the toast it must produce.
        String[][] refused = {
                { "", "The preset name cannot be empty." },
                { "My Preset", "\"My Preset\" is not allowed as a preset name. Use letters and numbers only." },
                { "Custom", "\"Custom\" is not allowed as a preset name. Use letters and numbers only." },
                { new String(new char[65]).replace('\0', 'a'), "The preset name must be shorter than 64 characters." } };
        for (String[] name : refused) {
            save(presets, name[0]);
            // The tried name is the assertion message, so a failure shows which input let through.
            assertEquals(name[0], name[1], Screens.toast());
        }
        save(presets, "Draft");
        // "draft" differs from "Draft" only in case and is still refused, so the duplicate check
        // ignores case.
        save(presets, "draft");
        assertEquals("A preset with this name already exists.", Screens.toast());

        save(presets, "Final");
        PrinterDetailsActivity details = open(presets, "Final");
        setting(details, "Collate").findViewById(R.id.listItem_bodyTextTop).performClick();
        name(details).setText("Draft");
        details.onBackPressed();
        // Renaming an existing preset to a name that is already taken is refused as well.
        assertEquals("A preset with this name already exists.", Screens.toast());
        // open throws unless "Final" is still listed, which shows the refused rename didn't go
        // through.
        open(presets, "Final");
    }
}
