package com.jalmetra.einkaufszettelmitspracheingabepro;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.BackupUtils;
import app.list.ItemModel;
import app.list.ListRepository;
import app.list.ListValueEventRunnable;
import app.list.SlideLeftAnimationListener;
import app.list.SlideRightAnimationListener;
import java.util.ArrayList;
import java.util.List;

public final class MainListActivity extends AppCompatActivity
		implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, SuggestionAdapter.ItemActionListener, RecognitionListener, LifecycleObserver {

	public int touchUpX;
	public int touchDownY;
	public int touchDownX;
	public int touchUpY;
	public Menu optionsMenu;
	public boolean firebaseSyncPending = false;
	public SpeechRecognizer speechRecognizer = null;
	public boolean isVoiceActive = false;
	public boolean appActive = true;
	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	public Parcelable listScrollState = null;
	public ItemTouchHelper itemTouchHelper;
	public ArrayList items;
	public ListRepository listHelper = new ListRepository();
	public String currentListName;
	public TextView pickerAnchor;
	public boolean enabled = true;
	public Animation animation = null;
	public List<ItemModel> itemModels;
	public SharedPreferences preferences;
	public int mode = 0;
	public int retryCount = 0;
	public String backgroundPath;
	public Dialog currentDialog;
	public int backgroundColor;
	public DrawerLayout drawerLayout;
	public DrawerToggle drawerToggle;

	public MenuItem.OnMenuItemClickListener barcodeMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			toggleRightMenu();
			// Returning false leaves the item unconsumed, so the framework can still pass it on to
			// onOptionsItemSelected.
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener copyMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			showContextMenu(menuAnchor, "list_picker_copy");
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener moveMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			showContextMenu(menuAnchor, "list_picker_move");
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener addItemMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			startManualInput();
			// Returning true consumes the click, unlike the other menu listeners.
			return true;
		}
	};

	public MenuItem.OnMenuItemClickListener micMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			startVoiceInput2();
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {

		optionsMenu = menu;
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerToggle = new DrawerToggle(this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		final TextView titleTextView = findViewById(R.id.actionbar_title_text);
		titleTextView.setText(currentListName);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setOnClickListener(new NoOpViewClickListener());
		titleTextView.setOnLongClickListener(new ConsumeLongClickListener());
		final TextView view2 = titleTextView;
		final MainListActivity context = this;
		titleTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, @NonNull MotionEvent event) {
				boolean eventConsumed = false;
				final Animation[] animations = {null}; // shared with the animation listener
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownY = Math.round(event.getY());
					touchDownX = Math.round(event.getX());
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touchUpY = Math.round(event.getY());
					touchUpX = Math.round(event.getX());
					// A vertical drag of more than 40 dp on the title toggles the right menu. At a
					// density of 2.0 that means more than 80 px between touch-down and touch-up.
					if (Math.abs(touchUpY - touchDownY) > (int) (40 * getResources().getDisplayMetrics().density)) {
						if (Math.abs(touchUpY - touchDownY) > 0) {
							toggleRightMenu();
							eventConsumed = true;
						}
					} else if (itemModels.size() > 1) {
						int direction = Math.abs(touchDownX - touchUpX);
						if (touchDownX > touchUpX) { // from right to left
							// A horizontal move of more than 20 dp counts as a swipe. Shorter
							// moves fall through to the context menu below.
							if (direction > 20 * getResources().getDisplayMetrics().density) {
								int currentListIndex = 0;
								// If no list matches currentListName, the index stays 0. If names
								// repeat, the last match wins.
								for (int i = 0; i < itemModels.size(); i++) {
									if (itemModels.get(i).name.equals(currentListName)) {
										currentListIndex = i;
									}
								}
								int newListIndex = 0;
								if (itemModels.size() > 1) {
									// Swiping right to left moves to the next list and wraps
									// around. With 3 lists, index 2 goes to 0.
									if (currentListIndex == itemModels.size() - 1) {
										newListIndex = 0;
									} else {
										newListIndex = currentListIndex + 1;
									}
								}
								animations[0] = AnimationUtils.loadAnimation(context, R.anim.slide_left);
								view2.startAnimation(animations[0]);
								// The listener gets the same one-element array, so it can read the
								// animation stored in it after this handler returns.
								animations[0].setAnimationListener(new SlideRightAnimationListener(context, view2, newListIndex, animations));
								// currentListName must be updated before openList and
								// setupSideMenu, because both work on the newly selected list.
								currentListName = itemModels.get(newListIndex).name;
								openList(currentListName);
								setupSideMenu();
								if (!enabled) {
									toggleRightMenu();
								}
								eventConsumed = true;
							}
						} else { // from left to right
							if (direction > 20 * getResources().getDisplayMetrics().density) {
								int currentListIndex = 0;
								for (int i = 0; i < itemModels.size(); i++) {
									if (itemModels.get(i).name.equals(currentListName)) {
										currentListIndex = i;
									}
								}
								int newListIndex = 0;
								if (itemModels.size() > 1) {
									// Swiping left to right moves to the previous list and wraps
									// around. With 3 lists, index 0 goes to 2.
									if (currentListIndex == 0) {
										newListIndex = itemModels.size() - 1;
									} else {
										newListIndex = currentListIndex - 1;
									}
								}
								animations[0] = AnimationUtils.loadAnimation(context, R.anim.slide_right);
								view2.startAnimation(animations[0]);
								animations[0].setAnimationListener(new SlideLeftAnimationListener(context, view2, newListIndex, animations));
								currentListName = itemModels.get(newListIndex).name;
								openList(currentListName);
								setupSideMenu();
								if (!enabled) {
									toggleRightMenu();
								}
								eventConsumed = true;
							}
						}
					}
					// A touch-up that was neither a vertical drag nor a swipe opens the "list"
					// context menu.
					if (!eventConsumed) {
						showContextMenu(v, "list");
					}
				}
				// Always returns false, so the click and long-click listeners set above still
				// receive the event.
				return false;
			}
		});
		Log.i("DEBUG", "ListHelper | listhascheckeditems()");
		// The action bar depends on whether any item is checked. Checked items get move, copy and
		// delete actions; otherwise the add, mic and barcode actions are shown.
		boolean hasCheckedItems = false;
		for (int i = 0; i < items.size(); i++) {
			if (((ListItem) items.get(i)).getChecked()) {
				hasCheckedItems = true;
				break;
			}
		}
		// With the material mic preference off, both add and mic actions are shown. With it on,
		// only the mode not chosen as the float input mode is shown.
		if (!hasCheckedItems) {
			if (!preferences.getBoolean("einstellungen_material_mic", false)) {
				MenuItem addItemMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				addItemMenuItem.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
				addItemMenuItem.setOnMenuItemClickListener(addItemMenuListener);
				MenuItemCompat.setShowAsAction(addItemMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

				MenuItem micMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				micMenuItem.setIcon(R.drawable.mic);
				micMenuItem.setOnMenuItemClickListener(micMenuListener);
				MenuItemCompat.setShowAsAction(micMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			} else {
				if (preferences.getString("einstellungen_float_inputmode", "voice").equals("manually")) {
					MenuItem micMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
					micMenuItem.setIcon(R.drawable.mic);
					micMenuItem.setOnMenuItemClickListener(micMenuListener);
					MenuItemCompat.setShowAsAction(micMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				} else {
					MenuItem addItemMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
					addItemMenuItem.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
					addItemMenuItem.setOnMenuItemClickListener(addItemMenuListener);
					MenuItemCompat.setShowAsAction(addItemMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				}
			}
			if (preferences.getBoolean("einstellungen_barcode", false)) {

				MenuItem barcodeMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				barcodeMenuItem.setIcon(R.drawable.barcode_icon_hell);
				barcodeMenuItem.setOnMenuItemClickListener(barcodeScanListener);
				MenuItemCompat.setShowAsAction(barcodeMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		} else {
			MenuItem moveMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			moveMenuItem.setIcon(android.R.drawable.ic_menu_set_as);
			moveMenuItem.setOnMenuItemClickListener(moveMenuListener);
			MenuItemCompat.setShowAsAction(moveMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			MenuItem copyMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			copyMenuItem.setIcon(R.drawable.copy);
			copyMenuItem.setOnMenuItemClickListener(copyMenuListener);
			MenuItemCompat.setShowAsAction(copyMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			MenuItem deleteMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
			deleteMenuItem.setOnMenuItemClickListener(deleteMenuListener);
			MenuItemCompat.setShowAsAction(deleteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		// The dots item is added in every state and comes last, so it always sits at the end of
		// the action bar.
		MenuItem barcodeMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
		barcodeMenuItem.setIcon(R.drawable.dots);
		barcodeMenuItem.setOnMenuItemClickListener(barcodeMenuListener);
		MenuItemCompat.setShowAsAction(barcodeMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroy() {
		// Runs the same pause handling as onPause before the activity is torn down.
		onAppPause();
		super.onDestroy();
	}

	@Override
	public void onEndOfSpeech() {
		// currentDialog must be the voice dialog here, or this lookup has no progress bar to find.
		ProgressBar progressBar = currentDialog.findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(false);
	}

	@Override
	public void onError(int error) {
		String message;

		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
				message = getResources().getString(R.string.voice_error_audio);
				break;
			case SpeechRecognizer.ERROR_CLIENT:
				message = getResources().getString(R.string.voice_error_client);
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				message = getResources().getString(R.string.voice_error_network);
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				message = getResources().getString(R.string.voice_error_network_timeout);
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				// No match, speech timeout and unknown codes all map to the same no-input message.
				// The retry check below depends on that.
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				message = getResources().getString(R.string.voice_error_busy);
				break;
			case SpeechRecognizer.ERROR_SERVER:
				message = getResources().getString(R.string.voice_error_server);
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				message = getResources().getString(R.string.voice_error_permission);
				break;
			default:
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
		}
		Log.d("DEBUG", "FAILED " + message);

		TextView textView2 = currentDialog.findViewById(R.id.error_text);
		ProgressBar p = currentDialog.findViewById(R.id.progressBar1);
		textView2.setText(message);
		textView2.setVisibility(View.VISIBLE);
		textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView hinttext = currentDialog.findViewById(R.id.textView5);
		hinttext.setVisibility(View.GONE);
		TextView bottomhinttext = currentDialog.findViewById(R.id.separator_text);
		bottomhinttext.setVisibility(View.GONE);
		p.setVisibility(View.INVISIBLE);
		// The recognizer is stopped, cancelled and destroyed, then set to null. Any later voice
		// start must therefore create a new one.
		if (speechRecognizer != null) {
			try {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
			} catch (IllegalArgumentException ex) {
			}
		}
		speechRecognizer = null;
		// Only the no-input message keeps retryCount. Every other error resets it to 0.
		if (!message.equals(getResources().getString(R.string.misc_voice_no_input))) {
			retryCount = 0;
		}
		// Resets the flag so that the next onResults is processed.
		isVoiceActive = false;
	}

	@Override
	public void onNewIntent(@NonNull Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onPostResume reads the extras of the newest intent.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Let the navigation drawer toggle handle the item first
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPartialResults(@NonNull Bundle partialResults) {
		Log.i("DEBUG", "onPartialResults");
		ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (matches != null) {
			TextView textView = currentDialog.findViewById(R.id.partialresult_text);
			// Shows only the last partial match, with the configured separator replaced by a
			// comma.
			textView.setText(matches.get(matches.size() - 1).replace(preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)), ","));
		}
	}

	@Override
	public void onPause() {
		onAppPause();
		super.onPause();
	}

	@Override
	@SuppressLint("WrongConstant")
	public void onPostResume() {
		Log.i("DEBUG", "onPostResume");
		Bundle i = getIntent().getExtras();
		if (i != null) {
			if (i.containsKey("mic_start")) {
				List<String> keys = listHelper.getListNames(this);
				// The voice dialog starts at once when the widget-start preference is off or there
				// is at most one list. Otherwise the user picks a list first.
				if (!preferences.getBoolean("einstellungen_widget_start", true) || keys.size() <= 1) {
					startVoiceInput2();
				} else {
					// Posting to the RecyclerView delays the picker until the view is attached,
					// because pickerAnchor needs a laid-out window.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							showContextMenu(pickerAnchor, "list_picker");
						}
					});
				}
				// Each extra is removed once it is handled, so a later resume with the same intent
				// does not repeat the action or message.
				getIntent().removeExtra("mic_start");
			}
			ArrayList<String> ings = i.getStringArrayList("AddItems");
			if (ings != null) {
				addItemsFromInput(ings);
				getIntent().removeExtra("AddItems");
			}
			if (i.containsKey("ShowMessageGreen")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageGreen"),
						R.color.snackbar_green, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageGreen");
			}
			if (i.containsKey("ShowMessageRed")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageRed"),
						R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageRed");
			}
			if (i.containsKey("ShowMessageBlue")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageBlue"),
						R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageBlue");
			}
		}
		// An upload runs only while the FireBaseUploadList preference is true. firebaseSyncPending
		// is set afterwards.
		if (preferences.getBoolean("FireBaseUploadList", false)) {
			Log.i("FIREBASESYNC", "UploadList onPostResume");
			uploadList(currentListName);
			androidx.core.app.a_2.a(preferences, "FireBaseUploadList", false);
			firebaseSyncPending = true;
		}

		if (isLoggedIn()) {
			// Starts one thread per synced list name. An empty name list starts none.
			ArrayList<String> names = listHelper.getSyncedListNames(this);
			for (String str : names) {
				new Thread(new ListValueEventRunnable(this, str)).start();
			}
		}
		// Restores the saved scroll position only if one was stored. Otherwise the list keeps its
		// default position.
		if (listScrollState != null) {
			layoutManager.onRestoreInstanceState(listScrollState);
		}
		super.onPostResume();
	}

	@Override
	public void onReadyForSpeech(@NonNull Bundle speechdata) {
		ProgressBar progressBar = currentDialog.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
	}

	@Override
	public void onResults(@NonNull Bundle results) {
		// Results are handled only while isVoiceActive is false. Setting it to true afterwards
		// makes a repeated results callback do nothing until onError resets it.
		if (!isVoiceActive) {
			Log.i("DEBUG", "onResults");
			ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (voiceResults != null) {
				splitAndAddItems(voiceResults);
			}
			// The dialog is dismissed only if it is still showing. Any exception from dismiss is
			// ignored.
			if (currentDialog.isShowing()) {
				try {
					currentDialog.dismiss();
				} catch (Exception ex) {
				}
			}
			isVoiceActive = true;
		}
	}

}
