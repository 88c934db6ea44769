/*
 * Sign-in screen for cloud sync, which logs in to Firebase Authentication with an email and a
 * password. It also leads to account creation and offers a password reset dialog. onCreate sets
 * the preferences, analytics and auth fields, then init wires three click listeners. A login shows
 * a loading layout, checks both fields and signs in asynchronously. When that finishes, the
 * loading layout is hidden and the code either opens SyncActivity and closes this screen, or logs
 * the error and shows it in a snackbar. The create button opens SyncCreateActivity and keeps this
 * screen open, so going back from there returns here.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.list.BackupUtils;
import app.list.PasswordResetClickListener;

public class SyncStartActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before init; the login listener uses it to sign in and to read the
     * current user.
     */
    public FirebaseAuth auth; //Anmeldung zu Firebase
    public SharedPreferences preferences;	//Einstellungen
    public FirebaseAnalytics analytics;

    /**
     * Needs the layout set by onCreate, because every view it looks up comes from
     * sync_start_activity.
     */
    public final void init(){

        Button loginButton = findViewById(R.id.login_button);
        Button createButton = findViewById(R.id.create_button);
        final EditText mail = findViewById(R.id.mail_edit);
        final EditText pass = findViewById(R.id.pass_edit);
        TextView passwordLost = findViewById(R.id.password_lost_text);

        // Hides the keyboard before the switch, so it does not stay open over the next screen.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Tastatur ausblenden
                View view = SyncStartActivity.this.getCurrentFocus();
                // With no focused view there is no window token, so the keyboard is only hidden
                // when a view has focus.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                //Aktivity zum Account erstellen starten
                Intent intent = new Intent(SyncStartActivity.this, SyncCreateActivity.class);
                // finish is not called here, so this screen stays on the back stack under the
                // account creation form.
                startActivity(intent);
            }
        });

        // The loading layout is shown before the input check. So each path must hide it again: the
        // completion callback after a request, or the else branch when a field is empty.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Tastatur ausblenden
                View view = SyncStartActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                //Loading Layout einblenden
                final LinearLayout loadLayout = findViewById(R.id.sync_load_layout);
                loadLayout.setVisibility(View.VISIBLE);

                String mailString = mail.getText().toString().replace(" ","");	//Alle Leerzeichen entfernen
                String passString = pass.getText().toString();

                // Both values must be non-empty, and the mail is checked after its spaces are
                // removed. Otherwise no request is sent and the else branch shows a snackbar.
                if(!mailString.equals("") && !passString.equals("")){ //Prüfen ob Email/Passwort eingegeben wurden

                    //Anmelden
                    auth.signInWithEmailAndPassword(mailString, passString)
                            .addOnCompleteListener(SyncStartActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    //Loading Layout ausblenden, wenn die Anmeldung fertig ist
                                    loadLayout.setVisibility(View.INVISIBLE);
                                    if (task.isSuccessful()) {
                                        Log.d("SYNC", "signInWithEmail:success");

                                        FirebaseUser user = auth.getCurrentUser();

                                        //Nächste Aktivity starten (Cloud-Sync)
                                        Intent intent = new Intent(SyncStartActivity.this, SyncActivity.class);
                                        startActivity(intent);

                                        // Logged after SyncActivity is started and before finish
                                        // closes this screen.
                                        BackupUtils.logEvent(analytics, preferences, "sync_account_login_success", null);

                                        //Aktuelle Aktivity schließen
                                        finish();

                                    } else { //Fehler beim anmelden
                                        //Fehlermeldung im LogCat anzeigen
                                        Log.w("SYNC", "signInWithEmail:failure", task.getException());

                                        // The same exception message goes into the analytics
                                        // bundle under "error" and, in parentheses, into the
                                        // snackbar text.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("error", task.getException().getMessage());
                                        BackupUtils.logEvent(analytics, preferences, "sync_account_login_error", bundle);

                                        //Fehlermeldung als Snackbar anzeigen
                                        BackupUtils.showSnackbar(SyncStartActivity.this, findViewById(R.id.sync_start_root),
                                                null, getResources().getString(R.string.sync_please_fill_mail_and_pass) +
                                                " (" + task.getException().getMessage() + ")", R.color.snackbar_red,
                                                getResources().getInteger(R.integer.snackbar_long));
                                    }
                                }
                            });
                }else{

                    //Fehlermeldung als Snackbar anzeigen
                    BackupUtils.showSnackbar(SyncStartActivity.this, findViewById(R.id.sync_start_root),
                            null, getResources().getString(R.string.sync_please_fill_mail_and_pass),
                            R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));

                    //Loading Layout ausblenden
                    loadLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        //Für Passwort ändern
        passwordLost.setOnClickListener(new View.OnClickListener() {
            // A new dialog is built on every tap, so no state from an earlier reset attempt
            // carries over.
            @Override
            public void onClick(View v) {
                //Dialog für E-Mail Adresse anzeigen
                final Dialog dialog = new Dialog(SyncStartActivity.this);
                // Android requires requestWindowFeature to be called before any content is set, so
                // this line must stay above setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back or a tap outside closes the dialog without a reset request.
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.sync_pass_reset_activity);

                //Button und Mail-Text holen
                Button resetPassButton = dialog.findViewById(R.id.reset_pass_button);
                // Looked up through the dialog, so this is the dialog's own mail field, not the
                // login form's field with the same id.
                EditText mail = dialog.findViewById(R.id.mail_edit);

                //Soft-Keyboard anzeigen
                InputMethodManager imm = (InputMethodManager) SyncStartActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); //Keyboard einblenden
                // SHOW_FORCED opens the keyboard even though the user has not tapped a field yet.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                //Listener für Passwort zurücksetzen
                resetPassButton.setOnClickListener(new PasswordResetClickListener(SyncStartActivity.this, mail, dialog));

                // Shown only after the reset listener is attached, so the button works from the
                // first tap.
                dialog.show();
            }
        });
    }

    /**
     * Only calls the superclass; nothing is refreshed on resume.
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
        setContentView(R.layout.sync_start_activity);
        // The title comes from the sync settings string resource.
        getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_sync));

        //Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        //Bildschirmrotation
        if(preferences.getBoolean("einstellungen_rotate", true))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Set before init, so the login listener finds a ready auth instance.
        auth = FirebaseAuth.getInstance();

        // Runs last, after all three fields are assigned.
        init();
    }
}
