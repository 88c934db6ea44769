/*
 * Registers a new email and password account with Firebase Authentication and, when that works,
 * moves on to the cloud sync screen. onCreate fills the preferences, analytics and auth fields and
 * then calls init, which wires the click listeners that use those fields. The create button checks
 * the form in a fixed order: all three fields filled, both passwords equal, privacy box ticked.
 * Only then does it start the asynchronous account creation. Its result either opens SyncActivity
 * and closes this screen, or logs the error and shows it in a red snackbar.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import app.list.BackupUtils;

public class SyncCreateActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate just before init; the create listener reads it only when the button is
     * pressed.
     */
    public FirebaseAuth auth; //Anmeldung zu Firebase
    public SharedPreferences preferences;	//Einstellungen
    /**
     * Preferences and analytics are always passed together to BackupUtils.logEvent, once for the
     * success event and once for the error event.
     */
    public FirebaseAnalytics analytics;

    /**
     * Looks up the form views in the layout set by onCreate and attaches the listeners, so it has
     * to run after setContentView.
     */
    public final void init(){

        Button createButton = findViewById(R.id.create_button);
        // The fields are final so the anonymous click listener can still read them later, when the
        // button is pressed.
        final EditText mail = findViewById(R.id.mail_edit);
        final EditText pass = findViewById(R.id.pass_edit);
        final EditText passRepeat = findViewById(R.id.pass_repeat_edit);
        final CheckBox privacyCheck = findViewById(R.id.privacy_Check);
        TextView policeText = findViewById(R.id.privacy_police);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    //Tastatur ausblenden
                    View view = SyncCreateActivity.this.getCurrentFocus();
                    // getCurrentFocus returns null when no view has focus, and then there is no
                    // window token to hide the keyboard from.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    String mailString = mail.getText().toString().replace(" ","");	//Alle Leerzeichen entfernen
                    String passString = pass.getText().toString();
                    String repeatPassString = passRepeat.getText().toString();

                    // The check runs after the spaces are stripped, so a mail field that holds
                    // only spaces counts as empty.
                    if(!mailString.equals("") && !passString.equals("") && !repeatPassString.equals("")){ //Prüfen ob Email/Passwort eingegeben wurden

                        // An exact, case-sensitive comparison: "Abc" and "abc" do not match.
                        if(passString.equals(repeatPassString)){    //Prüfen, ob beide Passwort übereinstimmen

                            // The first two checks can pass while this one fails; then no request
                            // is sent and only the checkbox text turns red.
                            if(privacyCheck.isChecked()) { //Prüfen ob der Datenschutz akzeptiert wurde

                                // The listener is registered with this activity as its first
                                // argument, which ties the callback to the activity's lifecycle.
                                auth.createUserWithEmailAndPassword(mailString, passString)    //Account erstellen
                                        .addOnCompleteListener(SyncCreateActivity.this, new OnCompleteListener<AuthResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<AuthResult> task) { //Prüfen ob Account erstellt wurde
                                                // On success SyncActivity is started first, the
                                                // success event is logged, and finish then closes
                                                // this form so going back does not return to it.
                                                if (task.isSuccessful()) {	//Account wurde erfolgreich erstellt
                                                    Log.d("SYNC","createUserWithEmail:success");

                                                    //Nächste Aktivity starten (Cloud-Sync)
                                                    Intent intent = new Intent(SyncCreateActivity.this, SyncActivity.class);
                                                    startActivity(intent);

                                                    BackupUtils.logEvent(analytics, preferences, "sync_account_create_success", null);

                                                    //Aktuelle Aktivity schließen
                                                    finish();

                                                } else { //Fehler beim erstellen
                                                    //Fehlermeldung im LogCat anzeigen
                                                    Log.w("SYNC", "createUserWithEmail:failure", task.getException());

                                                    // The exception message is stored under "error" for
                                                    // the analytics event and also appended in
                                                    // parentheses to the snackbar text.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("error", task.getException().getMessage());
                                                    BackupUtils.logEvent(analytics, preferences, "sync_account_create_error", bundle);

                                                    //Fehlermeldung als Snackbar anzeigen
                                                    BackupUtils.showSnackbar(SyncCreateActivity.this, findViewById(R.id.sync_create_root),
                                                            null, getResources().getString(R.string.sync_please_fill_mail_and_pass) +
                                                            " (" + task.getException().getMessage() + ")", R.color.snackbar_red,
                                                            getResources().getInteger(R.integer.snackbar_long));
                                                }
                                            }
                                        });

                            }else{ //Der Datenschutz muss erst akzeptiert werden
                                //Checkbox rot machen
                                privacyCheck.setTextColor(ContextCompat.getColor(SyncCreateActivity.this, R.color.red));
                            }
                        }else{ //Passwörter stimmen nicht überein

                            // The fields are left unchanged, so the user can correct the repeat
                            // field without typing everything again.
                            BackupUtils.showSnackbar(SyncCreateActivity.this, findViewById(R.id.sync_create_root),
                                    null, getResources().getString(R.string.sync_pass_no_match),
                                    R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                        }

                    }else{

                        //Fehlermeldung als Snackbar anzeigen
                        BackupUtils.showSnackbar(SyncCreateActivity.this, findViewById(R.id.sync_create_root),
                                null, getResources().getString(R.string.sync_please_fill_mail_and_pass),
                                R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    }
            }
        });

        // Tapping the policy text sends an ACTION_VIEW intent for the policy web address, which
        // opens it in whatever app handles such links.
        policeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Datenschutz im Web öffnen
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/privacy-police/"));
                startActivity(browser);
            }
        });
    }

    /**
     * Only calls the superclass; there is no state to refresh on resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_create_activity);
        // The title comes from a string resource, not from the layout.
        getSupportActionBar().setTitle(getResources().getString(R.string.sync_create_account));

        //Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        //Bildschirmrotation
        if(preferences.getBoolean("einstellungen_rotate", true))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Set before init, so every listener that init wires finds a ready auth instance.
        auth = FirebaseAuth.getInstance();

        // Runs last, after preferences, analytics and auth have all been assigned.
        init();
    }
}
