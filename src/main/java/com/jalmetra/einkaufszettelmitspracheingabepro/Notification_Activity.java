/*
 * Shows the scheduled reminders from the notifications table as a column of checkboxes, opens
 * New_Notification_Activity from the plus icon and deletes the checked reminders from the trash
 * icon. Each checkbox's tag holds the row id, which is also the PendingIntent request code used
 * when the alarm was scheduled. Deleting uses that id to remove the row and to cancel the matching
 * alarm. loadNotifications rebuilds the whole list from the database; it runs in onCreate, in
 * onResume and after a delete. In onCreate, while the "delete_notifications_nach_update" flag is
 * true or missing, alarms with ids read from the "notifications_liste" preference are cancelled
 * once before the list is loaded.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import java.util.Calendar;

import app.list.DatabaseHelper;

public class Notification_Activity extends AppCompatActivity {

    /**
     * The two menu listeners are created once with the activity and attached in
     * onCreateOptionsMenu.
     */
    public NewNotificationMenuListener newMenuListener = new NewNotificationMenuListener();
    public DeleteNotificationMenuListener deleteMenuListener = new DeleteNotificationMenuListener();

    public SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        getSupportActionBar().setTitle(getResources().getString(R.string.setting_notification));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if(preferences.getBoolean("einstellungen_rotate",true)){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        else{this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}

        // The flag defaults to true and is set to false at the end of this block, so the
        // cancelling runs only once.
        if(preferences.getBoolean("delete_notifications_nach_update", true)){

            // "notifications_liste" is read as ';' separated records of five fields, with the
            // alarm id at offset 1, so i walks 1, 6, 11 and so on; the last record's id is at
            // length - 4. An empty string yields one element, and the loop does not run.
            String[] notifications = preferences.getString("notifications_liste", "").split(";");
            for(int i = 1; i <= (notifications.length - 4) ; i = i+ 5){
                try{
                    // Extras are not compared when matching PendingIntents, so an intent with only
                    // the target class and the same request code matches the alarm that
                    // New_Notification_Activity scheduled.
                    Intent callIntent = new Intent(this, notifyer.class);

                    PendingIntent pending = PendingIntent.getBroadcast(this, Integer.parseInt(notifications[i].toString()),
                            callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmMgr.cancel(pending);
                }catch(NumberFormatException e){}
            }

            preferences.edit().putBoolean("delete_notifications_nach_update", false).apply();
        }

        loadNotifications();

    }

    // Progammiert das menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // The titles "plus" and "trash" are only labels; SHOW_AS_ACTION_ALWAYS puts both icons in
        // the action bar.
        MenuItem plus = menu.add("plus");
        plus.setIcon(android.R.drawable.ic_menu_add);
        plus.setOnMenuItemClickListener(newMenuListener);
        MenuItemCompat.setShowAsAction(plus, MenuItemCompat.SHOW_AS_ACTION_ALWAYS); //Zeigt den Button immer oben an

        MenuItem trash = menu.add("trash");
        trash.setIcon(android.R.drawable.ic_menu_delete);
        trash.setOnMenuItemClickListener(deleteMenuListener);
        MenuItemCompat.setShowAsAction(trash, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return true;
    }


    //Listener vom PlusIcon, startet einfach eine neue Activity und wechsel zu dieser
    class NewNotificationMenuListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            Intent i = new Intent(Notification_Activity.this, New_Notification_Activity.class);

            Notification_Activity.this.startActivity(i);
            // Returning false leaves the click unconsumed, so it would also reach
            // onOptionsItemSelected.
            return false;
        }

    }

    //Listener vom Löschen Icon. In einem Dialog wird erneut gefragt, ob man elemente löschen will. Wählt man JA, werden alle Ausgewählten Elemente gelöscht
    class DeleteNotificationMenuListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {


            AlertDialog.Builder builder = new AlertDialog.Builder(Notification_Activity.this);
            builder.setMessage(R.string.setting_loeschen_wirklich); // Nachricht im Dialog

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                //Wenn ja gedrückt wird, gehen wir alle Elemente durch und löschen diese anhand ihrer ID von der Datenbank
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Children alternate between checkboxes and 1-pixel separator TextViews;
                    // casting a separator to CheckBox throws, and the catch below logs it, so only
                    // the checkboxes are processed.
                    LinearLayout lay = Notification_Activity.this.findViewById(R.id.notification_layout);

                    for (int i = 0; i < lay.getChildCount(); i++) {
                        try {
                            CheckBox box = (CheckBox) lay.getChildAt(i);

                            // For each checked entry the row is deleted first, then the alarm with
                            // the same id is cancelled.
                            if (box.isChecked()) {
                                DatabaseHelper help = new DatabaseHelper(Notification_Activity.this);
                                SQLiteDatabase db = help.getWritableDatabase();

                                db.execSQL("Delete from notifications WHERE id='" + box.getTag().toString() + "'");

                                db.close();

                                Intent callIntent = new Intent(Notification_Activity.this, notifyer.class);

                                // The tag parses to the same number used as the request code at
                                // scheduling time, which is what lets cancel find the alarm.
                                PendingIntent pending = PendingIntent.getBroadcast(Notification_Activity.this, Integer.parseInt(box.getTag().toString()),
                                        callIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                alarmMgr.cancel(pending);
                            }
                        } catch (Exception e) {
                            Log.i("notification", e.getMessage().toString());
                        }
                    }
                    // Danach laden wir unsere Datenbank neu
                    loadNotifications();
                }
            });


            // Nichts bei abbruch

            builder.setNegativeButton(android.R.string.cancel, new CancelClickListener());

            builder.show();


            return false;
        }

    }

    //Lade die Notifications aus der Datenbank
    public final void loadNotifications(){


        DatabaseHelper help = new DatabaseHelper(this);
        SQLiteDatabase db = help.getWritableDatabase();

        // Column indices used below: 0 id, 1 list, 2 text, 3 time in millis, 4 repeat mode.
        Cursor liste = db.rawQuery("select id, list, text,time, repeat from notifications", null);

        LinearLayout lay = findViewById(R.id.notification_layout);
        // Clearing first keeps repeated calls, from onResume and after a delete, from adding the
        // entries twice.
        lay.removeAllViews();

        int rowCount = 0;
        while (liste.moveToNext()) {
            rowCount++;

            Calendar cal = Calendar.getInstance();

            cal.setTimeInMillis(Long.parseLong(liste.getString(3)));

            String wiederholungsText = "";

            // Repeat modes 1 to 4 map to once, daily, weekly and monthly labels; any other value
            // leaves the label empty.
            if (Integer.parseInt(liste.getString(4)) == 1) {
                wiederholungsText = getResources().getString(R.string.setting_notification_wiederholung) + ": " + getResources().getString(R.string.setting_notification_einmalig);
            }
            if (Integer.parseInt(liste.getString(4)) == 2) {
                wiederholungsText = getResources().getString(R.string.setting_notification_wiederholung) + ": " + getResources().getString(R.string.setting_notification_taglich);
            }
            if (Integer.parseInt(liste.getString(4)) == 3) {
                wiederholungsText = getResources().getString(R.string.setting_notification_wiederholung) + ": " + getResources().getString(R.string.setting_notification_woechentlich);
            }
            if (Integer.parseInt(liste.getString(4)) == 4) {
                wiederholungsText = getResources().getString(R.string.setting_notification_wiederholung) + ": " + getResources().getString(R.string.setting_notification_monatlich);
            }


            CheckBox box = new CheckBox(this);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            // The entry shows the list name, the text, the repeat label and the time as
            // year.month.day hour:minute, with one added to the 0-based Calendar month.
            box.setText(Html.fromHtml(
                    "<font color=\"" + ContextCompat.getColor(this,R.color.blue_highlight) + "\">"
                    + liste.getString(1) + "</font><br/>" +
                    "<small>" + liste.getString(2)
                    + "</small><br/><small>" + wiederholungsText + "</small>" +
                    "<br/><small>" + cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + "</small>"));

            // The id as a string, read back by the delete handler both for the SQL and as the
            // request code.
            box.setTag(liste.getString(0));
            box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            // A 1-pixel gray line placed after each entry.
            TextView separator = new TextView(this);
            separator.setBackgroundResource(R.color.gray);
            separator.setHeight(1);

            lay.addView(box);
            lay.addView(separator);

        }
        liste.close();
        db.close();

        TextView nichtsda = findViewById(R.id.nothing_here_text);
        // The "nothing here" text shows only when no rows were read; INVISIBLE keeps its space in
        // the layout.
        if (rowCount == 0) {

            nichtsda.setVisibility(View.VISIBLE);
        } else {

            nichtsda.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final void onResume(){

        // Reloads so reminders created in New_Notification_Activity appear when returning; at
        // first start the list is therefore loaded both here and in onCreate.
        loadNotifications();
        super.onResume();
    }

}
