/*
 * Opens MainListActivity as soon as it is created, then closes itself.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle arrivalBundle) {
        super.onCreate(arrivalBundle);

        // Starte Ihre Hauptaktivität
        Intent intent = new Intent(SplashActivity.this, MainListActivity.class);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack, so Back from the list does not
        // return to it.
        finish(); // Beende die Splash Screen Activity
    }

}
