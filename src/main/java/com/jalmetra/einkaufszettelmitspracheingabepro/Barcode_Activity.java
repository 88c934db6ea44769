/*
 * Lists stored barcode names as checkboxes, filtered by a search field, and lets the user add
 * entries by scanning and delete checked ones. Adding runs from the add menu item through a camera
 * permission check to Scanner_Activity, then onActivityResult, then BarcodeNameDialog, which
 * inserts the row and reloads. The list layout alternates checkboxes with one-pixel separator
 * views. Loops cast every child to CheckBox and rely on the catch to skip separators. Each
 * checkbox tag holds its name, the key used to restore checks and to delete rows.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import app.list.BackupUtils;
import app.list.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Barcode_Activity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate and also read by BarcodeNameDialog for the transfer setting.
	 */
	public SharedPreferences preferences;
	public EditText searchEdit;
	/**
	 * Counts checkboxes added by the last loadBarcodes and decides whether the empty-list text
	 * shows.
	 */
	public int itemCount;
	public LinearLayout barcodeLayout;
	/**
	 * Filled by collectCheckedTags and read by restoreCheckedTags, so checks survive a rebuild.
	 */
	public List<String> selectedNames = new ArrayList<String>();

	/**
	 * Required by the interface and does nothing.
	 */
	@Override
	public void onClick(View v) {
	}


	/**
	 * Separator views throw on the CheckBox cast and are skipped by the empty catch.
	 */
	public void collectCheckedTags() {
		LinearLayout layout = findViewById(R.id.barcode_layout);
		selectedNames.clear();
		for (int i = 0; i < layout.getChildCount(); i++) {
			try {
				CheckBox cb = (CheckBox) layout.getChildAt(i);
				if (cb.isChecked() == true)
					selectedNames.add(cb.getTag().toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the whole list from the table, so all check states are lost. An empty filter lists
	 * every row. Otherwise the name must contain the filter, e.g. "milk" matches "Oat milk". Rows
	 * are ordered case-insensitively.
	 */
	public void loadBarcodes(String filter) {
		itemCount = 0;
		barcodeLayout.removeAllViews();
		final DatabaseHelper dbHandler = new DatabaseHelper(Barcode_Activity.this);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		String selectString = "select code,name from barcodes";
		String[] selectArgs = null;
		if (!filter.equals("")) {
			selectString += " WHERE name LIKE ? ORDER BY LOWER(name) ASC";
			// The filter is bound as an argument, but % or _ typed by the user still act as LIKE
			// wildcards.
			selectArgs = new String[] { "%" + filter + "%" };
		} else
			selectString += " ORDER BY LOWER(name) ASC";
		Cursor codeCursor = db.rawQuery(selectString, selectArgs);

		while (codeCursor.moveToNext()) {
			try {
				// Rows with an empty name are skipped and not counted. A null name throws inside
				// the try and the row is also skipped.
				if (!codeCursor.getString(1).equals("")) {
					final CheckBox barcodeCheckBox = new CheckBox(Barcode_Activity.this);
					barcodeCheckBox.setText(codeCursor.getString(1));
					itemCount += 1;
					barcodeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23.0F);
					// Two rows with the same name share a tag, so they are restored and deleted
					// together.
					barcodeCheckBox.setTag(codeCursor.getString(1));
					barcodeCheckBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					barcodeCheckBox.setOnLongClickListener(new ConsumeLongClickListener());
					TextView separator = new TextView(Barcode_Activity.this);
					separator.setBackgroundResource(R.color.gray);
					separator.setHeight(1);
					barcodeLayout.addView(barcodeCheckBox);
					barcodeLayout.addView(separator);
				}
			} catch(Exception e) {}
		}
		codeCursor.close();
		
		TextView nothingHereText = findViewById(R.id.nothing_here_text);
		// Also shows the text when a filter matches nothing.
		if (itemCount==0) {
			nothingHereText.setVisibility(View.VISIBLE);
		} else {
			nothingHereText.setVisibility(View.INVISIBLE);
		}
		
		db.close();
	}


	/**
	 * Saved names with no matching checkbox after the reload are ignored.
	 */
	public void restoreCheckedTags() {
		LinearLayout layout = findViewById(R.id.barcode_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			try {
				CheckBox cb = (CheckBox) layout.getChildAt(i);
				for (String name : selectedNames) {
					if (cb.getTag().toString().equals(name))
						cb.setChecked(true);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled scan or an empty result opens no dialog. requestCode is not checked.
		if (resultCode==RESULT_OK) {
			if (!data.getStringExtra("result").equals("")) {
				// show the keyboard for entering the name of the scanned code
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is forced open here and hidden again by the cancel button or by
				// confirmInput.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				// The result intent is handed over so the dialog can read the scanned code when
				// the user confirms.
				AlertDialog.Builder barcodeEntryAlert = new BarcodeNameDialog(this,Barcode_Activity.this,
						getResources().getString(R.string.barcodes_title),getResources().getString(R.string.prompt_liste_text),"",0 ,null,getResources().getString(R.string.prompt_artikel_text),data);
		   		
		   		barcodeEntryAlert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			           public void onClick(DialogInterface dialogBox, int id) {
			           getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			           }
			       });
		   		
		   		barcodeEntryAlert.show();
			}
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_activity);

		getSupportActionBar().setTitle(getResources().getString(R.string.barcodes_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Orientation
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to locking portrait when the preference was never set.
		boolean rotation = preferences.getBoolean("einstellungen_rotate",true);
		if (rotation == true)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		barcodeLayout = findViewById(R.id.barcode_layout);
		searchEdit = findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke triggers a full database reload with the current text.
				loadBarcodes(searchEdit.getText().toString());
			   }

	        @Override
	        public void afterTextChanged(Editable editBoxText) {

			}
		});

		loadBarcodes("");
	}

	/**
	 * Both items stay visible in the action bar; their behavior comes from the listeners attached,
	 * not from the titles.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem scanItem = menu.add("sort");
		scanItem.setIcon(android.R.drawable.ic_menu_add);
		scanItem.setOnMenuItemClickListener(scanListener);
		MenuItemCompat.setShowAsAction(scanItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItem deleteItem = menu.add("trash");
		deleteItem.setIcon(android.R.drawable.ic_menu_delete);
		deleteItem.setOnMenuItemClickListener(deleteListener);
		MenuItemCompat.setShowAsAction(deleteItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	public MenuItem.OnMenuItemClickListener scanListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// The scanner only starts if the permission is held at the second check just below.
			if (!BackupUtils.hasPermission(Barcode_Activity.this, Manifest.permission.CAMERA)) {
				BackupUtils.requestPermission(Barcode_Activity.this,Manifest.permission.CAMERA);
			}
		
			if(BackupUtils.hasPermission(Barcode_Activity.this, Manifest.permission.CAMERA)) {
				Intent intent = new Intent(Barcode_Activity.this, Scanner_Activity.class);
				startActivityForResult(intent, 1);
			}
			// Returns false after starting the scan as well as when it is skipped.
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener deleteListener = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {

			final AlertDialog.Builder deleteAlert = new AlertDialog.Builder(Barcode_Activity.this);
			deleteAlert.setMessage(R.string.setting_loeschen_wirklich);
			deleteAlert.setIcon(android.R.drawable.ic_dialog_alert);
			deleteAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// Deletes one set of rows for each checked checkbox, matching by name, so every
				// row with that name is removed.
				LinearLayout layout = findViewById(R.id.barcode_layout);
				
				final DatabaseHelper dbHandler = new DatabaseHelper(Barcode_Activity.this);
				SQLiteDatabase db = dbHandler.getWritableDatabase();
				for (int i = 0; i < layout.getChildCount(); i++) {
					try {
						CheckBox cb = (CheckBox) layout.getChildAt(i);
						if (cb.isChecked() == true) {
							String itemName = cb.getTag()
									.toString();
							Log.i("barcode", "delete: " + itemName);
							// Quotes are doubled the same way as on insertion.
							db.execSQL("Delete from barcodes WHERE name='" + itemName.replace("'", "''") + "'");
						}

					} catch (Exception e) {
					}
				}
				db.close();
				// Reloads with the current search text so the filter stays applied.
				loadBarcodes(searchEdit.getText().toString());
			
			}
			});

			deleteAlert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			// Cancel only closes the dialog; nothing is deleted.
			public void onClick(DialogInterface dialog, int whichButton) {
			

			}
			});

			deleteAlert.show();

			return false;
		}
	};

}
