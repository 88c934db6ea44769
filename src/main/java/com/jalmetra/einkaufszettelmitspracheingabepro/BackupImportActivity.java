/*
 * Restores a backup zip into the app's ekz_db database file and its default SharedPreferences, and
 * lists, selects and deletes stored backups. The zip comes from one of three places: the launching
 * intent, the system document picker, or the backups found in the ShoppingListBackup folder under
 * the public Documents directory. Each backup in that folder is shown as a radio button whose tag
 * is its file name. importBackup runs the restore through BackupUtils.unzip, copyDatabase and
 * importSettings, then opens MainListActivity. The checked radio button is shared state: it
 * decides whether the options menu shows the delete item and which file that item removes.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.list.BackupImportClickListener;
import app.list.BackupImportRadioListener;
import app.list.BackupUtils;
import list.ChooseFileClickListener;
import app.list.DbAgent;

public class BackupImportActivity extends AppCompatActivity {

    /**
     * Allow-list for resolveClass in importSettings: only these class names may appear in
     * settings.ekz, so the stream can yield a map of plain preference values and nothing else.
     * Number is listed because deserializing an Integer, Long or Float also resolves the
     * descriptor of their serializable superclass Number.
     */
    private static final List<String> SETTINGS_CLASSES = Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float");

    /**
     * Request code passed to the document picker; onActivityResult imports only results that carry
     * this value.
     */
    public int importRequestCode = 2;
    public SharedPreferences preferences;
    public Menu menu;
    public FirebaseAnalytics analytics;
    public RadioGroup backupRadioGroup;
    public TextView emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_import_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_backup_import));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);
        backupRadioGroup = findViewById(R.id.backups_radio_group);
        emptyView = findViewById(R.id.nothing_here_view);

        // Defaults to true, so portrait is locked unless the einstellungen_rotate preference was
        // turned off.
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // A zip already picked in the backup settings (PreferencesBackupFragment) comes as the
        // intent data and is restored at once.
        // From Android 10 the picker opens at once and the list buttons and radio listener are
        // never wired. EXTRA_INITIAL_URI is only a starting-folder hint for the picker.
        if (getIntent().getData() != null) {
            importBackup(getIntent().getData());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments%2FShoppingListBackup");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            intent.setType("application/zip");
            // The picker's result arrives in onActivityResult, which hands the chosen zip's Uri to
            // importBackup.
            startActivityForResult(intent, importRequestCode);
        } else {
            findViewById(R.id.choose_file_button).setOnClickListener(new ChooseFileClickListener(this));
            findViewById(R.id.backup_import_buttton).setOnClickListener(new BackupImportClickListener(this));
            backupRadioGroup.setOnCheckedChangeListener(new BackupImportRadioListener(this));
            // Only this path fills the radio group from the backup folder; the other two paths
            // leave the list unbuilt.
            loadBackupList();
        }
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker returns a code other than RESULT_OK, so nothing is imported.
        if (resultCode == Activity.RESULT_OK && requestCode == importRequestCode) {
            importBackup(resultData.getData());
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Restore order: unzip into the backup folder, copy the extracted ekz_db over the app
     * database, then replace all preferences from settings.ekz. Each step runs only if the
     * previous one succeeded. A failed settings import leaves the already copied database in
     * place. deleteSettingsFiles runs whether or not the settings import worked, and also on
     * an exception.
     */
    public final void importBackup(Uri uri) {
        try {
            // unzip extracts into the same folder that the next two steps read ekz_db and
            // settings.ekz from; a false result stops the chain with the red error snackbar.
            if(BackupUtils.unzip(this, uri, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ShoppingListBackup")) {
                if(copyDatabase(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ShoppingListBackup" + File.separator + "ekz_db")) {
                    boolean success = importSettings(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ShoppingListBackup" + File.separator + "settings.ekz");
                    BackupUtils.deleteSettingsFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+"/ShoppingListBackup");
                    if(success) {
                        // The snackbar appends the Uri's path so the message names the file that
                        // was imported.
                        BackupUtils.showSnackbar(this, findViewById(R.id.backup_import_root), null, getResources().getString(R.string.einstellungen_import_ok) + " (" + uri.getPath() + ")", R.color.snackbar_green, getResources().getInteger(R.integer.snackbar_long));
                        BackupUtils.logEvent(analytics, preferences, "settings_backup_import_success", null);

                        // Open the restored database once and close it again
                        DbAgent dbAgent = new DbAgent();
                        // Only the side effect matters: the returned rows are ignored, and the
                        // cursor, the database and the helper are each closed so none of them
                        // still holds the freshly copied file when MainListActivity opens.
                        Cursor cursor = dbAgent.rawQuery(this, "SELECT name FROM main WHERE name='alibiItem'");
                        cursor.close();
                        android.util.Log.i("DEBUG", "DBAgent close");
                        dbAgent.database.close();
                        dbAgent.helper.close();

                        try {
                            // Writes the running app's versionName under app_version, overwriting
                            // any app_version that importSettings just restored from the backup.
                            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            preferences.edit().putString("app_version", versionName).apply();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The main list is started on top without finish(), so this activity stays
                        // in the back stack.
                        startActivity(new Intent(this, MainListActivity.class));
                    } else {
                        BackupUtils.showSnackbar(this, findViewById(R.id.backup_import_root), null, getResources().getString(R.string.einstellungen_import_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                        BackupUtils.logEvent(analytics, preferences, "settings_backup_import_error", null);
                    }
                } else {
                    BackupUtils.showSnackbar(this, findViewById(R.id.backup_import_root), null, getResources().getString(R.string.einstellungen_import_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    BackupUtils.logEvent(analytics, preferences, "settings_backup_import_error", null);
                }
            } else {
                BackupUtils.showSnackbar(this, findViewById(R.id.backup_import_root), null, getResources().getString(R.string.einstellungen_import_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                BackupUtils.logEvent(analytics, preferences, "settings_backup_import_error", null);
            }
        } catch (Exception e) {
            // Any exception from the chain lands here; the extracted files are still cleaned up
            // and the exception message goes to the analytics event under the key error.
            BackupUtils.showSnackbar(this, findViewById(R.id.backup_import_root), null, getResources().getString(R.string.einstellungen_export_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
            e.printStackTrace();
            BackupUtils.deleteSettingsFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)+"/ShoppingListBackup");
            Bundle b = new Bundle();
            b.putString("error", e.getMessage());
            BackupUtils.logEvent(analytics, preferences, "settings_backup_import_error", b);
        }
    }

    /**
     * Overwrites the app's ekz_db with the file at source. FileOutputStream truncates the target,
     * so a smaller backup leaves no old bytes behind. The target is the app's own database path.
     * Any exception, such as a missing source, yields false.
     */
    public final boolean copyDatabase(String source) {
        try {
            // getDatabasePath gives the app-private path of ekz_db; FileOutputStream creates the
            // file if it does not exist yet.
            File currentDB = getDatabasePath("ekz_db");
            File backupDB = new File(source);

            // Both channels are closed also when opening the target or the copy throws.
            try (FileChannel src = new FileInputStream(backupDB).getChannel();
                 FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                // Copies src.size() bytes into the truncated target starting at position 0, so an
                // empty backup file yields an empty database file.
                dst.transferFrom(src, 0, src.size());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public final boolean importSettings(String fileName) {
        try {
            android.util.Log.i("DEBUG", "Import: " + fileName);
            // The anonymous subclass checks each class descriptor before loading it; a name
            // outside SETTINGS_CLASSES throws InvalidClassException, which the outer catch turns
            // into false.
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(fileName)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!SETTINGS_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                    }
                    return super.resolveClass(desc);
                }
            };
            SharedPreferences.Editor prefEdit = preferences.edit();
            // clear() only marks the editor and nothing changes until apply(). If readObject or
            // the cast throws, apply() is never reached and the current preferences stay as they
            // were. When apply() does run, the clear is performed before the puts.
            prefEdit.clear();
            // The file must hold one serialized Map from preference key to value. Another allowed
            // object, such as a bare HashSet, fails the cast and the import returns false.
            Map<String, Object> entries = (Map<String, Object>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Each value is written back with the putter for its runtime type, so an Integer
                // stays an int preference; values of any other type, such as sets, are not
                // written, so those keys are absent after the clear.
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
            }
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so later reads in importBackup already see the imported values.
            prefEdit.apply();
            input.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void loadBackupList(){

        // The check is cleared before the buttons are removed so the group reports no checked id;
        // clearCheck also fires the change listener with -1, and onCreateOptionsMenu then adds no
        // delete item.
        if (backupRadioGroup.getCheckedRadioButtonId() != -1) {
            backupRadioGroup.clearCheck();
        }
        backupRadioGroup.removeAllViews();

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ShoppingListBackup";
        File directory = new File(path);
        // listFiles returns null when the folder is missing or unreadable, which leaves the group
        // empty and makes emptyView visible.
        File[] files = directory.listFiles();

        if (files != null) {
            // Walks the array from the last entry to the first, so the buttons appear in the
            // reverse of the order listFiles returned; every entry gets a button, whatever its
            // type.
            for (int i = files.length-1; i>=0; i--) {
                File file = files[i];

                Date lastModDate = new Date(file.lastModified());
                Format formater = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                int spaceInKB = 0;
                try {
                    // Decimal kilobytes rounded to the nearest whole number: 2600 bytes gives 2.6,
                    // shown as 3 kb, and anything under 500 bytes shows 0 kb; if Files.size fails,
                    // the label keeps 0.
                    spaceInKB = Math.round(Files.size(Paths.get(file.getPath())) / 1000f);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String spaceString = spaceInKB + " kb";

                RadioButton rb = new RadioButton(this);
                // The tag keeps the bare file name; the delete handler joins it with the backup
                // folder to rebuild the full path.
                rb.setTag(file.getName());
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                rb.setPadding(BackupUtils.dpToPx(8f), BackupUtils.dpToPx(8f), BackupUtils.dpToPx(8f), BackupUtils.dpToPx(8f));
                // The fromHtml overload with a mode flag exists from API 24; older devices use the
                // one-argument form for the same bold name, date and size lines.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rb.setText(Html.fromHtml("<b><font color=\"#01579B\">"+file.getName()+"</font></b><br><b>" + getResources().getString(R.string.einstellungen_backup_import_date) + ": </b>" + formater.format(lastModDate.getTime()) + "<br><b>" + getResources().getString(R.string.einstellungen_backup_import_filesize) + ": </b>" + spaceString, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rb.setText(Html.fromHtml("<b><font color=\"#01579B\">"+file.getName()+"</font></b><br><b>" + getResources().getString(R.string.einstellungen_backup_import_date) + ": </b>" + formater.format(lastModDate.getTime()) + "<br><b>" + getResources().getString(R.string.einstellungen_backup_import_filesize) + ": </b>" + spaceString));
                }
                backupRadioGroup.addView(rb);
                // Layout params exist only after addView, so they are read afterwards. RadioGroup
                // hands out MarginLayoutParams, which carry the 10 dp bottom margin, and the width
                // is set to fill the group.
                ViewGroup.LayoutParams layoutParams = rb.getLayoutParams();
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = BackupUtils.dpToPx(10);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rb.setLayoutParams(layoutParams);

            }
        }
        // INVISIBLE hides emptyView but keeps its space in the layout.
        if (backupRadioGroup.getChildCount() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {

        // The menu is kept so the delete dialog can clear and rebuild it after removing a file.
        this.menu = menu;

        // The delete item is added only while a backup button is checked.
        if (backupRadioGroup.getCheckedRadioButtonId() != -1) {

            MenuItem item = menu.add("trash");
            item.setIcon(android.R.drawable.ic_menu_delete);
            item.setOnMenuItemClickListener(deleteItemListener);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Asks for confirmation first; the file is removed only from the OK button. Cancel uses
     * CancelClickListener without an import listener, which does nothing beyond the dialog closing
     * itself.
     */
    public MenuItem.OnMenuItemClickListener deleteItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BackupImportActivity.this, R.style.DialogStandard);
            dialog.setMessage(R.string.setting_loeschen_wirklich);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The checked button is read when OK is pressed, not when the dialog
                            // opened, and its tag is joined with the backup folder to rebuild the
                            // absolute path.
                            RadioButton btn = findViewById(backupRadioGroup.getCheckedRadioButtonId());
                            String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ShoppingListBackup" + File.separator + btn.getTag().toString();
                            File file = new File(fileName);
                            // The boolean from delete() is ignored; the list is reloaded from disk
                            // either way, so a file that stayed on disk simply shows up again.
                            file.delete();
                            loadBackupList();
                            // loadBackupList has just cleared the check, so clearing the menu and
                            // calling onCreateOptionsMenu leaves it without the delete item.
                            menu.clear();
                            onCreateOptionsMenu(menu);
                        }
            });
            dialog.setNegativeButton(android.R.string.cancel, new CancelClickListener());
            dialog.show();
            return true;
        }
    };

}
