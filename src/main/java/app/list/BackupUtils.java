/*
 * Static helpers for backup and general UI work. The export path runs exportBackup, which
 * serializes all preferences to settings.ekz and copies the ekz_db database. It then calls
 * zipFiles to pack both into one archive and deleteSettingsFiles to remove the loose copies, so
 * only the zip is left in Documents/ShoppingListBackup. unzip does the reverse for an archive
 * picked through a content Uri. The rest covers analytics gated by a preference, snackbars,
 * keyboard hiding, permissions and a country check.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class BackupUtils {
    public static void logEvent(FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences, String eventName, Bundle bundle) {
        // The preference defaults to true, so events are sent until the user turns the setting
        // off.
        if (sharedPreferences.getBoolean("einstellungen_privacy_analysis", true)) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Returns FALSE only when an exception is thrown. File.delete reports a missing file by
     * returning false, which is ignored here, so TRUE does not mean anything was removed.
     */
    public static Boolean deleteSettingsFiles(String folder) {
        try {
            File file = new File(folder + File.separator + "settings.ekz");
            File dbFile = new File(folder + File.separator + "ekz_db");
            file.delete();
            dbFile.delete();
            return Boolean.TRUE;
        } catch (Exception unused) {
            return Boolean.FALSE;
        }
    }

    /**
     * Writes all preferences to settings.ekz and copies the ekz_db database. It zips both into
     * <fileName>.zip under Documents/ShoppingListBackup and returns that path. It returns null when any
     * step fails.
     */
    public static String exportBackup(Context context, SharedPreferences sharedPreferences, String fileName) {
        File file;
        File dbBackup;
        ArrayList<File> files = new ArrayList<>();
        File backupDir = new File(Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup");
        String settingsPath = Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup" + File.separator + "settings.ekz";
        // The mkdirs result is ignored; an existing folder is fine, and a folder that cannot be
        // made shows up as a write failure below.
        backupDir.mkdirs();
        try {
            Log.i("DEBUG", "Export: " + settingsPath);
            file = new File(settingsPath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            try {
                // getAll returns the whole preference map, written with Java serialization, so it
                // can only be read back with an ObjectInputStream.
                objectOutputStream.writeObject(sharedPreferences.getAll());
                objectOutputStream.flush();
            } finally {
                objectOutputStream.close();
            }
        } catch (Exception unused) {
            // A null file marks the failure; the later steps are skipped and the method falls
            // through to return null.
            file = null;
        }
        if (file != null) {
            files.add(file);
            String dbPath = Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup" + File.separator + "ekz_db";
            try {
                // The database file is copied byte for byte from position 0 for the source's full
                // size.
                FileChannel channel = new FileInputStream(context.getDatabasePath("ekz_db")).getChannel();
                File dbFile = new File(dbPath);
                FileChannel targetChannel = new FileOutputStream(dbFile).getChannel();
                try {
                    targetChannel.transferFrom(channel, 0, channel.size());
                } finally {
                    channel.close();
                    targetChannel.close();
                }
                dbBackup = dbFile;
            } catch (Exception unused) {
                dbBackup = null;
            }
            if (dbBackup != null) {
                files.add(dbBackup);
                String zipPath = Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup" + File.separator + fileName + ".zip";
                File zipFile = new File(zipPath);
                try {
                    zipFiles(files, zipFile);
                    // After a successful zip the loose settings.ekz and ekz_db are deleted, so
                    // only the archive remains in the folder.
                    deleteSettingsFiles(Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup");
                    return zipPath;
                } catch (IOException e) {
                    Log.i("EXPORT_ERROR", e.getMessage().toString());
                    // The loose files are also removed when zipping fails, before null is
                    // returned.
                    deleteSettingsFiles(Environment.getExternalStoragePublicDirectory("Documents").toString() + "/ShoppingListBackup");
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". On an IOException the error is
     * printed and whatever was read so far is returned.
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static void hideKeyboard(Activity activity) {
        try {
            // The window mode keeps the keyboard from showing again on its own, for example when
            // focus returns.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            View currentFocus = activity.getCurrentFocus();
            // Without a focused view only the window mode changes, because hideSoftInputFromWindow
            // needs a window token. Any exception is swallowed.
            if (currentFocus != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception unused) {
        }
    }

    public static void requestPermission(Activity activity, String permission) {
        // Request code 1 is used for every permission. requestPermissions does not wait for the
        // user, so the toast shows while the system dialog is still open.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        Toast.makeText(activity, activity.getResources().getString(R.string.misc_perm_try_again), Toast.LENGTH_LONG).show();
    }

    /**
     * message is parsed as HTML. The text size comes from a preference and falls back to 18 when the
     * preference is missing or not a number.
     */
    public static void showSnackbar(Context context, View view, View anchorView, String message, int colorRes, int duration) {
        Snackbar snackbar = Snackbar.make(view, Html.fromHtml(message), duration);
        View snackbarView = snackbar.getView();
        // Text is always white; colorRes sets only the background.
        int color = ContextCompat.getColor(context, R.color.white);
        int backgroundColor = ContextCompat.getColor(context, colorRes);
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        int textSize = 18;
        try {
            textSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("einstellungen_font_size_notifications", "18"));
        } catch (Exception unused) {
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // setTextAlignment exists only from API 23 (M); older versions center the text with
        // gravity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        snackbarView.setBackgroundColor(backgroundColor);
        // The background is set on the text view as well, so the text's own background matches the
        // bar.
        textView.setBackgroundColor(backgroundColor);
        // With a null anchorView the snackbar keeps its default place at the bottom.
        if (anchorView != null) {
            snackbar.setAnchorView(anchorView);
        }
        snackbar.show();
    }

    /**
     * Returns false if the target or the input cannot be opened, or if any entry fails to extract.
     */
    public static boolean unzip(Context context, Uri uri, String targetDir) {
        byte[] buffer = new byte[2048];
        ZipInputStream zipInputStream;
        try {
            String separator = File.separator;
            // A trailing separator is added so the prefix check in the loop compares against a
            // folder. For example "/a/b" becomes "/a/b/", so an entry that resolves to "/a/bc/x"
            // does not pass.
            if (!targetDir.endsWith(separator)) {
                targetDir = targetDir + separator;
            }
            File file = new File(targetDir);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
            // The archive is read from a read-only file descriptor from the content resolver, so
            // content Uris work as well as file Uris.
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor()), 2048));
        } catch (Exception e) {
            Log.e("DEBUG", "Unzip exception", e);
            return false;
        }
        try {
            try {
                while (true) {
                    ZipEntry nextEntry = zipInputStream.getNextEntry();
                    if (nextEntry == null) {
                        break;
                    }
                    File entryFile = new File(targetDir, nextEntry.getName());
                    // entries that resolve outside the target directory are skipped
                    if (!entryFile.getCanonicalPath().startsWith(targetDir)) {
                        continue;
                    }
                    if (nextEntry.isDirectory()) {
                        if (!entryFile.isDirectory()) {
                            entryFile.mkdirs();
                        }
                        continue;
                    }
                    // Parent folders are created for entries whose folder entry is absent from the
                    // archive or comes after them.
                    File parentFile = entryFile.getParentFile();
                    if (parentFile != null && !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                    // The flag false means any existing file with that name is overwritten, not
                    // appended to.
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile, false);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 2048);
                    try {
                        while (true) {
                            int read = zipInputStream.read(buffer, 0, 2048);
                            if (read == -1) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, read);
                        }
                        // closeEntry moves the stream past the rest of the entry before
                        // getNextEntry is called again.
                        zipInputStream.closeEntry();
                    } finally {
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
            } finally {
                zipInputStream.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("DEBUG", "Unzip exception", e);
            return false;
        }
    }

    /**
     * Throws IOException to the caller, which exportBackup relies on to clean up and return null.
     */
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            byte[] buffer = new byte[2048];
            for (File source : files) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(source), 2048);
                String absolutePath = source.getAbsolutePath();
                try {
                    // Only the part after the last "/" becomes the entry name, so
                    // ".../ShoppingListBackup/ekz_db" is stored as "ekz_db". Two sources with the
                    // same file name would repeat an entry name, which ZipOutputStream rejects
                    // with a ZipException.
                    zipOutputStream.putNextEntry(new ZipEntry(absolutePath.substring(absolutePath.lastIndexOf("/") + 1)));
                    while (true) {
                        int read = bufferedInputStream.read(buffer, 0, 2048);
                        if (read == -1) {
                            break;
                        }
                        zipOutputStream.write(buffer, 0, read);
                    }
                } finally {
                    bufferedInputStream.close();
                }
            }
        } finally {
            zipOutputStream.close();
        }
    }

    public static int dpToPx(float dp) {
        // Uses the system density, not the activity's, and truncates. For example 10 dp at density
        // 2.625 gives 26.25, which becomes 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isGermanLocale(Context context) {
        // Compares the country, not the language, so German language with a country such as AT
        // returns false.
        return context.getResources().getConfiguration().locale.getCountry().equals("DE");
    }

    /**
     * The brochures are offered only for a German country setting (the same check as the side
     * menu's offers button).
     */
    public static boolean isOfferistaAvailable(Activity activity) {
        return isGermanLocale(activity);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
