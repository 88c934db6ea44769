/*
 * Handles a popup menu pick in the viewer: the picked item's title names the target list, stored
 * on the activity, and the action given at construction decides what follows. For "plus" it opens
 * a text input dialog with autocompletion whose buttons are InputConfirmListener and
 * InputCancelListener; for "mic" it starts speech recognition, either the in-app VoiceRecognizer
 * or the system recognizer, with request code 1 in both cases. Any other action, or any item with
 * another id, does nothing, and the click always counts as handled.
 */
package app.brochure.viewer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.VoiceRecognizer;
import com.jalmetra.offerista.OfferistaViewerActivity;

import java.util.List;
import java.util.Locale;

import app.list.BackupUtils;
import app.list.LimitedArrayAdapter;

public final class PromptMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final OfferistaViewerActivity activity;
    public final String action;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {

        // Only items carrying this id are acted on; their titles are list names.
        if (menuItem.getItemId() == 151515) {

            String listName = menuItem.getTitle().toString();

            // The two action checks are independent ifs, but an action string can match only one
            // of them.
            if (action.equals("plus")) {

                this.activity.listName = listName;

                InputMethodManager keyboard = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the soft keyboard up until it is hidden explicitly, which the
                // dialog's button listeners do with hideKeyboard.
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                View layout = LayoutInflater.from(activity).inflate(R.layout.input_prompt, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity, R.style.DialogStandard);
                dialog.setView(layout);
                EditText editText = layout.findViewById(R.id.input_prompt_edit);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.DialogInputTextSize));
                // Not cancelable, so back or an outside tap won't close it; only the buttons do.
                dialog.setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new InputConfirmListener(this.activity, editText))
                        .setNegativeButton(android.R.string.cancel, new InputCancelListener(this.activity));

                AlertDialog alertDialog = dialog.create();

                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The dialog sits at the top of the window without dimming what is behind it.
                attributes.gravity = Gravity.TOP;
                attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(attributes);

                alertDialog.show();

                // Looked up after show(), when the dialog's content views exist; it is the same
                // input field passed to InputConfirmListener.
                AutoCompleteTextView autoCompleteTextView = alertDialog.findViewById(R.id.input_prompt_edit);
                // Suggestions are the item names supplied by the activity's list helper.
                LimitedArrayAdapter<String> adapter =
                        new LimitedArrayAdapter<>(this.activity,
                                R.layout.autocomplete_list_item, this.activity.listHelper.getItemNames(this.activity));
                autoCompleteTextView.setAdapter(adapter);
                // Pushes the suggestion dropdown 65 dp lower.
                autoCompleteTextView.setDropDownVerticalOffset(BackupUtils.dpToPx(65));
                autoCompleteTextView.setHint(this.activity.getResources().getString(R.string.prompt_artikel_text));

            }
            if (action.equals("mic")) {
                this.activity.listName = listName;

                PackageManager pm = this.activity.getPackageManager();
                // Lists activities able to handle speech recognition; an empty result means none
                // is installed, and the user gets a red snackbar instead.
                List<ResolveInfo> list = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

                if (list.size() == 0) {
                    BackupUtils.showSnackbar(this.activity,
                            this.activity.findViewById(R.id.viewer_root),
                            null,
                            this.activity.getResources().getString(R.string.please_install_google),
                            R.color.snackbar_red,
                            this.activity.getResources().getInteger(R.integer.snackbar_long)
                    );
                } else {
                    // The preference, off by default, picks the in-app recognizer over the system
                    // one.
                    if (this.activity.preferences.getBoolean("einstellungen_force_new_voice", false)) {
                        // Check for Permission and Launch VoiceRecognizer
                        if (!BackupUtils.hasPermission(this.activity, Manifest.permission.RECORD_AUDIO))  //checks if we have permission, if not
                            BackupUtils.requestPermission(this.activity, Manifest.permission.RECORD_AUDIO);  //Get permission

                        // Checked again after the request, so the recognizer starts only if
                        // permission is already held at this point.
                        if (BackupUtils.hasPermission(this.activity, Manifest.permission.RECORD_AUDIO))
                            this.activity.startActivityForResult(new Intent(this.activity, VoiceRecognizer.class), 1);
                    } else {
                        // Launch Google Voice Recognizer
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        // The system recognizer gets the default locale, the free-form model and a
                        // prompt ending with the separator from preferences, falling back to the
                        // standard separator resource.
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, this.activity.getResources().getString(R.string.recognizer_text_mehrere) + "\n" + this.activity.getResources().getString(R.string.einstellungen_separator_text) + ": " + this.activity.preferences.getString("einstellungen_separator", this.activity.getResources().getString(R.string.einstellungen_standard_separator)));
                        this.activity.startActivityForResult(intent, 1);
                    }
                }
            }
        }

        return true;
    }

    public PromptMenuListener(OfferistaViewerActivity viewerActivity, String action) {
        this.activity = viewerActivity;
        this.action = action;
    }
}
