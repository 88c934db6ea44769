/*
 * Positive-button handler of the item input dialog: non-blank text is split into entries and added
 * to the activity's current list through addSpokenItems, together with that list's existing items.
 */
package app.brochure.viewer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;
import com.jalmetra.offerista.OfferistaViewerActivity;

import java.util.Arrays;
import java.util.List;

import app.list.BackupUtils;

public final class InputConfirmListener implements DialogInterface.OnClickListener {

    public final OfferistaViewerActivity activity;
    public final EditText text;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!this.text.getText().toString().equals("") && !this.text.getText().toString().trim().isEmpty()) {

            String[] lines = {""};
            // With the preference on, or unset, each line becomes an entry, e.g. "milk\nbread"
            // gives two; otherwise the whole text is one entry.
            if (this.activity.preferences.getBoolean("einstellungen_new_line_seperator", true)) {
                lines = this.text.getText().toString().split("\n");
            } else {
                lines[0] = this.text.getText().toString();
            }

            List<String> words = Arrays.asList(lines);

            List<ListItem> items = activity.listHelper.getListItems(activity, activity.listName);

            this.activity.addSpokenItems(this.activity.listName, items, words);
        }

        // The keyboard is hidden even when nothing was added.
        BackupUtils.hideKeyboard(activity);
    }

    public InputConfirmListener(OfferistaViewerActivity viewerActivity, EditText editText) {
        activity = viewerActivity;
        text = editText;
    }
}
