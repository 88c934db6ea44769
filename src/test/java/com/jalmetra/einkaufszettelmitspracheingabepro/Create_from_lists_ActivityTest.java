/*
 * Robolectric tests for Create_from_lists_Activity, which shows every stored list as a check box
 * and, after the import button, asks for a name and merges the entries of the checked lists into
 * that list. Lists and their entries are prepared through ListRepository with the application
 * context. The activity is then built, boxes are checked, and the name dialog is filled and
 * confirmed. The main looper is idled so posted work runs before the repository is read again.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ListRepository;

/** The merge screen of an older version: checked lists become one new list. */
@RunWith(RobolectricTestRunner.class)
public class Create_from_lists_ActivityTest {
    @Test
    public void checkedListsAreMergedIntoANewListThatOpens() {
        ListRepository repository = new ListRepository();
        for (String list : new String[]{"Markt", "Drogerie", "Rest"}) {
            repository.addList(RuntimeEnvironment.getApplication(), list);
            repository.addItem(RuntimeEnvironment.getApplication(), list + "-Eintrag", list, false, false, 0);
        }
        Create_from_lists_Activity activity = Robolectric.buildActivity(Create_from_lists_Activity.class).setup().get();
        LinearLayout lists = activity.findViewById(R.id.multi_layout);
        // Each list takes two children, its check box at the even position, so three lists give 6;
        // the box text adds the entry count in parentheses, as in "Markt (1)".
        assertEquals(6, lists.getChildCount());
        assertEquals("Markt (1)", ((CheckBox) lists.getChildAt(0)).getText().toString());
        ((CheckBox) lists.getChildAt(0)).setChecked(true);
        ((CheckBox) lists.getChildAt(2)).setChecked(true);

        activity.findViewById(R.id.import_button).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        PreferencesActivityTest.find(name.getWindow().getDecorView(), EditText.class).setText("Alles");
        // Confirming the name runs the merge; idling the main looper lets the posted work finish
        // before the entries are read.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<String> merged = new ArrayList<>();
        for (ListItem item : repository.getListItems(activity, "Alles")) merged.add(item.getName());
        // Entries come out in the order of the checked lists, Markt before Drogerie, and the
        // unchecked Rest is left out.
        assertEquals(Arrays.asList("Markt-Eintrag", "Drogerie-Eintrag"), merged);
        // After a merge, the main list is started with extra "liste" set to the new name; building
        // MainListActivity from that intent shows that it opens that list.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("Alles", open.getStringExtra("liste"));
        assertEquals("Alles", Robolectric.buildActivity(MainListActivity.class, open).setup().get().currentListName);
    }

    @Test
    public void anExistingNameKeepsItsEntries() {
        ListRepository repository = new ListRepository();
        for (String list : new String[]{"Markt", "Drogerie"}) {
            repository.addList(RuntimeEnvironment.getApplication(), list);
            repository.addItem(RuntimeEnvironment.getApplication(), list + "-Eintrag", list, false, false, 0);
        }
        Create_from_lists_Activity activity = Robolectric.buildActivity(Create_from_lists_Activity.class).setup().get();
        ((CheckBox) ((LinearLayout) activity.findViewById(R.id.multi_layout)).getChildAt(2)).setChecked(true);
        activity.findViewById(R.id.import_button).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        PreferencesActivityTest.find(prompt.getWindow().getDecorView(), EditText.class).setText("Markt");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // For an existing name nothing is started, and Markt keeps only its own entry, so nothing
        // from Drogerie is written into it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        List<String> kept = new ArrayList<>();
        for (ListItem item : repository.getListItems(activity, "Markt")) kept.add(item.getName());
        assertEquals(Arrays.asList("Markt-Eintrag"), kept);
    }
}
