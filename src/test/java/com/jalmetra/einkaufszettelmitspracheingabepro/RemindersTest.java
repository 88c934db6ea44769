/*
 * Drives one reminder from start to end through the real activities under Robolectric. The main
 * list's menu opens the overview, and the overview's new-item listener opens the form, whose list,
 * date, time, list-entries box and weekly repeat produce one alarm. That alarm's saved broadcast
 * is then resent to post the notification. The steps share state only through shared preferences,
 * the repository's stored lists and the shadowed AlarmManager and NotificationManager, so they
 * must run in this order. A second test seeds a record in the older preference format and checks
 * that opening the overview cancels its alarm, and menuEntry is also used by the sync tests.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.list.ListRepository;

/** Reminders: scheduled from the right-hand menu of the main list, listed, posted by the alarm, deleted. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    @Test
    public void aReminderSetsItsAlarmPostsTheListsEntriesAndIsDeletedWithIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so the main list starts with the flag already set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("intro_showed", true).apply();
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // The list is created through the repository directly, then opened, and two entries are
        // added, so the reminder has entries to show; their stored order is read back at the
        // notification check.
        new ListRepository().addList(main, "Markt");
        main.openList("Markt");
        main.addItemsFromInput(Arrays.asList("Milch", "Brot"));
        menuEntry(main, R.string.setting_notification).performClick();

        // The overview is built from the intent the main list actually started, so any extras the
        // menu entry put on it reach the screen; the controller is kept so the screen can be
        // paused and resumed later.
        ActivityController<Notification_Activity> screen = Robolectric.buildActivity(Notification_Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        Notification_Activity overview = screen.get();
        // With no reminders stored yet, the placeholder text shows.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.nothing_here_text).getVisibility());
        // The listener is called directly with a null menu item, so its body must not use the
        // item.
        overview.newMenuListener.onMenuItemClick(null);
        New_Notification_Activity form = Robolectric.buildActivity(New_Notification_Activity.class, shadowOf(overview).getNextStartedActivity()).setup().get();

        Spinner lists = form.findViewById(R.id.list_spinner);
        // The index from getListNames is used as the spinner position, so the spinner must list
        // names in that same order.
        lists.setSelection(new ListRepository().getListNames(form).indexOf("Markt"));
        // Idling delivers the spinner's selection callback before the date dialog opens.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.notification_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 here appears as 1 in the field
        // checked below.
        date.updateDate(2031, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.notification_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The field shows day, month and year without leading zeros, joined by dots.
        assertEquals("15.1.2031", ((TextView) form.findViewById(R.id.notification_date)).getText().toString());
        ((CheckBox) form.findViewById(R.id.use_list_items_check)).setChecked(true);
        // Ticking the list-entries box turns off the free-text field, because the notification
        // text is then built from the list, as the check on the posted text shows.
        assertFalse(form.findViewById(R.id.notification_edit).isEnabled());
        form.findViewById(R.id.noti_repeat_weekly).performClick();
        form.findViewById(R.id.create_notification_button).performClick();
        // The form finishing is the only sign checked here that creating went through; the alarm
        // below shows what it scheduled.
        assertTrue(form.isFinishing());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time is formatted in the default time zone, the same one the pickers used,
        // so the chosen day and time read back unchanged.
        assertEquals("2031-01-15 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(alarm.getTriggerAtMs())));
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A weekly repeat is one week in milliseconds: 7 × 24 × 3,600,000 = 604,800,000.
        assertEquals(7 * 24 * 3600_000L, alarm.getIntervalMs());

        // The overview is paused and resumed so that it lists the reminder the form saved while
        // the overview was in the background.
        screen.pause().resume();
        LinearLayout rows = overview.findViewById(R.id.notification_layout);
        // Each reminder is one CheckBox in the layout. Its text starts with the list name and
        // contains day and time, with the hour unpadded, as in 8:30.
        CheckBox row = (CheckBox) rows.getChildAt(0);
        assertTrue(row.getText().toString().startsWith("Markt"));
        assertTrue(row.getText().toString().contains("15 8:30"));

        // the alarm goes off: the manifest's receiver posts the reminder, which opens the list
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Resending the saved intent as a broadcast reaches the receiver declared in the manifest,
        // as the alarm firing would; the looper idle then runs the receiver's work.
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        List<ListItem> entries = new ListRepository().getListItems(app, "Markt");
        // The notification text is the list's entries, read back from the repository and joined by
        // a comma and a space, so the stored order counts, not the order typed.
        assertEquals(entries.get(0).getName() + ", " + entries.get(1).getName(), posted.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(app.getString(R.string.setting_notification), posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        // Tapping the notification opens the main list with the list's name in the "liste" extra.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Markt", open.getStringExtra("liste"));

        // Ticking the row marks it for the delete action, which asks first; the positive button
        // confirms.
        row.setChecked(true);
        overview.deleteMenuListener.onMenuItemClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.nothing_here_text).getVisibility());
        // Deleting the reminder also cancels its alarm, so no alarm stays scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theFirstOverviewAfterTheUpdateCancelsTheOldAlarmOfTheLastRecord() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm uses request code 7 and the notifyer receiver, so it can be cancelled only
        // through a PendingIntent rebuilt with the same code and target.
        alarms.set(AlarmManager.RTC_WAKEUP, 1924990200000L, PendingIntent.getBroadcast(app, 7,
                new Intent(app, notifyer.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // the old versions' list: one record of five fields, its alarm id second
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notifications_liste", "Markt;7;Milch;1924990200000;1;").apply();
        // Only building the overview is needed: the cancel happens as the screen starts, with no
        // click.
        Robolectric.buildActivity(Notification_Activity.class).setup();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** The entry of the main list's right-hand menu that shows the given text. */
    static View menuEntry(MainListActivity main, int text) {
        LinearLayout menu = main.findViewById(R.id.main_menu_r);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            if (((TextView) entry.findViewById(R.id.main_menu_item_text)).getText().toString().equals(main.getString(text))) return entry;
        }
        throw new AssertionError("no menu entry " + main.getString(text));
    }
}
