/*
 * Edits one shopping item, either as a stored item with no list name in the intent or as an entry
 * in a named list ("list mode"). onCreate sets the layout, preferences and orientation, then init
 * wires the buttons and fills the name autocomplete on a background thread. The first onResume
 * reads the intent extras and the myitems row, fills the fields and spinners, and snapshots them
 * into the old* fields. saveItem parses price and amount, writes through ListRepository and raw
 * SQL, moves the item under its category in every list, re-sorts the current list and finishes.
 * Back and home go through checkChangesAndExit, which compares against that snapshot.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

import app.list.BackupUtils;
import app.list.DbAgent;
import app.list.InputDialogBuilder;
import app.list.LimitedArrayAdapter;
import app.list.ListEntryStore;
import app.list.ListRepository;

public class ItemActivity extends AppCompatActivity {
	public ListEntryStore settingsHolder = new ListEntryStore();
	/**
	 * Handles all list, category, type and item operations; its database field is also used
	 * directly for raw SQL statements in this class.
	 */
	public ListRepository listDb = new ListRepository();
	/**
	 * Used only in onResume to read the stored row of the item from myitems.
	 */
	public DbAgent itemDb = new DbAgent();

	public SharedPreferences prefs;

	public EditText nameEdit;
	public Spinner catSpinner;
	public Spinner typSpinner;

	public EditText priceEdit;
	public EditText barcodeEdit;

	public ImageButton catPlusButton;
	public ImageButton catTrashButton;
	public ImageButton typPlusButton;
	public ImageButton typTrashButton;
	public ImageButton qrScanButton;
	public Button saveButton;
	public LinearLayout AmountLayout;
	public TextView amountLabel;
	public EditText amountEdit;
	public ImageButton amountPlusButton;
	public ImageButton amountMinusButton;

	/**
	 * Snapshot of the field texts taken at the end of the first onResume; oldName being non-null
	 * also marks that the first load is done.
	 */
	public String oldName;
	public String oldCategory;
	public String oldType;
	public String oldPrice;
	public String oldCount;
	public String oldCode;
	/**
	 * Category to preselect: set from a category-creation result or from the last_cat column of
	 * myitems.
	 */
	public String created_Cat = null;
	/**
	 * Stored type and price of the item from myitems, shown only when no list name was passed.
	 */
	public String last_type = null;
	public float last_price = 0;
	public String barcode = null;
	/**
	 * Null means the item is edited outside a list; this decides amount visibility, which tables
	 * saveItem updates and how delete works.
	 */
	public String listname = null;
	public String itemtyp;
	public float itemcount;
	public float itemprice;
	/**
	 * Name of the item before editing, taken from the intent; used as the key in WHERE clauses and
	 * in listDb.saveItem.
	 */
	public String itemname;

	/**
	 * Request codes for the category creation and barcode scanner results
	 */
	public int catRequestCode = 1;
	/**
	 * The two codes must differ, because onActivityResult tells the results apart only by them.
	 */
	public int scanRequestCode = 2;

	/**
	 * True if this item is new and false if the user is updating an existing
	 * one.
	 */
	public boolean isNewItem = false;
	/**
	 * Flag to keep track of whether the type spinner is ready
	 */
	public boolean typ_spinner_ready = false;

	/**
	 * Listener for the save button
	 */
	public MenuItem.OnMenuItemClickListener saveListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Returning false lets the click go on to onOptionsItemSelected, which acts only on
			// home.
			saveItem();
			return false;
		}
	};

	/**
	 * Saves the item to the sqlite db
	 */
	public final void saveItem() {
		// A name that is empty or only whitespace stops the save with a red snackbar, and the
		// activity stays open.
		if (nameEdit.getText().toString().equals("")
				|| nameEdit.getText().toString().trim().isEmpty()) {
			BackupUtils.hideKeyboard(ItemActivity.this);
			BackupUtils.showSnackbar(ItemActivity.this, findViewById(R.id.item_activity_root), null, getResources().getString(R.string.prompt_no_input),
					R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));

		} else {
			float price = 0;
			float count = 0;

			// Commas become points so "2,49" parses like "2.49".
			String preisneu = priceEdit.getText().toString().replace(",", ".");

			if (!preisneu.equals("")) {
				try {
					// Cuts the price to two digits after the point: "3.499" has the point at 1,
					// length 5 > 3, so it becomes "3.49"; "3.4" is kept; "abc" ends as 0.
					int i = preisneu.indexOf(".");
					if (i != -1) {
						if (preisneu.length() > i + 2) {
							preisneu = preisneu.substring(0, i + 3);
						}
					}
					price = Float.valueOf(preisneu);

				} catch (final java.lang.NumberFormatException e) {
					price = 0;

				}
			}
			// An amount that does not parse saves as 0, like the price.
			if (!amountEdit.getText().toString().equals("")) {
				try {
					count = Float.valueOf(amountEdit.getText().toString().replace(",", "."));
				} catch (final java.lang.NumberFormatException e) {
					count = 0;
				}
			}

			//Set all prices in other lists
			Log.i("DEBUG", "ListHelper | SetAllPrices()");
			// Every row of main with the old name, in all lists, gets the new price; with no old
			// name, as for a new item, no list is touched.
			if (itemname != null) {
				String escapedName = itemname.replace("'", "''");
				listDb.database.execSql(this, "UPDATE main SET price='" + price + "' WHERE name='" + escapedName + "'");
			}
			// List mode only: the entry of this list is renamed and gets the new amount, type and
			// price in one statement.
			if (!(listname==null)) {
				logItems();
				// Local copies are escaped by doubling quotes; the field itemname stays unescaped,
				// as it is also passed to listDb.saveItem.
				String oldItemName = itemname;
				String listName = listname;
				String newName = nameEdit.getText().toString();
				String type = typSpinner.getSelectedItem().toString();
				Log.i("DEBUG", "ListHelper | ItemActivityEdit()");
				if (oldItemName != null) {
					oldItemName = oldItemName.replace("'", "''");
				}
				if (listName != null) {
					listName = listName.replace("'", "''");
				}
				if (newName != null) {
					newName = newName.replace("'", "''");
				}
				String escapedType = type != null ? type.replace("'", "''") : type;
				Log.i("DEBUG", "ItemActivityEdit()| name: " + oldItemName + " | newname: " + newName);
				listDb.database.execSql(this,
						"UPDATE main SET name='" + newName + "', quantity='" + count + "', counttype='" + escapedType
								+ "', price='" + price + "' WHERE LOWER(name) LIKE LOWER('" + oldItemName + "') AND list='"
								+ listName + "' AND is_category='false'");
				logItems();
			}

			// The "no category" entry at index 0 of the spinner is stored as null.
			String cat = catSpinner.getSelectedItem().toString();

			if (cat.equals(getResources().getString(R.string.item_edit_no_cat))) {
				cat = null;
			}


			// An empty barcode is stored as null.
			barcode = barcodeEdit.getText().toString();
			if (barcode.equals("")) {
				barcode = null;
			}

			listDb.saveItem(this, itemname, nameEdit.getText().toString(), cat, typSpinner.getSelectedItem().toString(), price, barcode, false);

			// Shadows the field: from here on itemname is the new name, so the lists are searched
			// for the renamed entry.
			String itemname = nameEdit.getText().toString();

			List<String> lists = listDb.getListNames(this);

			// isItemInList is called with 0 for the item name and 1 for the category; a list is
			// changed only if it holds both and the item sits under another category.
			if (!(cat == null)) {
				Log.i("CATBUG", "cat: " + cat);
				for (int k = 0; k < lists.size(); k++) {
					List<ListItem> items = listDb.getListItems(this, lists.get(k));

					if (listDb.isItemInList(itemname, items, 0) && listDb.isItemInList(cat, items, 1)) {
						String current_cat = listDb.getCategoryName(itemname, items);
						if (!current_cat.equals(cat)) {
							try {
								int i = listDb.getItemPosition(items, itemname, 0);
								ListItem item = items.get(i);

								// The position of the category is looked up after the removal so
								// it matches the shortened list, e.g. [A, B, catY, D] moving B
								// gives [A, catY, D], catY at 1, B inserted at 2: [A, catY, B, D].
								items.remove(listDb.getItemPosition(items, itemname, 0));

								items.add(listDb.getItemPosition(items, cat, 1) + 1, item);

								// If a lookup gives an invalid index, the exception skips the save
								// and that list stays as it was.
								listDb.saveList(this, items, lists.get(k));

							} catch (IndexOutOfBoundsException e) {

							}

						}
					}
				}
			} else {
				// With no category, an item that still sits under one in a list is moved to
				// position 0 of that list.
				Log.i("CATBUG", "cat: null");
				for (int k = 0; k < lists.size(); k++) {
					List<ListItem> items = listDb.getListItems(this, lists.get(k));

					if (listDb.isItemInList(itemname, items, 0)) {
						String current_cat = listDb.getCategoryName(itemname, items);
						if (!current_cat.equals("")) {
							try {
								int i = listDb.getItemPosition(items, itemname, 0);
								ListItem item = items.get(i);

								items.remove(listDb.getItemPosition(items, itemname, 0));

								items.add(0, item);

								listDb.saveList(this, items, lists.get(k));

							} catch (IndexOutOfBoundsException e) {

							}

						}
					}
				}
			}

			// Outside list mode the activity just closes; in list mode the list is re-read, sorted
			// alphabetically and then with struck items down if the settings say so, saved, and
			// the upload flag is set.
			if (listname==null) {
				finish();
			} else {
				List<ListItem> items = listDb.getListItems(this, listname);

				if (prefs.getBoolean("einstellungen_immer_alphabetisch", false)) {
					items = listDb.sortAlphabetically(this, items);
				}

				if (prefs.getBoolean("einstellungen_zum_ende", false)) {
					items = listDb.sortStrikeDown(items);
				}

				listDb.saveList(this, items, listname);

				prefs.edit().putBoolean("FireBaseUploadList", true).apply();

				finish();
			}
		}
	}

	/**
	 * Logs the name of each entry of the current list; needs listname to be non-null.
	 */
	public final void logItems(){
		List<ListItem> items = listDb.getListItems(this, listname);
		for (ListItem item : items) {
			Log.i("DEBUG", item.getName());
		}
	}

	/**
	 * Finishes this activity. If the item has changed since it was first loaded
	 * the user will be shown a dialog asking whether or not the item should be
	 * saved.
	 */
	public final void checkChangesAndExit() {
		// Compares against the snapshot taken at the end of the first onResume and stops at the
		// first difference. The amount is only compared in list mode, because its row is hidden
		// otherwise.
		boolean changed = false;

		//Check if name changed
		if (!nameEdit.getText().toString().equals(oldName)) {
			Log.i("DEBUG", "!!!!!!!!!!Name");
			changed = true;
		} else {
			//Check if category changed
			if (!catSpinner.getSelectedItem().toString().equals(oldCategory)) {
				Log.i("DEBUG", "!!!!!!!!!!Cat");
				changed = true;
			} else {
				//Check if type changed
				if (!typSpinner.getSelectedItem().toString().equals(oldType)) {
					Log.i("DEBUG", "!!!!!!!!!!Type");
					changed = true;
				} else {
					//Check if count changed
					if (listname!=null&&!amountEdit.getText().toString().equals(oldCount)) {
						Log.i("DEBUG", "!!!!!!!!!!Count");
						changed = true;
					} else {
						//Check if price changed
						if (!priceEdit.getText().toString().equals(oldPrice)) {
							Log.i("DEBUG", "!!!!!!!!!!Price");
							changed = true;
						} else {
							//Check if barcode changed
							if (!barcodeEdit.getText().toString().equals(oldCode)) {
								Log.i("DEBUG", "!!!!!!!!!!Code (" + barcodeEdit.getText().toString() + "|" + oldCode);
								changed = true;
							}
						}
					}
				}
			}
		}

		// OK saves and then finishes; Cancel finishes and drops the edits.
		if (changed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.misc_should_item_saved
			));
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveItem();
							finish();
						}
					});

			builder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			builder.show();
		} else {
			finish();
		}
	}

	/**
	 * Loads in the items in the spinners with the appropriate values and
	 * default selections
	 * 
	 * @param cat
	 *            the category that should be selected
	 * @param type
	 *            the type that should be selected
	 */
	public final void loadSpinners(String cat, String type) {

		// Both adapters are rebuilt on each call, so any earlier selection is lost and falls back
		// to the given values.
		Log.i("DEBUG", "load_spinners");

		boolean set_selection = false;
		// Load the categories
		List<String> categories = new ArrayList<String>();
		categories.addAll(listDb.getCategories(this));
		// "No category" is always index 0; if cat matches no entry the spinner stays there, and
		// with duplicates the last match wins.
		categories.add(0, getResources().getString(R.string.item_edit_no_cat));
		ArrayAdapter<String> ad_categories = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_items,
				categories);
		catSpinner.setAdapter(ad_categories);

		// Set the default value if there is one
		if (cat != null) {
			for (int i = 0; i < categories.size(); i++) {
				String category = categories.get(i);
				if (category.equals(cat)) {
					catSpinner.setSelection(i);
				}
			}
		}

		// Load the types
		List<String> typs = new ArrayList<String>();
		typs.addAll(listDb.getItemTypes(this));
		// The default type label is always index 0 of the type list.
		typs.add(0, getResources().getString(R.string.item_edit_typ_default));
		ArrayAdapter<String> ad_typen = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_items,
				typs);
		typSpinner.setAdapter(ad_typen);

		// Set the default type if one is provided
		if ((type != null) && (!type.equals("null"))) {
			for (int i = 0; i < typs.size(); i++) {
				String typ = typs.get(i);
				if (typ.equals(type)) {
					typSpinner.setSelection(i);
					set_selection = true;
				}
			}
			// A type not stored in the database is put at the front and selected, e.g. type
			// "Kiste" gives ["Kiste", default, ...] with index 0 chosen.
			if(!set_selection){
				typs.add(0, type);
				ArrayAdapter<String> ad_types = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_items, typs);
				typSpinner.setAdapter(ad_types);
				typSpinner.setSelection(0);
				set_selection=true;
			}
		}
		
		// Set the default type based on the last used one if it exists
		if (((type == null) || (type.equals("null"))) && !set_selection) {
			String default_typ = prefs.getString("LastUsedTyp", "");
			if (!default_typ.equals("")) {
				for (int i = 0; i < typs.size(); i++) {
					String typ = typs.get(i);
					if (typ.equals(default_typ)) {
						typSpinner.setSelection(i);
					}
				}
			}

		}
		
		// The first selection callback after the adapter is set only raises typ_spinner_ready, so
		// the preselection is not stored as last used type; the flag is never lowered, so later
		// callbacks, also after reloads, are stored.
		typSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!typ_spinner_ready) {
					typ_spinner_ready = true;
				} else {
					// write new default type to sharedpreferences
					try {
						// commit() writes the preference at once; an out-of-range position falls
						// back to the entry before it.
						prefs.edit().putString("LastUsedTyp", typs.get(position)).commit();
					} catch (IndexOutOfBoundsException e) {
						prefs.edit().putString("LastUsedTyp", typs.get(position - 1)).commit();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Inits the edittext, buttons, etc.
	 */
	public final void init() {
		// Must run after setContentView, since every view is looked up by id here.
		nameEdit = findViewById(R.id.item_name);
		catSpinner = findViewById(R.id.item_cat_spinner);
		typSpinner = findViewById(R.id.item_typ_spinner);
		priceEdit = findViewById(R.id.item_price);

		catPlusButton = findViewById(R.id.cat_plus_button);
		catTrashButton = findViewById(R.id.cat_trash_button);
		typPlusButton = findViewById(R.id.typ_plus_button);
		typTrashButton = findViewById(R.id.typ_trash_button);
		ImageButton scanButton = findViewById(R.id.qr_scan_button);

		//Amount UI elements
		amountLabel = findViewById(R.id.menge_tv);
		amountEdit = findViewById(R.id.menge_edit_tv);
		amountPlusButton = findViewById(R.id.menge_plus_button);
		amountMinusButton = findViewById(R.id.menge_minus_button);
		AmountLayout = findViewById(R.id.menge_layout);

		barcodeEdit = findViewById(R.id.barcode_edit);
		qrScanButton = findViewById(R.id.qr_scan_button);
		saveButton = findViewById(R.id.saveItemButton);

		catPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new category comes back through onActivityResult with catRequestCode.
				Intent intent = new Intent(ItemActivity.this, Create_categorie_Activity.class);
				intent.putExtra("mode", "mycat");
				startActivityForResult(intent, catRequestCode);
			}
		});

		catTrashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ItemActivity.this);
				builder.setMessage(R.string.setting_loeschen_wirklich);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletes the selected category by name from mycats, then reloads
								// the spinners keeping the type; the category falls back to "no
								// category".
								String category = catSpinner.getSelectedItem().toString();
								Log.i("DEBUG", "ListHelper | mycatsdeleter()");
								String escapedCategory = category != null ? category.replace("'", "''") : category;
								listDb.database.execSql(ItemActivity.this, "Delete from mycats WHERE name='" + escapedCategory + "'");
								loadSpinners(null, typSpinner.getSelectedItem().toString());
							}
						});

				builder.setNegativeButton(android.R.string.cancel,
						new CancelCatDeleteListener());

				builder.show();
			}
		});

		amountPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds one, but 0 jumps to 2; a whole result loses its decimals, e.g. "0" gives 2,
				// "2.00", then "2", while "1,5" gives "2.50" or "2,50".
				String amountText = amountEdit.getText().toString();

				try {

					float result;

					float value = Float.valueOf(amountText.replace(",", "."));

					if (value == 0) {
						result = value+2;
					}
					else{
						result = value+1;
					}


					// String.format uses the default locale, so the separator may be a point or a
					// comma and both are cut.
					String resultText = String.format("%.2f", result);

					if ((result % 1) == 0){
						int i = resultText.indexOf(".");
						if (i != -1) {
							resultText = resultText.substring(0, i);
						}
						i = resultText.indexOf(",");
						if (i != -1) {
							resultText = resultText.substring(0, i);
						}
					}

					amountEdit.setText(resultText);

				} catch (final java.lang.NumberFormatException e) {
					// An empty or unparsable amount becomes "1".
					amountEdit.setText("1");
				}
			}
		});

		amountMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subtracts one only from values of 1 or more, so the amount never goes below
				// zero; 0.5 stays and shows as "0.50" or "0,50".
				String amountText = amountEdit.getText().toString();

				try {

					float result;

					float value = Float.valueOf(amountText.replace(",", "."));

					if (value >= 1) {
						result = value - 1;
					} else {
						result = value;
					}

					String resultText = String.format("%.2f", result);

					if ((result % 1) == 0) {
						int i = resultText.indexOf(".");
						if (i != -1) {
							resultText = resultText.substring(0, i);
						}
						i = resultText.indexOf(",");
						if (i != -1) {
							resultText = resultText.substring(0, i);
						}
					}

					amountEdit.setText(resultText);

				} catch (final java.lang.NumberFormatException e) {
					// An empty or unparsable amount becomes "0".
					amountEdit.setText("0");
				}
			}
		});

		typPlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Forces the soft keyboard open for the input dialog; it is hidden again on
				// confirm or cancel.
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				AlertDialog.Builder builder = new InputDialogBuilder(ItemActivity.this, getResources()
						.getString(R.string.item_edit_create_type), "", 0,
						null, getResources().getString(R.string.prompt_artikel_text)) {
					@Override
					public boolean confirmInput(String input) {
						// An empty type shows a snackbar; otherwise the type is stored and the
						// spinners reload with it selected and with created_Cat as category, not
						// the current selection.
						if (input.equals("")) {
							BackupUtils.showSnackbar(ItemActivity.this, findViewById(R.id.item_activity_root), null, getResources().getString(R.string.prompt_no_input),
									R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
						} else {
							listDb.saveType(ItemActivity.this, input);
							loadSpinners(created_Cat, input);
						}
						BackupUtils.hideKeyboard(ItemActivity.this);
						return true;
					}
				};
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BackupUtils.hideKeyboard(ItemActivity.this);
					}
				});
				builder.show();
			}
		});

		typTrashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ItemActivity.this);
				builder.setMessage(R.string.setting_loeschen_wirklich);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletes the selected type, then reloads with the current
								// category and no type, so the last used type decides the new
								// selection.
								listDb.deleteType(ItemActivity.this, typSpinner.getSelectedItem().toString());
								loadSpinners(catSpinner.getSelectedItem().toString(), null);
							}
						});

				builder.setNegativeButton(android.R.string.cancel,
						new CancelTypDeleteListener());

				builder.show();
			}
		});

		qrScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The permission request is asynchronous, so the second check runs at once and the
				// scanner opens only if the permission was already granted.
				if (!BackupUtils.hasPermission(ItemActivity.this, Manifest.permission.CAMERA)) {
					BackupUtils.requestPermission(ItemActivity.this, Manifest.permission.CAMERA);
				}
				if (BackupUtils.hasPermission(ItemActivity.this, Manifest.permission.CAMERA)) {
					Intent scanUI = new Intent(ItemActivity.this, Scanner_Activity.class);

					// The scanned code arrives in onActivityResult under scanRequestCode.
					startActivityForResult(scanUI, scanRequestCode);

				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveItem();
			}
		});

		// The same view as nameEdit, used for suggestions of stored item names.
		final AutoCompleteTextView autoComplete = findViewById(R.id.item_name);

		// Names are read off the UI thread; the adapter is set through runOnUiThread, because
		// views may only be touched there.
		Thread t = new Thread() {
			public void run() {
				final List<String> names = listDb.getItemNames(ItemActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LimitedArrayAdapter<String> arrayAdapter = new LimitedArrayAdapter<>(
								ItemActivity.this,
								android.R.layout.simple_list_item_1,
								names);
						autoComplete.setAdapter(arrayAdapter);
					}
				});
			}
		};
		t.start();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android calls this before onResume. The result is shown here, because onResume fills
		// the fields only once; the other fields keep the user's edits. If the screen was
		// recreated, the first onResume fills barcode and created_Cat from the database only while
		// they are still null, so a scanned code or a new category takes precedence.
		if (requestCode == scanRequestCode) {
			if (resultCode == RESULT_OK) {
				// An empty scan or category name is ignored and the field keeps its value.
				if (!data.getStringExtra("result").equals("")) {
					barcode = data.getStringExtra("result");
					barcodeEdit.setText(barcode);
				}
			}
		}
		if (requestCode == catRequestCode) {
			if (resultCode == RESULT_OK) {
				if (!data.getStringExtra("createdCatName").equals("")) {
					Log.i("DEBUG", "createdCatName: " + data.getStringExtra("createdCatName"));
					created_Cat = data.getStringExtra("createdCatName");
					// The chosen type is kept; before the first onResume it is "null" and
					// onResume loads the spinners again.
					loadSpinners(created_Cat, String.valueOf(typSpinner.getSelectedItem()));
				}
			}
		}
	}

	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the layout
		setContentView(R.layout.item_activity);

		Log.i("DEBUG", "StartItemActivity");

		// The "new" extra decides the title here and whether onCreateOptionsMenu adds the delete
		// button.
		if (getIntent().getBooleanExtra("new", false)) {
			isNewItem = true;
		}

		// Set the title of the activity
		if (isNewItem) {
			getSupportActionBar().setTitle(getResources().getString(R.string.my_items_new));
		} else {
			getSupportActionBar().setTitle(getResources().getString(R.string.item_context_bearbeiten));
		}
		getSupportActionBar().setIcon(getResources().getDrawable(android.R.drawable.ic_menu_recent_history));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		settingsHolder.preferences = prefs;

		// lock orientation?
		if (prefs.getBoolean("einstellungen_rotate", true)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// load UI-elements
		init();

	}

	/**
	 * Sets up the action bar buttons
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Only existing items can be deleted.
		if (!isNewItem) {
			MenuItem deleteButton = menu.add("trash");
			deleteButton.setIcon(R.drawable.ic_delete_white_24dp);
			deleteButton.setOnMenuItemClickListener(deleteListener);
			MenuItemCompat.setShowAsAction(deleteButton, MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		MenuItem saveButton = menu.add("save");
		saveButton.setIcon(R.drawable.ic_check_white_24dp);
		saveButton.setOnMenuItemClickListener(saveListener);
		MenuItemCompat.setShowAsAction(saveButton, MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}
    /**
     * Listener for the delete button
     */
    public MenuItem.OnMenuItemClickListener deleteListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ItemActivity.this);
            builder.setMessage(R.string.setting_loeschen_wirklich);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// In list mode only this list's entry is removed, and the main list is
							// brought to the front with the upload flag. Otherwise the item is
							// deleted through ListRepository.
							if (!(listname == null)) {
								Log.i("DEBUG", "ListHelper | DeleteItem()");
								String escapedName = itemname != null ? itemname.replace("'", "''") : itemname;
								String escapedList = listname.replace("'", "''");
								// Removes only the rows of this name in this list, the item itself
								// stays stored.
								listDb.database.execSql(ItemActivity.this, "Delete from main WHERE name='" + escapedName + "' AND list='" + escapedList + "'");
								Intent intent = new Intent(ItemActivity.this, MainListActivity.class);
								// Brings an existing MainListActivity to the front instead of
								// stacking a new one.
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								prefs.edit().putBoolean("FireBaseUploadList", true).apply();
								startActivity(intent);
								finish();
							} else {
								listDb.deleteItem(ItemActivity.this, itemname);
								finish();
							}
                        }
                    });

            builder.setNegativeButton(android.R.string.cancel,
                    new CancelItemDeleteListener());

            builder.show();

            // Returning false passes the click on to onOptionsItemSelected, which does nothing for
            // it.
            return false;
        }
    };

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only home is handled; true is returned for every item.
		switch (item.getItemId()) {
			case android.R.id.home:
				checkChangesAndExit();
				break;
		}
		return true;
	}

	/**
	 * Loads the item data and sets up the UI
	 */
	@Override
	public final void onResume() {
		// The fields are filled from the intent and the change snapshot is taken on the first
		// resume only, so a return from the scanner or the category screen (shown by
		// onActivityResult) keeps the user's edits and the snapshot.
		if (oldName != null) {
			super.onResume();
			return;
		}
		// Load in the item to display
		Log.i("DEBUG", "ItemLoader()");
		Intent i = getIntent();

		itemname = i.getStringExtra("itemname");
		if (!(itemname==null)) {
			// The name is escaped for the myitems query and unescaped again after it, e.g. "Kid's"
			// is queried as "Kid''s" and shown as "Kid's".
			itemname = itemname.replace("'", "''");
		}
		listname = i.getStringExtra("listname");
		itemtyp =  i.getStringExtra("itemtyp");
		// Missing count or price extras read as 0.
		itemcount =  i.getFloatExtra("itemcount", 0);
		itemprice = i.getFloatExtra("itemprice", 0);

		//SQlite command
		Cursor c = itemDb.rawQuery(ItemActivity.this, "select name,last_cat,counttype,price,barcode,buycount from myitems WHERE name='" + itemname + "'");
		// If several rows match, the last one sets last_type and last_price. Column 1 fills
		// created_Cat and column 4 fills barcode, each only while it is still null. last_type takes
		// the counttype column and is used as the type.
		while (c.moveToNext()) {
			if(created_Cat==null) {
				created_Cat = c.getString(1);
			}

			last_type = c.getString(2);
			last_price = c.getFloat(3);
			if (barcode == null) {
				barcode = c.getString(4);
			}
		}
		c.close();

		if (!(itemname == null)) {
			nameEdit.setText(itemname.replace("''", "'"));
			itemname = itemname.replace("''", "'");
		}

		if (!((barcode == null) || (barcode.equals("null")))) {
			barcodeEdit.setText(String.valueOf(barcode));
		}

		if(listname==null){
			// Outside list mode the amount row is hidden, and a stored price other than 0 is
			// shown.
			AmountLayout.setVisibility(View.GONE);
			amountLabel.setVisibility(View.GONE);

			if (!(last_price == 0)) {
				priceEdit.setText(String.valueOf(last_price));
			}

			loadSpinners(created_Cat, last_type);
		} else {
			// String.valueOf of a float always uses a point, so a whole count is cut there: 2.0
			// gives "2", while 2.5 stays "2.5".
			String result = String.valueOf(itemcount);
			if ((itemcount % 1) == 0) {
				result = result.substring(0, result.indexOf("."));
			}

			amountEdit.setText(result);

			if (!(itemprice == 0)) {
				// The price is shown with two decimals in the default locale; saveItem turns a
				// comma back into a point.
				priceEdit.setText(String.format("%.02f", itemprice));
			}


			loadSpinners(created_Cat, itemtyp);

		}

		// Save the current settings, for later compare
		oldName = nameEdit.getText().toString();
		oldCategory = catSpinner.getSelectedItem().toString();
		oldCount = amountEdit.getText().toString();
		oldCode = barcodeEdit.getText().toString();
		oldType = typSpinner.getSelectedItem().toString();
		oldPrice = priceEdit.getText().toString();

		super.onResume();
	}

	@Override
	public final void onBackPressed() {
		// Back also goes through the change check and may ask to save.
		checkChangesAndExit();
	}

}
