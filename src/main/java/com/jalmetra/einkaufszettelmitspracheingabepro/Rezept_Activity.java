/*
 * Shows and edits one recipe's ingredient list, stored in default SharedPreferences as a single
 * semicolon-separated string under the key rezepName + "_rezept". onCreate reads the recipe name
 * from the intent, wires storage and orientation, and calls refreshList, which rebuilds one
 * checkbox per entry. Toolbar handlers add entries by dialog or speech, delete them or share them,
 * and each change ends in refreshList. The import button sends checked entries to
 * MainListActivity, and speech results arrive in onActivityResult under request code 1.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.list.BackupUtils;
import app.list.ListEntryStore;

public class Rezept_Activity extends AppCompatActivity{
	/**
	 * Recipe name from the intent extra "rezept"; every storage key here is this name plus
	 * "_rezept".
	 */
	public String rezepName;
	/**
	 * Default shared preferences, assigned in onCreate. The list, the toolbar handlers and
	 * EditItemDialog read and write through it, so it must be set before any of them run.
	 */
	public SharedPreferences preferences;
	/**
	 * Created at construction but given the preferences only in onCreate; AddItemDialog and speech
	 * results add entries through it.
	 */
	public ListEntryStore rezepteStore = new ListEntryStore();

	/**
	 * Rebuilds the list view from storage. Every nonempty entry becomes a checkbox followed by a
	 * one-pixel gray divider, and the empty-list label shows only when the stored string is empty.
	 */
	public void refreshList() {
		// Clear the current list display

		final LinearLayout rezepteLayout = findViewById(R.id.rezepte_layout);
		rezepteLayout.removeAllViews();

		// Step through saved elements and display the list elements with values from storage file

		String[] rezepte = preferences.getString(rezepName + "_rezept", "").split(";");

		TextView label = findViewById(R.id.nothing_here_text);
		// The label checks the raw string, so a stored value of ";" hides the label even though no
		// checkbox is drawn.
		if (preferences.getString(rezepName + "_rezept", "").equals("")) {
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < rezepte.length; i++) {
			// Empty pieces from doubled separators, as in "Mehl;;Zucker", are skipped.
			if (!rezepte[i].equals("")) {

				CheckBox check = new CheckBox(this);
				check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
				check.setText(rezepte[i]);
				// The tag holds the entry text; the import, delete and edit handlers read it to
				// find the entry in storage.
				check.setTag(rezepte[i]);
				check.setLayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				// Dividers are TextViews, so the layout alternates checkbox and divider; the
				// handlers that cast children to CheckBox rely on catching the failure for these.
				TextView divider_line = new TextView(this);
				divider_line.setBackgroundResource(R.color.gray);
				divider_line.setHeight(1);
				check.setOnLongClickListener(new EditItemLongClickListener(this));
				rezepteLayout.addView(check);
				rezepteLayout.addView(divider_line);
			}
		}

	}

	/*
	 * Initialize activity
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rezept_activity);

		// Retrieve transferred recipe name

		Intent intent = getIntent();
		rezepName = intent.getStringExtra("rezept");

		String originList = intent.getStringExtra("liste");

		getSupportActionBar().setTitle(rezepName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(Rezept_Activity.this);

		// Start with content from saved list

		rezepteStore.preferences = preferences;

		// Evaluate settings for orientation haning

		if (preferences.getBoolean("einstellungen_rotate", true)) {
			// The setting "einstellungen_rotate" defaults to true, which locks the screen to
			// portrait; otherwise the system chooses the orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		final Button import_button = findViewById(R.id.import_button);
				// Collects the tags of all checked checkboxes and hands them to MainListActivity
				// as the string list extra "AddItems".
				import_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final ArrayList<String> items = new ArrayList<>();
						final LinearLayout rezepteLayout = findViewById(R.id.rezepte_layout);
						for (int i = 0; i < rezepteLayout.getChildCount(); i++) {
							// Every second child is a divider TextView, so the cast throws
							// ClassCastException; the catch skips those children.
							try {
								CheckBox checkbox = (CheckBox) rezepteLayout.getChildAt(i);
								if (checkbox.isChecked()) {
									items.add(checkbox.getTag().toString());
								}
							} catch (Exception e) {
								Log.i("rezepte", "catch");
							}
						}

						Intent resultIntent = new Intent(Rezept_Activity.this, MainListActivity.class);
						resultIntent.putStringArrayListExtra("AddItems", items);
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running
						// MainListActivity to the front instead of creating a new instance.
						resultIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(resultIntent);
					}
				});



		refreshList();
	}

	/**
	 * Click listeners for the Toolbar
	 */

	public MenuItem.OnMenuItemClickListener addItemListener = new AddItemListener(this);

	/**
	 * Starts speech input. If no activity handles ACTION_RECOGNIZE_SPEECH, it shows a snackbar and
	 * stops. Otherwise it launches the app's VoiceRecognizer when "einstellungen_force_new_voice"
	 * is true, or the system recognizer if not, both under request code 1.
	 */
	public MenuItem.OnMenuItemClickListener voiceInputListener = new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item)
		{
			// Check for installed voice recognizer

			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() == 0)  {
				BackupUtils.showSnackbar(Rezept_Activity.this, findViewById(R.id.rezept_activity_root), null, getResources().getString(R.string.please_install_google), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
				return false;
			}

			// Start speech recognition

			if (preferences.getBoolean("einstellungen_force_new_voice", false)) {
				// Use internal voice recognition class

				if (!BackupUtils.hasPermission(Rezept_Activity.this, Manifest.permission.RECORD_AUDIO)) {
					BackupUtils.requestPermission(Rezept_Activity.this, Manifest.permission.RECORD_AUDIO);
				}
				// The permission is checked again after the request; VoiceRecognizer starts only
				// if the permission is held at this point, and otherwise nothing is launched on
				// this tap.
				if (BackupUtils.hasPermission(Rezept_Activity.this, Manifest.permission.RECORD_AUDIO)) {
					Intent intent = new Intent(Rezept_Activity.this, VoiceRecognizer.class);
					startActivityForResult(intent, 1);
				}
			} else {

				// Start using standard intent

				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// The prompt names the separator word to speak between items, read from the same
				// preference that onActivityResult splits on.
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.recognizer_text_mehrere)
						+ "\n" + getResources().getString(R.string.einstellungen_separator_text) + ": " + preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)));
				startActivityForResult(intent, 1);
			}

			return false;
		}
	};

	/**
	 * Deletes every checked entry: for each checked checkbox the stored string is reread and
	 * rebuilt without that text, then the list is redrawn once at the end.
	 */
	public MenuItem.OnMenuItemClickListener deleteListener = new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item) {
			// checked elemente löschen

			final LinearLayout rezepteLayout = findViewById(R.id.rezepte_layout);
			for (int i = 0; i < rezepteLayout.getChildCount(); i++) {
				// Dividers fail the CheckBox cast and land in the catch below.
				try {
					CheckBox checkbox = (CheckBox) rezepteLayout.getChildAt(i);
					if (checkbox.isChecked()) {
						// collect values of array and rebuild string without given element

						String name = checkbox.getTag().toString();
						// Storage is reread for each checkbox so that earlier removals in this
						// loop are kept. All copies of the name go: removing "Mehl" from
						// "Mehl;Zucker;Mehl;" leaves "Zucker;".
						String[] rezepteArray = preferences.getString(rezepName + "_rezept", "").split(";");
						String tmpString = "";
						for (int k = 0; k < rezepteArray.length; k++) {
							if (!rezepteArray[k].toString().equals(name)) {
								tmpString = tmpString + rezepteArray[k].toString() + ";";
							}
						}
						preferences.edit().putString(rezepName + "_rezept", tmpString).apply();
					}
				} catch (Exception e) {
					Log.i("rezepte", "catch");
				}
			}

			refreshList();
			return false;
		}
	};

	/**
	 * Shares the whole stored list, not only the checked entries, as comma-separated plain text
	 * through the system chooser; nothing happens when the list is empty.
	 */
	public MenuItem.OnMenuItemClickListener shareListener = new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item) {
			// checked elemente mitteilen

			String rezepteString = preferences.getString(rezepName + "_rezept", "");
			if (rezepteString.equals("")) {
				return false;
			} else {
				rezepteString = rezepteString.replace(";", ", ");
				// Drops the last two characters, which assumes a trailing ';': "Mehl;Zucker;"
				// becomes "Mehl, Zucker, " and then "Mehl, Zucker".
				rezepteString = rezepteString.substring(0, rezepteString.length() - 2);
			}
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, rezepteString);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_text)));
			return false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the speech request, is handled; every code still reaches the
		// superclass call below.
		switch (requestCode) {
			case 1: {
				if (resultCode == RESULT_OK) {
					ArrayList<String> matches = null;
					if (preferences.getBoolean("einstellungen_force_new_voice", false)) {
						// VoiceRecognizer returns its matches under "result" and the system
						// recognizer under EXTRA_RESULTS. The preference must still have the value
						// it had when the request started.
						matches = data.getStringArrayListExtra("result");
					} else {
						matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					}
					String separatorString = preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator));
					String[] items = null;
					// "+" is escaped, because it is a regex quantifier, and splits as " + ". Other
					// separators split as " sep " via regex; e.g. "Milch und Eier" with "und" gives
					// "Milch" and "Eier".
					if (separatorString.equals("+")) {
						// Only the first match is split into items.
						items = matches.get(0).toString().split(" \\" + separatorString + " ");
					} else {
						items = matches.get(0).toString().split(" " + separatorString + " ");
					}
					// Each piece is stored as its own entry, and the list is then redrawn once.
					for (int i = 0; i < items.length; i++) {
						rezepteStore.addEntry(rezepName + "_rezept", items[i]);
					}
					refreshList();
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * Create Toolbar
	 */

	public boolean onCreateOptionsMenu(Menu menu) {

		// All four actions are always shown in the toolbar, with fixed titles and the listener
		// fields above as handlers.
		MenuItem addItem = menu.add("plus");
		addItem.setIcon(android.R.drawable.ic_menu_add);
		addItem.setOnMenuItemClickListener(addItemListener);
		MenuItemCompat.setShowAsAction(addItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItem voiceItem = menu.add("mic");
		voiceItem.setIcon(R.drawable.mic);
		voiceItem.setOnMenuItemClickListener(voiceInputListener);
		MenuItemCompat.setShowAsAction(voiceItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItem deleteItem = menu.add("trash");
		deleteItem.setIcon(android.R.drawable.ic_menu_delete);
		deleteItem.setOnMenuItemClickListener(deleteListener);
		MenuItemCompat.setShowAsAction(deleteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItem shareItem = menu.add("share");
		shareItem.setIcon(android.R.drawable.ic_menu_share);
		shareItem.setOnMenuItemClickListener(shareListener);
		MenuItemCompat.setShowAsAction(shareItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
}
