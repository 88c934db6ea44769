/*
 * Backup settings fragment: on creation it loads its sub-screen, caches the preferences and
 * analytics in public fields, and wires three listeners that each receive the fragment itself. The
 * import listener's picker result comes back through onActivityResult, which passes the chosen zip
 * on to BackupImportActivity.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.list.AutoBackupChangeListener;
import app.list.BackupExportClickListener;
import app.list.ImportBackupClickListener;

/**
 * Backup settings: export to a named zip, automatic backup on and off, and import of a picked zip.
 * It shows the "einstellungen_backup_title" screen of preferences_root.
 */
public class PreferencesBackupFragment extends PreferenceFragmentCompat {

    //User preferences.
    public SharedPreferences prefs;
    //Firebase analytics, passed to BackupUtils.logEvent by the listeners.
    public FirebaseAnalytics analytics;
    //Switch that turns the automatic backup on and off.
    public SwitchPreferenceCompat autoBackupPreference;
    //Request code of the file picker started by ImportBackupClickListener.
    public int importRequestCode = 2;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The key picks the backup sub-screen out of the shared XML, so the rootKey argument is
        // not used.
        setPreferencesFromResource(R.xml.preferences_root, "einstellungen_backup_title");
        // prefs and analytics are set before any listener is created, so both are in place by the
        // time a click or change can arrive.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        analytics = FirebaseAnalytics.getInstance(getActivity());

        // findPreference returns null for a key that is not in the XML, and the call would then
        // throw here, so these keys must match preferences_root.
        findPreference("einstellungen_backup_export").setOnPreferenceClickListener(new BackupExportClickListener(this));
        findPreference("einstellungen_backup_import").setOnPreferenceClickListener(new ImportBackupClickListener(this));
        autoBackupPreference = findPreference("einstellungen_backup_auto");
        autoBackupPreference.setOnPreferenceChangeListener(new AutoBackupChangeListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked zip is restored by BackupImportActivity, which takes it as its intent data.
        if (resultCode == Activity.RESULT_OK && requestCode == importRequestCode) {
            // Expects the result intent to carry the zip's URI, which becomes the import screen's
            // intent data.
            startActivity(new Intent(getActivity(), BackupImportActivity.class).setData(data.getData()));
        }
        // super runs for every result, whether it matched or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        //Sets the activity title to the title of this screen.
        getActivity().setTitle(getPreferenceScreen().getTitle());

        // This runs on every resume, so the title is set again when the user returns from another
        // screen.
        super.onResume();
    }
}
