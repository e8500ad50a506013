/*
 * Robolectric tests of the printer group screens, driven by clicks on real views. Screens helpers
 * open home, return the activity a click started, find list rows, read the latest toast and idle
 * the looper. Groups are added by typing into the add row, and printers are written to the
 * database and then picked as the discover list does. Assertions read row texts and toast
 * messages.
 */
package com.cymelia.activities;

import static com.cymelia.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cymelia.database.SQLDataAdapter;
import com.cymelia.printservice.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so shared screen state does not carry into
        // the next one.
        Screens.reset();
    }

    private static ManagePrinterGroupActivity manageGroups(MainActivity home) {
        home.findViewById(R.id.manageGroupsFragment).performClick();
        // Returns the ManagePrinterGroupActivity that the click on the home tile started.
        return Screens.next(home, ManagePrinterGroupActivity.class);
    }

    /** Types a name into a screen's name row and submits it from the keyboard. */
    private static void enter(Activity screen, int fragmentId, String name) {
        // The name field is looked up in row 0 of the given list under the id R.id.ipAddress.
        EditText field = Screens.row(screen, fragmentId, 0).findViewById(R.id.ipAddress);
        field.setText(name);
        // IME_ACTION_DONE submits the way the keyboard's done key does, without clicking any
        // button.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static View group(Activity screen, String name) {
        return Screens.row(screen, R.id.manage_printer_groups, name);
    }

    /** A printer that discovery saved, picked on the discover list: SelectGroupActivity as that list starts it. */
    private static SelectGroupActivity found(Activity from, String name, String address) {
        // The printer is saved to the database first, as discovery would save it, so the group
        // screens can count and list it.
        SQLDataAdapter.getInstance(from).getDataSource().SavePrinter(address, name, "AltaLink C8030", "application/pdf");
        Intent pick = new Intent(from, SelectGroupActivity.class).putExtra("HostName", name).putExtra("IPAddress", address);
        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class, pick).setup().get();
        // Idles the looper, so work the screen posted during setup, such as an automatic add and
        // its toast, has run before the caller checks.
        Screens.idle();
        return select;
    }

    @Test
    public void manageGroupsCreatesAGroupAndOpensIt() {
        ManagePrinterGroupActivity groups = manageGroups(Screens.home());
        // Before anything is added, row 0 holds the default group.
        assertEquals("Default Group", text(Screens.row(groups, R.id.manage_printer_groups, 0), R.id.listItem_bodyTextTop));
        // An empty name gives a toast and adds nothing; "Office" then appears with the singular "0
        // printer".
        enter(groups, R.id.manage_add_groups, "");
        assertEquals("The preset name cannot be empty.", Screens.toast());
        enter(groups, R.id.manage_add_groups, "Office");
        assertEquals("0 printer", text(group(groups, "Office"), R.id.listItem_bodyTextBottom));

        group(groups, "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        PrinterGroupActivity office = Screens.next(groups, PrinterGroupActivity.class);
        // The group screen uses the group's name as its action bar title.
        assertEquals("Office", office.getActionBar().getTitle());
    }

    @Test
    public void foundPrinterGoesIntoAGroupWhenFindAPrinterWasOpenedFromHome() throws Exception {
        MainActivity home = Screens.home();
        enter(manageGroups(home), R.id.manage_add_groups, "Office");
        home.findViewById(R.id.findAPrinterFragment).performClick();
        FindAPrinterActivity find = Screens.next(home, FindAPrinterActivity.class);
        Screens.row(find, R.id.findAPrinter, 0).findViewById(R.id.listItem_bodyTextTop).performClick();
        Intent discoverIntent = shadowOf(find).peekNextStartedActivity();
        // The find screen passes "MainActivity" as the source extra, the case this test's name is
        // about.
        assertEquals("MainActivity", discoverIntent.getStringExtra("source"));
        DiscoverPrintersActivity discover = Screens.next(find, DiscoverPrintersActivity.class);
        // Nothing answers the round's query here (the stand-in printer is not started), so the
        // screen ends with the code's failure message.
        for (int i = 0; i < 100 && !discover.isFinishing(); i++) {
            Thread.sleep(100);
            Screens.idle();
        }
        assertEquals("No printer was found.", Screens.toast());

        // With discovery having found nothing, the printer is saved and picked directly from the
        // find screen.
        SelectGroupActivity select = found(find, "Lobby", "127.0.0.1");
        group(select, "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        // The toast names the printer and address; a second click on the same group reports a
        // duplicate and does not add it again.
        assertEquals("Lobby / 127.0.0.1 was added to Office.", Screens.toast());
        assertEquals("1 printer", text(group(select, "Office"), R.id.listItem_bodyTextBottom));
        group(select, "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        assertEquals("Lobby / 127.0.0.1 is already in Office.", Screens.toast());
    }

    @Test
    public void aGroupRenamesRemovesAndOpensItsPrintersAndIsRenamedAndDeleted() {
        MainActivity home = Screens.home();
        enter(manageGroups(home), R.id.manage_add_groups, "Office");
        // Office exists beside the default group, so each select screen waits for a group click;
        // both printers go into Office.
        group(found(home, "Lobby", "127.0.0.1"), "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        group(found(home, "Lab", "127.0.0.2"), "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        ManagePrinterGroupActivity groups = manageGroups(home);
        assertEquals("2 printers", text(group(groups, "Office"), R.id.listItem_bodyTextBottom));
        group(groups, "Office").findViewById(R.id.listItem_bodyTextTop).performClick();
        PrinterGroupActivity office = Screens.next(groups, PrinterGroupActivity.class);

        // Clicking a printer row's text opens the rename screen; the rename toast appears only
        // after back returns to the group screen.
        Screens.row(office, R.id.manage_printer_groups, 0).findViewById(R.id.listItem_bodyTextTop).performClick();
        PrinterEditNameActivity edit = Screens.next(office, PrinterEditNameActivity.class);
        ((EditText) edit.findViewById(R.id.printer_name_edit)).setText("Hall");
        edit.findViewById(R.id.printer_edit_done).performClick();
        Screens.back(office, edit);
        assertEquals("Lobby was renamed to Hall.", Screens.toast());

        // The tail icon opens the printer's details, which list three rows.
        Screens.row(office, R.id.manage_printer_groups, 0).findViewById(R.id.listItem_imageViewTail).performClick();
        PrinterDetailsActivity settings = Screens.next(office, PrinterDetailsActivity.class);
        assertEquals(3, Screens.rows(settings, R.id.printer_details));

        // The head icon on row 1 asks to remove that printer; confirming and idling leaves one
        // row.
        Screens.row(office, R.id.manage_printer_groups, 1).findViewById(R.id.listItem_imageViewHead).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(1, Screens.rows(office, R.id.manage_printer_groups));

        // On a group screen the same add row renames the group; done finishes the screen, and the
        // toast shows after returning to the manage list.
        enter(office, R.id.manage_add_groups, "Team");
        office.findViewById(R.id.button_done).performClick();
        assertTrue(office.isFinishing());
        Screens.back(groups, office);
        assertEquals("Office was renamed to Team.", Screens.toast());
        group(groups, "Team").findViewById(R.id.listItem_bodyTextTop).performClick();
        PrinterGroupActivity team = Screens.next(groups, PrinterGroupActivity.class);
        // Deleting from the menu and confirming leaves only the default group on the manage list.
        shadowOf(team).clickMenuItem(R.id.printer_group_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Team was deleted.", Screens.toast());
        Screens.back(groups, team);
        assertEquals(1, Screens.rows(groups, R.id.manage_printer_groups));
    }

    @Test
    public void groupNamesAreChecked() {
        ManagePrinterGroupActivity groups = manageGroups(Screens.home());
        enter(groups, R.id.manage_add_groups, "Bad Name");
        // A space is rejected; the next checks reject 65 characters and then a name that differs
        // from an existing one only in case.
        assertEquals("\"Bad Name\" is not allowed as a preset name. Use letters and numbers only.", Screens.toast());
        // new String(new char[65]) holds 65 '\0' characters, which replace turns into 65 'a's.
        enter(groups, R.id.manage_add_groups, new String(new char[65]).replace('\0', 'a'));
        assertEquals("The preset name must be shorter than 64 characters.", Screens.toast());
        enter(groups, R.id.manage_add_groups, "Office");
        enter(groups, R.id.manage_add_groups, "office");
        assertEquals("A group with this name already exists.", Screens.toast());
        // The default group plus "Office" make 2 rows; the rejected "office" added none.
        assertEquals(2, Screens.rows(groups, R.id.manage_printer_groups));
    }

    @Test
    public void withOnlyTheDefaultGroupAFoundPrinterGoesStraightIntoIt() {
        MainActivity home = Screens.home();
        // With only the default group, the select screen adds the printer there and finishes
        // without waiting for a click.
        assertTrue(found(home, "Lobby", "127.0.0.1").isFinishing());
        assertEquals("Lobby was added to the default group.", Screens.toast());
        assertEquals("1 printer", text(group(manageGroups(home), "Default Group"), R.id.listItem_bodyTextBottom));
    }
}
