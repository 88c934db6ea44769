package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.rarepebble.colorpicker.ColorPickerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import app.list.BackupUtils;
import app.list.ColorChangeListener;
import app.list.KeyboardToggleListener;
import app.list.LimitedArrayAdapter;
import app.list.ListRepository;
import lockpattern.PatternListener;
import patternutils.PatternUtils;

import clouddatabase.CloudDatabase;

/**
 * The main list screen. It handles list rows, suggestions, voice recognition callbacks, the lock
 * screens and cloud upload.
 */
public final class MainListActivity extends AppCompatActivity implements View.OnClickListener,
        ShoppingListAdapter.ShoppingListCallbacks, SuggestionAdapter.ItemActionListener, RecognitionListener, LifecycleObserver {
    public RecyclerView recyclerView;
    public ShoppingListAdapter adapter;
    public ArrayList items;
    public LinearLayoutManager layoutManager2;
    public TextView leeresText;
    public TextView statusText;
    public Dialog currentDialog;
    public Snackbar undoSnackbar;
    public ColorPickerView colorPicker;
    public int selectedColor;
    public int backgroundColor;
    public String currentListName;
    public SharedPreferences preferences;
    public ListRepository listHelper = new ListRepository();
    public boolean enabled = true;
    public Animation animation = null;
    public boolean appActive = true;
    public int retryCount = 0;
    public boolean firebaseSyncPending = false;
    public SpeechRecognizer speechRecognizer = null;
    public boolean isVoiceActive = false;

    public final void showDeleteUndo(final ListItem item, final int iPosition) {
        // Delete undo defaults to on. Strike undo below defaults to off.
        if (preferences.getBoolean("einstellungen_undo_delete", true)) {
            int duration;
            String undoDuration = preferences.getString("einstellungen_undo_duration", "6");
            // The duration is stored as a string in seconds, so "4" gives 4000 ms. Empty or
            // non-numeric text, including " 4", falls back to 6000 ms. "0" gives 0, which Snackbar
            // treats as LENGTH_LONG.
            if (!undoDuration.equals("")) {
                try {
                    duration = Integer.valueOf(undoDuration) * 1000;
                } catch (NumberFormatException e) {
                    duration = 6000;
                }
            } else {
                duration = 6000;
            }
            undoSnackbar =
                    (Snackbar.make(findViewById(R.id.liste_root), item.getName()
                                    + " "
                                    + getResources().getString(R.string.geloescht_text),
                            duration))
                            .setActionTextColor(ContextCompat.getColor(this, R.color.undo_button));
            View view = undoSnackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            int size;
            try {
                // The font size is also stored as a string, in sp. Any parse failure uses 18.
                size = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
            } catch (Exception e) {
                size = 18;
            }
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // Anchoring keeps the snackbar above the ad layout instead of covering it.
            undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
            this.undoSnackbar.setAction(getResources().getString(R.string.snack_undo), new View.OnClickListener() {
                public void onClick(View view) {
                    // The list may have shrunk while the snackbar was showing, so the old index is
                    // clamped. If the item was deleted at 5 and only 3 items remain, it is
                    // re-added at 3, which add() accepts as the end.
                    int position = iPosition > items.size() ? items.size() : iPosition;
                    items.add(position, item);
                    // Type 0 rows get a single insert notification. Any other type re-notifies
                    // every row from 0 to the new size.
                    if (item.getType() == 0) {
                        adapter.notifyItemInserted(position);
                    } else {
                        adapter.notifyItemRangeChanged(0, items.size());
                    }
                    if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                        // Redraws the category row at or before the restored position so it
                        // reflects the restored item.
                        int catIndex = listHelper.findCategoryAtOrBefore(position, items);
                        adapter.notifyItemChanged(catIndex);
                    }
                    // Saved before upload, then the side menu and empty view are refreshed from
                    // the restored list.
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                    uploadList(currentListName);
                    setupSideMenu();
                    updateEmptyView(true);
                }
            });
            this.undoSnackbar.show();
        }
    }

    public final void showStrikeUndo(final ListItem item, final int iPosition, String message) {
        if (preferences.getBoolean("einstellungen_undo_strike", false)) {
            int duration;
            String undoDuration = preferences.getString("einstellungen_undo_duration", "6");
            if (!undoDuration.equals("")) {
                try {
                    duration = Integer.valueOf(undoDuration) * 1000;
                } catch (NumberFormatException e) {
                    duration = 6000;
                }
            } else {
                duration = 6000;
            }
            undoSnackbar =
                    (Snackbar.make(findViewById(R.id.liste_root), item.getName()
                            + " "
                            + message, duration))
                            .setActionTextColor(ContextCompat.getColor(this, R.color.undo_button));
            View view = undoSnackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            int size;
            try {
                size = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
            } catch (Exception e) {
                size = 18;
            }
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
            this.undoSnackbar.setAction(getResources().getString(R.string.snack_undo), new View.OnClickListener() {
                public void onClick(View view) {
                    if (iPosition > items.size()) {
                        items.size();
                    }
                    // Undo flips the strike state instead of restoring a saved value, so it relies
                    // on the item not having been toggled again since.
                    if (item.getStrike()) {
                        item.setStrike(false);
                    } else item.setStrike(true);
                    adapter.notifyDataSetChanged();
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                    uploadList(currentListName);
                    setupSideMenu();
                    updateEmptyView(true);
                }
            });
            this.undoSnackbar.show();
        }
    }

    // region Voice input via Dialog
    // Voice recording intent
    public final void startVoiceInput2() {
        try {
            // There are two paths. One hands off to the system recognizer activity and returns a
            // result under request code 1. The other runs the in-app dialog with a
            // SpeechRecognizer and needs RECORD_AUDIO.
            if (preferences.getBoolean("einstellungen_system_default_voice_recognition", false)) {
                Intent intent =
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Preferring the system language only passes a preference. Otherwise the chosen
                // language is forced through EXTRA_LANGUAGE.
                if (preferences.getBoolean("einstellungen_voice_prefer_system_language", true)) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.getDefault().toString());
                } else {
                    String lang = preferences.getString("einstellungen_voice_language", Locale.getDefault().toString());
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
                }
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The prompt shows the separator that splitAndAddItems will split on.
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.recognizer_text_mehrere)
                        + "\n" + getResources().getString(R.string.einstellungen_separator_text) + ": " + preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)));
                startActivityForResult(intent, 1);
            } else {
                if (!BackupUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO))
                    BackupUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO);

                // Checked again instead of assumed, since the request above may not grant it.
                // Without the permission no dialog opens.
                if (BackupUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Cleared before each new session.
                    isVoiceActive = false;
                    currentDialog = new Dialog(this, R.style.DialogVoiceRec);
                    currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    currentDialog.setCancelable(true);
                    currentDialog.setContentView(R.layout.voice_recognition_activity);
                    currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            // Cancelling resets the retry counter and tears down the recognizer.
                            // Failures there are swallowed so closing the dialog never throws.
                            retryCount = 0;
                            if (speechRecognizer != null) {
                                try {
                                    speechRecognizer.stopListening();
                                    speechRecognizer.cancel();
                                    speechRecognizer.destroy();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    currentDialog.show();
                    ((ImageView) currentDialog.findViewById(R.id.mic)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mic toggles the session. With no recognizer it starts one.
                            // Otherwise it stops listening so the recorded speech is processed.
                            if (speechRecognizer == null) {
                                startVoiceInput();
                            } else {
                                speechRecognizer.stopListening();
                            }
                        }
                    });
                    startVoiceInput();
                }
            }
        } catch (ActivityNotFoundException a) {
            retryCount = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGoogleMissingDialog();
                }
            });
        }
    }
    // endregion

    // region Dialogs
    // Create or edit a category
    public final void showCategoryDialog(final String aktion, final int categoryColor, final String categoryName, final int categoryItemID) {
        final Dialog dialog = new Dialog(this, R.style.DialogStandard);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.create_categorie_activity);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final EditText titleField = (EditText) dialog.findViewById(R.id.categorie_title);
        final TextView colorView = (TextView) dialog.findViewById(R.id.background_color);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_cat);
        // A new category starts with a random color. The edit branch below overwrites it with the
        // category's own color.
        selectedColor = listHelper.randomColor();
        colorView.setBackgroundColor(selectedColor);
        // Same view as titleField, so the item-click listener below reads the suggestion just
        // chosen.
        AutoCompleteTextView tvCatTitle = (AutoCompleteTextView) dialog.findViewById(R.id.categorie_title);
        ArrayList categories = listHelper.getCategories(this);
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories);
        tvCatTitle.setAdapter(catAdapter);
        tvCatTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an existing category adopts its stored color instead of the random one.
                int catColor = listHelper.getCategoryColor(MainListActivity.this, titleField.getText().toString());
                selectedColor = catColor;
                colorView.setBackgroundColor(catColor);
            }
        });
        titleField.requestFocus();
        if (aktion.equals("edit")) {
            titleField.setText(categoryName);
            selectedColor = categoryColor;
            colorView.setBackgroundColor(categoryColor);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot of the current color so the picker opens on it.
                final int aktuelleFarbe = selectedColor;
                final TextView selectionView = colorView;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainListActivity.this, R.style.alert_style));
                builder.setView(getLayoutInflater().inflate(R.layout.color_picker_dialog, null));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(android.R.string.ok),
                        new ColorChangeListener(MainListActivity.this, selectionView));
                builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                        new KeyboardToggleListener(MainListActivity.this));
                AlertDialog dialog = builder.create();
                dialog.show();
                Log.i("DEBUGCOLOR", "" + aktuelleFarbe);
                // The picker view only exists once the dialog has been shown, so it is looked up
                // after show().
                colorPicker = (ColorPickerView) dialog.findViewById(R.id.colorpickerview);
                colorPicker.setColor(aktuelleFarbe);
            }
        });

        Button createButton = (Button) dialog.findViewById(R.id.create_button);
        createButton.setOnClickListener(new CreateCategoryClickListener(this, titleField, aktion, categoryName, categoryItemID, dialog));
        dialog.show();
    }

    public final void animateColorTransition(int prevFilter, int currentFilter, TransitionDrawable colorDrawableOne, TransitionDrawable colorDrawableTwo, TransitionDrawable colorDrawableThree, TransitionDrawable colorDrawableFour) {
        // Filters 1 to 4 each own one drawable, and 0 means none. When the filter is unchanged
        // nothing runs, so no drawable is reversed without first being started. Values outside 0
        // to 4 are ignored.
        if (prevFilter != currentFilter) {
            switch (currentFilter) {
                case 1:
                    colorDrawableOne.startTransition(1000);
                    break;
                case 2:
                    colorDrawableTwo.startTransition(1000);
                    break;
                case 3:
                    colorDrawableThree.startTransition(1000);
                    break;
                case 4:
                    colorDrawableFour.startTransition(1000);
                    break;
            }
            switch (prevFilter) {
                case 0:
                    break;
                case 1:
                    colorDrawableOne.reverseTransition(1000);
                    break;
                case 2:
                    colorDrawableTwo.reverseTransition(1000);
                    break;
                case 3:
                    colorDrawableThree.reverseTransition(1000);
                    break;
                case 4:
                    colorDrawableFour.reverseTransition(1000);
                    break;
            }
        }
    }
    // endregion

    public final void uploadList(String listName) {
        // Uploads only lists marked as synced, and only while signed in. Otherwise the call does
        // nothing.
        if (listHelper.isListSynced(this, listName)) {
            if (isLoggedIn()) {
                Log.i("FIREBASESYNC", "Upload List: " + listName);
                ArrayList<ListItem> list = new ArrayList<>();
                if (currentListName == listName) {
                    list.addAll(items);
                } else {
                    list.addAll(listHelper.getListItems(this, listName));
                }
                // setValue replaces the whole node under the user's "lists" child with this list.
                CloudDatabase.getInstance().getRootReference().child(FirebaseAuth.getInstance().f.N()).child("lists").child(listName).setValue(list);
                // Set only after an upload has been issued.
                firebaseSyncPending = true;
            }
        }
    }

    // region Prompt Dialog
    public final void showInputPrompt() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        View promtView = (View) inflater.inflate(R.layout.input_prompt, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStandard);
        builder.setView(promtView);

        final EditText inputEdit = (EditText) promtView.findViewById(R.id.input_prompt_edit);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.DialogInputTextSize));
        builder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String[] parts;
                // Blank or whitespace-only input adds nothing, but the keyboard is still hidden.
                if ((!inputEdit.getText().toString().equals("")) && (!inputEdit.getText().toString().trim().isEmpty())) {
                    // Defaults to one item per line. When off, the whole text becomes a single
                    // item.
                    if (preferences.getBoolean("einstellungen_new_line_seperator", true)) {
                        parts = inputEdit.getText().toString().split("\n");
                    } else {
                        parts = new String[]{inputEdit.getText().toString()};
                    }
                    List<String> enteredList = Arrays.asList(parts);
                    addItemsFromInput(enteredList);
                }
                BackupUtils.hideKeyboard(MainListActivity.this);
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling also resets the retry counter.
                        retryCount = 0;
                        BackupUtils.hideKeyboard(MainListActivity.this);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();

        // Zeigt Dialog oben an
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.show();

        // The same view as inputEdit. The adapter is attached after show() and offset 65 dp so the
        // suggestions drop below the field.
        AutoCompleteTextView text = (AutoCompleteTextView) dialog.findViewById(R.id.input_prompt_edit);
        text.setAdapter(new LimitedArrayAdapter<>(this, R.layout.autocomplete_list_item, listHelper.getItemNames(this)));
        text.setDropDownVerticalOffset(BackupUtils.dpToPx(65.0F));
        text.setHint(getResources().getString(R.string.prompt_artikel_text));
    }
    // endregion

    // region Helper
    // Spracheingabe trennen
    public final void splitAndAddItems(ArrayList<String> results) {
        // Recognizer results come ordered by confidence, so only the best guess is used. The list
        // must not be empty.
        String winner = results.get(0);
        // Split the recognized text at the configured separator
        String separator = preferences.getString("einstellungen_separator", this.getResources().getString(R.string.einstellungen_standard_separator)).trim();
        List<String> resultList;
        // A plus sign is a regex metacharacter, so it goes into the character class "[ + ]", and
        // every single space or plus becomes a split point. "brown bread+milk" yields three parts.
        if (separator.equals("+")) {
            resultList = Arrays.asList(winner.split("[ " + separator + " ]"));
        } else {
            // Other separators must stand between single spaces and are read as a regex. With
            // "und", "Milch und Eier" gives "Milch" and "Eier", but "Milchund Eier" stays whole.
            resultList = Arrays.asList(winner.split(" " + separator + " "));
        }
        addItemsFromInput(resultList);
    }
    // endregion

    public final void showLockScreens() {
        if (preferences.getBoolean("einstellungen_pattern_aktiviert", false)) {
            // The pattern lock applies only when enabled and a pattern is stored. The dialog is
            // not cancelable, so only a matching pattern dismisses it.
            if (!preferences.getString("einstellungen_pattern", "").isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.FullscreenAlertDialogStyle);

                View view = MainListActivity.this.getLayoutInflater().inflate(R.layout.pattern_dialog, null);
                builder.setCancelable(false);
                builder.setView(view);

                final AlertDialog patternDialog = builder.create();

                final PatternLockView patternView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);

                PatternListener mPatternLockViewListener = new PatternListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress() {
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        // A null pattern is ignored. Otherwise its string form must equal the
                        // stored one exactly.
                        if (pattern != null) {
                            if (PatternUtils.patternToString(patternView, pattern).equals(preferences.getString("einstellungen_pattern", ""))) {
                                patternDialog.dismiss();
                            } else {
                                BackupUtils.showSnackbar(MainListActivity.this, patternDialog.findViewById(R.id.pattern_dialog_root), null, getResources().getString(R.string.einstellungen_pattern_dont_match), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                                patternView.j();
                            }
                        }
                    }

                    @Override
                    public void onCleared() {
                    }
                };
                patternView.C.add(mPatternLockViewListener);
                patternDialog.show();
            }
        }
        // Independent of the pattern lock. When both are on, the biometric splash opens on top of
        // the pattern dialog.
        if (preferences.getBoolean("einstellungen_bio_aktiviert", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.FullscreenAlertDialogStyle);

            View view = MainListActivity.this.getLayoutInflater().inflate(R.layout.splash_activity, null);
            builder.setCancelable(false);
            builder.setView(view);

            // The non-cancelable splash covers the list until authentication succeeds.
            final AlertDialog splashDialog = builder.create();
            splashDialog.show();

            Executor executor = ContextCompat.getMainExecutor(MainListActivity.this);
            BiometricPrompt prompt = new BiometricPrompt(MainListActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // An error, including the user cancelling, closes the activity.
                    MainListActivity.this.finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A single failed attempt also closes the activity.
                    MainListActivity.this.finish();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    splashDialog.dismiss();
                }
            });
            BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getResources().getString(R.string.einstellungen_bio_title))
                    .setSubtitle(getResources().getString(R.string.einstellungen_bio_text))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                            | BiometricManager.Authenticators.DEVICE_CREDENTIAL);

            prompt.authenticate(promptInfo.build());
        }
    }
}
