/*
 * Shows what watching a rewarded ad gives, read from Firebase Remote Config. onCreate reads the
 * mode, an hour count and a session count. For "hours" or "sessions", the matching count and unit
 * replace the text of rewarded_hours_text. The options menu inflates remove_ads_menu, and the
 * import_from_pro item is consumed without further action.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoveAdsActivity extends AppCompatActivity {
    public String rewardedMode;
    public int adFreeHours;
    public int adFreeSessions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before setContentView so any Fresco view in the layout can be
        // inflated.
        Fresco.initialize(this);
        setContentView(R.layout.remove_ads_activity);

        getSupportActionBar().setTitle(getResources().getString(R.string.remove_ads_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Read the mode from the active config, else from the defaults, else empty
        // With no configured mode the value is empty. Neither branch below then matches,
        // and the text keeps its layout default.
        String mode = FirebaseRemoteConfig.getInstance().getString("rewarded_ad_free_mode");
        rewardedMode = mode;
        // Remote Config returns longs; the cast to int keeps the low 32 bits.
        adFreeHours = (int) FirebaseRemoteConfig.getInstance().getLong("rewarded_ad_free_hours");
        adFreeSessions = (int) FirebaseRemoteConfig.getInstance().getLong("rewarded_ad_free_sessions");

        TextView rewarded_hours_text = this.findViewById(R.id.rewarded_hours_text);
        // The two checks are independent, and at most one can match a given mode string.
        if(rewardedMode.equals("hours"))
            rewarded_hours_text.setText("(" + adFreeHours + " " + getString(R.string.remove_ads_hours) + ")");
        if(rewardedMode.equals("sessions"))
            rewarded_hours_text.setText("(" + adFreeSessions + " " + getString(R.string.remove_ads_sessions) + ")");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.remove_ads_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.import_from_pro) {
            // Returning true marks the item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
