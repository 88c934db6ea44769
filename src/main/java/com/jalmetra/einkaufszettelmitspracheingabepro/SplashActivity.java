package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.os.Bundle;

import b.b.h.a.n;

public class SplashActivity extends n {

    @Override
    public void onCreate(Bundle arrivalBundle) {
        super.onCreate(arrivalBundle);

        // Starte Ihre Hauptaktivität
        Intent intent = new Intent(SplashActivity.this, Main.class);
        startActivity(intent);
        // Finishing here stops Back in Main from returning to this screen.
        finish(); // Beende die Splash Screen Activity
    }

}
