/*
 * Handles the send button of a password-reset dialog. It reads the e-mail address and asks
 * Firebase Authentication to send a reset mail. On success it shows a green snackbar, dismisses
 * the dialog and hides the keyboard. On failure the e-mail field shakes and the dialog stays open
 * for a correction.
 */
package app.list;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.SyncStartActivity;

public final class PasswordResetClickListener implements View.OnClickListener {
    public final SyncStartActivity activity;
    public final EditText emailField;
    public final Dialog dialog;

    public PasswordResetClickListener(SyncStartActivity activity, EditText emailField, Dialog dialog) {
        this.activity = activity;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimmed so leading or trailing spaces are not sent. An empty field makes the click do
        // nothing and shows no message.
        String email = emailField.getText().toString().trim();
        if (!email.isEmpty()) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // The result arrives asynchronously on the main thread, so the dialog and activity
            // captured here are used later.
            auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Success
                        BackupUtils.showSnackbar(activity, activity.findViewById(R.id.sync_start_root), null, activity.getResources().getString(R.string.sync_reset_mail_send), R.color.snackbar_green, activity.getResources().getInteger(R.integer.snackbar_long));
                        dialog.dismiss();
                        BackupUtils.hideKeyboard(activity);
                    } else {
                        // Error
                        Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        // The shake is the only failure feedback; no error text or reason is
                        // shown.
                        emailField.startAnimation(shakeAnimation);
                    }
                }
            });
        }
    }
}
