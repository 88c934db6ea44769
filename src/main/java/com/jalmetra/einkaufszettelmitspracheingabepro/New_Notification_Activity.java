/*
 * Lets the user pick a list, a date, a time, a repeat mode and a text, then schedules an
 * AlarmManager broadcast to notifyer and records it in the notifications table. onCreate reads the
 * preferences, sets the orientation, sets the shared calendar to the current moment and calls init
 * to wire every widget. The spinner, the pickers and the checkbox only change the fields listName
 * and calendar, or the state of the text field. The create button then turns that state into one
 * alarm and one database row, and closes the screen. Each alarm takes a fresh number from the
 * "intent_id" counter, used as its extra, its PendingIntent request code and its row id, so that
 * Notification_Activity can find and cancel it later.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.list.DatabaseHelper;
import app.list.ListEntryStore;
import app.list.ListRepository;

public class New_Notification_Activity extends AppCompatActivity {

    public ListEntryStore preferenceHolder = new ListEntryStore();

    /**
     * Set from the spinner selection and used for the default text, the "liste" extra and the
     * database row; it stays null until the spinner reports a selection.
     */
    public String listName;
    public ListRepository listItemStore = new ListRepository();
    /**
     * Starts at the moment the screen opened; the pickers overwrite only its date fields or its
     * hour and minute, so seconds and milliseconds from that moment remain, and its millis become
     * both the first firing time and the stored time.
     */
    public Calendar calendar;

    public SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_notification_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_notification));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferenceHolder.preferences = preferences;

        // "einstellungen_rotate" defaults to true, which locks the screen to portrait.
        if(preferences.getBoolean("einstellungen_rotate",true)){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        else{this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}

        // Must run before init, which reads it to fill the date and time fields and to open the
        // dialogs at its values.
        calendar = Calendar.getInstance();

        init();

        // Android 13+ shows the reminders only with this permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
    }


    public final void init(){

        // Findet die Textfelder für die Uhrzeit und des Datum
        final TextView timeView = findViewById(R.id.notification_time);
        final TextView dateView = findViewById(R.id.notification_date);


        // Das Spinner 
        final Spinner listSpinner = findViewById(R.id.list_spinner);
        // The list's indices match the spinner positions, so the position passed to onItemSelected
        // maps straight back to a name.
        final List<String> names = listItemStore.getListNames(this);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_items, names);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listSpinner.setAdapter(spinnerArrayAdapter);

        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            //Ändert den Namen im Text, falls der benutzer in der Liste was andere Auswählt
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner with a non-empty adapter reports its initial position 0 after layout,
                // so the first list name is taken without any user action; every selection also
                // replaces whatever was typed in the text field.
                listName = names.get(position);
                updateEditText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setzt den Default Text der Notification
        updateEditText();

        // SetEvent für die Uhrzeit Änderung
        timeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(New_Notification_Activity.this, new TimePickerDialog.OnTimeSetListener() {


                    //onTimeSet Methode vom TimePickerDialog
                    //Falls der Benutzer eine neue Uhrzeit einstellt, wird die Neue in das Textfeld geändert
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined as plain ints, so 14 and 30 show as "14:30"
                        // and 9 and 5 as "9:5".
                        timeView.setText(selectedHour + ":" + selectedMinute);
                        // Keeps the year, month and day already in the calendar and replaces only
                        // hour and minute.
                        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);

                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                mTimePicker.show();
            }
        });


        // SetEvent für die Datum Änderung
        // Verhält sich so wie die Zeitänderung
        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog datePicker = new DatePickerDialog(New_Notification_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at 0, so one is added for display only: day 3,
                        // month 0, year Y shows "3.1.Y".
                        dateView.setText(day + "." + (month+1) + "." + year);
                        // The 0-based month goes in unchanged, and the hour and minute set earlier
                        // are kept.
                        calendar.set(year, month, day);
                    }

                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();

            }

        });

        // Aktualisiert beim Intialisieren, Uhrzeit und Datum auf die Aktuelle

        dateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR));
        timeView.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));


        Button createNotification = findViewById(R.id.create_notification_button);
        createNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final EditText editText = findViewById(R.id.notification_edit);


                // Raises the stored counter by one, so the first alarm ever gets id 1; apply
                // writes to disk later but updates the in-memory value at once, so the later
                // getInt calls on this click all read the new id.
                preferences.edit().putInt("intent_id", preferences.getInt("intent_id", 0) + 1).apply();

                // Taken once here; the same calendar millis are also written to the database row
                // below.
                long timeToFire = calendar.getTimeInMillis();

                // Carries the extras "titel", "text", "liste" and "id" to notifyer.
                Intent callIntent = new Intent(New_Notification_Activity.this, notifyer.class);
                callIntent.putExtra("titel", getResources().getString(R.string.setting_notification));


                // Liest Aus welche Listeninhalte mit in der der Notification entahlten sein sollen
                // Also Liest die Listeninhalte aus und baut den String zusammen

                CheckBox useListItems = findViewById(R.id.use_list_items_check);

                if (useListItems.isChecked()) {
                    String listItems = "";
                    List<ListItem> items = listItemStore.getListItems(New_Notification_Activity.this, listName);
                    for (ListItem listItem : items) {

                        // Each name is prefixed with ", ", so the leading separator is removed
                        // afterwards.
                        listItems +=  ", " + listItem.getName();
                    }

                    //Entfernt die erste ", " da es unnötig ist
                    if(listItems.length() >= 2)
                     listItems =  listItems.substring(2);

                    callIntent.putExtra("text", listItems);
                } else {

                    // Nutzt das Eingabefeld als Text für die Notification
                    callIntent.putExtra("text", editText.getText().toString());
                }

                callIntent.putExtra("liste", listName);
                callIntent.putExtra("id", preferences.getInt("intent_id", 0));


                // The request code is the new id, so each alarm gets its own PendingIntent;
                // Notification_Activity rebuilds the same intent with the same code to cancel it.
                // FLAG_IMMUTABLE is required on Android 12 and later.
                PendingIntent pending = PendingIntent.getBroadcast(New_Notification_Activity.this, preferences.getInt("intent_id", 0),
                        callIntent, PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


                RadioGroup radioGroup = findViewById(R.id.noti_repeat_group);


                // The repeat mode comes from the checked button's tag string, which must parse as
                // an int from 1 to 4.
                RadioButton checkedButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int wiederholung = Integer.parseInt((String) checkedButton.getTag());
                // Mode 1 fires once at timeToFire.
                if (wiederholung == 1) {

                    // Einmalig
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, timeToFire, pending);
                } else {

                    // Wiederholte Zeiten
                    long alarmTime = 0;
                    // Intervals in milliseconds: 86,400,000 is 24 hours, 604,800,000 is 7 days and
                    // 2,419,200,000 is 28 days.
                    if (wiederholung == 2) {
                        alarmTime = 86400000L; // Tag
                    } else if (wiederholung == 3) {
                        alarmTime = 604800000L; // Woche
                    }else if(wiederholung == 4){
                        alarmTime = 2419200000L; // Monat
                    }

                    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, timeToFire, alarmTime, pending);
                }

                DatabaseHelper helper = new DatabaseHelper(New_Notification_Activity.this);

                SQLiteDatabase database = helper.getWritableDatabase();

                // Doubling single quotes keeps them inside the SQL string literals below, so
                // "Mum's list" is stored as "Mum's list". listName itself is overwritten, which is
                // harmless because the screen closes right after.
                listName = listName.replace("'", "''");
                String eText = editText.getText().toString().replace("'", "''");


                // The row stores the id, the list, the typed text, the millis and the repeat mode
                // as quoted strings; Notification_Activity parses time and repeat back with
                // Long.parseLong and Integer.parseInt. The text field is stored even when the list
                // items were sent instead.
                database.execSQL("insert into notifications(id, list, text,time, repeat) values ('" + preferences.getInt("intent_id", 0) + "','" + listName + "','"
                        + eText + "','" + calendar.getTimeInMillis() + "','" + wiederholung+"')");

                database.close();

                // Schliesst sich wieder
                New_Notification_Activity.this.finish();

            }
        });

        // The same checkbox that the create button reads to choose between the list items and the
        // typed text.
        final CheckBox useListItemsCheck = findViewById(R.id.use_list_items_check);
        useListItemsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Sobald die Checkbox ausgewählt oder deselektiert wird, updatet sich das Eingabefeld, ob es nun deaktiviert oder wieder aktiv wird
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // When checked, the field is disabled because its text is not sent in the
                // notification.
                EditText editText = New_Notification_Activity.this.findViewById(R.id.notification_edit);
                if(useListItemsCheck.isChecked()){
                    editText.setEnabled(false);
                }else{
                    editText.setEnabled(true);
                }
            }
        });
    }

    /**
     * Resets the field to the localized prefix, a space and listName; it runs once in init and
     * again on each spinner selection.
     */
    public final void updateEditText(){
        EditText noteEdit = findViewById(R.id.notification_edit);
        noteEdit.setText(getResources().getString(R.string.setting_notification_fuer) + " " + listName);
    }
}
