/*
 * Lets a user ask for a password reset email for the sync account. The button handler reads the
 * mail field, trims it and, if anything is left, asks FirebaseAuth to send the reset email. When
 * the task completes, a toast reports success or error. Empty input does nothing and shows no
 * message.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class Reset_Sync_Pass_Activity extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_pass_reset_activity);

        Button btn = findViewById(R.id.reset_pass_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty.
                String mail = ((EditText)findViewById(R.id.mail_edit)).getText().toString().trim();
                if(!mail.isEmpty()){
                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    // The call returns at once, and the result arrives later in onComplete; every
                    // kind of failure shows the same error toast.
                    auth.sendPasswordResetEmail(mail).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){
                                Toast.makeText(Reset_Sync_Pass_Activity.this, getResources().getString(R.string.sync_reset_mail_send), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(Reset_Sync_Pass_Activity.this, getResources().getString(R.string.sync_reset_mail_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only calls the superclass; nothing is refreshed on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
