/*
 * Covers the sync screens: creating an account and signing in through SyncStartActivity and
 * SyncCreateActivity, releasing a list in SyncActivity, two-way updates of a synced list in the
 * main list, switching and deleting synced lists, and password reset. FirebaseAuth and
 * FirebaseDatabase offer reset, so each test starts and ends with no accounts or values. The tests
 * read and write values directly under the user's uid to act as another device. Results reach the
 * screens through the main looper, which the helpers idle after each step. Snackbars are read from
 * the view tree, and Material's manager is then cleared by reflection.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ListRepository;

/**
 * The sync account and the synced lists, from the main list's right menu. The
 * Firebase stand-ins keep accounts and values in this process; each test starts without any.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class SyncTest {
    /**
     * The account mail used throughout; signIn registers it with the password "geheim", which the
     * sign-in and reset tests depend on.
     */
    private static final String MAIL = "kunde@mail.de";
    /**
     * Used to set up and check lists directly, outside the screens.
     */
    private final ListRepository lists = new ListRepository();
    /**
     * A main list built fresh for each test; every flow starts from its menu.
     */
    private MainListActivity main;

    @Before
    public void startTheMainList() {
        // Cleared here as well as after each test, so nothing written before this class ran can
        // reach the first test.
        forgetTheServer();
        // Drops a snackbar an earlier test left as current, which would delay this test's first
        // one.
        forgetSnackbars();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intro_showed", true).apply();
        main = Robolectric.buildActivity(MainListActivity.class).setup().get();
    }

    @After
    public void forgetTheServer() {
        FirebaseAuth.reset();
        FirebaseDatabase.reset();
    }

    @Test
    public void registerRefusesUnequalPasswordsAndAnUntickedPrivacyBoxThenOpensSyncWithTheAccount() {
        RemindersTest.menuEntry(main, R.string.einstellungen_sync).performClick();
        SyncStartActivity start = open(main, SyncStartActivity.class);
        start.findViewById(R.id.create_button).performClick();
        SyncCreateActivity create = open(start, SyncCreateActivity.class);
        type(create, R.id.mail_edit, MAIL);
        type(create, R.id.pass_edit, "geheim");
        // The repeat differs, so the first click must be refused with the mismatch snackbar.
        type(create, R.id.pass_repeat_edit, "geheim2");
        create.findViewById(R.id.create_button).performClick();
        assertEquals(create.getString(R.string.sync_pass_no_match), snackbar(create));
        type(create, R.id.pass_repeat_edit, "geheim");
        // With matching passwords but the privacy box unticked, the click only turns the box's
        // text red; no account is made, as the null current user shows.
        create.findViewById(R.id.create_button).performClick();
        CheckBox privacy = create.findViewById(R.id.privacy_Check);
        assertEquals(ContextCompat.getColor(create, R.color.red), privacy.getCurrentTextColor());
        assertTrue(privacy.getText().toString().contains("Datenschutzerklärung"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        privacy.setChecked(true);
        create.findViewById(R.id.create_button).performClick();
        // Creation finishes in a callback on the main looper, after which the form starts
        // SyncActivity and finishes.
        ShadowLooper.idleMainLooper();
        SyncActivity sync = open(create, SyncActivity.class);
        assertTrue(create.isFinishing());
        assertEquals(MAIL, ((TextView) sync.findViewById(R.id.account_text)).getText().toString());
    }

    @Test
    public void releaseRefusesKeyCharactersAndUploadsTheListUnderTheUser() {
        String uid = signIn();
        // "a.b" contains a dot, which Firebase Realtime Database does not allow in keys, so
        // releasing it must be refused.
        lists.addList(main, "a.b");
        // Entries are saved under "Markt" before the name is added, and releasing the list then
        // uploads them.
        lists.saveList(main, Arrays.asList(item("Milch")), "Markt");
        lists.addList(main, "Markt");
        SyncActivity sync = openSync();
        Spinner release = sync.findViewById(R.id.list_spinner);
        // Positions are found by name in the adapter, so the test does not depend on the spinner's
        // order.
        release.setSelection(((ArrayAdapter<String>) release.getAdapter()).getPosition("a.b"));
        sync.findViewById(R.id.release_button).performClick();
        assertTrue(snackbar(sync).startsWith(sync.getString(R.string.sync_cant_contain)));
        // Nothing was written for the refused list.
        assertNull(stored(uid + "/list_names"));

        release.setSelection(((ArrayAdapter<String>) release.getAdapter()).getPosition("Markt"));
        sync.findViewById(R.id.release_button).performClick();
        assertEquals("Markt " + sync.getString(R.string.sync_was_released), snackbar(sync));
        assertTrue(lists.isListSynced(sync, "Markt"));
        // The user's list_names holds the released name, and the entries go under lists/ followed
        // by the name.
        assertEquals(Arrays.asList("Markt"), stored(uid + "/list_names"));
        assertEquals(Arrays.asList("Milch"), names(stored(uid + "/lists/Markt")));
    }

    @Test
    public void aSyncedListUploadsTypedEntriesAndTakesInWhatAnotherDeviceWrites() throws Exception {
        String uid = signIn();
        // The list the main list currently shows is made synced and registered on the server
        // before a second main list starts.
        String name = main.currentListName;
        lists.setListSync(main, name, true);
        write(uid + "/list_names", Arrays.asList(name));
        // started signed in, the main list listens to its synced lists from its own threads
        MainListActivity synced = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // The sleep gives those threads time to attach their listeners; the idle then runs what
        // they posted to the main thread.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // An entry typed into the input prompt is uploaded as the list's whole content.
        synced.showInputPrompt();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.input_prompt_edit)).setText("Milch");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Milch"), names(stored(uid + "/lists/" + name)));

        // A write as from another device replaces the list: the old entry is gone from both the
        // screen's items and local storage.
        write(uid + "/lists/" + name, Arrays.asList(item("Brot"), item("Käse")));
        assertEquals(Arrays.asList("Brot", "Käse"), names(synced.items));
        assertEquals(Arrays.asList("Brot", "Käse"), names(lists.getListItems(synced, name)));
    }

    @Test
    public void aSyncedListSwitchedOffAndOnAsksBeforeOverwritingAndDeleteTakesItOffTheServer() {
        String uid = signIn();
        lists.addList(main, "Markt");
        lists.setListSync(main, "Markt", true);
        write(uid + "/list_names", Arrays.asList("Markt"));
        write(uid + "/lists/Markt", Arrays.asList(item("Milch")));
        SyncActivity sync = openSync();
        View row = ((LinearLayout) sync.findViewById(R.id.sync_lists_layout)).getChildAt(0);
        assertEquals("Markt", ((TextView) row.findViewById(R.id.sync_list_title)).getText().toString());
        Switch markt = row.findViewById(R.id.sync_list_switch);
        assertTrue(markt.isChecked());
        // Switching off unsyncs the list at once, without asking.
        markt.setChecked(false);
        assertFalse(lists.isListSynced(sync, "Markt"));
        // Switching back on asks before the server copy is overwritten; confirm checks the message
        // and presses the positive button.
        markt.setChecked(true);
        confirm(sync.getString(R.string.sync_overwrite));
        assertTrue(lists.isListSynced(sync, "Markt"));

        // Delete also asks first. After confirming, the list is unsynced, both its name and its
        // entries are gone from the server, and its row is removed.
        row.findViewById(R.id.sync_list_delete).performClick();
        confirm(sync.getString(R.string.sync_delete));
        assertFalse(lists.isListSynced(sync, "Markt"));
        // list_names reads null rather than an empty list, because a database node with no
        // children reads as absent.
        assertNull(stored(uid + "/list_names"));
        assertNull(stored(uid + "/lists/Markt"));
        assertEquals(0, ((LinearLayout) sync.findViewById(R.id.sync_lists_layout)).getChildCount());
    }

    @Test
    public void aClosedSyncScreenTakesInNoMoreListNames() {
        String uid = signIn();
        RemindersTest.menuEntry(main, R.string.einstellungen_sync).performClick();
        ActivityController<SyncActivity> screen = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // The screen is destroyed before the server changes, so a list name written afterwards
        // must not reach syncedListNames.
        screen.pause().stop().destroy();
        write(uid + "/list_names", Arrays.asList("Markt"));
        assertTrue(screen.get().syncedListNames.isEmpty());
    }

    @Test
    public void signOutThenSignInRefusesAWrongPasswordAndTakesTheRightOne() {
        String uid = signIn();
        lists.addList(main, "Markt");
        lists.setListSync(main, "Markt", true);
        write(uid + "/list_names", Arrays.asList("Markt"));
        SyncActivity sync = openSync();
        // Signing out clears the current user, unsyncs the user's lists on this device, finishes
        // the screen and starts SyncStartActivity.
        shadowOf(sync).clickMenuItem(R.id.sync_logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(lists.isListSynced(sync, "Markt"));
        assertTrue(sync.isFinishing());

        SyncStartActivity start = open(sync, SyncStartActivity.class);
        type(start, R.id.mail_edit, MAIL);
        type(start, R.id.pass_edit, "falsch");
        start.findViewById(R.id.login_button).performClick();
        // A wrong password shows the fill-in message followed by the error in parentheses, and no
        // screen starts.
        assertTrue(snackbar(start).startsWith(start.getString(R.string.sync_please_fill_mail_and_pass) + " ("));
        assertNull(shadowOf(start).getNextStartedActivity());
        type(start, R.id.pass_edit, "geheim");
        start.findViewById(R.id.login_button).performClick();
        ShadowLooper.idleMainLooper();
        open(start, SyncActivity.class);
        assertTrue(start.isFinishing());
        // Signing in again gives back the same uid as before.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void passwordResetIsSentForAKnownMailOnly() {
        signIn();
        // The account exists but nobody is signed in, so the sync entry opens SyncStartActivity.
        FirebaseAuth.getInstance().signOut();
        RemindersTest.menuEntry(main, R.string.einstellungen_sync).performClick();
        SyncStartActivity start = open(main, SyncStartActivity.class);
        start.findViewById(R.id.password_lost_text).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.mail_edit)).setText("fremd@mail.de");
        reset.findViewById(R.id.reset_pass_button).performClick();
        ShadowLooper.idleMainLooper();
        // An unknown mail leaves the reset dialog open.
        assertTrue(reset.isShowing());
        ((EditText) reset.findViewById(R.id.mail_edit)).setText(MAIL);
        reset.findViewById(R.id.reset_pass_button).performClick();
        // A known mail shows the sent message on the screen behind the dialog and closes the
        // dialog.
        assertEquals(start.getString(R.string.sync_reset_mail_send), snackbar(start));
        assertFalse(reset.isShowing());
    }

    /** An account made and signed in through the stand-in; its uid. */
    private static String signIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(MAIL, "geheim");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Every caller signs in first, so the menu entry starts SyncActivity; signed out it starts
     * SyncStartActivity, and open then fails its class check.
     */
    private SyncActivity openSync() {
        RemindersTest.menuEntry(main, R.string.einstellungen_sync).performClick();
        SyncActivity sync = open(main, SyncActivity.class);
        // Idles so the screen's first database reads arrive before the caller looks at its rows.
        ShadowLooper.idleMainLooper();
        return sync;
    }

    /** The screen that from started last, which must be of the given class, set up. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so two calls read two different
        // starts; with nothing started, next is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Takes the newest dialog, checks its message, presses the positive button, then idles so the
     * confirmed action runs.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListItem item(String name) {
        // Only the name varies; the other constructor values are fixed, because the tests compare
        // names alone.
        return new ListItem(name, 0, false, false, 0, 1f, "", 0f, true);
    }

    /**
     * Takes Object so that the result of stored can be passed straight in; the elements must be
     * ListItem objects or the loop throws a ClassCastException.
     */
    private static List<String> names(Object items) {
        List<String> names = new ArrayList<>();
        for (ListItem item : (List<ListItem>) items) names.add(item.getName());
        return names;
    }

    /** Writes a value to the database as another device would. */
    private static void write(String path, Object value) {
        // Writes straight to the database without going through any screen, then idles so
        // listeners run.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads a path once. The listener writes into a one-element array because an anonymous class
     * can only capture effectively final locals. The idle delivers the value before it is
     * returned; if onCancelled is called instead, the result stays null.
     */
    private static Object stored(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * The text of the newest snackbar on the screen. Then Material's queue of snackbars, one object
     * for the whole test JVM, is dropped: a snackbar left as its current one (by this screen or
     * an earlier test) would keep the next one waiting, so each check starts with an empty queue.
     */
    private static String snackbar(Activity activity) {
        // Idles first, so a snackbar that was just posted is in the view tree.
        ShadowLooper.idleMainLooper();
        TextView found = newest((ViewGroup) activity.getWindow().getDecorView());
        forgetSnackbars();
        return found == null ? null : found.getText().toString();
    }

    /**
     * Nulls SnackbarManager's static snackbarManager field by reflection; if the class or field
     * cannot be found, the test fails with an AssertionError.
     */
    private static void forgetSnackbars() {
        try {
            Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth-first, and a later match replaces an earlier one, so the last snackbar text
     * in child order wins. A child that is itself the snackbar text takes precedence over anything
     * found inside it.
     */
    private static TextView newest(ViewGroup group) {
        TextView found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView inside = child instanceof ViewGroup ? newest((ViewGroup) child) : null;
            if (child.getId() == com.google.android.material.R.id.snackbar_text) found = (TextView) child;
            else if (inside != null) found = inside;
        }
        return found;
    }
}
