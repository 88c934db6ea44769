/*
 * Base for dialogs with one text field. The constructor builds and styles an EditText, sets it as
 * the dialog view with padding, and wires both buttons to onClick. On OK, subclasses receive the
 * field's text through confirmInput, and its return value decides whether this handler dismisses
 * the dialog.
 */
package app.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;

@SuppressWarnings("deprecation")
public abstract class InputDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public EditText input;

    @SuppressLint("RestrictedApi")
    public InputDialogBuilder(Context context, String alertTitle, String presetInputText, @SuppressWarnings("SameParameterValue") int inputType, @SuppressWarnings("SameParameterValue") DigitsKeyListener digits, String hint) {
        super(context, R.style.DialogStandard);
        //Alert Dialog with a text input
        //Using new Builder with correct theme
        setTitle(alertTitle);
        input = new EditText(context);
        input.setTextColor(Color.BLACK);
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.DialogInputTextSize));
        // Sizes are given in dp and converted to pixels. This keeps a 48dp minimum touch height,
        // 25dp side padding and 20dp top and bottom padding across screen densities.
        input.setMinHeight(BackupUtils.dpToPx(48));
        input.setHint(hint);
        input.setText(presetInputText);
        setView(input, BackupUtils.dpToPx(25), BackupUtils.dpToPx(20), BackupUtils.dpToPx(25), BackupUtils.dpToPx(20));
        input.requestFocus();
        // 0 keeps the EditText's default input type; any other value replaces it.
        if (inputType != 0) {
            input.setInputType(inputType);
        }
        if (digits != null) {
            // A DigitsKeyListener limits typing to its accepted characters; null leaves input
            // unrestricted.
            input.setKeyListener(digits);
        }
        input.requestFocus();
        setPositiveButton(android.R.string.ok, this);
        setNegativeButton(android.R.string.cancel, this);
    }

    // Called on the positive button; true = close|false = keep open
    public abstract boolean confirmInput (String userEnteredText);

    // Handles the positive and negative buttons
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every button other than the positive one falls through to dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (confirmInput(input.getText().toString())) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }
};
