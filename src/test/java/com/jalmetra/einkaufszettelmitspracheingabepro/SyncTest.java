package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.list.ListRepository;

/**
 * The sync account (job 31) and the synced lists (job 32). The Firebase stand-ins have no server:
 * nobody gets signed in and every account request fails with "no server".
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private final ListRepository lists = new ListRepository();
    private MainListActivity main;

    @Before
    public void startTheMainList() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intro_showed", true).apply();
        main = Robolectric.buildActivity(MainListActivity.class).setup().get();
    }

    @Test
    public void signInRegisterAndPasswordResetCheckTheirFieldsAndReportTheFailedRequest() {
        RemindersTest.menuEntry(main, R.string.einstellungen_sync).performClick();
        SyncStartActivity start = Robolectric.buildActivity(SyncStartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        String fillIn = start.getString(R.string.sync_please_fill_mail_and_pass);
        start.findViewById(R.id.login_button).performClick();
        assertEquals(fillIn, snackbar(start));
        type(start, R.id.mail_edit, "kunde@mail.de");
        type(start, R.id.pass_edit, "geheim");
        start.findViewById(R.id.login_button).performClick();
        assertEquals(fillIn + " (no server)", snackbar(start));
        assertEquals(View.INVISIBLE, start.findViewById(R.id.sync_load_layout).getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());

        start.findViewById(R.id.password_lost_text).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.mail_edit)).setText("kunde@mail.de");
        reset.findViewById(R.id.reset_pass_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(reset.isShowing());

        start.findViewById(R.id.create_button).performClick();
        SyncCreateActivity create = Robolectric.buildActivity(SyncCreateActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        type(create, R.id.mail_edit, "kunde@mail.de");
        type(create, R.id.pass_edit, "geheim");
        type(create, R.id.pass_repeat_edit, "geheim2");
        create.findViewById(R.id.create_button).performClick();
        assertEquals(create.getString(R.string.sync_pass_no_match), snackbar(create));
        type(create, R.id.pass_repeat_edit, "geheim");
        create.findViewById(R.id.create_button).performClick();
        CheckBox privacy = create.findViewById(R.id.privacy_Check);
        assertEquals(ContextCompat.getColor(create, R.color.red), privacy.getCurrentTextColor());
        privacy.setChecked(true);
        create.findViewById(R.id.create_button).performClick();
        assertEquals(fillIn + " (no server)", snackbar(create));
        assertNull(shadowOf(create).getNextStartedActivity());
        assertFalse(create.isFinishing());
    }

    @Test
    public void syncScreenShowsTheSyncedListsSwitchesTheirFlagAndSignOutClearsIt() {
        lists.addList(main, "Markt");
        lists.addList(main, "a.b");
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        assertEquals(SyncStartActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());

        // the names of the synced lists as the database hands them over: one of them is not on this device
        lists.setListSync(sync, "Markt", true);
        sync.syncedListNames.add("Markt");
        sync.syncedListNames.add("Fremd");
        sync.refreshListViews();
        LinearLayout rows = sync.findViewById(R.id.sync_lists_layout);
        assertEquals("Markt", ((TextView) rows.getChildAt(0).findViewById(R.id.sync_list_title)).getText().toString());
        Switch markt = rows.getChildAt(0).findViewById(R.id.sync_list_switch);
        Switch fremd = rows.getChildAt(1).findViewById(R.id.sync_list_switch);
        assertTrue(markt.isChecked());
        assertFalse(fremd.isChecked());
        Spinner release = sync.findViewById(R.id.list_spinner);
        assertEquals(2, release.getAdapter().getCount());
        assertEquals(View.INVISIBLE, sync.findViewById(R.id.no_lists_hint).getVisibility());

        markt.setChecked(false);
        assertFalse(lists.isListSynced(sync, "Markt"));
        markt.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lists.isListSynced(sync, "Markt"));
        fremd.setChecked(true);
        assertTrue(lists.listExists(sync, "Fremd") && lists.isListSynced(sync, "Fremd"));

        // a name the database cannot take as a key is not released
        release.setSelection(1);
        assertEquals("a.b", release.getSelectedItem());
        sync.findViewById(R.id.release_button).performClick();
        assertTrue(snackbar(sync).startsWith(sync.getString(R.string.sync_cant_contain)));
        assertFalse(lists.isListSynced(sync, "a.b"));

        shadowOf(sync).clickMenuItem(R.id.sync_logout);
        assertFalse(lists.isListSynced(sync, "Markt") || lists.isListSynced(sync, "Fremd"));
        assertEquals(SyncStartActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sync.isFinishing());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The text of the newest snackbar on the screen. */
    private static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        TextView found = newest((ViewGroup) activity.getWindow().getDecorView());
        return found == null ? null : found.getText().toString();
    }

    private static TextView newest(ViewGroup group) {
        TextView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == com.google.android.material.R.id.snackbar_text) found = (TextView) child;
            else if (child instanceof ViewGroup && newest((ViewGroup) child) != null) found = newest((ViewGroup) child);
        }
        return found;
    }
}
