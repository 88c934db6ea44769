/*
 * Shows the app's name and version, with a mail button and a privacy row. The mail button opens a
 * chooser for an email to a fixed support address, using the app name as subject. The privacy row
 * opens a web page in a browser. The activity itself listens for the mail button and tells views
 * apart by their tag. Orientation follows the same "einstellungen_rotate" setting as the other
 * screens.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Info_Activity extends AppCompatActivity implements  View.OnClickListener{



    @Override
    public void onClick(View v) {


        // Dispatch is by the view's tag string, not its id, so a view routed here needs a tag set
        // to "mail_button" for anything to happen.
        if (v.getTag().equals("mail_button")){
            // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","support@company.example", null));
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            startActivity(Intent.createChooser(mailIntent, "Send email..."));


        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        getSupportActionBar().setTitle(getResources().getString(R.string.setting_info));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Preferences
        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(this);

//Screen Orientierung einstellen
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            // Portrait is locked unless the user turned "einstellungen_rotate" off; it defaults to
            // true.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        ImageButton mail = findViewById(R.id.mail_button);
        mail.setOnClickListener(this);


        LinearLayout privacy = findViewById(R.id.privacy_button);
        // Handled by its own listener, so the tag check in onClick does not apply to this row.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://company.example/privacy-police/"));
                startActivity(browserIntent);
            }
        });

//Name Setzen
        TextView info_title = findViewById(R.id.info_title_text);
        // Uses the label resource declared for the application, so the title matches the app's
        // launcher name.
        info_title.setText(getString(getApplicationInfo().labelRes));

//Versionsnummer ermitteln und setzten
        TextView vers_info = findViewById(R.id.version_text);
        PackageInfo pInfo = null;
        try {
            // Reads the version name from the package manager. If the lookup fails, the exception
            // is swallowed and the version text keeps its layout content.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version_string = pInfo.versionName;
            vers_info.setText(version_string);
        } catch (PackageManager.NameNotFoundException e) {
        }









    }


}
