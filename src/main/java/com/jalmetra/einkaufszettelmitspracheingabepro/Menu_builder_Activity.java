/*
 * Builds a screen of checkboxes, one for each optional main-menu entry, under a left-column and a
 * right-column heading. Each checkbox keeps its internal key as its tag. A box starts checked when
 * its key appears in the semicolon-separated "main_menu_list" preference, and every box gets a
 * MenuSaveListener for later changes.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.MenuSaveListener;

public class Menu_builder_Activity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Default shared preferences, which stay null until onCreate assigns them.
	 */
	public SharedPreferences sp;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_builder_activity);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The default is true, so the screen stays locked to portrait until this preference is
		// explicitly set to false.
		if (sp.getBoolean("einstellungen_rotate", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_menu_bearbeiten));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		LinearLayout ll = (LinearLayout) findViewById(R.id.menu_layout);
		// Clears any views inflated from the layout so that only the rows built below are shown.
		ll.removeAllViews();

		// The order of this list sets the display order, and the headings are inserted at indexes
		// 0 and 5. Inserting a key before index 5 would change which entry starts the right
		// column.
		ArrayList<String> liste = new ArrayList<String>();
		liste.add("cat");
		liste.add("item");
		liste.add("sort");
		liste.add("share");
		liste.add("print");
		liste.add("myitems");
		liste.add("import");
		liste.add("recipe");
		liste.add("notification");
		liste.add("sync");

		for (int i = 0; i < liste.size(); i++) {
			// column headers before the first and the sixth entry
			if (i == 0 || i==5)
			{
				TextView txtSpalte = new TextView(this);
				if(i == 0)
					txtSpalte.setText("  " + getResources().getString(R.string.einstellungen_spalte_links));
				else
					txtSpalte.setText("  " + getResources().getString(R.string.einstellungen_spalte_rechts));
				txtSpalte.setTextColor(ContextCompat.getColor(this,R.color.blue_highlight));
				txtSpalte.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
				txtSpalte.setTypeface(null, Typeface.BOLD);

				// A one-pixel gray view acts as the divider under the heading.
				TextView gray3 = new TextView(this);
				gray3.setBackgroundResource(R.color.gray);
				gray3.setHeight(1);

				ll.addView(txtSpalte);
				ll.addView(gray3);
			}

			String text = liste.get(i);
			
			// Translates the key into a localized label. An unknown key leaves the text null, so
			// that checkbox has no label.
			if(text.equals("cat")) text = getResources().getString(R.string.categories_title);
			else if(text.equals("item")) text = getResources().getString(R.string.item_context_titel);
			else if(text.equals("sort")) text = getResources().getString(R.string.setting_sortieren);
			else if(text.equals("share")) text = getResources().getString(R.string.setting_share);
			else if(text.equals("print")) text = getResources().getString(R.string.setting_print);
			else if(text.equals("myitems")) text = getResources().getString(R.string.setting_history);
			else if(text.equals("import")) text = getResources().getString(R.string.setting_import);
			else if(text.equals("recipe")) text = getResources().getString(R.string.setting_rezept);
			else if(text.equals("notification")) text = getResources().getString(R.string.setting_notification);
			else if(text.equals("sync")) text = getResources().getString(R.string.einstellungen_sync);
			else text = null;

			CheckBox cb = new CheckBox(this);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			cb.setText(text);
			// The tag holds the untranslated key, which is what gets compared with the stored
			// list, not the label.
			cb.setTag(liste.get(i));
			cb.setMinimumHeight(BackupUtils.dpToPx(48.0f));
			cb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			String val = liste.get(i);
			// With "cat;share" stored, only those two boxes start checked. An empty preference
			// splits into a single empty string, which matches no key.
			String inhalt = sp.getString("main_menu_list", "");
			boolean vorhanden = false;
			String[] strgArray = inhalt.split(";");

		    for(int i2=0; i2<strgArray.length;i2++)
		    {
		       if(strgArray[i2].equals(val))
		       {
		         vorhanden = true;
		         break;
		       }
		    }

			if(vorhanden)
				cb.setChecked(true);
			// The listener is attached after the initial setChecked so that restoring the stored
			// state does not trigger it.
			cb.setOnCheckedChangeListener(new MenuSaveListener(this));

			TextView gray = new TextView(this);
			gray.setBackgroundResource(R.color.gray);
			gray.setHeight(1);

			ll.addView(cb);
			ll.addView(gray);
		}
	}

	@Override
	public void onClick(View view) {
		
	}
}
