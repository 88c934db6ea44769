/*
 * Takes a backup file name from the user and runs the export when OK is pressed.
 * InputDialogBuilder supplies the text field and button wiring. The name is cleaned and passed to
 * BackupUtils.exportBackup together with the owning settings fragment's activity and preferences.
 * The result, or empty input, is reported through a snackbar, and export attempts are also logged
 * to analytics. The owner listener is the only route to that fragment.
 */
package app.list;

import android.content.Context;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class ExportNameDialog extends InputDialogBuilder {
    public final BackupExportClickListener owner;

    public ExportNameDialog(BackupExportClickListener owner, Context context, String alertTitle, String listSuffix, String presetInputText, String hint) {
        // Passes 0 and null, so the text field keeps its default input type and key listener.
        super(context, alertTitle, presetInputText, 0, null, hint);
        this.owner = owner;
    }

    @Override
    public final boolean confirmInput(String userEnteredText) {
        // Blank or whitespace-only input skips the export and shows a no-input snackbar. Otherwise
        // dots, slashes and spaces are stripped, e.g. " my list.v2/a " becomes "mylistv2a".
        if (!userEnteredText.equals("") && !userEnteredText.trim().isEmpty()) {
            // Remove dots, slashes and spaces
            userEnteredText = userEnteredText.trim().replace(".", "").replace("/", "").replace(" ", "");
            // Export to backup
            owner.fragment.prefs.edit().putBoolean("CFPV", true).commit();
            // The flag above is written with commit, which is synchronous, so it is already stored
            // when exportBackup receives the same preferences.
            String backupFileName = BackupUtils.exportBackup(owner.fragment.getActivity(), owner.fragment.prefs, userEnteredText);
            // A null result means the export failed; otherwise the returned file name is appended
            // in parentheses to the success message.
            if (backupFileName != null) {
                // Log success event
                BackupUtils.logEvent(owner.fragment.analytics, owner.fragment.prefs, "settings_backup_export_success", null);
                BackupUtils.showSnackbar(owner.fragment.getActivity(), owner.fragment.getActivity().findViewById(R.id.preferences_root), null, owner.fragment.getResources().getString(R.string.einstellungen_export_ok) + " (" + backupFileName + ")", R.color.snackbar_green, owner.fragment.getResources().getInteger(R.integer.snackbar_long));
            } else {
                // Log error event
                BackupUtils.logEvent(owner.fragment.analytics, owner.fragment.prefs, "settings_backup_export_error", null);
                BackupUtils.showSnackbar(owner.fragment.getActivity(), owner.fragment.getActivity().findViewById(R.id.preferences_root), null, owner.fragment.getResources().getString(R.string.einstellungen_export_error), R.color.snackbar_red, owner.fragment.getResources().getInteger(R.integer.snackbar_long));
            }
        } else {
            BackupUtils.showSnackbar(owner.fragment.getActivity(), owner.fragment.getActivity().findViewById(R.id.preferences_root), null, owner.fragment.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, owner.fragment.getResources().getInteger(R.integer.snackbar_long));
        }
        // Returns true in all branches, so empty input also closes the dialog after its snackbar.
        BackupUtils.hideKeyboard(owner.fragment.getActivity());
        return true;
    }
}
